package cn.zalretro.adsuyi.adapter.ksad.vod;

import cn.zalretro.adsuyi.ad.listener.ADSuyiAdListener;
import cn.zalretro.adsuyi.adapter.calrizo.interstitial.CalrizoAdapterBase;

/** The ADSuyi wrapper of one Kuaishou ad: the same wrapper as the Calrizo adapters use. */
public abstract class KsAdapterBase<L extends ADSuyiAdListener, T> extends CalrizoAdapterBase<L, T> {

    public KsAdapterBase(String posId) {
        super(posId);
    }
}
