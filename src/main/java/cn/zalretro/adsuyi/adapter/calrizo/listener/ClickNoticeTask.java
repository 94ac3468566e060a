/*
 * Forwards a click on the banner adapter's current ad info to its listener when run. Nothing
 * happens if either is null.
 */
package cn.zalretro.adsuyi.adapter.calrizo.listener;

import cn.zalretro.adsuyi.ad.listener.ADSuyiInnerNoticeAdListener;

/**
 * Describe：分发点击通知
 */
public class ClickNoticeTask implements Runnable {

    public final CalrizoBannerAdapter adapter;

    public ClickNoticeTask(CalrizoBannerAdapter calrizoBannerAdapter) {
        this.adapter = calrizoBannerAdapter;
    }

    @Override
    public void run() {
        // The cast requires the listener to implement ADSuyiInnerNoticeAdListener, otherwise run()
        // throws ClassCastException.
        if (adapter.getAdListener() != null && adapter.adInfo != null) {
            ((ADSuyiInnerNoticeAdListener)adapter.getAdListener()).onAdClick(adapter.adInfo);
        }
    }
}
