package app.view.popup

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import com.shulin.tools.widget.BaseDialog
import com.zalnorio.comic.databinding.PopupConfirmBinding

/** A bottom sheet with a message, a confirm button and a cancel button; either closes it. */
abstract class ConfirmPopup(activity: Activity, message: String, confirm: String) {
    val binding = PopupConfirmBinding.inflate(activity.layoutInflater)
    val dialog: Dialog? = BaseDialog(activity, binding.root, Gravity.BOTTOM)

    init {
        binding.tvMessage.text = message
        binding.tvConfirm.text = confirm
        binding.tvConfirm.setOnClickListener {
            dialog?.dismiss()
            onConfirm(it)
        }
        binding.tvCancel.setOnClickListener { dialog?.dismiss() }
    }

    abstract fun onConfirm(view: View)
}
