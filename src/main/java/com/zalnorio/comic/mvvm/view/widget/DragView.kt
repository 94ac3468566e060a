package com.zalnorio.comic.mvvm.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.zalnorio.comic.databinding.ViewDragBinding

/** A float ad at the screen's edge: its image and a close button; it slides mostly aside while the page is touched. */
class DragView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val mBinding = ViewDragBinding.inflate(LayoutInflater.from(context), this, true)

    /** Shows the image at [url]. */
    fun setImageResource(url: String?) {
        Glide.with(this).load(url).into(mBinding.ivIcon)
    }

    fun setCloseImageRes(res: Int) {
        mBinding.ivClose.setImageResource(res)
        mBinding.ivClose.visibility = VISIBLE
    }

    fun setClickIcon(listener: OnClickListener) = mBinding.ivIcon.setOnClickListener(listener)

    fun setClickClose(listener: OnClickListener) = mBinding.ivClose.setOnClickListener(listener)

    /** Slides two thirds of the view past the right edge, half transparent. */
    fun retract() {
        animate().translationX(width * 2 / 3f).alpha(0.5f).start()
    }

    fun restore() {
        animate().translationX(0f).alpha(1f).start()
    }
}
