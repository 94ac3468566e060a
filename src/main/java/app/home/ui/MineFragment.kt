/*
 * Builds the profile screen: a header with the current user's avatar, name, ID, signature,
 * membership state and sign-in status, above a RecyclerView of eight fixed menu rows. User data
 * arrives through the observer on AppState.userInfoLiveData registered in initViewModel; each
 * change is cached in userInfo and written into the header and row subtitles by updateUserUi.
 * onMyInfoLoaded sets the message dot on row 1, and loadMyInfo is requested on resume and when the
 * fragment is shown again, but only while userInfo is non-null. Header and row clicks either open
 * another screen or send a signed-out user to login. A pulsing scale animation on tvMyVip3 starts
 * in onResume, pauses in onPause and is cancelled in onDestroy.
 */
package app.home.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.bytedance.applog.AppLog
import com.zalnorio.comic.R
import com.zalnorio.comic.mvvm.model.bean.MyFragmentItem
import com.zalnorio.comic.mvvm.model.bean.UserInfo
import com.zalnorio.comic.mvvm.model.bean.message.MyInfo
import com.zalnorio.comic.mvvm.view.activity.FeedbackActivity
import com.zalnorio.comic.mvvm.view.activity.JointMemberActivity
import com.zalnorio.comic.mvvm.view.activity.MessageActivity
import com.zalnorio.comic.mvvm.view.activity.PrivacyModeActivity
import com.zalnorio.comic.mvvm.view.activity.ServiceActivity
import com.zalnorio.comic.mvvm.view.activity.SetUpActivity
import com.zalnorio.comic.mvvm.view.activity.SetUpEditActivity
import com.zalnorio.comic.mvvm.view.activity.SpecialEventActivity
import com.zalnorio.comic.mvvm.view.activity.TeamworkActivity
import com.zalnorio.comic.mvvm.view.activity.Vip2Activity
import com.zalnorio.comic.mvvm.view.activity.VipUpdateActivity
import com.zalnorio.comic.mvvm.view.activity.WalletActivity
import com.zalnorio.comic.mvvm.view.activity.WelfareActivity
import com.shulin.tools.bean.Bean
import com.shulin.tools.widget.nestedscrolling.SpringLayout
import com.zalnorio.comic.mvvm.contract.MineModel
import ext.comic.main.app.contract.MyInfoView
import com.zalnorio.comic.mvvm.contract.MineView
import ext.comic.main.app.contract.UserPresenter
import ext.comic.main.app.model.SelfViewModel
import com.zalnorio.comic.mvvm.view.viewmodel.MineViewModel
import app.view.adapter.MyFragmentAdapter
import com.zalnorio.comic.mvvm.view.utils.LoginHelper
import com.zalnorio.comic.mvvm.view.utils.TextConverter
import com.zalnorio.comic.mvvm.view.utils.AppUtils
import com.zalnorio.comic.mvvm.view.widget.dialog.VersionDialog
import com.zalnorio.comic.config.AppState
import com.zalnorio.comic.databinding.FragmentMyselfBinding
import com.zalnorio.comic.databinding.ItemMyFragmentBinding
import com.shulin.tools.event.Event
import com.shulin.tools.base.BaseBindingAdapter
import com.shulin.tools.base.BaseFragment
import com.shulin.tools.base.ViewModels
import com.shulin.tools.utils.EventParams
import com.shulin.tools.utils.Navigator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class MineFragment : BaseFragment(),MineView,MyInfoView {
    /**
     * Casts on every access to the type returned by createBinding, so both must change together.
     */
    private val binding get() = requireBinding() as FragmentMyselfBinding

    /**
     * Set in initViewModel; the refresh listener from initView calls it, so initViewModel must
     * have run before a pull-to-refresh.
     */
    private lateinit var viewModel :  MineModel
    /**
     * Null means no signed-in user. Most header text and click routing branch on it, and it only
     * changes in the live-data observer.
     */
    private var userInfo: UserInfo? = null
    /**
     * Keeps the set built by the latest onResume so onPause and onDestroy can reach it.
     */
    private var animatorSet: AnimatorSet? = null

    /**
     * Created on first use with mContext. The getter below just returns this instance.
     */
    private val adapterLazy: MyFragmentAdapter by lazy { MyFragmentAdapter(mContext) }
    private val adapter: MyFragmentAdapter
        get() = adapterLazy
    /**
     * Fetched through ViewModels.get as a SelfViewModel but used only through the UserPresenter
     * type; it is created on the first loadMyInfo call.
     */
    private val  presenterLazy: UserPresenter by lazy<UserPresenter> {
        ViewModels.get(this,
        SelfViewModel::class.java) }


    /**
     * Has two paths: a non-null userInfo fills the header from its fields, and a null one resets
     * everything to signed-out defaults. Row indices follow the list order in initView (0 wallet,
     * 6 privacy). The itemCount guards make calls before setList skip the row edits.
     */
    private fun updateUserUi() {
        //set avatar
        userInfo?.apply {
            Glide.with(this@MineFragment)
                .load(thumb)
                .placeholder(R.mipmap.image_default_avatar_1)
                .into(binding.avatar)
            //set nickname
            binding.tvNackName.text = username
            //set id
            val idText = "ID:$idnumber"
            binding.tvIdNumber.text = idText
            binding.tvIdNumber.visibility = View.VISIBLE

            //check privacy mode status
            if (adapter.itemCount > 6) {
                val privacyMode = this.privacyMode
                adapter.data[6].subTitle = if (privacyMode != null && privacyMode == 1) {
                    "已开启"
                } else {
                    "未开启"
                }
            }

            // The tier is read from AppState.userInfo, not from the cached userInfo, so both must
            // agree. A value of 7 takes this branch, 2, 3, 4, 5 or 10 take the next, and anything
            // else, including null, falls to the last.
            if (AppState.userInfo?.isvip == 7) {
                binding.tvMyVip3.visibility = View.GONE
                binding.tvTips.visibility = View.GONE
                binding.ivTips.visibility = View.VISIBLE
                binding.ivVipSymbol.visibility = View.VISIBLE
                binding.ivVipSymbol.setImageResource(R.mipmap.bg_svip)
                if (vipetime != null) {
                    binding.tvTips.text = "会员至：$vipetime"
                }
                binding.head.setImageResource(R.mipmap.iconsvip)
            } else if (AppState.userInfo?.isvip == 2 ||
                AppState.userInfo?.isvip == 3 ||
                AppState.userInfo?.isvip == 4 ||
                AppState.userInfo?.isvip == 5 ||
                AppState.userInfo?.isvip == 10
            ) {
                binding.tvMyVip3.visibility = View.VISIBLE
                binding.tvTips.visibility = View.VISIBLE
                binding.ivTips.visibility = View.GONE
                binding.ivVipSymbol.visibility = View.VISIBLE
                binding.ivVipSymbol.setImageResource(R.mipmap.bg_vip)
                // tvMyVip3 only gets new text when vipetime is present; otherwise it keeps
                // whatever text it showed before.
                if (vipetime != null) {
                    binding.tvTips.text = "会员至：$vipetime"
                    binding.tvMyVip3.text = "立即升级"
                }

                binding.head.setImageResource(R.mipmap.icon_vip)
            } else {
                binding.tvTips.visibility = View.VISIBLE
                binding.ivTips.visibility = View.GONE
                binding.ivVipSymbol.visibility = View.GONE
                binding.tvMyVip3.visibility = View.VISIBLE
                binding.tvMyVip3.text = "立即开通"
                binding.tvTips.text = TextConverter.convert(getString(R.string.vip_open_tips), "lf")
                binding.head.setImageResource(R.mipmap.head)
            }
            //set sign
            var sign = this.sign
            // Only an empty string gets the placeholder; a null sign is passed to the view
            // unchanged.
            if (sign == "") sign = TextConverter.convert(getString(R.string.user_sign_empty), "lf")
            binding.tvIntroduction.text = sign
            // Row 0 shows the score as plain text, e.g. a score of 120 shows "120".
            if (adapter.itemCount > 0) {
                //set score
                adapter.data[0].subTitle = this.score.toString()
            }

            if (isTourist == 1 ) {
                binding.tvSign.visibility = View.GONE
            }
            // isTourist == 1 hides the sign-in entry; any other value shows it. tvBind stays
            // INVISIBLE either way.
            if (isTourist == 1 ) {
                binding.tvSign.visibility = View.GONE
                binding.tvBind.visibility = View.INVISIBLE
            } else {
                binding.tvSign.visibility = View.VISIBLE
                binding.tvBind.visibility = View.INVISIBLE
            }

            //set isToday sign
            binding.tvSign.text = TextConverter.convert(
                getString(if (todaySign == 1) R.string.user_today_signed else R.string.user_today_not_sign),
                "lf"
            )


        }


        // Signed-out reset. It mirrors the fields set above, so a new header field needs a default
        // here too.
        if (userInfo == null) {
            binding.avatar.setImageResource(R.mipmap.image_default_avatar_1)
            binding.tvNackName.text = TextConverter.convert(getString(R.string.nickname_login_first), "lf")
            binding.tvIdNumber.text = ""
            binding.tvMyVip3.text = TextConverter.convert(getString(R.string.mine_vip_tips), "lf")
            binding.tvIdNumber.visibility = View.GONE
            binding.ivVipSymbol.visibility = View.GONE
            binding.tvIntroduction.text = TextConverter.convert(getString(R.string.no_more_telling), "lf")
            if (adapter.itemCount > 0) {
                adapter.data[0].subTitle = "0"
            }
            binding.tvSign.text = TextConverter.convert(getString(R.string.user_today_not_sign), "lf")
            binding.tvMyVip3.visibility = View.VISIBLE
            binding.tvTips.visibility = View.VISIBLE
            binding.tvTips.text = "全场漫画,视频抢先免费看"
            binding.ivTips.visibility = View.GONE
            binding.head.setImageResource(R.mipmap.head)
        }
        // One full refresh covers both paths, since rows 0 and 6 are edited in place without
        // targeted notifications.
        adapter.notifyDataSetChanged() // the score and privacy subtitles changed
    }


    /**
     * Acts only on code 200 with non-null data. A message count of 3 shows the dot on row 1; a
     * count of 0 hides it. Turning off change animations makes notifyItemChanged rebind the row
     * without the default cross-fade.
     */
    override fun onMyInfoLoaded(bean: Bean<MyInfo>) {
        if (bean.code == 200) {
            if (bean.data != null && adapter.itemCount > 1) {
                adapter.data[1].dotVisibility = if (bean.data!!.getMessageCount() > 0) View.VISIBLE else View.GONE
                adapter.notifyItemChanged(1)
                binding.rv.itemAnimator?.let { itemAnimator ->
                    if (itemAnimator is SimpleItemAnimator) {
                        itemAnimator.supportsChangeAnimations = false
                    }
                }
            }
        }
    }

    override fun onUserInfo(bean: Bean<UserInfo>) {

    }

    /**
     * Errors are ignored, so a failed load leaves the dot in its previous state.
     */
    override fun onError(e : Throwable) {

    }

    override fun onStringLoaded(bean: Bean<String>) {

    }

    /**
     * Handles the header views registered in initView; row taps go through the adapter's listener
     * instead.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.avatar, R.id.tvNackName, R.id.tvIdNumber -> {
                if (userInfo != null) {
                    Navigator.start(SetUpEditActivity::class.java)
                } else {
                    LoginHelper.start(activity)
                }
            }
            // Signed-in members pass one of the two checks and go to the upgrade screen. The
            // else-if is reached only when both checks fail. A voucher of type 3 then opens
            // SpecialEventActivity; a null voucher or any other type opens Vip2Activity. The
            // nested conditions are exclusive, so exactly one screen opens.
            R.id.tvMyVip3 -> {
                if (userInfo != null) {
                    if (AppUtils.isSvip() || AppUtils.isVip()) {
                        val bundle = Bundle()
                        bundle.putString("form", "mineVipUpdate")
                        Navigator.start(VipUpdateActivity::class.java, bundle)
                        return
                    } else if (!AppUtils.isVip()) {
                        if (AppState.voucherDetail != null && AppState.voucherDetail?.type == 3) {
                            val bundle = Bundle()
                            bundle.putString("form", "minePage")
                            Navigator.start(
                                SpecialEventActivity::class.java,
                                bundle
                            )
                        }
                        if (AppState.voucherDetail == null
                            || AppState.voucherDetail?.type != 3
                        ) {
                            val bundle = Bundle()
                            bundle.putString("form", "minePage")
                            bundle.putString("comicId", "")
                            if (AppState.voucherDetail != null && AppState.voucherDetail?.type == 3) {
                                Navigator.start(
                                    SpecialEventActivity::class.java,
                                    bundle
                                )
                            }
                            if (AppState.voucherDetail == null
                                || AppState.voucherDetail?.type != 3
                            ) {
                                Navigator.start(Vip2Activity::class.java, bundle)
                            }
                        }
                    }
                } else {
                        LoginHelper.start(activity)
                }
            }
            R.id.tvBind -> {
                LoginHelper.start(activity)
            }
            R.id.tvSign->{
                Navigator.start(WelfareActivity::class.java)
            }
            // Sends a "pageClick" analytics event with page and button fields, plus the common
            // fields added by EventParams.addCommon, before opening the joint-member screen.
            R.id.ivJointMember -> {
                val mDic = java.util.LinkedHashMap<String,String?>()
                mDic["page"] = "minePageClick"
                mDic["button"] = "mineVipUnion"
                mDic["extStr1"] = "minePageClick"
                mDic["extStr2"] = "mineVipUnion"
                val jsonObject = JSONObject(mDic as Map<*, *>)
                EventParams.addCommon(jsonObject)
                AppLog.onEventV3(
                    "pageClick",
                    jsonObject
                )
                Navigator.start(JointMemberActivity::class.java)
            }
            else -> {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Stops the infinite pulse so it no longer drives the view after destruction.
        animatorSet?.cancel()
    }

    /**
     * Receives posted events on the main thread; only code 136 is handled, and it recomputes the
     * joint-member icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Event<Any?>) {
        when (event.code) {
            136 -> {
                val coMember = AppState.config.getCoMember()
                // Same rule as in initViewModel: visible only when getCoMember returns "1" and no
                // voucher of type 3 is held.
                if (coMember == "1" && (AppState.voucherDetail == null || AppState.voucherDetail?.type != 3)) {
                    binding.ivJointMember.visibility = View.VISIBLE
                } else {
                    binding.ivJointMember.visibility = View.GONE
                }
            }
        }
    }

    /**
     * When the fragment is shown again (hidden is false), the message count is refreshed, but only
     * for a signed-in user.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && userInfo != null) {
            presenterLazy.loadMyInfo()
        }
    }

    override fun onPause() {
        super.onPause()
        animatorSet?.pause()
    }

    override fun onResume() {
        super.onResume()


        // Each resume builds a new set. Each axis scales 1 → 0.8 → 1 over 3000 ms and restarts
        // forever, and playTogether keeps the two axes in step so the text pulses evenly.
        binding.tvMyVip3.let { vipText ->
            val animatorSet = AnimatorSet()
            val scaleXAnimator = ObjectAnimator.ofFloat(vipText, "scaleX", 1f, 0.8f, 1f)
                    .setDuration(3000)

            scaleXAnimator.repeatCount = ValueAnimator.INFINITE
            scaleXAnimator.repeatMode = ValueAnimator.RESTART

            val scaleYAnimator = ObjectAnimator.ofFloat(vipText, "scaleY", 1f, 0.8f, 1f)
                    .setDuration(3000)
            scaleYAnimator.repeatCount = ValueAnimator.INFINITE
            scaleYAnimator.repeatMode = ValueAnimator.RESTART

            animatorSet.playTogether(scaleXAnimator, scaleYAnimator)
            this.animatorSet = animatorSet
            animatorSet.start()
        }

        // Signed-out users get no message lookup; their dot is cleared by the live-data observer
        // instead.
        if (userInfo != null) {
            presenterLazy.loadMyInfo()
        }
    }

    override fun initViewModel() {
        viewModel = ViewModels.get(this, MineViewModel::class.java)

        // The fragment is the lifecycle owner, so updates are delivered only while it is active
        // and the observer is removed on destroy.
        AppState.userInfoLiveData.observe(this, Observer<Bean<UserInfo>> { bean ->
            val changed = bean.data
            // Caches and redraws only when AppUtils.isUserChanged reports a difference, which
            // avoids a full adapter refresh on repeated emissions of the same user.
            if (AppUtils.isUserChanged(userInfo, changed)) {
                userInfo = bean.data
                updateUserUi()
            }
            // Runs on every emission, so signing out always clears the message dot even when the
            // change check above fails.
            if (userInfo == null && adapter.itemCount > 1) {
                adapter.data[1].dotVisibility = View.GONE
                adapter.notifyItemChanged(1)
                val itemAnimator = binding.rv.itemAnimator
                if (itemAnimator is SimpleItemAnimator) {
                    itemAnimator.supportsChangeAnimations = false
                }
            }
            // Writes the current isVip result to the "user_is_vip" preferences on every emission,
            // whether or not the user changed. apply() saves in the background.
            val context: Context = mContext
            val isVip = AppUtils.isVip()
            context.getSharedPreferences("user_is_vip", Context.MODE_PRIVATE).edit()
                .putBoolean("user_is_vip", isVip).apply()
        })

        // Initial joint-member visibility; event 136 in onEvent later re-applies the same rule.
        val coMember = AppState.config.getCoMember()
         if (coMember == "1" && (AppState.voucherDetail == null || AppState.voucherDetail?.type != 3)) {
             binding.ivJointMember.visibility = View.VISIBLE
         } else {
             binding.ivJointMember.visibility = View.GONE
         }
    }

    override fun createBinding(): FragmentMyselfBinding {
        return FragmentMyselfBinding.inflate(layoutInflater)
    }

    /**
     * Pull-to-refresh asks the view model for user info again; load-more is a no-op.
     */
    override fun initView() {
        binding.refreshLayout.setRefreshEnabled(true)
        binding.refreshLayout.setOnRefreshLoadMoreListener(object : SpringLayout.OnRefreshLoadMoreListener {
            override fun onRefresh() {
                viewModel.getUserInfo()
            }

            override fun onLoadMore() {}
        })

        binding.avatar.setOnClickListener(this)
        binding.tvSign.setOnClickListener(this)
        binding.tvMyVip3.setOnClickListener(this)
        binding.tvNackName.setOnClickListener(this)
        binding.tvIdNumber.setOnClickListener(this)
        binding.ivJointMember.setOnClickListener(this)

        // Parallel to titles by index. The order fixes the row positions used elsewhere: 0 score,
        // 1 message dot, 4 update check, 6 privacy.
        val icons : List<Int> = listOf(
            R.mipmap.icon_wallet,
            R.mipmap.icon_message_center,
            R.mipmap.icon_kefu,
            R.mipmap.icon_setting,
            R.mipmap.icon_myself_update,
            R.mipmap.icon_feedback,
            R.mipmap.icon_privacy,
            R.mipmap.icon_business_ops
        )
        // The titles are also the keys of the click dispatch below, so renaming one means changing
        // its matching branch too.
        val titles : List<String> = listOf(
            "我的钱包",
            "消息中心",
            "在线客服",
            "设置",
            "检查更新",
            "意见反馈",
            "隐私模式",
            "商务合作"
        )

        val items = ArrayList<MyFragmentItem>()
        binding.rv.adapter = (adapter)
        // Loops over the icon count, so titles must have at least as many entries.
        for (i in 0 until icons.size) {
            items.add(
                MyFragmentItem(
                    titles[i],
                    icon = icons[i]
                )
            )
        }
        adapter.setList(items)
        val version = AppState.config.version
        if (version != null) {
            val versionCode = version.versionCode
            // Row 4 is the update row. A configured versionCode of 190 shows the new-version label
            // and background; 189 or lower shows the other pair.
            if (adapter.itemCount > 4) {
                val check = adapter.data[4]
                if (versionCode > 189) {
                    check.subTitle = "新版本提醒"
                    check.subBg = R.drawable.bg_mine_new_version
                } else {
                    check.subTitle = "暂无新版本"
                    check.subBg = R.drawable.bg_mine_no_newversion
                }
                adapter.notifyItemChanged(4)
                binding.rv.itemAnimator?.let { itemAnimator ->
                    if (itemAnimator is SimpleItemAnimator) {
                        itemAnimator.supportsChangeAnimations = false
                    }
                }
            }
        }
        // Called after setList so the itemCount guards in updateUserUi pass and rows 0 and 6 get
        // their subtitles.
        updateUserUi()
        adapter.onItemClickListener = object :
            BaseBindingAdapter.OnItemClickListener<ItemMyFragmentBinding, MyFragmentItem> {
           override fun onItemClick(
                view: View,
                binding: ItemMyFragmentBinding,
                data: MyFragmentItem,
                position: Int
            ) {
                // Dispatches by title text rather than position. A title with no matching branch
                // does nothing when tapped.
                when (data.title) {
                    "我的钱包" -> {
                        val bundle = Bundle()
                        bundle.putString("form", "minePage")
                        bundle.putString("comicId", "")
                        Navigator.start(WalletActivity::class.java, bundle)
                    }
                    "消息中心" -> if (userInfo != null) {
                        Navigator.start(MessageActivity::class.java)
                    } else {
                        LoginHelper.start(activity)
                    }
                    "在线客服" -> if (userInfo != null) {
                        Navigator.start(ServiceActivity::class.java)
                    } else {
                        LoginHelper.start(activity)
                    }
                    "设置" -> Navigator.start(
                        SetUpActivity::class.java
                    )
                    "检查更新" -> {
                        val versionup = AppState.config.version
                        // Uses the same 189 threshold as the row label. Below it, the tap does
                        // nothing.
                        if (versionup != null && versionup.versionCode > 189) {
                            VersionDialog(mActivity,versionup)
                        }
                    }
                    "意见反馈" -> if (userInfo != null) {
                        Navigator.start(FeedbackActivity::class.java)
                    } else {
                        LoginHelper.start(activity)
                    }
                    "隐私模式" -> {
                        val bundle = Bundle()
                        // Unlike the other screens, the privacy screen gets "form" set to "0".
                        bundle.putString("form", "0")
                        Navigator.start(
                            PrivacyModeActivity::class.java,
                            bundle
                        )
                    }
                    "商务合作" -> Navigator.start(
                        TeamworkActivity::class.java
                    )
                }
            }
        }
        // Added after the adapter and list are in place.
        binding.rv.addItemDecoration(MineItemDecoration())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
