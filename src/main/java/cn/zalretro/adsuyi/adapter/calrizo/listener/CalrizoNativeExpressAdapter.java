/*
 * Reuses the native adapter's receive path and adds render-failure reporting for express ads,
 * posted through the parent's main-thread handler.
 */
package cn.zalretro.adsuyi.adapter.calrizo.listener;

import cn.zalretro.adsuyi.ad.listener.ADSuyiNativeAdListener;

import com.calrizo.ad.bean.NativeExpressAdInfo;
import com.calrizo.ad.error.CalrizoError;

/** ADSuyi's adapter of Calrizo native express (SDK-rendered) ads. */
public class CalrizoNativeExpressAdapter extends CalrizoNativeAdapter {

    public CalrizoNativeExpressAdapter(String platformPosId, ADSuyiNativeAdListener adListener) {
        super(platformPosId, adListener);
    }

    /**
     * An overload, not an override: a NativeExpressAdInfo argument selects this method, while
     * NativeAdInfo calls still reach the parent's.
     */
    public void onRenderFailed(NativeExpressAdInfo expressAdInfo, CalrizoError calrizoError) {
        handler.post(new NativeExpressRenderFailTask(this, expressAdInfo, calrizoError));
    }
}
