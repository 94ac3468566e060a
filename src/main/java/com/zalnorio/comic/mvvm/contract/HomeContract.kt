package com.zalnorio.comic.mvvm.contract

import com.shulin.tools.base.BaseView
import com.shulin.tools.bean.Bean
import com.zalnorio.comic.mvvm.model.bean.PopContentBean
import com.zalnorio.comic.mvvm.model.bean.PopSwitchBean

/** The home pop-up: whether it is on (and after how long), and what it shows. */
interface HomeModel {
    fun getPopSwitch()

    fun getPopContent()
}

interface HomeView : BaseView {
    fun onPopSwitch(bean: Bean<PopSwitchBean>)

    fun onPopContent(bean: Bean<PopContentBean>)
}
