/*
 * Listens to an ADSuyi interstitial request: it shows the ad when it arrives, ignores exposure,
 * click and close, and logs failures.
 */
package com.zalnorio.comic.mvvm.view.ad

import android.app.Activity
import android.util.Log
import cn.zalretro.adsuyi.ad.data.ADSuyiInterstitialAdInfo
import cn.zalretro.adsuyi.ad.error.ADSuyiError
import cn.zalretro.adsuyi.ad.listener.ADSuyiInterstitialAdListener

/** Shows an interstitial ad on [activity] as soon as it is received. */
class InterstitialAdListener(private val activity: Activity) : ADSuyiInterstitialAdListener {

    override fun onAdReceive(adInfo: ADSuyiInterstitialAdInfo) {
        // A finishing activity gets no ad, and the received one is dropped.
        if (!activity.isFinishing) adInfo.showInterstitial(activity)
    }

    override fun onAdExpose(adInfo: ADSuyiInterstitialAdInfo) = Unit
    override fun onAdClick(adInfo: ADSuyiInterstitialAdInfo) = Unit
    override fun onAdClose(adInfo: ADSuyiInterstitialAdInfo) = Unit

    override fun onAdFailed(error: ADSuyiError?) {
        // Only a warning is logged; nothing asks for another ad.
        Log.w("InterstitialAd", "no ad: $error")
    }
}
