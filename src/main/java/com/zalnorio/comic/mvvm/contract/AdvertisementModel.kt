package com.zalnorio.comic.mvvm.contract

interface AdvertisementModel {
    /** Loads the ads of slot [type]; they go to onAdsLoaded. */
    fun getAds(type: String)
}
