/*
 * Maps each frame of a float ValueAnimator onto an OpenBookView's rotateY and translateX, then
 * invalidates the view to redraw it; modes 0 and 1 use the same mapping.
 */
package unnamed

import android.animation.ValueAnimator
import com.zalnorio.comic.mvvm.view.widget.OpenBookView

public class OpenBookUpdateListener(public val mode: Int, public val view: Any) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        if (mode == 0) {
            val open = animator.animatedValue as Float
            (view as OpenBookView).apply {
                // With a fraction of 0.5, rotateY becomes -67.5; at 1 it reaches -135.
                rotateY = -135 * open
                translateX = translateRange * open + 1
            }.invalidate()
        } else if (mode == 1) {
            val close = animator.animatedValue as Float
            (view as OpenBookView).apply {
                rotateY = -135 * close
                translateX = translateRange * close + 1
            }.invalidate()
        } else {
            // Only modes 0 and 1 are supported
            throw NullPointerException()
        }
    }
}
