package com.zalnorio.comic.mvvm.contract

import com.shulin.tools.base.BaseView
import com.shulin.tools.bean.Bean
import com.zalnorio.comic.mvvm.model.bean.UserInfo

/** The signed-in user: reload it into the app's state, renew its sign-in token. */
interface MineModel {
    fun getUserInfo()

    fun refreshToken(refreshToken: String)
}

interface MineView : BaseView {
    fun onUserInfo(bean: Bean<UserInfo>)

    /** The renewed access token. */
    fun onStringLoaded(bean: Bean<String>)
}
