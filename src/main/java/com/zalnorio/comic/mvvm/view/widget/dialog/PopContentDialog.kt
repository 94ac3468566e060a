/*
 * Shows itself as soon as it is built: the pop-up's picture and title, with a close button that
 * dismisses it.
 */
package com.zalnorio.comic.mvvm.view.widget.dialog

import android.app.Activity
import com.zalnorio.comic.R
import com.zalnorio.comic.mvvm.model.bean.PopContentBean

/** The home pop-up: its picture and text. */
class PopContentDialog(activity: Activity, content: PopContentBean) :
    ImageDialog(activity, content.image, content.title, R.string.close) {
    init {
        popup.show()
    }
}
