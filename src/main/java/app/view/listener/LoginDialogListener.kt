package app.view.listener

import android.content.DialogInterface
import com.zalnorio.comic.mvvm.view.activity.ComicDetailsActivity

/** A closed login dialog is let go; the next one is made afresh. */
class LoginDialogListener(private val activity: ComicDetailsActivity) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        activity.loginDialog = null
    }
}
