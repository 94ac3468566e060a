/*
 * Shows an editable profile screen. Nickname, signature, sex label and ID are filled once from the
 * first user info emitted by AppState.userInfoLiveData. Typing a non-empty nickname or signature
 * that differs from the stored one reveals the top-right save control and marks the form as
 * edited. Tapping either save control sends the nickname with spaces removed, the stored sex and
 * the signature to the view model's updateUserInfo, but only after such an edit. Results come back
 * through onSaveResult or onUpdateResult, and on code 200 both post an EventBus event with code
 * 111.
 */
package com.zalnorio.comic.mvvm.view.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBinding
import com.zalnorio.comic.R
import com.zalnorio.comic.mvvm.model.bean.UserInfo
import com.shulin.tools.bean.Bean
import com.zalnorio.comic.databinding.ActivitySetUpEditBinding
import com.zalnorio.comic.databinding.EditSexBinding
import lib.app.comic.mvvm.contract.SetUpEditView
import lib.app.comic.mvvm.contract.SetUpEditViewModel
import lib.app.comic.mvvm.model.EditViewModel
import lib.app.comic.mvvm.view.dialog.DialogDismissListener
import com.zalnorio.comic.mvvm.view.utils.TextConverter
import com.zalnorio.comic.mvvm.view.utils.TipUtils
import com.zalnorio.comic.config.AppState
import com.shulin.tools.base.BaseActivity
import com.shulin.tools.base.ViewModels
import com.shulin.tools.event.Event
import com.shulin.tools.utils.GsonUtils
import com.shulin.tools.widget.BaseDialog
import org.greenrobot.eventbus.EventBus

class SetUpEditActivity : BaseActivity(), SetUpEditView {

    lateinit var viewModel: SetUpEditViewModel
    /**
     * Snapshot of the global user info, taken from GsonUtils.copy. It stays null until the first
     * LiveData emission, and both text watchers and the save branch do nothing while it is null.
     */
    var userInfo: UserInfo? = null
    private lateinit var binding: ActivitySetUpEditBinding
    /**
     * Set to true by showSaveButton and never reset afterwards. The save branch calls
     * updateUserInfo only when it is true.
     */
    private var edited = false

    override fun createBinding(): ViewBinding  {
        binding = ActivitySetUpEditBinding.inflate(layoutInflater)
        return binding
    }

    override fun initView() {
        val identifier = resources.getIdentifier("status_bar_height", "dimen", "android")
        // Pads the top container by the system status bar height so the content sits below the
        // bar.
        binding.fl.setPadding(0, if (identifier > 0) resources.getDimensionPixelSize(identifier) else -1, 0, 0)
        initCustomView(true)
        binding.include.tvTitle.text = "编辑资料"

        //创建视图模型，并显示全局的用户信息数据
        viewModel = ViewModels.get(this, EditViewModel::class.java)
        // Only the first emission fills the fields, because userInfo is non-null after that. Later
        // changes to the global data leave the text being edited untouched.
        AppState.userInfoLiveData.observe(this,
            Observer { bean ->
                if (userInfo == null) {
                    userInfo = GsonUtils.copy(bean.data, UserInfo::class.java)
                    binding.etNickName.setText(userInfo!!.username)
                    binding.etSign.setText(userInfo!!.sign)
                    binding.tvSex.text = getSexLabel(userInfo!!.sex)
                    binding.tvId.text = userInfo!!.idnumber
                }
            }

        )
    }

    override fun bindListeners() {
        binding.include.ivBack.setOnClickListener(this)
        binding.include.tvRight.setOnClickListener(this)
        binding.tvSex.setOnClickListener(this)
        binding.tvId.setOnClickListener(this)
        binding.btnSave.setOnClickListener(this)

        binding.etNickName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) = Unit

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) = Unit

            // Example: stored username "Ann" and field now "Anna" means the text is non-empty and
            // different, so the save control appears. Clearing the field or typing "Ann" again
            // does not hide it.
            override fun afterTextChanged(s: Editable) {
                if (s.toString() != ""
                    && userInfo != null
                    && userInfo!!.username != s.toString()
                )  showSaveButton()
            }
        })

        binding.etSign.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) = Unit

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) = Unit

            // Same rule as the nickname watcher, but compared against the stored signature.
            override fun afterTextChanged(s: Editable) {
                if (s.toString() != ""
                    && userInfo != null
                    && userInfo!!.sign != s.toString()
                )  showSaveButton()
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()

            R.id.tv_id -> {
                // Copies whatever the ID label currently shows, which is the idnumber set from the
                // first user info.
                val id = binding.tvId.text.toString()
                val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", id))
                TipUtils.showMessage(this, resources.getString(R.string.copy_success)?.let { TextConverter.convert(it, "lf") } ?: "")
            }

            R.id.btn_save, R.id.tv_right -> {
                //如果用户信息数据不为空，那么保存按钮上的用户操作就可以保存
                val info = userInfo
                if (info != null) {
                    // Every space is removed, so " A n n " is sent as "Ann". The signature is sent
                    // as typed.
                    val username = binding.etNickName.text.toString().replace(" ", "")
                    //如果数据被编辑过，就更新服务端数据
                    if (edited) {
                        // Sex is taken from the userInfo snapshot, not from the tvSex label.
                        viewModel.updateUserInfo(
                            username,
                            info.sex,
                            binding.etSign.text.toString()
                        )
                    }
                }
            }

            R.id.tv_sex -> {
                //创建底部性别选择窗口
                val editSexBinding = EditSexBinding.inflate(LayoutInflater.from(this))
                val dialog = BaseDialog(
                    this, editSexBinding.root,
                    Gravity.BOTTOM
                )
                dialog.setCancelable(true, false)
                dialog.create()
                // Codes 1 and 2 are the same values that getSexLabel maps to the male and female
                // labels.
                editSexBinding.tvMale.setOnClickListener(SexOptionListener(1, this, dialog))
                editSexBinding.tvFemale.setOnClickListener(SexOptionListener(2, this, dialog))
                editSexBinding.tvCancel.setOnClickListener(DialogDismissListener(dialog))
                dialog.show()
            }
        }
    }

    /**
     * Code 200 shows the saved tip and posts event code 111. Any other code shows the message from
     * the response.
     */
    override fun onSaveResult(bean: Bean<Any>) {
        if (bean.code == 200) {
            TipUtils.showSuccess(this, getString(R.string.save_success)?.let { TextConverter.convert(it, "lf") } ?: "")
            EventBus.getDefault().post(Event<Any>(111))
        } else TipUtils.showError(bean.msg)
    }

    /**
     * Code 200 posts event code 111 and closes the screen. Otherwise the message from the response
     * is shown and the screen stays open.
     */
    override fun onUpdateResult(bean: Bean<Any>) {
        if (bean.code == 200) {
            EventBus.getDefault().post(Event<Any>(111))
            finish()
        } else TipUtils.showError(bean.msg)
    }

    //显示“保存”按钮
    private fun showSaveButton() {
        // The guard lets only the first qualifying edit change visibility and state. Later edits
        // return without doing anything.
        if (!edited) {
            binding.include.tvRight.visibility = View.VISIBLE
            edited = true
        }
    }

    override fun onError(e: Throwable) = TipUtils.showError(this, e.message)

    /**
     * Maps 1 and 2 to the male and female strings. Any other value, such as 0, gets the unknown
     * string.
     */
    private fun getSexLabel(sex: Int): String {
        return when (sex) {
            1 -> getString(R.string.edit_male)?.let { TextConverter.convert(it, "lf") } ?: ""
            2 -> getString(R.string.edit_female)?.let { TextConverter.convert(it, "lf") } ?: ""
            else -> getString(R.string.edit_unknown)?.let { TextConverter.convert(it, "lf") } ?: ""
        }
    }
}
