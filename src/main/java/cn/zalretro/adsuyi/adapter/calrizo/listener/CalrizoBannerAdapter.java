package cn.zalretro.adsuyi.adapter.calrizo.listener;

import android.os.Handler;
import android.os.Looper;

import cn.zalretro.adsuyi.ad.listener.ADSuyiBannerAdListener;
import cn.zalretro.adsuyi.adapter.calrizo.interstitial.CalrizoAdapterBase;

import com.calrizo.ad.bean.BannerAdInfo;
import com.calrizo.ad.error.CalrizoError;
import com.calrizo.ad.listener.BannerAdListener;

/**
 * ADSuyi's adapter of a Calrizo banner: it wraps the received banner and hands the SDK's callbacks
 * on to the ADSuyi listener on the main thread.
 */
public class CalrizoBannerAdapter extends CalrizoBaseAdapterListener<ADSuyiBannerAdListener> implements BannerAdListener {

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** The wrapper handed to the listener, set on receive. */
    public CalrizoAdapterBase<ADSuyiBannerAdListener, BannerAdInfo> adInfo;

    public CalrizoBannerAdapter(String platformPosId, ADSuyiBannerAdListener adListener) {
        super(platformPosId, adListener);
    }

    @Override
    public void onAdReceive(BannerAdInfo bannerAdInfo) {
        adInfo = new CalrizoAdapterBase<>(getPlatformPosId());
        adInfo.setAdapterAdInfo(bannerAdInfo);
        handler.post(new ReceiveNoticeTask(this));
    }

    @Override
    public void onAdExpose(BannerAdInfo bannerAdInfo) {
        handler.post(new ExposeNoticeTask(this));
    }

    @Override
    public void onAdClick(BannerAdInfo bannerAdInfo) {
        handler.post(new ClickNoticeTask(this));
    }

    @Override
    public void onAdClose(BannerAdInfo bannerAdInfo) {
        if (getAdListener() != null && adInfo != null) {
            getAdListener().onAdClose(adInfo);
        }
    }

    @Override
    public void onAdFailed(CalrizoError calrizoError) {
        handler.post(new FailureTask(this, calrizoError));
    }
}
