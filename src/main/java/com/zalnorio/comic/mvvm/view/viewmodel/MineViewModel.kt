package com.zalnorio.comic.mvvm.view.viewmodel

import com.shulin.tools.base.BaseViewModel
import com.zalnorio.comic.config.AppState
import com.zalnorio.comic.data.api.Api
import com.zalnorio.comic.mvvm.contract.MineModel
import com.zalnorio.comic.mvvm.contract.MineView
import com.zalnorio.comic.mvvm.model.bean.UserInfo

class MineViewModel : BaseViewModel<MineView>(), MineModel {
    /** The user as the server has it now becomes the app's user, then the view hears of it. */
    override fun getUserInfo() = request({ Api.get<UserInfo>("user/info") }) {
        if (it.code == 200 && it.data != null) {
            AppState.userInfo = it.data
            AppState.userInfoLiveData.value = it
        }
        onUserInfo(it)
    }

    override fun refreshToken(refreshToken: String) =
        request({ Api.post<String>("user/refresh", mapOf("refresh_token" to refreshToken)) }) { onStringLoaded(it) }
}
