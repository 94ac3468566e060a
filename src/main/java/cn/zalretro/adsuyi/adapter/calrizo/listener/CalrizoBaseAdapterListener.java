package cn.zalretro.adsuyi.adapter.calrizo.listener;

import cn.zalretro.adsuyi.ad.adapter.ADSuyiAdapterBaseAdListener;
import cn.zalretro.adsuyi.ad.listener.ADSuyiAdListener;

/**
 * Describe：Tianmu的基础广告适配器监听器
 */
public class CalrizoBaseAdapterListener<T extends ADSuyiAdListener> extends ADSuyiAdapterBaseAdListener<T> {

    public CalrizoBaseAdapterListener(String platformPosId, T adListener) {
        super(platformPosId, adListener);
    }

    /**
     * Platform key reported by every Calrizo listener that extends this class; it is always
     * "calrizo".
     */
    @Override
    public String getPlatform() {
        return "calrizo";
    }
}
