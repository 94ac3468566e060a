package com.zalnorio.comic.mvvm.model.bean

/** One page image of a chapter. */
class ComicImage(val url: String?)
