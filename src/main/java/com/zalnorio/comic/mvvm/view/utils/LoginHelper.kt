package com.zalnorio.comic.mvvm.view.utils

import android.app.Activity
import com.chuanglan.shanyan_sdk.OneKeyLoginManager

object LoginHelper {
    /** Opens the one-key phone login over [activity]. */
    fun start(activity: Activity?) {
        OneKeyLoginManager.getInstance().openLoginAuth(activity, OneKeyLoginListener)
    }
}
