package com.zalnorio.comic.mvvm.model.bean

/** A newly updated chapter: the comic and the chapter that came out. */
class HomeUpdateBean(
    val bookId: Int = 0,
    val chapterId: String? = null,
    val name: String? = null,
    val cover: String? = null,
    val chapterName: String? = null
)
