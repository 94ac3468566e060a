package com.zalnorio.comic.mvvm.view.viewmodel

import com.shulin.tools.base.BaseViewModel
import com.zalnorio.comic.data.api.Api
import com.zalnorio.comic.mvvm.contract.WalletModel
import com.zalnorio.comic.mvvm.contract.WalletView
import com.zalnorio.comic.mvvm.model.bean.PayItem

class WalletViewModel : BaseViewModel<WalletView>(), WalletModel {
    override fun getPayItems() = request({ Api.get<List<PayItem>>("pay/items") }) { onPayItems(it) }
}
