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
import lib.app.comic.databinding.ActivitySetUpEditBinding
import lib.app.comic.databinding.EditSexBinding
import lib.app.comic.mvvm.contract.SetUpEditView
import lib.app.comic.mvvm.contract.SetUpEditViewModel
import lib.app.comic.mvvm.model.EditViewModel
import lib.app.comic.mvvm.view.dialog.DialogDismissListener
import lib.app.comic.mvvm.view.util.StringUtils
import lib.app.comic.mvvm.view.util.ToastUtils
import lib.app.comic.state.AppState
import lib.tools.core.base.BaseActivity
import lib.tools.core.base.ViewModelUtils
import lib.tools.core.event.EventMessage
import lib.tools.core.util.JsonUtils
import lib.tools.core.widget.PopupDialog
import org.greenrobot.eventbus.EventBus

class SetUpEditActivity : BaseActivity(), SetUpEditView {

    lateinit var viewModel: SetUpEditViewModel
    var userInfo: UserInfo? = null
    private lateinit var binding: ActivitySetUpEditBinding
    private var edited = false

    override fun provideViewBinding(): ViewBinding  {
        binding = ActivitySetUpEditBinding.inflate(layoutInflater)
        return binding
    }

    override fun initView() {
        val identifier = resources.getIdentifier("status_bar_height", "dimen", "android")
        binding.fl.setPadding(0, if (identifier > 0) resources.getDimensionPixelSize(identifier) else -1, 0, 0)
        initCustomView(true)
        binding.include.tvTitle.text = "编辑资料"

        //创建视图模型，并显示全局的用户信息数据
        viewModel = ViewModelUtils.get(this, EditViewModel::class.java)
        AppState.userData.observe(this,
            Observer { bean ->
                val data = bean as Bean<UserInfo>
                if (userInfo == null) {
                    userInfo = JsonUtils.parse(data.data, UserInfo::class.java)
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
                val id = binding.tvId.text.toString()
                val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", id))
                ToastUtils.showMessage(this, resources.getString(R.string.copy_success)?.let { StringUtils.localize(it, "lf") } ?: "")
            }

            R.id.btn_save -> {
                //如果用户信息数据不为空，那么保存按钮上的用户操作就可以保存
                val info = userInfo
                if (info != null) {
                    val username = binding.etNickName.text.toString().replace(" ", "")
                    //如果数据被编辑过，就更新服务端数据
                    if (edited) {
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
                val dialog = PopupDialog(
                    this, editSexBinding.root,
                    Gravity.BOTTOM
                )
                dialog.setCancelable(true, false)
                dialog.create()
                editSexBinding.tvMale.setOnClickListener(SexOptionListener(0, this, dialog))
                editSexBinding.tvFemale.setOnClickListener(SexOptionListener(1, this, dialog))
                editSexBinding.tvCancel.setOnClickListener(DialogDismissListener(dialog))
                dialog.show()
            }
        }
    }

    override fun onSaveResult(bean: Bean<Any>) {
        if (bean.code == 200) {
            ToastUtils.showSuccess(this, getString(R.string.save_success)?.let { StringUtils.localize(it, "lf") } ?: "")
            EventBus.getDefault().post(EventMessage<Any>(111))
        } else ToastUtils.showError(bean.msg)
    }

    override fun onUpdateResult(bean: Bean<Any>) {
        if (bean.code == 200) {
            EventBus.getDefault().post(EventMessage<Any>(111))
            finish()
        } else ToastUtils.showError(bean.msg)
    }

    //显示“保存”按钮
    private fun showSaveButton() {
        if (!edited) {
            binding.include.tvRight.visibility = View.VISIBLE
            edited = true
        }
    }

    override fun onError(e: Throwable) = Unit

    private fun getSexLabel(sex: Int): String {
        return when (sex) {
            1 -> getString(R.string.edit_male)?.let { StringUtils.localize(it, "lf") } ?: ""
            2 -> getString(R.string.edit_female)?.let { StringUtils.localize(it, "lf") } ?: ""
            else -> getString(R.string.edit_unknown)?.let { StringUtils.localize(it, "lf") } ?: ""
        }
    }
}
