/*
 * Reports a Calrizo failure to the banner adapter's listener as an ADSuyiError with the same code
 * and message.
 */
package cn.zalretro.adsuyi.adapter.calrizo.listener;

import cn.zalretro.adsuyi.ad.error.ADSuyiError;

import com.calrizo.ad.error.CalrizoError;

/**
 * Describe：分发失败通知
 */
public class BannerFailureTask implements Runnable {

    public final CalrizoBannerAdapter adapter;
    public final CalrizoError error;

    public BannerFailureTask(CalrizoBannerAdapter calrizoBannerAdapter, CalrizoError calrizoError) {
        this.adapter = calrizoBannerAdapter;
        this.error = calrizoError;
    }

    @Override
    public void run() {
        // Listener and error are checked when run() executes rather than at construction, so a
        // listener cleared in between suppresses the callback.
        if (adapter.getAdListener() != null && error != null) {
            adapter.getAdListener().onAdFailed(
                    new ADSuyiError(error.getCode(), error.getError()));
        }
    }
}
