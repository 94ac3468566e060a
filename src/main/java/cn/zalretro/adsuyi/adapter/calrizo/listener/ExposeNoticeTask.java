/*
 * Forwards an exposure of the banner adapter's current ad info to its listener when run. Nothing
 * happens if either is null.
 */
package cn.zalretro.adsuyi.adapter.calrizo.listener;

import cn.zalretro.adsuyi.ad.listener.ADSuyiInnerNoticeAdListener;

/**
 * Describe：分发曝光通知
 */
public class ExposeNoticeTask implements Runnable {

    public final CalrizoBannerAdapter adapter;

    public ExposeNoticeTask(CalrizoBannerAdapter calrizoBannerAdapter) {
        this.adapter = calrizoBannerAdapter;
    }

    @Override
    public void run() {
        // The cast requires the listener to implement ADSuyiInnerNoticeAdListener, otherwise run()
        // throws ClassCastException.
        if (adapter.getAdListener() != null && adapter.adInfo != null) {
            ((ADSuyiInnerNoticeAdListener)adapter.getAdListener()).onAdExpose(adapter.adInfo);
        }
    }
}
