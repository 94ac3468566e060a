package com.zalnorio.comic.config

/** Interstitial slots whose ad has shown in this run (each shows once). */
object AdCache {
    val shownAds = mutableMapOf<String, Boolean>()
}
