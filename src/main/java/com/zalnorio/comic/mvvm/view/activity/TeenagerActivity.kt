/*
 * Shows the teenager-mode screen. The intro text is built from two string resources placed around
 * the app name, and the title and button labels follow a Boolean read from the teenagerStatus
 * preferences. That same Boolean decides where the button leads: TeenagerCloseActivity when the
 * mode is on, TeenagerPasswordActivity when it is off. An EventBus event with code 124 carrying a
 * Boolean refreshes the labels while this screen is open.
 */
package com.zalnorio.comic.mvvm.view.activity

import android.content.Context
import android.view.View
import androidx.viewbinding.ViewBinding
import com.zalnorio.comic.R
import com.zalnorio.comic.databinding.ActivityTeenagerBinding
import com.zalnorio.comic.mvvm.view.utils.TextConverter
import com.shulin.tools.base.BaseActivity
import com.shulin.tools.event.Event
import com.shulin.tools.utils.Navigator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Suppress("SameParameterValue")
class TeenagerActivity : BaseActivity() {

    /**
     * Mirrors the last value passed to updateStatus. It stays false until initView reads the
     * stored value.
     */
    private var teenagerMode = false
    private lateinit var binding: ActivityTeenagerBinding

    override fun createBinding(): ViewBinding {
        binding = ActivityTeenagerBinding.inflate(layoutInflater)
        return binding
    }

    override fun initView() {
        val identifier = resources.getIdentifier("status_bar_height", "dimen", "android")
        binding.fl.setPadding(0, if (identifier > 0) resources.getDimensionPixelSize(identifier) else -1, 0, 0)
        initCustomView(true)

        val builder = StringBuilder()
        builder.append(getString(R.string.teenager_intro)?.let { TextConverter.convert(it, "lf") } ?: "")
        builder.append(resources.getString(com.kwad.sdk.R.string.app_name))
        builder.append(getString(R.string.teenager_intro_second)?.let { TextConverter.convert(it, "lf") } ?: "")
        binding.tvContent.text = builder.toString()

        val sp = getSharedPreferences("teenagerStatus", Context.MODE_PRIVATE)
        // A missing key defaults to false, so a fresh install shows the labels for the off state.
        updateStatus(sp.getBoolean("teenagerStatus", false))
    }

    override fun bindListeners() {
        binding.ivBack.setOnClickListener(this)
        binding.tvOpen.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()

            R.id.tv_open -> {
                if (teenagerMode)
                    Navigator.start(TeenagerCloseActivity::class.java)
                else Navigator.start(TeenagerPasswordActivity::class.java)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Event<Any>) {
        // The event data must be a Boolean. TeenagerCloseActivity posts code 124 with false after
        // turning the mode off.
        if(event.code == 124) updateStatus(event.data as Boolean)
    }

    /**
     * Keeps teenagerMode and both labels in step. True shows the already-on title and the close
     * button text; false shows the add title and the open button text.
     */
    fun updateStatus(mode: Boolean) {
        teenagerMode = mode
        binding.tvTitle.text = if (teenagerMode) getString(R.string.teenager_already)?.let { TextConverter.convert(it, "lf") } ?: ""
        else getString(R.string.teenager_add)?.let { TextConverter.convert(it, "lf") } ?: ""
        binding.tvOpen.text = if (teenagerMode) getString(R.string.teenager_close)?.let { TextConverter.convert(it, "lf") } ?: "" else getString(R.string.teenager_open)?.let { TextConverter.convert(it, "lf") } ?: ""
    }
}
