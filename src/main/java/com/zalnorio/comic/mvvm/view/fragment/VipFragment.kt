package com.zalnorio.comic.mvvm.view.fragment

import android.os.Bundle
import android.view.View
import app.home.ui.PlainPage
import com.shulin.tools.event.Event
import com.shulin.tools.utils.Navigator
import com.zalnorio.comic.R
import com.zalnorio.comic.mvvm.view.activity.Vip2Activity
import org.greenrobot.eventbus.EventBus

/**
 * The membership page (a bottom tab, or the home's joint-membership tab): its button opens the VIP
 * offer; as the bottom tab, which hides the bottom bar, its back control goes to the home tab (137).
 */
class VipFragment : PlainPage(R.string.vip_title) {
    var isVipTab = false

    /** Where the offer was opened from, handed on as its "form". */
    var tabSource = "vipTab"

    override fun initView() {
        super.initView()
        if (isVipTab) binding.tvTitle.setText(R.string.title_joint_member)
        else binding.ivBack.visibility = View.VISIBLE
        binding.tvOpen.visibility = View.VISIBLE
    }

    override fun setListeners() {
        binding.tvOpen.setOnClickListener(this)
        binding.ivBack.setOnClickListener { EventBus.getDefault().post(Event(137, 0)) }
    }

    override fun onClick(v: View) = Navigator.start(Vip2Activity::class.java, Bundle().apply { putString("form", tabSource) })
}
