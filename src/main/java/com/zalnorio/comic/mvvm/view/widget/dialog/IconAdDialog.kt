package com.zalnorio.comic.mvvm.view.widget.dialog

import android.app.Activity
import android.view.View
import com.zalnorio.comic.R

/** The start ad: its picture; show() shows it, a tap on the picture goes to [onClick]. */
class IconAdDialog(activity: Activity, icon: String?) : ImageDialog(activity, icon, null, R.string.close) {
    fun show(onClick: View.OnClickListener?) {
        binding.iv.setOnClickListener(onClick)
        popup.show()
    }
}
