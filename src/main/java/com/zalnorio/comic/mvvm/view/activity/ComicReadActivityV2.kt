package com.zalnorio.comic.mvvm.view.activity

import com.shulin.tools.base.BaseActivity

/** The reader: opens chapter [chapterId] of comic [comicId] (the comic-details issue fills it in). */
class ComicReadActivityV2 : BaseActivity() {
    val comicId: String? get() = intent.getStringExtra("comicId")
    val chapterId: String? get() = intent.getStringExtra("chapterId")
}
