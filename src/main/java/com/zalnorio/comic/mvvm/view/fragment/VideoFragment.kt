package com.zalnorio.comic.mvvm.view.fragment

import app.home.ui.PlainPage
import com.zalnorio.comic.R

/** The videos tab ("有料"). */
class VideoFragment : PlainPage(R.string.tab_video)
