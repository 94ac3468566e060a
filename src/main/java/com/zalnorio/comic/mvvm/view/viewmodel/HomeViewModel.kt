/*
 * Two home requests, pop/switch and pop/content, each handed to its own view callback; nothing
 * here orders one after the other.
 */
package com.zalnorio.comic.mvvm.view.viewmodel

import com.shulin.tools.base.BaseViewModel
import com.zalnorio.comic.data.api.Api
import com.zalnorio.comic.mvvm.contract.HomeModel
import com.zalnorio.comic.mvvm.contract.HomeView
import com.zalnorio.comic.mvvm.model.bean.PopContentBean
import com.zalnorio.comic.mvvm.model.bean.PopSwitchBean

class HomeViewModel : BaseViewModel<HomeView>(), HomeModel {
    override fun getPopSwitch() = request({ Api.get<PopSwitchBean>("pop/switch") }) { onPopSwitch(it) }

    override fun getPopContent() = request({ Api.get<PopContentBean>("pop/content") }) { onPopContent(it) }
}
