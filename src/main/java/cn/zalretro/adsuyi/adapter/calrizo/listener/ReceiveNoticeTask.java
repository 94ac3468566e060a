/*
 * Announces a loaded banner to the adapter's listener with the adapter's current ad info, only
 * when both are non-null.
 */
package cn.zalretro.adsuyi.adapter.calrizo.listener;

import cn.zalretro.adsuyi.ad.listener.ADSuyiInnerNoticeAdListener;

/**
 * Describe：分发请求成功通知
 */
public class ReceiveNoticeTask implements Runnable {

    public final CalrizoBannerAdapter adapter;

    public ReceiveNoticeTask(CalrizoBannerAdapter calrizoBannerAdapter) {
        this.adapter = calrizoBannerAdapter;
    }

    @Override
    public void run() {
        if (adapter.getAdListener() != null && adapter.adInfo != null) {
            ((ADSuyiInnerNoticeAdListener)adapter.getAdListener()).onAdReceive(adapter.adInfo);
            // onAdReady runs right after onAdReceive in the same run(), so listeners always see
            // receive before ready.
            adapter.getAdListener().onAdReady(adapter.adInfo);
        }
    }
}
