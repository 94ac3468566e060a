package com.zalnorio.comic.mvvm.contract

import com.shulin.tools.base.BaseView
import com.shulin.tools.bean.Bean
import com.zalnorio.comic.mvvm.model.bean.InquireVoucher
import com.zalnorio.comic.mvvm.model.bean.PayItem
import com.zalnorio.comic.mvvm.model.bean.VoucherDetail

/** The wallet: its top-up offers, the voucher the user holds and its details. */
interface WalletModel {
    fun getPayItems()

    fun inquireVoucher()

    fun getVoucherDetail(id: Int)
}

/** Each screen hears what it asks for. */
interface WalletView : BaseView {
    fun onPayItems(bean: Bean<List<PayItem>>) = Unit

    fun onInquireVoucher(bean: Bean<InquireVoucher>) = Unit

    fun onVoucherDetail(bean: Bean<VoucherDetail>) = Unit
}
