package com.zalnorio.comic.mvvm.contract

import com.shulin.tools.base.BaseView
import com.shulin.tools.bean.Bean
import com.zalnorio.comic.mvvm.model.bean.UserInfo

/** Sign-in with the one-key login's token, or with a QQ token / WeChat code bound to the account. */
interface LoginModel {
    fun login(token: String)

    fun bind(qqToken: String?, wxCode: String?)
}

/** A successful sign-in also becomes the app's user and is told as event 103. */
interface LoginView : BaseView {
    fun onLogin(bean: Bean<UserInfo>)

    fun onBindResult(bean: Bean<UserInfo>)
}

/** Sign-in as this device's tourist. */
interface ToursModel {
    fun touristLogin(deviceId: String)
}

/** The tourist's sign-in is told as event 103 ("TOURS"). */
interface ToursView : BaseView
