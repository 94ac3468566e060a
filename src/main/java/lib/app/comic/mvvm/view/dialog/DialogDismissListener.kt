package lib.app.comic.mvvm.view.dialog

import android.view.View
import com.shulin.tools.widget.BaseDialog

/** Closes [dialog]. */
class DialogDismissListener(private val dialog: BaseDialog) : View.OnClickListener {
    override fun onClick(v: View) = dialog.dismiss()
}
