package com.zalnorio.comic.mvvm.view.widget.dialog

import android.app.Activity
import android.view.Gravity
import androidx.recyclerview.widget.LinearLayoutManager
import app.view.adapter.VoucherAdapter
import com.shulin.tools.widget.BaseDialog
import com.zalnorio.comic.databinding.DialogVoucherBinding
import com.zalnorio.comic.mvvm.model.bean.VoucherDetail

/** A voucher offered to the user: [voucher] (or its pack, [items]) listed, a tap uses one; onClose hears it closed. */
open class VoucherDialog(activity: Activity, voucher: VoucherDetail, items: List<VoucherDetail> = listOf(voucher)) {
    var onClose: (() -> Unit)? = null
    private val binding = DialogVoucherBinding.inflate(activity.layoutInflater)
    val popup = BaseDialog(activity, binding.root, Gravity.CENTER)

    init {
        binding.tvTitle.text = voucher.title
        binding.rv.layoutManager = LinearLayoutManager(activity)
        binding.rv.adapter = VoucherAdapter(activity).apply { setList(items) }
        binding.ivClose.setOnClickListener { popup.dismiss() }
        popup.setOnDismissListener { onClose?.invoke() }
        popup.show()
    }
}

/** A pack of vouchers. */
class VoucherListDialog(activity: Activity, voucher: VoucherDetail) : VoucherDialog(activity, voucher, voucher.list.orEmpty())

/** The special-event voucher. */
class VoucherPopDialog(activity: Activity, voucher: VoucherDetail) : VoucherDialog(activity, voucher)
