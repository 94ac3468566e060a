/*
 * Serves the wallet screens. Each WalletModel call fetches one thing through Api and hands the
 * answer to the matching WalletView callback, which does nothing unless the screen overrides it.
 */
package com.zalnorio.comic.mvvm.view.viewmodel

import com.shulin.tools.base.BaseViewModel
import com.zalnorio.comic.data.api.Api
import com.zalnorio.comic.mvvm.contract.WalletModel
import com.zalnorio.comic.mvvm.contract.WalletView
import com.zalnorio.comic.mvvm.model.bean.InquireVoucher
import com.zalnorio.comic.mvvm.model.bean.PayItem
import com.zalnorio.comic.mvvm.model.bean.VoucherDetail

class WalletViewModel : BaseViewModel<WalletView>(), WalletModel {
    override fun getPayItems() = request({ Api.get<List<PayItem>>("pay/items") }) { onPayItems(it) }

    override fun inquireVoucher() = request({ Api.get<InquireVoucher>("voucher/inquire") }) { onInquireVoucher(it) }

    /**
     * The voucher's [id] goes to the server under the key "id".
     */
    override fun getVoucherDetail(id: Int) =
        request({ Api.get<VoucherDetail>("voucher/detail", mapOf("id" to id)) }) { onVoucherDetail(it) }
}
