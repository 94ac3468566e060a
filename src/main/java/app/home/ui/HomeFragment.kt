/*
 * Runs the home screen: a ViewPager of child fragments tied to a TabLayout, a top bar that follows
 * each tab's scroll state, a draggable floating ad view, and a teenager panel that replaces the
 * content. initView builds the fragment list, appends the VIP fragment through setupTabs(1),
 * attaches the adapter, starts on position 1, and reads the stored teenager flag. setListeners
 * reads the child fragments that initView assigns, so it must run after initView. EventBus events
 * change the tab set, teenager mode and top-bar alpha, and re-broadcast the current tab. Ad
 * requests made in updateAdVisibility come back through onAdsLoaded, which fills the floating view
 * or opens an upgrade popup.
 */
package app.home.ui

import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.zalnorio.comic.config.AdCache
import com.zalnorio.comic.config.AppState
import com.zalnorio.comic.databinding.FragmentHomeBinding
import com.zalnorio.comic.mvvm.contract.AdvertisementView
import com.zalnorio.comic.mvvm.contract.AdvertisementModel
import app.comic.main.mvvm.view.dialog.popup.UpgradePopup
import com.zalnorio.comic.mvvm.view.utils.AppUtils
import com.zalnorio.comic.mvvm.view.utils.InterstitialAdUtils
import com.zalnorio.comic.mvvm.view.ad.InterstitialAdListener
import app.comic.main.mvvm.view.helper.PageShowReporter
import com.zalnorio.comic.mvvm.view.viewmodel.AdvertisementViewModel
import com.zalnorio.comic.mvvm.view.fragment.VipFragment
import com.shulin.tools.event.Event
import com.shulin.tools.base.BaseFragment
import app.tools.base.ui.TabPagerAdapter
import com.shulin.tools.base.ViewModels
import com.shulin.tools.utils.EventParams
import com.shulin.tools.utils.Navigator
import com.bytedance.applog.AppLog
import com.google.android.material.tabs.TabLayout
import com.zalnorio.comic.R
import com.zalnorio.comic.mvvm.model.bean.AD
import com.zalnorio.comic.mvvm.model.bean.UserInfo
import com.zalnorio.comic.mvvm.view.activity.CategoryActivity
import com.zalnorio.comic.mvvm.view.activity.SearchActivity
import com.shulin.tools.bean.Bean
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class HomeFragment : BaseFragment(), View.OnClickListener,
    AdvertisementView {
    private val binding get() = requireBinding() as FragmentHomeBinding

    /**
     * List order is update, hot, recommend, new works, then VIP once appended; onTabSelected's
     * positions 0 to 4 and tabTitles follow this same order.
     */
    lateinit var fragments: MutableList<Fragment>
    var tabAdapter: TabPagerAdapter? = null
    /**
     * Set on every tab selection before the when block, so each Event 101 posted afterwards
     * carries the new position.
     */
    var currentTab = 0
    lateinit var homeUpdateFragment: UpdateFragment
    lateinit var homeRecommendFragment: RecommendFragment
    lateinit var homeHotFragment: HomeHotFragment
    lateinit var homeNewWorksFragment: HomeNewWorksFragment
    /**
     * Last state given to updateTopElevation, so icons and elevation are only swapped when the
     * state flips, not on every call.
     */
    var elevated: Boolean = false
    var defaultAlpha = 1f
    /**
     * Per-tab values read when a tab is selected; above 0.5 the top bar is raised and the tabs use
     * the accent color, and the value also becomes the bar's alpha.
     */
    var recommendOffset: Float = 0f
    var hotOffset: Float = 0f
    var newWorksOffset: Float = 0f
    var vipOffset: Float = 0f
    /**
     * Limits the "22" ad request to the first updateAdVisibility call that sees a VIP user on this
     * fragment instance.
     */
    var adShownCount: Int = 0
    private var teenagerMode = false

    lateinit var advertisementViewModel: AdvertisementModel

    var userInfo: UserInfo? = null
    var tabChangeListener: ((Int, Int) -> Unit)? = null

    override fun createBinding(): FragmentHomeBinding {
        return FragmentHomeBinding.inflate(layoutInflater)
    }

    /**
     * Everything except the final updateAdVisibility call runs only while the fragment has a
     * context.
     */
    override fun initView() {
        userInfo = AppState.userInfo
        context?.let {
            // The fragment is the lifecycle owner; ad visibility is refreshed only when the posted
            // user differs from the cached one and is non-null.
            AppState.userInfoLiveData.observe(this
            ) { bean ->
                if (userInfo != bean.data) {
                    userInfo = bean.data
                    userInfo?.let { _ -> updateAdVisibility() }
                }
            }
            val resourceName = "status_bar_height"
            // Top padding equals the system status bar height, so both top containers sit below
            // the status bar.
            binding.fl.setPadding(
                0, if (it.resources.getIdentifier(resourceName, "dimen", "android") > 0)
                    it.resources.getDimensionPixelSize(
                        it.resources.getIdentifier(
                            resourceName,
                            "dimen",
                            "android"
                        )
                    ) else -1, 0, 0
            )
            binding.flTop.setPadding(
                0, if (it.resources.getIdentifier(resourceName, "dimen", "android") > 0)
                    it.resources.getDimensionPixelSize(
                        it.resources.getIdentifier(
                            resourceName,
                            "dimen",
                            "android"
                        )
                    ) else -1, 0, 0
            )


            // Fragments are created here, so setListeners, which assigns their scroll callbacks,
            // depends on this running first.
            fragments = ArrayList()
            homeRecommendFragment = RecommendFragment()
            homeHotFragment = HomeHotFragment()
            homeNewWorksFragment = HomeNewWorksFragment()
            homeUpdateFragment = UpdateFragment()
            fragments.add(homeUpdateFragment)
            fragments.add(homeHotFragment)
            fragments.add(homeRecommendFragment)
            fragments.add(homeNewWorksFragment)
            // The adapter is still null here, so this only sets the fifth title and appends
            // vipFragment, giving five fragments before the adapter is built.
            setupTabs(1)

            advertisementViewModel = ViewModels.get(
                this,
                AdvertisementViewModel::class.java)

            binding.tabLayout.addOnTabSelectedListener(object :
                TabLayout.OnTabSelectedListener {
                // The selected tab grows to 1.3x and rises 6 px; onTabUnselected animates it back
                // to scale 1 and offset 0.
                override fun onTabSelected(
                    tab: TabLayout.Tab) {
                    currentTab = tab.position

                    tab.view.animate()
                        .scaleX(1.3f).scaleY(1.3f)
                        .translationY(-6f)
                        .start()

                    when (currentTab) {
                        0 -> {
                            // Hides the icon, resets the title typeface and removes the custom
                            // view that the posted block gives tab 0, so it falls back to the
                            // standard tab look.
                            tab.customView?.let { customView ->
                                val iconView = customView.findViewById<ImageView>(2131231095)
                                iconView?.visibility = View.GONE

                                val titleView = customView.findViewById<TextView>(R.id.tv_tab_title)
                                titleView?.setTypeface(null, Typeface.NORMAL)

                                tab.customView = null
                            }

                            updateTabColors(true)
                            updateTopElevation(true, defaultAlpha)
                        }
                        // Tabs 1 to 4 report a page show, try a once-per-key interstitial, then
                        // style the bar from their offset. With hotOffset 0.7, tabs get the accent
                        // color, the bar is raised and its alpha is 0.7. With 0.3, tabs are white,
                        // the bar is flat and its alpha is 0.3.
                        1 -> {
                            PageShowReporter.report("hotShow")
                            showInterstitialAd(0, "interstitialAdByHot")
                            updateTabColors(hotOffset > 0.5f)
                            updateTopElevation(hotOffset > 0.5f, hotOffset)
                        }
                        2 -> {
                            PageShowReporter.report("recommendShow")
                            showInterstitialAd(1, "interstitialAdByTanmei")
                            updateTopElevation(recommendOffset > 0.5f, recommendOffset)
                            updateTabColors(recommendOffset > 0.5f)
                        }
                        3 -> {
                            // Builds the page-show payload inline, adds the shared common
                            // parameters, and logs it under the "PageShow" event name.
                            val map = linkedMapOf("newWorksShow" to "showSuccess")
                            val json = JSONObject(map as Map<*, *>?)
                            EventParams.addCommon(json)
                            AppLog.onEventV3("PageShow", json)
                            showInterstitialAd(38, "interstitialNewWork")
                            updateTopElevation(newWorksOffset > 0.5f, newWorksOffset)
                            updateTabColors(newWorksOffset > 0.5f)
                        }
                        4 -> {
                            showInterstitialAd(5, "interstitialAdByBookStore")
                            lifecycleScope.launch {
                            }
                            PageShowReporter.report("vipUnionShow")
                            updateTopElevation(vipOffset > 0.5f, vipOffset)
                            updateTabColors(vipOffset > 0.5f)
                        }
                    }

                    // Broadcasts the newly selected position to subscribers after the bar has been
                    // restyled.
                    EventBus.getDefault().post(Event(101, currentTab))
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    tab.view.animate()
                        .scaleX(1f).scaleY(1f)
                        .translationY(0f)
                        .start()
                }

                override fun onTabReselected(tab: TabLayout.Tab) { }
            })
            // Created after setupTabs(1), so the adapter starts with all five titles and
            // fragments.
            tabAdapter = TabPagerAdapter(childFragmentManager, tabTitles, fragments)
            binding.vp.adapter = tabAdapter

            val viewPager = binding.vp
            // 通过反射把初始页设为第二页
            val viewPagerClazz = Class.forName("androidx.viewpager.widget.ViewPager")
            // Writes ViewPager's private current-item field directly, so the pager starts on
            // position 1 without calling setCurrentItem; getDeclaredField throws
            // NoSuchFieldException if the field is absent.
            val curItemField = viewPagerClazz.getDeclaredField("mCurItem")
            curItemField.isAccessible = true
            curItemField.setInt(binding.vp, 1)

            // With five fragments the limit is 4, so every page stays attached while swiping.
            viewPager.offscreenPageLimit = fragments.size - 1
            binding.tabLayout.setupWithViewPager(binding.vp)

            // Posted so it runs after setupWithViewPager has created the tabs. It gives tab 0 an
            // icon-and-title custom view and throws if either child view is missing from the
            // inflated layout.
            binding.tabLayout.post {
                val firstTab = binding.tabLayout.getTabAt(0)
                if (firstTab != null) {
                    val customView = layoutInflater.inflate(2131427519, null, false)
                    val icon = customView.findViewById<ImageView>(2131231095)
                    val title = customView.findViewById<TextView>(R.id.tv_tab_title)
                    if (icon != null && title != null) {
                        firstTab.customView = customView
                    } else {
                        val missingId = if (icon == null) 2131231095 else R.id.tv_tab_title
                        throw NullPointerException(
                            "Missing required view with ID: " + customView.resources.getResourceName(missingId)
                        )
                    }
                }
            }



            // Teenager mode defaults to off when the stored flag is absent.
            val sharedPreferences = it.getSharedPreferences("teenagerStatus", Context.MODE_PRIVATE)
            val isOpen = sharedPreferences.getBoolean("teenagerStatus", false)
            setTeenagerMode(isOpen)
        }
        // Runs even without a context; the work inside is posted to the window's decor view.
        updateAdVisibility()
    }

    /**
     * Records the key in the shared AdCache map before showing, so each key gets at most one show
     * attempt while the map keeps it. For example, the first hot selection shows ad position 0 and
     * later hot selections skip it. When ads are disabled nothing is recorded, so a later
     * selection can still show.
     */
    private fun showInterstitialAd(position: Int, cacheKey: String) {
        if (AppUtils.isAdEnabled()) {
            // 每个广告位只展示一次
            val hasShown = AdCache.shownAds[cacheKey]
            if (hasShown == null || !hasShown) {
                AdCache.shownAds[cacheKey] = true
                activity?.let { InterstitialAdUtils.show(it, position, InterstitialAdListener(it)) }
            }
        }
    }


    /**
     * Handles the search and category icons registered in setListeners; other ids are ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_category -> {
                Navigator.start(CategoryActivity::class.java)
            }

            R.id.iv_search -> {
                Navigator.start(
                    SearchActivity::class.java
                )
            }

            else -> {}
        }
    }

    /**
     * Runs on the main thread; each branch casts event.data to the type it expects and throws
     * ClassCastException if the data has another type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Event<Any>) {
        when (event.code) {
            // Data 0 re-broadcasts the current tab as Event 101; any other value broadcasts -1.
            100 -> {
                if (event.data as Int == 0) {
                    EventBus.getDefault().post(Event(101, this.currentTab))
                } else {
                    EventBus.getDefault().post(Event(101, -1))
                }
            }

            107 -> {
                setupTabs(1)
            }

            // Fades the top container as content scrolls, capped at 200. For example, 100 gives
            // ratio 0.5 and alpha 0.5, while 300 caps at ratio 1 and alpha 0. It is ignored on tab
            // 0.
            125 -> {
                if (this.currentTab != 0) {
                    val ratio = ((event.data as Float) / 200f).let { if (it > 1) 1f else it }
                    val reduceAlpha = 1f - ratio
                    binding.flTop.alpha = reduceAlpha
                }
            }
            124 -> {
                setTeenagerMode(event.data as Boolean)
            }
        }
    }

    /**
     * 0 removes the VIP fragment at index 4 if present, and 1 appends it when fewer than five
     * fragments exist, so repeated calls never add it twice; other values do nothing. Both
     * branches flag the adapter and push the shared list and titles before notifying it.
     */
    fun setupTabs(userInfoIsVip: Int) {
        when (userInfoIsVip) {
            0 -> {
                if (fragments.size > 4 && fragments[4] is VipFragment) {
                    fragments.removeAt(4)
                    tabAdapter?.isFragmentsChanged = true
                    tabAdapter?.let {
                        it.titles = tabTitles
                        it.fragments = fragments
                        it.notifyDataSetChanged()
                    }
                }
            }

            1 -> {
                tabTitles[4] = "联合会员"
                if (fragments.size < 5) {
                    fragments.add(vipFragment)
                    vipFragment.isVipTab = true
                    vipFragment.tabSource = "vipUnionTab"
                    tabAdapter?.isFragmentsChanged = true
                    tabAdapter?.let {
                        it.titles = tabTitles
                        it.fragments = fragments
                        it.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * The teenager panel and the normal content are never visible together.
     */
    fun setTeenagerMode(enableTeenMode: Boolean) {
        teenagerMode = enableTeenMode
        binding.llTeenager.visibility = if (teenagerMode) View.VISIBLE else View.GONE
        binding.flContent.visibility = if (teenagerMode) View.GONE else View.VISIBLE
    }

    /**
     * The config is read when called, but the checks run in a posted runnable. The floating view
     * is hidden only when adDisplay exists with floatingAd 0. VIP means isvip 2 to 5 or 10, and a
     * null isvip counts as non-VIP. For isvip 3, the first call requests "22" and "23" and later
     * calls request only "23". Non-VIP users request "19" only when ads are enabled. Results
     * arrive in onAdsLoaded.
     */
    fun updateAdVisibility() {
        val config = AppState.config
        activity?.window?.decorView?.post {
            val adDisplay = config.adDisplay
            binding.dragView.visibility = if (adDisplay != null && adDisplay.floatingAd == 0) View.GONE else View.VISIBLE
            val isvip = AppState.userInfo?.isvip
            val isVip = isvip in 2..5 || isvip == 10
            if (isVip) {
                if (this.adShownCount == 0) {
                    this.adShownCount++
                    advertisementViewModel.getAds("22")
                }
                advertisementViewModel.getAds("23")
            } else if (AppUtils.isAdEnabled()) {
                advertisementViewModel.getAds("19")
            }
        }
    }


    /**
     * 1 shows the floating view; any other value hides it.
     */
    fun setDragViewVisible(visibility: Int) {
        activity?.window?.decorView?.post {
            binding.dragView.visibility = if (visibility == 1) View.VISIBLE else View.GONE
        }
    }
    /**
     * The icons and elevation change only on a transition of the elevated flag, while the alpha is
     * applied on every call. For example, calling with true twice swaps the icons once but sets
     * the alpha both times.
     */
    fun updateTopElevation(elevate: Boolean, alpha: Float) {
        if (elevate) {
            if (!elevated) {
                binding.ivSearch.setImageResource(2131493192)
                binding.ivCategory.setImageResource(2131493017)
                binding.fl.elevation = 2f
                binding.flTop.elevation = 2f
            }
        } else {
            if (elevated) {
                binding.ivSearch.setImageResource(2131493195)
                binding.ivCategory.setImageResource(2131493018)
                binding.fl.elevation = 0f
                binding.flTop.elevation = 0f
            }
        }
        binding.fl.alpha = alpha
        this.elevated = elevate
    }

    /**
     * Sets the indicator and both tab text states to one color. Tab 0's custom title is colored
     * separately because its text lives in its own view.
     */
    fun updateTabColors(selected: Boolean) {
        if (selected) {
            binding.tabLayout.setSelectedTabIndicatorColor(resources.getColor(2131034715))
            binding.tabLayout.setTabTextColors(
                resources.getColor(2131034715),
                resources.getColor(2131034715)
            )
            binding.tabLayout.getTabAt(0)?.customView?.findViewById<TextView>(R.id.tv_tab_title)?.setTextColor(ContextCompat.getColor(mContext, 2131034715)
            )
        } else {
            binding.tabLayout.setTabTextColors(
                resources.getColor(com.bytedance.sdk.openadsdk.R.color.white),
                resources.getColor(com.bytedance.sdk.openadsdk.R.color.white)
            )
            binding.tabLayout.getTabAt(0)?.customView?.findViewById<TextView>(R.id.tv_tab_title)?.setTextColor(ContextCompat.getColor(mContext, com.bytedance.sdk.openadsdk.R.color.white)
            )
            binding.tabLayout.setSelectedTabIndicatorColor(resources.getColor(com.bytedance.sdk.openadsdk.R.color.white))
        }
    }

    /**
     * Acts only on a 200 response with at least one ad, and uses just the first ad.
     */
    override fun onAdsLoaded(bean: Bean<List<AD>>) {
        if (bean.code == 200 && bean.data != null && bean.data!!.isNotEmpty()) {
            bean.data?.let { ads ->
                val ad = ads[0]
                // Any ad other than 22 becomes the floating icon. Ad 23 also logs a coupon show
                // and gets a close image, and other ids hide the close button.
                if (ad.adId != 22) {
                    binding.dragView.setImageResource(ad.icon)
                    if (ad.adId == 23) {
                        val map = linkedMapOf("upgradeClick" to "upgradeFloatCouponShow")
                        val json = JSONObject(map as Map<*, *>?)
                        EventParams.addCommon(json)
                        AppLog.onEventV3("PageShow", json)
                        binding.dragView.setCloseImageRes(2131493024)
                    } else {
                        binding.dragView.mBinding.ivClose.visibility = View.GONE
                    }
                    binding.dragView.setClickIcon(AdClickListener(ad))
                    binding.dragView.setClickClose(AdCloseListener(ad, this))
                } else if (AppState.userInfo?.isvip in 2..5 || AppState.userInfo?.isvip == 10) {
                    UpgradePopup(mActivity, ad).showWithEvent("upgradePopShow")
                }
            }
        }

    }

    override fun onError(e: Throwable) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * One lazily created instance is reused whenever setupTabs removes and re-adds it, so its
     * isVipTab and tabSource stay set.
     */
    val vipFragment: VipFragment by lazy { VipFragment() }

    /**
     * The adapter reads this array; the fifth title stays empty until setupTabs(1) sets it.
     */
    val tabTitles = arrayOf("更新", "热门", "推荐", "新作", "") // 联合会员
    override fun setListeners() {
        // 设置视图的触摸事件监听
        binding.flContent.setDisTouchEvent { ev ->
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    // 手指按下时收起悬浮视图
                    binding.dragView.retract()
                }
                MotionEvent.ACTION_UP -> {
                    // 手指抬起时移除等待中的任务，500毫秒后恢复悬浮视图
                    handler.removeCallbacks(restoreDragViewTask)
                    handler.postDelayed(restoreDragViewTask, 500)
                }
            }
        }

        // Callback indices 0 to 3 follow recommend, hot, new works and VIP. This differs from tab
        // positions, where recommend is 2 and hot is 1.
        homeRecommendFragment.scrollCallback = TabCallback(0, this@HomeFragment)
        homeHotFragment.scrollCallback = TabCallback(1, this@HomeFragment)
        homeNewWorksFragment.scrollCallback = TabCallback(2, this@HomeFragment)
        vipFragment.scrollCallback = TabCallback(3, this@HomeFragment)

        binding.ivSearch.setOnClickListener(this)
        binding.ivCategory.setOnClickListener(this)
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment; the
     * restore task runs there.
     */
    val handler = Handler()
    /**
     * Kept as a single instance so removeCallbacks can cancel a pending restore before a new one
     * is posted.
     */
    val restoreDragViewTask = Runnable {
        binding.dragView.restore()
    }

}
