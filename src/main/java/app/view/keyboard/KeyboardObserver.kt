package app.view.keyboard

import android.app.Activity
import android.graphics.Rect
import android.view.View

/** Tells when the soft keyboard comes up over [activity] and when it goes, seen from the layout of [root]. */
class KeyboardObserver(private val activity: Activity, private val root: View) {
    interface Listener {
        fun onKeyboardShow(height: Int)
        fun onKeyboardHide()
    }

    private var shown = false

    fun setListener(listener: Listener) {
        root.viewTreeObserver.addOnGlobalLayoutListener {
            val decor = activity.window.decorView
            val frame = Rect()
            decor.getWindowVisibleDisplayFrame(frame)
            val height = decor.height - frame.bottom
            // more than a quarter of the window covered: the keyboard is up
            val show = height > decor.height / 4
            if (show != shown) {
                shown = show
                if (show) listener.onKeyboardShow(height) else listener.onKeyboardHide()
            }
        }
    }
}
