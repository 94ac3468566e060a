package app.view.listener

import android.view.View
import com.zalnorio.comic.mvvm.view.activity.ComicDetailsActivity
import com.zalnorio.comic.mvvm.view.utils.LoginHelper

/** The login dialog's button: closes it and opens the login. */
class LoginClickListener(private val activity: ComicDetailsActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.loginDialog?.dismiss()
        LoginHelper.start(activity)
    }
}
