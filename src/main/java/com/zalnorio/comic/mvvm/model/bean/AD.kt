package com.zalnorio.comic.mvvm.model.bean

/** One of the app's own ads: its slot (9 start, 18 leave, 19 float, 22 upgrade popup, 23 upgrade float) and its image. */
class AD(val adId: Int, val icon: String?)
