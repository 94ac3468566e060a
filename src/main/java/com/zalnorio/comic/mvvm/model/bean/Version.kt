package com.zalnorio.comic.mvvm.model.bean

/** The newest version of the app. */
class Version(val versionCode: Int = 0)
