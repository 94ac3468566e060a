/*
 * Loads the details screen's ads through the ADSuyi SDK. load requests a native feed ad and gives
 * its view to a FeedAdCallback. show requests a reward video, plays it once received and passes
 * the reward to a DetailsPopupCallback. Both turn the numeric slot into the SDK's position id and
 * send every failure to one log helper.
 */
package app.view.utils

import android.app.Activity
import android.util.Log
import app.view.listener.DetailsPopupCallback
import app.view.listener.FeedAdCallback
import cn.zalretro.adsuyi.ad.ADSuyiNativeAd
import cn.zalretro.adsuyi.ad.ADSuyiRewardVodAd
import cn.zalretro.adsuyi.ad.data.ADSuyiNativeAdInfo
import cn.zalretro.adsuyi.ad.data.ADSuyiRewardVodAdInfo
import cn.zalretro.adsuyi.ad.error.ADSuyiError
import cn.zalretro.adsuyi.ad.listener.ADSuyiNativeAdListener
import cn.zalretro.adsuyi.ad.listener.ADSuyiRewardVodAdListener

/** The details screen's ads through ADSuyi: the ad of ad position slot is asked for. */
object AdHelper {
    /** A feed ad: its view goes to [callback]. */
    fun load(activity: Activity, slot: Int, callback: FeedAdCallback) {
        // A new ad object is made per call and is held only by the SDK after loadAd.
        val ad = ADSuyiNativeAd(activity)
        ad.setListener(object : ADSuyiNativeAdListener {
            // The ad's view is built for this activity and passed on. The callback then replaces
            // the contents of the ad slot with it.
            override fun onAdReceive(adInfo: ADSuyiNativeAdInfo) = callback.onAdLoaded(adInfo.getAdView(activity))
            // A failed render is logged the same way as a failed load, and nothing is shown.
            override fun onRenderFailed(adInfo: ADSuyiNativeAdInfo, error: ADSuyiError?) = failed(error)
            override fun onAdExpose(adInfo: ADSuyiNativeAdInfo) = Unit
            override fun onAdClick(adInfo: ADSuyiNativeAdInfo) = Unit
            override fun onAdClose(adInfo: ADSuyiNativeAdInfo) = Unit
            override fun onAdFailed(error: ADSuyiError?) = failed(error)
        })
        // The SDK takes the position id as a string, so slot 12 is sent as "12".
        ad.loadAd(slot.toString())
    }

    /** A reward ad, shown as soon as it is received: its reward goes to [callback]. */
    fun show(activity: Activity, slot: Int, callback: DetailsPopupCallback) {
        val ad = ADSuyiRewardVodAd(activity)
        ad.setListener(object : ADSuyiRewardVodAdListener {
            override fun onAdReceive(adInfo: ADSuyiRewardVodAdInfo) {
                // The video is skipped when the activity is already finishing, because it would
                // then be shown over a closing screen.
                if (!activity.isFinishing) adInfo.showRewardVod(activity)
            }

            // Only onReward reaches the callback. A completed, closed or clicked video does
            // nothing more.
            override fun onReward(adInfo: ADSuyiRewardVodAdInfo) = callback.onReward()
            override fun onVideoComplete(adInfo: ADSuyiRewardVodAdInfo) = Unit
            // Playback errors are logged in the same way as load failures.
            override fun onVideoError(adInfo: ADSuyiRewardVodAdInfo, error: ADSuyiError?) = failed(error)
            override fun onAdExpose(adInfo: ADSuyiRewardVodAdInfo) = Unit
            override fun onAdClick(adInfo: ADSuyiRewardVodAdInfo) = Unit
            override fun onAdClose(adInfo: ADSuyiRewardVodAdInfo) = Unit
            override fun onAdFailed(error: ADSuyiError?) = failed(error)
        })
        ad.loadAd(slot.toString())
    }

    private fun failed(error: ADSuyiError?) {
        // A null error logs "null null", because Kotlin string templates write null as that text.
        Log.w("AdHelper", "no ad: ${error?.code} ${error?.error}")
    }
}
