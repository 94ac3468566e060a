/*
 * Signs in a tourist by device id.
 */
package com.zalnorio.comic.mvvm.view.viewmodel

import com.shulin.tools.base.BaseViewModel
import com.zalnorio.comic.data.api.Api
import com.zalnorio.comic.mvvm.contract.ToursModel
import com.zalnorio.comic.mvvm.contract.ToursView
import com.zalnorio.comic.mvvm.model.bean.UserInfo

class ToursViewModel : BaseViewModel<ToursView>(), ToursModel {
    /**
     * Only signIn runs on the answer, with the way TOURS; no ToursView callback is called, so the
     * view learns of the result only through AppState and event 103.
     */
    override fun touristLogin(deviceId: String) =
        request({ Api.post<UserInfo>("user/tourist", mapOf("deviceId" to deviceId)) }) { signIn(it, "TOURS") }
}
