package com.zalnorio.comic.mvvm.view.utils

import com.chuanglan.shanyan_sdk.listener.InitListener

/** The one-key login: available once ShanYan, started with the app, reports it ready (1022). */
object LoginConfig : InitListener {
    var oneKeyAvailable = false

    override fun getInitStatus(code: Int, result: String?) {
        oneKeyAvailable = code == 1022
    }
}
