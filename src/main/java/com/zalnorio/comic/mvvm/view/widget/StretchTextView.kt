/*
 * Cuts content to at most max lines, ending in "…" and a suffix painted in suffixColor, and shows
 * it whole once clicked. Every setter and each width change re-run fold, which measures the text
 * with a StaticLayout at the view's inner width.
 */
package com.zalnorio.comic.mvvm.view.widget

import android.content.Context
import android.graphics.Color
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.StaticLayout
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.ContextCompat

/** Text folded to a number of lines, ending in "…" and a coloured suffix; a click unfolds it. */
class StretchTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    private var content = ""
    private var max = Int.MAX_VALUE
    private var suffix = ""
    private var suffixColor = Color.BLUE
    private var expanded = false

    init {
        setOnClickListener {
            expanded = true
            fold()
        }
    }

    fun setContent(text: String?) {
        content = text.orEmpty()
        expanded = false
        fold()
    }

    fun setMax(lines: Int) {
        max = lines
        fold()
    }

    fun setSuffix(text: String) {
        suffix = text
        fold()
    }

    fun setSuffixColor(colorRes: Int) {
        suffixColor = ContextCompat.getColor(context, colorRes)
        fold()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Posted so that fold runs after layout and sees the new width; a fold before the view has
        // a width shows the whole text.
        if (w != oldw) post { fold() }
    }

    private fun fold() {
        val width = width - paddingLeft - paddingRight
        if (expanded || width <= 0) {
            text = content
            return
        }
        @Suppress("DEPRECATION")
        val layout = StaticLayout(content, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
        if (layout.lineCount <= max) {
            text = content
            return
        }
        val tail = "…$suffix"
        val start = layout.getLineStart(max - 1)
        var end = layout.getLineEnd(max - 1)
        while (end > start && paint.measureText(content.substring(start, end).trimEnd() + tail) > width) end--
        val folded = SpannableString(content.substring(0, end).trimEnd() + tail)
        // Colours only the last suffix.length characters, so the "…" keeps the normal colour.
        folded.setSpan(ForegroundColorSpan(suffixColor), folded.length - suffix.length, folded.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text = folded
    }
}
