package com.zalnorio.comic.mvvm.view.activity

import androidx.viewbinding.ViewBinding
import com.shulin.tools.base.BaseActivity
import com.zalnorio.comic.databinding.ActivityTitleBarBinding

/**
 * A screen with the title bar (back, [title]) above the content a subclass gives in
 * [createContent]; a plain screen gives none.
 */
open class TitleBarActivity(private val title: Int) : BaseActivity() {
    protected lateinit var titleBar: ActivityTitleBarBinding

    override fun createBinding(): ViewBinding {
        titleBar = ActivityTitleBarBinding.inflate(layoutInflater)
        titleBar.include.tvTitle.setText(title)
        titleBar.include.ivBack.setOnClickListener { finish() }
        createContent()?.let { titleBar.flContent.addView(it.root) }
        return titleBar
    }

    protected open fun createContent(): ViewBinding? = null
}
