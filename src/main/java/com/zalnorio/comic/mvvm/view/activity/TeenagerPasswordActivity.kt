/*
 * Collects a four-digit code. When the fourth digit is typed, it stores the code and the on status
 * in shared preferences, posts event 124 with true, and closes.
 */
package com.zalnorio.comic.mvvm.view.activity

import android.content.Context
import android.view.View
import androidx.core.content.edit
import androidx.viewbinding.ViewBinding
import com.shulin.tools.base.BaseActivity
import com.shulin.tools.event.Event
import com.shulin.tools.widget.VerifyCodeView
import com.zalnorio.comic.R
import com.zalnorio.comic.databinding.ActivityTeenagerPasswordBinding
import org.greenrobot.eventbus.EventBus

/** Turns teenager mode on: the 4 digits typed become the password that turns it off. */
class TeenagerPasswordActivity : BaseActivity() {

    /**
     * Set in createBinding; initView and bindListeners rely on it being set before they run.
     */
    private lateinit var binding: ActivityTeenagerPasswordBinding

    override fun createBinding(): ViewBinding {
        binding = ActivityTeenagerPasswordBinding.inflate(layoutInflater)
        return binding
    }

    override fun initView() {
        initCustomView(true)
        binding.et.requestFocus()
    }

    override fun bindListeners() {
        binding.ivBack.setOnClickListener(this)
        binding.et.setOnTextChangeListener(object : VerifyCodeView.OnTextChangeListener {
            override fun onTextChange(text: String) {
                // The listener fires on every change; any length other than 4 is ignored.
                if (text.length != 4) return
                getSharedPreferences("teenagerPassword", Context.MODE_PRIVATE).edit { putString("teenagerPassword", text) }
                getSharedPreferences("teenagerStatus", Context.MODE_PRIVATE).edit { putBoolean("teenagerStatus", true) }
                // Both preferences are already applied in memory when the event goes out, so a
                // subscriber that reads them sees the new values.
                EventBus.getDefault().post(Event<Any>(124, true))
                finish()
            }
        })
    }

    override fun onClick(v: View) {
        if (v.id == R.id.iv_back) finish()
    }
}
