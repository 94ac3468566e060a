/*
 * A ConfirmPopup that appears as soon as it is created. Confirming it opens Vip2Activity.
 */
package app.view.popup.download

import android.app.Activity
import android.view.View
import app.view.popup.ConfirmPopup
import com.shulin.tools.utils.Navigator
import com.zalnorio.comic.mvvm.view.activity.Vip2Activity

/** Downloads are for VIP users: offers the VIP screen. */
class VipDownloadPopup(activity: Activity) : ConfirmPopup(activity, "开通会员即可下载漫画，离线也能看", "开通会员") {
    init {
        // The sheet is shown from the constructor, so creating this popup is enough to display it.
        dialog?.show()
    }

    override fun onConfirm(view: View) {
        Navigator.start(Vip2Activity::class.java)
    }
}
