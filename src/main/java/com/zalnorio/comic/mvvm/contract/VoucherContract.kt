package com.zalnorio.comic.mvvm.contract

import com.shulin.tools.base.BaseView
import com.shulin.tools.bean.Bean
import com.zalnorio.comic.mvvm.model.bean.InquireVoucher
import com.zalnorio.comic.mvvm.model.bean.VoucherDetail

/** Has the server give the user a fresh voucher of its running offer in place of the one held (the server knows which: [voucher] is not sent). */
interface VoucherModel {
    fun updateVoucher(voucher: VoucherDetail?)
}

interface VoucherView : BaseView {
    /** The voucher the user holds now. */
    fun onUserInfoUpdated(bean: Bean<InquireVoucher>)
}
