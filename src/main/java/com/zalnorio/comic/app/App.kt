package com.zalnorio.comic.app

import android.app.Application
import android.content.Context
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.shulin.tools.event.Event
import com.shulin.tools.utils.ActivityStack
import com.tencent.tauth.IUiListener
import com.zalnorio.comic.data.db.DbManager
import com.zalnorio.comic.mvvm.view.utils.LoginConfig
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * The application: gives the app its context, tracks its activities, opens its database and starts
 * the one-key login SDK.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        context = this
        ActivityStack.attach(this)
        DbManager.init(this)
        OneKeyLoginManager.getInstance().init(this, LoginConfig)
    }

    companion object {
        lateinit var context: Context
            private set

        /** Hears QQ sign-in: its access token goes out as event 106 (sign in with it). */
        val uiListener = object : IUiListener {
            override fun onComplete(response: Any?) {
                val token = (response as? JSONObject)?.optString("access_token")
                if (!token.isNullOrEmpty()) EventBus.getDefault().post(Event<Any?>(106, token))
            }

            override fun onCancel() = Unit
        }
    }
}
