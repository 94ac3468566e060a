package com.zalnorio.comic.mvvm.view.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zalnorio.comic.R

/** The bottom tabs: one item per icon, its icon and title by whether it is selected; a tap selects it. */
class BottomNavigationBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    var normalIcons: List<Int>? = null
    var selectedIcons: List<Int>? = null
    var titles: List<String>? = null
    var normalTextColor = 0
    var selectedTextColor = 0
    var itemParams: LayoutParams? = null
    var itemViews: MutableList<Item>? = null
    val activity: Activity get() = context as Activity
    private var listener: OnSelectListener? = null

    fun setOnSelectListener(listener: OnSelectListener) {
        this.listener = listener
    }

    /** Shows item [position] as the selected one. */
    fun setItemSelect(position: Int) {
        itemViews?.forEach { it.show(it.index == position) }
    }

    /** A tap on [item]: it is selected and the listener hears of it. */
    fun select(item: Item) {
        setItemSelect(item.index)
        listener?.onSelect(item.view, item.index)
    }

    interface OnSelectListener {
        fun onSelect(view: View, position: Int)
    }

    inner class Item(val view: View, val index: Int) {
        fun show(selected: Boolean) {
            (if (selected) selectedIcons else normalIcons)?.let { view.findViewById<ImageView>(R.id.iv_icon)!!.setImageResource(it[index]) }
            view.findViewById<TextView>(R.id.tv_title)!!.apply {
                text = titles?.getOrNull(index)
                setTextColor(if (selected) selectedTextColor else normalTextColor)
            }
        }
    }
}
