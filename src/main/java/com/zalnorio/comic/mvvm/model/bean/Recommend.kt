package com.zalnorio.comic.mvvm.model.bean

/** A section of the recommend page: its comics, shown in the style [styleType]; [abTest] is its test group. */
class Recommend(
    val styleType: Int = 0,
    val abTest: String? = null,
    val title: String? = null,
    var books: List<Book> = emptyList()
) {
    class Book(val id: Int = 0, val name: String? = null, val author: String? = null, val cover: String? = null)
}
