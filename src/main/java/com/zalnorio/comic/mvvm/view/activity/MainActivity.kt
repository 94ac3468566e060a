/*
 * Runs the app's five-tab main screen: a bottom navigation bar switches fragments shown through a
 * FragmentNavigator, and the activity handles results for the user, login, ad, task,
 * tourist-login, wallet, voucher and home view models. initView restores the saved user. Without
 * one, it polls for a device id to run a tourist login. It then observes AppState.userInfoLiveData
 * to persist the user and prepare one-key login. Other screens talk to it through EventBus:
 * onEvent dispatches Event objects by integer code, and tab clicks also travel through it as code
 * 100 before onTabSelected runs. Two time-based flows share the activity's state: a one-shot task
 * timer on the field Timer, and a home pop-up coroutine that is started and stopped with the
 * lifecycle and the current tab.
 */
package com.zalnorio.comic.mvvm.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.bytedance.applog.AppLog
import com.chuanglan.shanyan_sdk.view.ShanYanOneKeyActivity
import com.google.gson.reflect.TypeToken
import com.zalnorio.comic.R
import com.zalnorio.comic.app.App
import com.zalnorio.comic.config.AdCache
import com.zalnorio.comic.config.AppState
import com.zalnorio.comic.data.db.DbManager
import com.zalnorio.comic.data.event.OpenBookEvent
import com.zalnorio.comic.databinding.ActivityMainBinding
import com.zalnorio.comic.mvvm.contract.AdvertisementModel
import com.zalnorio.comic.mvvm.contract.AdvertisementView
import com.zalnorio.comic.mvvm.contract.FinishTaskModel
import com.zalnorio.comic.mvvm.contract.FinishTaskView
import com.zalnorio.comic.mvvm.contract.HomeModel
import com.zalnorio.comic.mvvm.contract.HomeView
import com.zalnorio.comic.mvvm.contract.LoginModel
import com.zalnorio.comic.mvvm.contract.LoginView
import com.zalnorio.comic.mvvm.contract.MineModel
import com.zalnorio.comic.mvvm.contract.MineView
import com.zalnorio.comic.mvvm.contract.ToursModel
import com.zalnorio.comic.mvvm.contract.ToursView
import com.zalnorio.comic.mvvm.contract.VoucherModel
import com.zalnorio.comic.mvvm.contract.VoucherView
import com.zalnorio.comic.mvvm.contract.WalletModel
import com.zalnorio.comic.mvvm.contract.WalletView
import com.zalnorio.comic.mvvm.model.bean.AD
import com.zalnorio.comic.mvvm.model.bean.FinishTaskBean
import com.zalnorio.comic.mvvm.model.bean.InquireVoucher
import com.zalnorio.comic.mvvm.model.bean.PopContentBean
import com.zalnorio.comic.mvvm.model.bean.PopSwitchBean
import com.zalnorio.comic.mvvm.model.bean.Task
import com.zalnorio.comic.mvvm.model.bean.UserInfo
import com.zalnorio.comic.mvvm.model.bean.VoucherDetail
import com.zalnorio.comic.mvvm.model.bean.dto.ComicDownloadQueueBean
import com.zalnorio.comic.mvvm.model.bean.dto.convert.DownloadComicBean
import com.zalnorio.comic.mvvm.view.ad.InterstitialAdListener
import com.zalnorio.comic.mvvm.view.fragment.BookshelfFragment
import app.home.ui.HomeFragment
import app.home.ui.MineFragment
import com.zalnorio.comic.mvvm.view.fragment.VideoFragment
import com.zalnorio.comic.mvvm.view.fragment.VipFragment
import com.zalnorio.comic.mvvm.view.utils.AppUtils
import com.zalnorio.comic.mvvm.view.utils.InterstitialAdUtils
import com.zalnorio.comic.mvvm.view.utils.LoginConfig
import com.zalnorio.comic.mvvm.view.utils.OneKeyLoginListener
import com.zalnorio.comic.mvvm.view.utils.TextConverter
import com.zalnorio.comic.mvvm.view.utils.TipUtils
import com.zalnorio.comic.mvvm.view.utils.download.DownloadService
import com.zalnorio.comic.mvvm.view.viewmodel.AdvertisementViewModel
import com.zalnorio.comic.mvvm.view.viewmodel.FinishTaskViewModel
import com.zalnorio.comic.mvvm.view.viewmodel.HomeViewModel
import com.zalnorio.comic.mvvm.view.viewmodel.LoginViewModel
import com.zalnorio.comic.mvvm.view.viewmodel.MineViewModel
import com.zalnorio.comic.mvvm.view.viewmodel.ToursViewModel
import com.zalnorio.comic.mvvm.view.viewmodel.VoucherViewModel
import com.zalnorio.comic.mvvm.view.viewmodel.WalletViewModel
import com.zalnorio.comic.mvvm.view.widget.BottomNavigationBar
import com.zalnorio.comic.mvvm.view.widget.NavigationItemClickListener
import com.zalnorio.comic.mvvm.view.widget.dialog.AdDialog
import com.zalnorio.comic.mvvm.view.widget.dialog.IconAdDialog
import com.zalnorio.comic.mvvm.view.widget.dialog.PopContentDialog
import com.zalnorio.comic.mvvm.view.widget.dialog.VersionDialog
import com.zalnorio.comic.mvvm.view.widget.dialog.VoucherDialog
import com.zalnorio.comic.mvvm.view.widget.dialog.VoucherListDialog
import com.zalnorio.comic.mvvm.view.widget.dialog.VoucherPopDialog
import com.shulin.tools.base.BaseActivity
import com.shulin.tools.base.ViewModels
import com.shulin.tools.bean.Bean
import com.shulin.tools.event.Event
import com.shulin.tools.utils.ActivityStack
import com.shulin.tools.utils.GsonUtils
import com.shulin.tools.utils.FragmentNavigator
import com.shulin.tools.utils.Navigator
import com.shulin.tools.utils.SpUtils
import com.shulin.tools.utils.ToastUtils
import com.tencent.tauth.Tencent
import com.umeng.analytics.MobclickAgent
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Implements the view interfaces of eight contracts, so the overrides below are where the activity
 * handles the results of requests it makes through the matching models.
 */
class MainActivity : BaseActivity(), MineView, LoginView, AdvertisementView, FinishTaskView, ToursView,
    WalletView, VoucherView, HomeView {

    /**
     * Lazy, so each view model is created through ViewModels.get only on first use; several are
     * first touched inside initView or onEvent.
     */
    private val mineViewModel: MineModel by lazy { ViewModels.get(this, MineViewModel::class.java) }
    private val loginViewModel: LoginModel by lazy { ViewModels.get(this, LoginViewModel::class.java) }
    private val advertisementViewModel: AdvertisementModel by lazy {
        ViewModels.get(this, AdvertisementViewModel::class.java)
    }
    /**
     * Last user this activity has seen; the live-data observer compares it with each new value to
     * decide whether the float coupon must be reset.
     */
    private var userInfo: UserInfo? = null
    /**
     * Assigned in initView before startCodeTimer can run, because that timer's task calls
     * touristLogin from a background timer thread.
     */
    private lateinit var toursModel: ToursModel

    /**
     * Set by event 138 when its data string is not "MainActivity"; onResume then re-queries the
     * voucher, and onInquireVoucher clears the flag on a code 200 reply.
     */
    private var needReloadUser = false

    /**
     * Both dialog references are kept only so event 138 can dismiss their popups later.
     */
    private var voucherDialog: VoucherDialog? = null
    private var voucherListDialog: VoucherListDialog? = null
    /**
     * Assigned in initView; startTaskTimer's task calls finishTask on it from the Timer thread.
     */
    private lateinit var finishTaskViewModel: FinishTaskModel
    /**
     * Shared with startTaskTimer and cancelled in onDestroy; a java.util.Timer rejects new
     * schedules once it has been cancelled.
     */
    val timer = Timer()
    /**
     * Most recent task built by startTaskTimer, kept so the next call can cancel it before
     * replacing it.
     */
    private var taskTimerTask: TimerTask? = null
    private val walletViewModel: WalletModel by lazy { ViewModels.get(this, WalletViewModel::class.java) }
    private val homeViewModel: HomeModel by lazy { ViewModels.get(this, HomeViewModel::class.java) }
    private val voucherViewModel: VoucherModel by lazy { ViewModels.get(this, VoucherViewModel::class.java) }
    /**
     * Filled in initView in bottom-bar order (0 to 4); pagerAdapter holds this same list, so
     * indexes passed to showFragment are positions in it.
     */
    private val fragments: MutableList<Fragment> by lazy { mutableListOf<Fragment>() }
    private val pagerAdapter: FragmentNavigator by lazy {
        FragmentNavigator(
            supportFragmentManager,
            fragments,
            R.id.container
        )
    }
    /**
     * Cursor for onLoadImage that survives across asynchronous Glide callbacks; it is reset to 0
     * once a whole comic has been walked.
     */
    private var imageIndex = 0

    /**
     * Single instance reused as fragment 0 and queried for its current sub-tab and alpha values by
     * updateBottomBar.
     */
    private val homeFragment: HomeFragment by lazy { HomeFragment() }

    /**
     * Seconds to wait before requesting pop-up content, taken from onPopSwitch; while null,
     * startPop requests at once.
     */
    private var popDelay: Long? = null
    private var popJob: Job? = null

    /**
     * Valid only after createBinding has produced the ActivityMainBinding that BaseActivity
     * returns from getBinding.
     */
    private val binding: ActivityMainBinding get() = getBinding() as ActivityMainBinding

    private val bottomBarVisible get() = binding.bottomNavigationBar.visibility == View.VISIBLE

    private fun setBottomBarVisible(visible: Boolean) {
        binding.bottomNavigationBar.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Builds a one-shot task that, after 15 * 60 * 1000 = 900000 ms (15 minutes), calls
     * finishTask("6"), posts event 122 and cancels itself. The task is scheduled only when a user
     * is logged in and a cached task list exists, and only for the first item in list order whose
     * task_id is 6, 7, 8 or 9 with complete_status 0. The return then leaves the whole method. For
     * example, with [7 done, 8 pending] it schedules on item 8. When no item matches, the new task
     * is stored but never scheduled.
     */
    private fun startTaskTimer() {
        val timerTask: TimerTask = object : TimerTask() {
            override fun run() {
                // Runs on the Timer's own thread, not the main thread.
                finishTaskViewModel.finishTask("6")
                EventBus.getDefault().post(Event<Any?>(122, null))
                cancel()
            }
        }
        // Task list cached under "taskList" by SpUtils; null skips scheduling entirely.
        val list =
            SpUtils.getObject(this, "taskList", object : TypeToken<List<Task.Item>>() {

            })

        // Cancels the earlier pending task first, so repeated calls from initView, onFinishTask
        // and event 103 leave only the newest one live.
        taskTimerTask?.cancel()
        taskTimerTask = timerTask
        if (AppState.userInfo != null && list != null) {
            // 同一个 TimerTask 只能排程一次
            list.forEachIndexed { index, item ->
                when {
                    item.task_id == "6" && item.complete_status == 0 -> {
                        timer.schedule(timerTask, 15 * 60 * 1000)
                        return
                    }

                    item.task_id == "7" && item.complete_status == 0 -> {
                        timer.schedule(timerTask, 15 * 60 * 1000)
                        return
                    }

                    item.task_id == "8" && item.complete_status == 0 -> {
                        timer.schedule(timerTask, 15 * 60 * 1000)
                        return
                    }

                    item.task_id == "9" && item.complete_status == 0 -> {
                        timer.schedule(timerTask, 15 * 60 * 1000)
                        return
                    }
                }
            }
        }
    }

    /**
     * 开始
     */
    private fun startCodeTimer() {
        // Polls on a fresh local Timer every 200 ms, starting immediately, until AppLog yields a
        // non-empty device id. It then runs the tourist login once with that id and cancels
        // itself. This Timer is separate from the field timer, so onDestroy does not stop it. Each
        // call, from initView or from event 402, starts its own poller.
        AppState.deviceId = AppLog.getDid()
        val timer = Timer()
        timer.schedule(object : TimerTask() {

            override fun run() {
                if (null != (AppState.deviceId) && (AppState.deviceId)!!.isNotEmpty()) {
                    toursModel.touristLogin(
                        AppState.deviceId!!
                    )
                    timer.cancel()
                } else AppState.deviceId = AppLog.getDid()
            }
        }, 0, 200)
    }

    /**
     * On code 200 it clears needReloadUser, then either reports a null voucher (no data) or
     * requests the voucher detail by id, converting the id with toInt. Any other code shows the
     * drag view through setDragViewVisible(1), the same value updateCoupon uses when the float
     * coupon is hidden.
     */
    override fun onInquireVoucher(bean: Bean<InquireVoucher>) {
        if (bean.code == 200) {
            needReloadUser = false
            if (bean.data == null) {
                voucherViewModel.updateVoucher(null)
            }
            bean.data?.id?.let {
                walletViewModel.getVoucherDetail(it.toInt())
            }
        } else homeFragment.setDragViewVisible(1)
    }

    /**
     * Same detail request as onInquireVoucher, but it neither touches needReloadUser nor handles a
     * missing voucher.
     */
    override fun onUserInfoUpdated(bean: Bean<InquireVoucher>) {
        if (bean.code == 200) {
            bean.data?.id?.let {
                walletViewModel.getVoucherDetail(it.toInt())
            }
        }
    }


    /**
     * Cancels any running pop job first, so at most one countdown exists, and does nothing once a
     * pop-up has been shown. The delay is in seconds: a popDelay of 5 waits 5000 ms. Content is
     * requested only if the home tab (index 0) is still current when the delay ends; the reply
     * arrives in onPopContent.
     */
    private fun startPop() {
        stopPopJob()
        if (AppState.popShown) return
        popJob = lifecycleScope.launch {
            popDelay?.let { delay(it * 1000) }
            if (pagerAdapter.currentIndex == 0) {
                homeViewModel.getPopContent()
            }
        }
    }

    private fun stopPopJob() {
        popJob?.cancel()
        popJob = null
    }

    /**
     * The argument only gates the call to values 0 to 4; null or anything else returns. The alpha
     * itself is read from homeFragment.currentTab. The bar is shown only when that alpha is
     * exactly 1f. For example, sub-tab 4 with coMember other than "1" gives 1f and shows the bar,
     * and an unknown sub-tab gives 0f and hides it.
     */
    private fun updateBottomBar(position: Int?) {
        if (position != 0 && position != 1 && position != 2 && position != 3 && position != 4) return

        val f = homeFragment
        val alpha: Float = when (f.currentTab) {
            0 -> f.defaultAlpha
            1 -> f.hotOffset
            2 -> f.recommendOffset
            3 -> f.newWorksOffset
            4 -> if (AppState.config.coMember == "1") f.vipOffset else 1f
            else -> 0f
        }

        if (alpha == 1f) {
            if (!bottomBarVisible) setBottomBarVisible(true)
        } else {
            if (bottomBarVisible) setBottomBarVisible(false)
        }
    }

    /**
     * Reached from event 100 (bar clicks) and event 137. Stopping the pop job first means leaving
     * home cancels the countdown, and only a return to tab 0 restarts it.
     */
    private fun onTabSelected(position: Int) {

        // 离开首页弹窗
        stopPopJob()

        when (position) {
            0 -> {
                startPop()
                updateBottomBar(homeFragment.currentTab)

                trackTab("homeTabClick")
            }
            1 -> {
                // 显示底部导航
                if (!bottomBarVisible) setBottomBarVisible(true)

                // 进入书架插屏广告逻辑
                if (AppUtils.isAdEnabled()) {
                    // The shownAds flag is set to true before the interstitial is shown. As long
                    // as AdCache.shownAds keeps that entry, later visits to the bookshelf skip it;
                    // a missing or false flag both count as not shown.
                    val flag =
                        AdCache.shownAds["interstitialAdByBookshelf"]
                    if (flag == null || !flag) {
                        AdCache.shownAds["interstitialAdByBookshelf"] =
                            true
                        InterstitialAdUtils.show(
                            this,
                            6,
                            InterstitialAdListener(this)
                        )
                    }
                }

                trackTab("bookshelfTabClick")
            }
            2 -> {
                // 关闭底部导航
                if (bottomBarVisible) setBottomBarVisible(false)

                trackTab("vipTabClick")
            }
            3 -> {
                // 显示底部导航
                if (!bottomBarVisible) setBottomBarVisible(true)

                trackTab("videoTabClick")
            }

            4 -> {
                // 显示底部导航
                if (!bottomBarVisible) setBottomBarVisible(true)

                trackTab("mineTabClick")
            }
        }
    }

    /**
     * Wraps the tab name in a one-entry map converted to JSONObject and reports it as a "TabClick"
     * event through AppLog; the GsonUtils.toJson result inside also is not used.
     */
    private fun trackTab(name: String) {
        val map = mutableMapOf<String, String?>().apply {
            put("tabName", name)
        }
        val json = JSONObject(map as Map<*, *>).also {
            GsonUtils.toJson(it)
        }
        AppLog.onEventV3("TabClick", json)
    }

    /**
     * A finished task posts event 122, which onEvent turns into a user refresh, and re-arms the
     * task timer for the next pending task in the cached list.
     */
    override fun onFinishTask(bean: Bean<FinishTaskBean>) {
        if (bean.code == 200) {
            EventBus.getDefault().post(Event<Any?>(122, null))
            // 开始计时
            startTaskTimer()
        }
    }

    /**
     * On any model error it calls into the one-key login classes, then finishes the activity held
     * by ShanYanOneKeyActivity.a_4 if that reference is set and still resolves.
     */
    override fun onError(e: Throwable) {
        b.f.a.a.a()
        b.f.a.c.g.a().d_3?.quitAuthActivity()
        val shanYanOneKeyActivity = ShanYanOneKeyActivity.a_4
        if (shanYanOneKeyActivity == null || shanYanOneKeyActivity.get() == null) return
        shanYanOneKeyActivity.get().finish()
    }

    /**
     * A code 200 reply with data updates the float coupon and broadcasts it as event 136, which
     * this activity's own onEvent also receives and answers with a second updateCoupon. The
     * voucher type then picks the dialog: 1 and 2 build dialogs kept for dismissal by event 138,
     * and 3 hides the drag view, builds a pop dialog and stores the detail in AppState. Every
     * dialog gets an empty onClose.
     */
    override fun onVoucherDetail(bean: Bean<VoucherDetail>) {
        if (bean.code == 200) {
            bean.data?.let {
                updateCoupon(it)

                EventBus.getDefault().post(Event<Any?>(136, it))


                when (it.getType()) {
                    1 -> {
                        voucherDialog = VoucherDialog(this, it).apply { onClose = { } }
                    }

                    2 -> {
                        voucherListDialog = VoucherListDialog(this, it).apply { onClose = { } }
                    }

                    3 -> {
                        homeFragment.setDragViewVisible(0)
                        val popDialog = VoucherPopDialog(this, it)
                        AppState.voucherDetail = it
                        popDialog.onClose = { }
                    }

                    else -> {

                    }
                }

            }
        }
    }

    /**
     * Only the first ad in a non-empty code 200 list is considered. Ad id 9 (requested in
     * initView) is stored in AppState and shown as an icon dialog, ad id 18 (requested on back
     * press) builds an AdDialog, and any other id is ignored.
     */
    override fun onAdsLoaded(bean: Bean<List<AD>>) {
        if (bean.code == 200 && bean.data != null && bean.data!!.isNotEmpty()) {
            bean.data?.let {
                when (it[0].adId) {
                    9 -> {

                        AppState.ad = it[0]
                        IconAdDialog(this, it[0].icon).show(null)
                    }

                    18 -> {
                        AdDialog(this, it[0])
                    }

                    else -> {

                    }
                }
            }
        }
    }

    /**
     * Treats the returned string as a new access token and writes it into the current AppState
     * user. It then saves the id and token and republishes the user as a code 200 bean, which
     * makes the initView observer persist it. Nothing happens when no user is loaded.
     */
    override fun onStringLoaded(bean: Bean<String>) {

        if (bean.code == 200 && bean.data != null) {
            val user = AppState.userInfo
            user?.let {
                it.access_token = bean.data!!
                val userInfoBean = Bean<UserInfo>()
                userInfoBean.code = 200
                userInfoBean.data = it
                AppState.saveUserId(it.id.toString())
                AppState.saveToken(it.access_token.toString())
                AppState.userInfoLiveData.value = userInfoBean
            }
        }
    }

    /**
     * Only failures are acted on here: a non-200 code or missing data shows bean.msg as an error
     * tip.
     */
    override fun onUserInfo(bean: Bean<UserInfo>) {
        if (bean.code != 200 || bean.data == null) {
            TipUtils.showError(this, bean.msg)
        }
    }

    /**
     * Results for these three request codes go to the Tencent SDK with App.uiListener before the
     * normal handling in super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 11101 || requestCode == 10103 || requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, App.uiListener)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Back presses only request the ad with id 18 (see onAdsLoaded); super is not called here.
     */
    override fun onBackPressed() {
        advertisementViewModel.getAds("18")
    }

    /**
     * The voucher is re-queried only when event 138 deferred it. An open book animation is closed
     * so returning to this screen shows the normal layout. The shortcut value "2" is cleared
     * before navigating, so it opens SpecialEventActivity only once.
     */
    override fun onResume() {
        super.onResume()

        if (needReloadUser) {
            walletViewModel.inquireVoucher()
        }
        EventBus.getDefault().post(Event<Any?>(133, null))
        if (binding.openBookView.isOpened) {
            binding.openBookView.close()
        }
        if (AppState.shortcut == "2") {
            AppState.saveShortcut("")
            val bundle = Bundle()
            bundle.putString("shortcut", "2")
            Navigator.start(SpecialEventActivity::class.java, bundle)
        }
    }

    /** status=1 时按间隔时间延迟请求首页弹窗 */
    override fun onPopSwitch(bean: Bean<PopSwitchBean>) {
        // Non-200 replies, a missing status, or a pop-up already shown leave the pop timer
        // untouched; intervalTime is stored in seconds for startPop.
        if (bean.code != 200) return
        bean.data?.status?.let {
            if (it == 1 && !AppState.popShown) {
                popDelay = bean.data?.intervalTime
                startPop()
            }
        }
    }

    override fun onLogin(bean: Bean<UserInfo>) {

    }

    override fun onBindResult(bean: Bean<UserInfo>) {

    }

    /**
     * Order matters here. The contract models are assigned before startCodeTimer and
     * startTaskTimer can use them. The user is restored from SpUtils. The live data is given its
     * initial value before observe, so the observer receives that value as soon as the activity is
     * started. A logged-in user triggers a profile refresh and a voucher query; otherwise
     * tourist-login polling begins.
     */
    override fun initView() {

        toursModel = ViewModels.get(this, ToursViewModel::class.java)

        finishTaskViewModel = ViewModels.get(this, FinishTaskViewModel::class.java)

        AppState.userInfo =
            SpUtils.getObject(this, "userInfo", object : TypeToken<UserInfo?>() {

            })
        val bean = Bean<UserInfo>()

        if (AppState.userInfo != null) {
            userInfo = AppState.userInfo
            bean.code = 200
            bean.data = AppState.userInfo

            AppState.saveUserId(AppState.userInfo?.id.toString())
            AppState.saveToken(AppState.userInfo?.access_token.toString())
            mineViewModel.getUserInfo()
            walletViewModel.inquireVoucher()
        } else {
            startCodeTimer()
        }


        // With no saved user this is an empty Bean, which the observer handles in its non-200
        // branch.
        AppState.userInfoLiveData.value = bean

        AppState.userInfoLiveData.observe(this, object : Observer<Bean<UserInfo>> {
            override fun onChanged(userInfoBean: Bean<UserInfo>) {
                // Resets the float coupon only when the user really changed and there is now no
                // user, or the coupon must be hidden.
                if (AppUtils.isUserChanged(userInfo, userInfoBean.data)) {
                    userInfo = userInfoBean.data
                    if (userInfo == null || AppUtils.shouldHideCoupon()) {
                        updateCoupon(null)
                    }
                }
                // Successful user data is saved as JSON under key "userInfo" in the private
                // preferences file "userInfo", the same file event 402 clears.
                if (userInfoBean.code == 200 && userInfoBean.data != null) {
                    val info = GsonUtils.toJson(userInfoBean.data)
                    if (info != null) {
                        val editor = this@MainActivity
                            .getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                        editor.putString("userInfo", info)
                        editor.apply()
                    }
                    // 没有手机号时初始化一键登录
                    val mobile = userInfoBean.data!!.mobile
                    // Treats both null and empty mobile as missing.
                    if (mobile == null || mobile.isEmpty()) {
                        // One-key setup only when LoginConfig reports it available: the core gets
                        // OneKeyLoginListener as its listener and the tracker gets the core's
                        // context and helper. If the check on the context passes, the five
                        // permission names are passed in order to b.f.a.h.c.f. An exception on any
                        // of them stops the loop, and every return here leaves onChanged only.
                        if (LoginConfig.oneKeyAvailable) {
                            b.f.a.a.a()
                            val loginCore = b.f.a.c.g.a()
                            loginCore.g_3 = OneKeyLoginListener
                            val tracker = b.f.a.g.b0.a()
                            val coreContext = loginCore.c_3
                            val authnHelper = loginCore.d_3
                            tracker.b_4 = coreContext
                            tracker.d_3 = authnHelper
                            tracker.c_3 = 0
                            if (b.f.a.h.c.e(coreContext)) {
                                loginCore.c(2, null, SystemClock.uptimeMillis(), System.currentTimeMillis())
                                val permissions = arrayOf(
                                    "android.permission.ACCESS_NETWORK_STATE",
                                    "android.permission.ACCESS_WIFI_STATE",
                                    "android.permission.CHANGE_NETWORK_STATE",
                                    "android.permission.CHANGE_WIFI_STATE",
                                    "android.permission.READ_PHONE_STATE"
                                )
                                val permissionContext = loginCore.c_3
                                var index = 0
                                // The 5 is the size of the permissions array.
                                while (index < 5) {
                                    try {
                                        b.f.a.h.c.f(permissionContext, permissions[index])
                                        index++
                                    } catch (e: Exception) {
                                        return
                                    }
                                }
                                return
                            }
                        }
                    }

                } else {
                    // Same one-key setup as above, run for every non-200 or empty user bean, such
                    // as the initial tourist bean or the reset bean from event 402.
                    if (LoginConfig.oneKeyAvailable) {
                        b.f.a.a.a()
                        val loginCore = b.f.a.c.g.a()
                        loginCore.g_3 = OneKeyLoginListener
                        val tracker = b.f.a.g.b0.a()
                        val coreContext = loginCore.c_3
                        val authnHelper = loginCore.d_3
                        tracker.b_4 = coreContext
                        tracker.d_3 = authnHelper
                        tracker.c_3 = 0
                        if (b.f.a.h.c.e(coreContext)) {
                            loginCore.c(2, null, SystemClock.uptimeMillis(), System.currentTimeMillis())
                            val permissions = arrayOf(
                                "android.permission.ACCESS_NETWORK_STATE",
                                "android.permission.ACCESS_WIFI_STATE",
                                "android.permission.CHANGE_NETWORK_STATE",
                                "android.permission.CHANGE_WIFI_STATE",
                                "android.permission.READ_PHONE_STATE"
                            )
                            val permissionContext = loginCore.c_3
                            var index = 0
                            while (index < 5) {
                                try {
                                    b.f.a.h.c.f(permissionContext, permissions[index])
                                    index++
                                } catch (e: Exception) {
                                    return
                                }
                            }
                            return
                        }
                    }
                }
            }

        })

        // The version dialog gets the configured version; its reply flow lives in VersionDialog.
        AppState.config.version.let {
            VersionDialog(this, it)
        }

        // The reply goes to onPopSwitch, which may start the delayed home pop-up.
        homeViewModel.getPopSwitch()

        // The reply goes to onAdsLoaded, where id 9 shows the icon ad dialog.
        advertisementViewModel.getAds("9")

        // 底部导航
        val normal = listOf(
            R.mipmap.ic_comic_normal,
            R.mipmap.ic_book_normal,
            R.mipmap.ic_member_normal,
            R.mipmap.ic_video_normal,
            R.mipmap.ic_my_normal
        )
        val selected = listOf(
            R.mipmap.ic_comic_selected,
            R.mipmap.ic_book_selected,
            R.mipmap.ic_member_selected,
            R.mipmap.ic_video_selected,
            R.mipmap.ic_my_selected
        )
        // Icons and titles are listed in the same order as the fragments added below, so index i
        // of each list describes bar item i.
        val titles = listOf("漫画", "书架", "会员专享", "有料", "我的")
        // Builds one inflated item per normal icon. Each Item takes the current itemViews size as
        // its index, giving 0 to 4 to match fragment positions. Clicks go through
        // NavigationItemClickListener to the select listener set in bindListeners.
        binding.bottomNavigationBar.run {
            this.normalIcons = normal
            this.selectedIcons = selected
            this.titles = titles
            this.normalTextColor = ContextCompat.getColor(this@MainActivity, R.color.b9)
            this.selectedTextColor = ContextCompat.getColor(this@MainActivity, R.color.b5)
            this.setOrientation(LinearLayout.HORIZONTAL)
            this.itemParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            this.itemViews = ArrayList()
            normalIcons?.let { icons ->
                for (i in 0 until icons.size) {
                    val view = activity.layoutInflater.inflate(R.layout.item_bottom_navigation, null)
                    view.layoutParams = itemParams
                    val item = Item(view, itemViews!!.size)
                    item.view.setOnClickListener(NavigationItemClickListener(this, item))
                    itemViews?.add(item)
                    addView(view)
                }
            }
            // Marks the first item (comics) as selected to match showFragment(0) below.
            this.setItemSelect(0)
        }

        // Fragment 集合，共 5 个
        fragments.add(homeFragment)                                                          // 0 漫画
        // Order must stay in step with the bar: onTabSelected and updateBottomBar assume 0 home, 1
        // bookshelf, 2 VIP, 3 video, 4 mine.
        fragments.add(BookshelfFragment())                                                   // 1 书架
        fragments.add(VipFragment())                                                         // 2 会员专享
        fragments.add(VideoFragment())                                                       // 3 有料
        fragments.add(MineFragment())                                                        // 4 我的

        pagerAdapter.showFragment(0)

        // Arms the 15-minute task timer at startup when a logged-in user has a pending task.
        startTaskTimer()

        // 恢复未完成的下载
        val dao = DbManager.daoSession?.comicDownloadQueueBeanDao
        //查询全部
        var beans: List<ComicDownloadQueueBean>? = null
        // A null DAO or a failing query is caught here, leaving beans null, so no downloads are
        // resumed.
        try {
            beans = dao!!.loadAll()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Makes the "download resumed" toast appear once per launch, however many chapters
        // restart.
        var toastShown = false
        // Every queued chapter still in status 1 gets its own DownloadService start with its work
        // id and chapter id; event 667 later sets a finished chapter to status 5.
        beans?.forEachIndexed { index, comicDownloadQueueBean ->
            val contents = comicDownloadQueueBean.downloadComics
            contents.forEachIndexed { index, e ->
                if (e.status == 1) {
                    val intent = Intent(this, DownloadService::class.java)
                    intent.putExtra("WORK_ID", e.workId)
                    intent.putExtra("CHAPTER_ID", e.chapter_id)
                    startService(intent)
                    if (!toastShown) {
                        // The shared ToastUtils toast is created once and then reused, with
                        // duration and text reset each time so a previous message is replaced
                        // rather than stacked.
                        if (ToastUtils.toast == null) {
                            ToastUtils.toast = Toast.makeText(this, "漫画下载已恢复~", Toast.LENGTH_LONG)
                        }
                        ToastUtils.toast?.duration = Toast.LENGTH_LONG
                        ToastUtils.toast?.setText("漫画下载已恢复~")
                        ToastUtils.toast?.show()
                        toastShown = true
                    }
                }
            }

        }

    }



    override fun onDestroy() {
        // Cancelling the shared timer drops any pending task-timer run; startCodeTimer's own Timer
        // is not affected.
        timer.cancel()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Pausing stops the pop countdown; onRestart starts it again, and startPop returns early
        // once a pop-up has been shown.
        stopPopJob()

    }

    override fun onRestart() {
        super.onRestart()
        startPop()
    }

    override fun createBinding(): ViewBinding {
        return ActivityMainBinding.inflate(layoutInflater)
    }

    override fun bindListeners() {
        // Posted so the content area is measured after layout; onLoadImage scales images with the
        // width stored here.
        binding.rl.post {
            AppState.contentWidth = binding.rl.width
            AppState.contentHeight = binding.rl.height
        }
        // A bar selection shows the fragment and posts event 100, and onEvent then runs
        // onTabSelected for it.
        binding.bottomNavigationBar.setOnSelectListener(object : BottomNavigationBar.OnSelectListener {
            override fun onSelect(view: View, position: Int) {
                pagerAdapter.showFragment(position)
                EventBus.getDefault().post(
                    Event<Any?>(
                        100,
                        position
                    )
                )
            }

        }


        )

        val fragment = homeFragment
        // The listener ignores its arguments and rereads the home fragment's current sub-tab on
        // each change.
        fragment.tabChangeListener = { _, _ -> updateBottomBar(fragment.currentTab) }
    }

    override fun onClick(v: View) {

    }

    /**
     * Loads the comic's images one at a time from imageIndex up to index, which is the content
     * size. Each success or failure advances the cursor and recurses from inside the Glide
     * callback, so the loads run in series. When the cursor reaches index, it resets to 0 and
     * posts event 667 with the comic. For example, 3 images load 0, 1 and 2, then event 667 is
     * posted.
     */
    private fun onLoadImage(readBean: DownloadComicBean, index: Int) {
        if (imageIndex >= index) {
            imageIndex = 0
            val contentEvent = Event<Any?>(667, readBean)
            EventBus.getDefault().post(contentEvent)
        } else {
            // Uses the application context, and DiskCacheStrategy.ALL caches the downloaded image
            // on disk.
            Glide.with(App.context).asBitmap()
                .load(readBean.content!![imageIndex].url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        imageIndex++
                        onLoadImage(readBean, index)
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?,
                    ) {
                        val layoutParams = binding.ivTemp.layoutParams
                        // Scales the height to the content width while keeping the aspect ratio:
                        // width 1080 and a 720x1280 bitmap give 1080 / 720 * 1280 = 1920.
                        layoutParams.height =
                            ((AppState.contentWidth * 1.0f / resource.getWidth() * resource.getHeight()).toInt())
                        binding.ivTemp.setImageBitmap(resource)
                        imageIndex++
                        onLoadImage(readBean, index)
                    }
                })
        }
    }

    private fun updateCoupon(data: VoucherDetail?) {
        // The hide rule wins over any data. Otherwise a non-null detail shows the coupon with a
        // countdown and hides the drag view (0), and null hides the coupon and shows the drag view
        // (1). The two views are never visible at the same time.
        if (AppUtils.shouldHideCoupon()) {
            binding.floatCoupon.visibility = View.GONE
            homeFragment.setDragViewVisible(1)
            binding.floatCoupon.stopCountDown()
            return
        }
        if (data != null) {
            binding.floatCoupon.visibility = View.VISIBLE
            homeFragment.setDragViewVisible(0)
            binding.floatCoupon.startCountDown(this, data)
        } else {
            binding.floatCoupon.visibility = View.GONE
            homeFragment.setDragViewVisible(1)
        }
        // Both click handlers are empty, so taps on the float coupon do nothing.
        binding.floatCoupon.setClickClose {  }
        binding.floatCoupon.setClickIcon {  }
    }

    override fun onPopContent(bean: Bean<PopContentBean>) {
        if (bean.code != 200) return
        // Marked shown even when data is null, so later startPop and onPopSwitch calls stop
        // requesting the pop-up.
        AppState.popShown = true
        bean.data?.let { PopContentDialog(this, it) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OpenBookEvent) {
        // The open listener is empty, and onResume closes the view again.
        binding.openBookView.setOnOpenListener {

        }
        binding.openBookView.open(event.cover, event.coverX, event.coverY)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Event<Any?>) {
        // Runs on the main thread because of ThreadMode.MAIN, so view and LiveData updates below
        // are allowed.
        when (event.code) {
            // Each of these codes only refreshes the user profile; 122 comes from finished tasks.
            114, 122, 132, 111, 112 -> {
                mineViewModel.getUserInfo()
            }

            118 -> {
                TipUtils.showToast(
                    this, getString(R.string.bindNameOption)?.let { TextConverter.convert(it, "lf") } ?: ""
                )
            }

            // Refreshes with the stored refresh_token. The reply is handled outside this
            // activity's overrides; onStringLoaded applies a returned token string.
            401 -> {
                AppState.userInfo?.let {
                    mineViewModel.refreshToken(it.refresh_token.toString())
                }
            }

            // Clears the saved user file, id, token and in-memory user, and publishes an empty
            // bean so the observer resets the coupon. It then restarts tourist-login polling,
            // posts event 107 and forgets the stored voucher.
            402 -> {
                val editor = getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                editor.clear()
                editor.apply()
                AppState.saveUserId("")
                AppState.saveToken("")
                AppState.userInfo = null
                AppState.userInfoLiveData.value = Bean<UserInfo>()
                startCodeTimer()
                EventBus.getDefault().post(Event<Any?>(107, null))
                AppState.voucherDetail = null
            }

            666 -> {
                val bean = event.data as DownloadComicBean
                // Content that is null or empty is ignored, so onLoadImage always gets a positive
                // count.
                if (bean.content != null && bean.content!!.size > 0) {
                    onLoadImage(bean, bean.content!!.size)
                }
            }

            667 -> {
                val bean = event.data as DownloadComicBean
                val text = bean.title + "下载完成"
                // The title is concatenated as-is, so a null title yields the text "null下载完成".
                if (!text.isBlank()) {
                    val activity = ActivityStack.currentActivity()
                    if (activity != null && text != "") {
                        if (ToastUtils.toast == null) {
                            ToastUtils.toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT)
                        }
                        ToastUtils.toast?.duration = Toast.LENGTH_SHORT
                        ToastUtils.toast?.setText(text)
                        ToastUtils.toast?.show()
                    }
                }
                // Marks the matching chapter of the finished comic as status 5 in its download
                // queue. workId must be non-null. A failed load leaves queueBean null, and the
                // update call that follows is then caught by the same try.
                val dao = DbManager.daoSession?.comicDownloadQueueBeanDao
                val workId = bean.workId!!
                val queueBean: ComicDownloadQueueBean? = try {
                    dao!!.load(workId)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                queueBean?.downloadComics?.forEach {
                    if (it.chapter_id == bean.chapter_id) {
                        it.status = 5
                    }
                }
                val updateDao = DbManager.daoSession?.comicDownloadQueueBeanDao
                try {
                    updateDao!!.update(queueBean)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            99 -> {
                TipUtils.showMessage(
                    getString(R.string.freeOption)?.let { TextConverter.convert(it, "lf") } ?: ""
                )
            }

            // Data is the bar position posted by bindListeners.
            100 -> {
                onTabSelected(event.data as Int)
            }

            // Data is a position; see updateBottomBar for how it is used.
            101 -> {
                updateBottomBar(event.data as Int)
            }

            // Handles a successful login: closes the one-key screen if it is open, re-arms the
            // task timer and queries the voucher. Data must be a String.
            103 -> {
                b.f.a.a.a()
                b.f.a.c.g.a().d_3?.quitAuthActivity()
                ShanYanOneKeyActivity.a_4?.let {
                    if (it.get() != null) {
                        ShanYanOneKeyActivity.a_4.get().finish()
                    }

                }

                startTaskTimer()

                GsonUtils.toJson(
                    userInfo
                )

                walletViewModel.inquireVoucher()


                // For "TOURS" (tourist login), the analytics event and success toast are skipped,
                // but the profile sign-in below still runs.
                if (event.data as String != "TOURS") {
                    AppState.userInfo?.let {
                        val map = mutableMapOf<String, String?>().apply {
                            put("loginSuccess", it.idnumber.toString())
                        }
                        val json = JSONObject(map as Map<*, *>).also {
                            GsonUtils.toJson(it)
                        }
                        AppLog.onEventV3("login", json)
                    }

                    TipUtils.showToast(
                        this, getString(R.string.loginIn)?.let { TextConverter.convert(it, "lf") } ?: ""
                    )
                }
                // The event data string is passed as the first argument of onProfileSignIn and the
                // user's idnumber as the second.
                AppState.userInfo?.let { user ->
                    (event.data as String?)?.let {
                        MobclickAgent.onProfileSignIn(it, user.idnumber.toString())
                    }
                }
            }

            // Data must be a non-null String, or the cast throws.
            104 -> {
                loginViewModel.login(event.data as String)
            }

            105 -> {
                loginViewModel.bind(
                    null, event.data as String?
                )
            }

            // Binding with the first argument is attempted only when no user is known locally.
            106 -> {
                if (userInfo == null) {
                    loginViewModel.bind(
                        event.data as String?, null
                    )
                }
            }

            110 -> {
                TipUtils.showToast(
                    this, getString(R.string.bindThreeTitle)?.let { TextConverter.convert(it, "lf") } ?: ""
                )
                mineViewModel.getUserInfo()
            }

            // Also posted by onVoucherDetail itself. A detail shows the coupon (type 3 is stored
            // as well), and any other data, null included, hides it.
            136 -> {

                when (event.data) {
                    is VoucherDetail -> {
                        val data = event.data as VoucherDetail
                        if (data.type == 3) {
                            AppState.voucherDetail = data

                        }
                        updateCoupon(data)
                    }
                    else -> {
                        updateCoupon(null)
                    }
                }

            }

            // Switches tabs from code: shows the fragment, moves the bar selection and runs the
            // tab side effects directly rather than through event 100.
            137 -> {
                val tabInt = event.data as Int
                pagerAdapter.showFragment(tabInt)
                binding.bottomNavigationBar.setItemSelect(tabInt)
                onTabSelected(tabInt)
            }

            // Dismisses both voucher dialogs first. Data "MainActivity" re-queries the voucher at
            // once; any other string defers the query to the next onResume; non-string data does
            // nothing more.
            138 -> {
                voucherDialog?.popup?.dismiss()
                voucherListDialog?.popup?.dismiss()
                val data = event.data
                if (data is String) {
                    if (data != "MainActivity") {
                        needReloadUser = true
                    } else {
                        walletViewModel.inquireVoucher()
                    }
                }
            }
        }
    }

}
