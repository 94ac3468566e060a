package cn.zalretro.adsuyi.util;

import java.util.List;

import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;

/** Stand-in for ADSuyi's (outside, not served) ad util. */
public class ADSuyiAdUtil {

    /** The wrapper in the list that stands for the given platform ad, or null. */
    public static <W extends ADSuyiAdInfo> W getAdInfoWithAdapterAdInfo(List<W> adInfoList, Object adapterAdInfo) {
        if (adInfoList != null) {
            for (W adInfo : adInfoList) {
                if (adInfo != null && adInfo.getAdapterAdInfo() == adapterAdInfo) {
                    return adInfo;
                }
            }
        }
        return null;
    }
}
