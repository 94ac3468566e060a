package com.zalnorio.comic.mvvm.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/** A frame that tells a listener of every touch it dispatches, before its children get it. */
class DisTouchFrameLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var disTouchEvent: ((MotionEvent) -> Unit)? = null

    fun setDisTouchEvent(listener: (MotionEvent) -> Unit) {
        disTouchEvent = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        disTouchEvent?.invoke(ev)
        return super.dispatchTouchEvent(ev)
    }
}
