/*
 * Signs in by phone token, or binds by a qq token or wx code, and shares signIn with
 * ToursViewModel. signIn updates the app's user before the view callback runs, so the view already
 * sees the new user.
 */
package com.zalnorio.comic.mvvm.view.viewmodel

import com.shulin.tools.base.BaseViewModel
import com.shulin.tools.bean.Bean
import com.shulin.tools.event.Event
import com.zalnorio.comic.config.AppState
import com.zalnorio.comic.data.api.Api
import com.zalnorio.comic.mvvm.contract.LoginModel
import com.zalnorio.comic.mvvm.contract.LoginView
import com.zalnorio.comic.mvvm.model.bean.UserInfo
import org.greenrobot.eventbus.EventBus

class LoginViewModel : BaseViewModel<LoginView>(), LoginModel {
    override fun login(token: String) =
        request({ Api.post<UserInfo>("user/login", mapOf("token" to token)) }) { signIn(it, "PHONE"); onLogin(it) }

    override fun bind(qqToken: String?, wxCode: String?) =
        request({ Api.post<UserInfo>("user/bind", mapOf("qq" to qqToken, "wx" to wxCode)) }) {
            // A non-null qqToken means QQ even when wxCode is also given.
            signIn(it, if (qqToken != null) "QQ" else "WX")
            onBindResult(it)
        }
}

/** [bean]'s user, signed in by [way], becomes the app's user (its sign-in kept); event 103 tells of it. */
fun signIn(bean: Bean<UserInfo>, way: String) {
    val user = bean.data
    // A failed answer changes nothing and posts no event.
    if (bean.code != 200 || user == null) return
    AppState.userInfo = user
    AppState.saveUserId(user.id.toString())
    AppState.saveToken(user.access_token.orEmpty())
    // The LiveData and the event go out only after the user, id and token are stored, so listeners
    // read the stored state.
    AppState.userInfoLiveData.value = bean
    EventBus.getDefault().post(Event<Any?>(103, way))
}
