package app.view.popup

import android.content.Intent
import android.view.View
import com.zalnorio.comic.mvvm.view.activity.ComicDetailsActivity

/** Shares the comic of the details screen through the apps that take text. */
class SharePopup(private val activity: ComicDetailsActivity) : ConfirmPopup(activity, "把这部漫画分享给好友", "分享") {
    override fun onConfirm(view: View) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, "我在看《" + activity.comic?.getTitle() + "》，一起来看吧！")
        activity.startActivity(Intent.createChooser(send, "分享"))
    }
}
