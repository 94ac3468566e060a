package com.zalnorio.comic.mvvm.view.utils

import com.shulin.tools.event.Event
import org.greenrobot.eventbus.EventBus

/** Hears the one-key login: its token goes out as event 104 (sign in with it). */
object OneKeyLoginListener : com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener {
    override fun onResult(code: Int, token: String?) {
        if (code == 1000 && token != null) EventBus.getDefault().post(Event<Any?>(104, token))
    }
}
