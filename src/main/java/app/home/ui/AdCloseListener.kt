package app.home.ui

import android.view.View
import com.zalnorio.comic.mvvm.model.bean.AD

/** Closes the float ad [ad]: the home hides its drag view. */
class AdCloseListener(@Suppress("unused") ad: AD, private val fragment: HomeFragment) : View.OnClickListener {
    override fun onClick(v: View) = fragment.setDragViewVisible(0)
}
