/*
 * Posts to voucher/update and passes the InquireVoucher answer to the view's onUserInfoUpdated.
 */
package com.zalnorio.comic.mvvm.view.viewmodel

import com.shulin.tools.base.BaseViewModel
import com.zalnorio.comic.data.api.Api
import com.zalnorio.comic.mvvm.contract.VoucherModel
import com.zalnorio.comic.mvvm.contract.VoucherView
import com.zalnorio.comic.mvvm.model.bean.InquireVoucher
import com.zalnorio.comic.mvvm.model.bean.VoucherDetail

class VoucherViewModel : BaseViewModel<VoucherView>(), VoucherModel {
    /**
     * The answer reaches the view as it is; AppState's user is not changed here.
     */
    override fun updateVoucher(voucher: VoucherDetail?) =
        request({ Api.post<InquireVoucher>("voucher/update") }) { onUserInfoUpdated(it) }
}
