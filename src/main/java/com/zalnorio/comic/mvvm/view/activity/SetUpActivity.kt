/*
 * A settings screen built on TitleBarActivity; its only wired control, the teenager-mode row,
 * opens TeenagerActivity through Navigator.
 */
package com.zalnorio.comic.mvvm.view.activity

import com.shulin.tools.utils.Navigator
import com.zalnorio.comic.R
import com.zalnorio.comic.databinding.LayoutSetUpBinding

/** Settings: teenager mode. */
class SetUpActivity : TitleBarActivity(R.string.title_set_up) {
    override fun createContent() = LayoutSetUpBinding.inflate(layoutInflater).also {
        it.tvTeenager.setOnClickListener { Navigator.start(TeenagerActivity::class.java) }
    }
}
