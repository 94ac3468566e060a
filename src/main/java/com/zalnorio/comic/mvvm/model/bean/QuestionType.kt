package com.zalnorio.comic.mvvm.model.bean

/** A group of the help screen's questions. */
class QuestionType(val title: String?, val list: List<Question>?)
