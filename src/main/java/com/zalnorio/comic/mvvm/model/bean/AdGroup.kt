package com.zalnorio.comic.mvvm.model.bean

/** The group a details screen's full-screen ad belongs to. */
class AdGroup
