package com.zalnorio.comic.mvvm.model.bean

/** Which ads show: floatingAd 0 hides the floating ad. */
class AdDisplay(val floatingAd: Int = 1)
