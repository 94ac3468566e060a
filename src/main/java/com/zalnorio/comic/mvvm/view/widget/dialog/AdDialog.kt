package com.zalnorio.comic.mvvm.view.widget.dialog

import android.app.Activity
import com.zalnorio.comic.R
import com.zalnorio.comic.mvvm.model.bean.AD

/** The ad shown on leaving the app: its button leaves, a tap outside stays. */
class AdDialog(activity: Activity, ad: AD) : ImageDialog(activity, ad.icon, activity.getString(R.string.exit_ask), R.string.exit) {
    init {
        binding.btn.setOnClickListener {
            popup.dismiss()
            activity.finish()
        }
        popup.show()
    }
}
