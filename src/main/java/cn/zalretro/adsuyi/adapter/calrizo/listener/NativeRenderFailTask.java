/*
 * Reports a render failure for one Calrizo native ad to the native adapter's listener. It maps the
 * SDK NativeAdInfo back to the ADSuyi ad info held in the adapter's adInfoList. It then calls
 * onRenderFailed with an ADSuyiError copying the code and message.
 */
package cn.zalretro.adsuyi.adapter.calrizo.listener;

import cn.zalretro.adsuyi.ad.data.ADSuyiNativeAdInfo;
import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.util.ADSuyiAdUtil;

import com.calrizo.ad.bean.NativeAdInfo;
import com.calrizo.ad.error.CalrizoError;

/**
 * Describe：分发渲染失败
 */
public class NativeRenderFailTask implements Runnable {

    public final CalrizoNativeAdapter adapter;
    public final NativeAdInfo adInfo;
    public final CalrizoError error;

    public NativeRenderFailTask(CalrizoNativeAdapter calrizoNativeAdapter, NativeAdInfo nativeAdInfo, CalrizoError calrizoError) {
        this.adapter = calrizoNativeAdapter;
        this.adInfo = nativeAdInfo;
        this.error = calrizoError;
    }

    @Override
    public void run() {
        // Each guard returns silently: listener, ad list, SDK ad, matching wrapper and error must
        // all be non-null for a callback.
        if (adapter.getAdListener() == null) {
            return;
        }
        if (adapter.adInfoList == null) {
            return;
        }

        if (adInfo == null) {
            return;
        }

        // The field this.adInfo is the SDK object; this local is the ADSuyi wrapper found for it
        // in the adapter's list.
        @SuppressWarnings("unchecked")
        ADSuyiNativeAdInfo adInfo = (ADSuyiNativeAdInfo) ADSuyiAdUtil.getAdInfoWithAdapterAdInfo(adapter.adInfoList, this.adInfo);
        if (adInfo == null) {
            return;
        }

        if (error == null) {
            return;
        }

        adapter.getAdListener().onRenderFailed(adInfo, new ADSuyiError(error.getCode(), error.getError()));
    }
}
