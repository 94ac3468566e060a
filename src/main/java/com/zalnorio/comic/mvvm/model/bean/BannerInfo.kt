package com.zalnorio.comic.mvvm.model.bean

/** A banner of the recommend page: a comic's picture and title. */
class BannerInfo(val bookId: Int = 0, val title: String? = null, val image: String? = null)
