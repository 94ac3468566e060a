package com.zalnorio.comic.mvvm.view.widget

import android.view.View

/** Selects [item] of [bar] when it is tapped. */
class NavigationItemClickListener(private val bar: BottomNavigationBar, private val item: BottomNavigationBar.Item) :
    View.OnClickListener {
    override fun onClick(v: View) = bar.select(item)
}
