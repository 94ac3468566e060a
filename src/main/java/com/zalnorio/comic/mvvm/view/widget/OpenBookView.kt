package com.zalnorio.comic.mvvm.view.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Camera
import android.graphics.Canvas
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.View
import androidx.core.animation.doOnEnd
import unnamed.OpenBookUpdateListener

/**
 * A comic opening like a book: its cover, drawn where it was shown, swings open about its left edge
 * (rotateY, degrees) while moving right (translateX); closing plays it back.
 */
class OpenBookView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var rotateY = 0f
    var translateX = 0f
    var isOpened = false
        private set
    private var cover: Bitmap? = null
    private var coverX = 0f
    private var coverY = 0f
    private var onOpen: (() -> Unit)? = null
    private val camera = Camera()
    private val turn = Matrix()

    /** How far the cover moves while it opens: its width. */
    val translateRange: Float get() = cover?.width?.toFloat() ?: 0f

    fun setOnOpenListener(listener: () -> Unit) {
        onOpen = listener
    }

    fun open(cover: Bitmap?, x: Float, y: Float) {
        this.cover = cover
        coverX = x
        coverY = y
        isOpened = true
        visibility = VISIBLE
        play(0, 0f, 1f) { onOpen?.invoke() }
    }

    fun close() {
        isOpened = false
        play(1, 1f, 0f) { visibility = GONE }
    }

    private fun play(mode: Int, from: Float, to: Float, end: () -> Unit) = ValueAnimator.ofFloat(from, to).apply {
        duration = 500
        addUpdateListener(OpenBookUpdateListener(mode, this@OpenBookView))
        doOnEnd { end() }
        start()
    }

    override fun onDraw(canvas: Canvas) {
        val bitmap = cover ?: return
        camera.save()
        camera.rotateY(rotateY)
        camera.getMatrix(turn)
        camera.restore()
        canvas.save()
        canvas.translate(coverX + translateX, coverY)
        canvas.concat(turn)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        canvas.restore()
    }
}
