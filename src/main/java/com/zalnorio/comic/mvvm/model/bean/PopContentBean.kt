package com.zalnorio.comic.mvvm.model.bean

/** What the home pop-up shows: its picture and text. */
class PopContentBean(val image: String?, val title: String?)
