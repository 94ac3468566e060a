package com.zalnorio.comic.mvvm.model.bean

/** The home pop-up's switch: status 1 = on, shown [intervalTime] seconds after the home tab shows. */
class PopSwitchBean(val status: Int?, val intervalTime: Long?)
