package cn.zalretro.adsuyi.ad.adapter;

import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.ad.listener.ADSuyiAdListener;

/**
 * Stand-in for ADSuyi's (outside, not served) base of an adapter's platform listener: it holds the
 * platform's position id and the ADSuyi listener that the platform callbacks go on to.
 */
public abstract class ADSuyiAdapterBaseAdListener<T extends ADSuyiAdListener> {

    private final String platformPosId;
    private T adListener;

    public ADSuyiAdapterBaseAdListener(String platformPosId, T adListener) {
        this.platformPosId = platformPosId;
        this.adListener = adListener;
    }

    public abstract String getPlatform();

    public String getPlatformPosId() {
        return platformPosId;
    }

    public T getAdListener() {
        return adListener;
    }

    public void onAdFailed(int code, String msg) {
        if (adListener != null) {
            adListener.onAdFailed(new ADSuyiError(code, msg));
        }
    }

    public void release() {
        adListener = null;
    }
}
