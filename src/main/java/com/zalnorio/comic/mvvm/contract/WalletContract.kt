package com.zalnorio.comic.mvvm.contract

import com.shulin.tools.base.BaseView
import com.shulin.tools.bean.Bean
import com.zalnorio.comic.mvvm.model.bean.PayItem

/** The wallet: its top-up offers. */
interface WalletModel {
    fun getPayItems()
}

/** Each screen hears what it asks for. */
interface WalletView : BaseView {
    fun onPayItems(bean: Bean<List<PayItem>>) = Unit
}
