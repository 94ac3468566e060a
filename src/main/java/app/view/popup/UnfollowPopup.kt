package app.view.popup

import android.app.Activity
import android.view.View

/** Asks before a comic leaves the shelf; [listener] hears the confirm. */
class UnfollowPopup(activity: Activity) : ConfirmPopup(activity, "确定将本漫画移出书架吗？", "移出书架") {
    var listener: View.OnClickListener? = null

    init {
        dialog?.show()
    }

    override fun onConfirm(view: View) {
        listener?.onClick(view)
    }
}
