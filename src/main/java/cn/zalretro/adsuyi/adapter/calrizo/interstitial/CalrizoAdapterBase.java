package cn.zalretro.adsuyi.adapter.calrizo.interstitial;

import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;
import cn.zalretro.adsuyi.ad.listener.ADSuyiAdListener;

/**
 * The ADSuyi wrapper of one platform ad T: it holds the position id, the ADSuyi listener L and the
 * ad until it is released.
 */
public class CalrizoAdapterBase<L extends ADSuyiAdListener, T> implements ADSuyiAdInfo {

    private final String posId;
    private L adListener;
    private T adapterAdInfo;
    private boolean released;

    public CalrizoAdapterBase(String posId) {
        this.posId = posId;
    }

    public String getPlatformPosId() {
        return posId;
    }

    public L getAdListener() {
        return adListener;
    }

    public void setAdListener(L adListener) {
        this.adListener = adListener;
    }

    @Override
    public T getAdapterAdInfo() {
        return adapterAdInfo;
    }

    public void setAdapterAdInfo(T adapterAdInfo) {
        this.adapterAdInfo = adapterAdInfo;
    }

    public boolean isReleased() {
        return released;
    }

    public void release() {
        released = true;
        releaseAdapter();
    }

    /** Drops the listener; subclasses drop their ad too. */
    public void releaseAdapter() {
        adListener = null;
    }
}
