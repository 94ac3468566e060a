/*
 * Lets the user turn teenager mode off by entering the stored password. initView focuses the code
 * input, opens the soft keyboard and loads the password from the teenagerPassword preferences. The
 * text listener enables the confirm button only when exactly four characters are entered. On a
 * match, the password preferences are cleared, teenagerStatus is set to false, and an EventBus
 * event with code 124 and data false is posted. TeenagerActivity uses that event to refresh its
 * labels, and this activity's own handler uses it to finish.
 */
package com.zalnorio.comic.mvvm.view.activity

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.edit
import androidx.viewbinding.ViewBinding
import com.zalnorio.comic.R
import com.shulin.tools.widget.VerifyCodeView
import com.zalnorio.comic.databinding.ActivityTeenagerCloseBinding
import com.zalnorio.comic.mvvm.view.utils.TipUtils
import com.shulin.tools.base.BaseActivity
import com.shulin.tools.event.Event
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TeenagerCloseActivity : BaseActivity() {

    private var passwordValid = false
    /**
     * Read once in initView, with an empty-string default when no password is stored.
     */
    private var savedPassword: String? = null
    private lateinit var binding: ActivityTeenagerCloseBinding

    override fun createBinding(): ViewBinding {
        binding = ActivityTeenagerCloseBinding.inflate(layoutInflater)
        return binding
    }

    override fun initView() {
        val identifier = resources.getIdentifier("status_bar_height", "dimen", "android")
        binding.fl.setPadding(0, if (identifier > 0) resources.getDimensionPixelSize(identifier) else -1, 0, 0)
        initCustomView(true)

        // Focus is requested before showSoftInput so the keyboard opens for this input.
        binding.et.apply {
            isFocusable = true
            isFocusableInTouchMode = true

            val imm =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            requestFocus()
            imm.showSoftInput(this, 0)
        }

        //保存的密码
        savedPassword = getSharedPreferences("teenagerPassword", Context.MODE_PRIVATE)
            .getString("teenagerPassword", "")
    }

    override fun bindListeners() {
        binding.ivBack.setOnClickListener(this)
        binding.tv.setOnClickListener(this)
        binding.et.setOnTextChangeListener(object : VerifyCodeView.OnTextChangeListener {
            override fun onTextChange(text: String) {
                // Example: with "123" the button stays gray and disabled; a fourth character turns
                // it blue and enables it.
                passwordValid = text.length == 4
                if (passwordValid) {
                    binding.tv.setBackgroundResource(R.drawable.btn_blue)
                    binding.tv.isEnabled = true
                } else {
                    binding.tv.setBackgroundResource(R.drawable.btn_gray)
                    binding.tv.isEnabled = false
                }
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()

            R.id.tv -> {
                //检查密码的正确性
                if (savedPassword != null
                    && savedPassword == binding.et.text.toString()
                ) {
                    //关闭青少年模式
                    getSharedPreferences("teenagerPassword", Context.MODE_PRIVATE)
                        .edit {
                            // Clearing removes every key in the teenagerPassword file, not only
                            // the password.
                            clear()
                        }
                    val teenagerSp =
                        getSharedPreferences("teenagerStatus", Context.MODE_PRIVATE)
                    teenagerSp.edit {
                        putBoolean("teenagerStatus", false)
                    }
                    // Posted after both preference edits, so any receiver that reads the
                    // preferences sees the mode already off.
                    EventBus.getDefault().post(Event<Any>(124, false))
                }
                else TipUtils.showError("密码错误")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Event<Any>) {
        // Any event with code 124 closes this screen, including the one this activity posts
        // itself.
        if(event.code == 124) finish()
    }
}
