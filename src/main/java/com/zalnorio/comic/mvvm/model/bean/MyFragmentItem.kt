package com.zalnorio.comic.mvvm.model.bean

/** A row of the mine menu: its title and icon, and the subtitle, its background and the dot shown on it. */
data class MyFragmentItem(
    val title: String,
    var subTitle: String? = null,
    var subBg: Int? = null,
    var dotVisibility: Int? = null,
    val icon: Int = 0
)
