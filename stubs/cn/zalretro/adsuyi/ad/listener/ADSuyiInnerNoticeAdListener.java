package cn.zalretro.adsuyi.ad.listener;

import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;

/** Stand-in for ADSuyi's (outside, not served) own listener that also counts receive, expose and click. */
public interface ADSuyiInnerNoticeAdListener extends ADSuyiAdListener<ADSuyiAdInfo> {
}
