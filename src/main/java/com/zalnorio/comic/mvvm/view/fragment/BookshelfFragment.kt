package com.zalnorio.comic.mvvm.view.fragment

import app.home.ui.PlainPage
import com.zalnorio.comic.R

/** The bookshelf tab. */
class BookshelfFragment : PlainPage(R.string.tab_bookshelf)
