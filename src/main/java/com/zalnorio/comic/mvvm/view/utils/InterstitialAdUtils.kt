package com.zalnorio.comic.mvvm.view.utils

import android.app.Activity
import cn.zalretro.adsuyi.ad.ADSuyiInterstitialAd
import com.zalnorio.comic.mvvm.view.ad.InterstitialAdListener

/** Interstitial ads through ADSuyi: the ad of ad position [position] is asked for, [listener] shows it. */
object InterstitialAdUtils {
    fun show(activity: Activity, position: Int, listener: InterstitialAdListener) {
        val ad = ADSuyiInterstitialAd(activity)
        ad.setListener(listener)
        ad.loadAd(position.toString())
    }
}
