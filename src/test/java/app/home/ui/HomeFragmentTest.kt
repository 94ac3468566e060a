package app.home.ui

import android.content.Context
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.gson.JsonArray
import com.shulin.tools.bean.Bean
import com.shulin.tools.event.Event
import com.shulin.tools.utils.GsonUtils
import com.zalnorio.comic.R
import com.zalnorio.comic.config.AdCache
import com.zalnorio.comic.config.AppState
import com.zalnorio.comic.databinding.FragmentHomeBinding
import com.zalnorio.comic.mvvm.model.bean.AppConfig
import com.zalnorio.comic.mvvm.model.bean.UserInfo
import com.zalnorio.comic.mvvm.view.activity.CategoryActivity
import com.zalnorio.comic.mvvm.view.activity.SearchActivity
import com.zalnorio.comic.mvvm.view.activity.Vip2Activity
import com.zalnorio.comic.mvvm.view.activity.VipUpdateActivity
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import server.EventLog
import server.StubServerRule
import server.waitFor
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    @get:Rule
    val stub = StubServerRule()

    @get:Rule
    val log = EventLog()
    private lateinit var host: ActivityController<AppCompatActivity>
    private lateinit var home: HomeFragment
    private val binding get() = FragmentHomeBinding.bind(home.requireView())
    private val close get() = binding.dragView.mBinding.ivClose

    @Before
    fun reset() {
        AppState.config = AppConfig()
        AppState.userInfoLiveData.value = Bean()
        AdCache.shownAds.clear()
    }

    @After
    fun close() {
        host.destroy()
    }

    /** Hosts the home for a user of VIP level [isvip] and waits for its float ad. */
    private fun start(isvip: Int = 0, adShown: () -> Boolean = { close.visibility == View.GONE }) {
        AppState.userInfo = GsonUtils.gson.fromJson("{isvip:$isvip}", UserInfo::class.java)
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        home = HomeFragment()
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, home).commitNow()
        waitFor(adShown)
    }

    private val bottomBar get() = log.events.filter { it.code == 101 }.map { it.data }
    private fun logged(text: String) = ShadowLog.getLogsForTag("AppLog").any { text in it.msg }
    private fun select(tab: Int) = binding.tabLayout.getTabAt(tab)!!.select()
    private fun post(code: Int, data: Any) = EventBus.getDefault().post(Event(code, data))
    private fun opened() = shadowOf(host.get()).nextStartedActivity.component!!.className
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun tabsStartOnHotAndFollowThePagesScroll() {
        start()
        assertEquals(listOf("更新", "热门", "推荐", "新作", "联合会员"), (0 until 5).map { binding.tabLayout.getTabAt(it)!!.text })
        assertEquals(1, home.currentTab)
        assertEquals(1, binding.vp.currentItem)
        val custom = binding.tabLayout.getTabAt(0)!!.customView!!
        assertEquals(View.VISIBLE, custom.findViewById<View>(0x7f080177)!!.visibility)
        assertTrue(logged("\"hotShow\":\"showSuccess\""))
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        assertEquals(listOf(1), bottomBar)

        home.homeHotFragment.requireView().scrollTo(0, 5000)
        assertEquals(1f, home.hotOffset)
        assertEquals(1f, binding.fl.alpha)
        assertEquals(ContextCompat.getColor(host.get(), R.color.text_black), binding.tabLayout.tabTextColors!!.defaultColor)
        assertEquals(listOf(1, 1), bottomBar)

        select(0)
        assertNull(binding.tabLayout.getTabAt(0)!!.customView)
        assertEquals(1f, binding.fl.alpha)
        home.homeHotFragment.requireView().scrollTo(0, 0)
        assertEquals(0f, home.hotOffset)
        assertEquals(1f, binding.fl.alpha)
        assertEquals(listOf(1, 1, 0), bottomBar)
    }

    @Test
    fun eachTabsInterstitialShowsOnceAndEventsAnswer() {
        start()
        listOf(2, 3, 4, 1, 2, 3, 4).forEach { select(it) }
        assertEquals(setOf("interstitialAdByHot", "interstitialAdByTanmei", "interstitialNewWork", "interstitialAdByBookStore"), AdCache.shownAds.keys)
        assertEquals(4, ShadowDialog.getShownDialogs().size)
        listOf("recommendShow", "newWorksShow", "vipUnionShow").forEach { assertTrue(it, logged("\"$it\":\"showSuccess\"")) }

        log.events.clear()
        post(100, 0)
        post(100, 2)
        assertEquals(listOf(4, -1), bottomBar)
        post(125, 50f)
        assertEquals(0.75f, binding.flTop.alpha)
        select(0)
        post(125, 300f)
        assertEquals(0.75f, binding.flTop.alpha)
    }

    @Test
    fun searchAndCategoryOpenTheirScreens() {
        start()
        binding.ivSearch.performClick()
        assertEquals(SearchActivity::class.java.name, opened())
        binding.ivCategory.performClick()
        assertEquals(CategoryActivity::class.java.name, opened())
    }

    @Test
    fun teenagerModeSwapsTheContentForItsNotice() {
        RuntimeEnvironment.getApplication().getSharedPreferences("teenagerStatus", Context.MODE_PRIVATE).edit().putBoolean("teenagerStatus", true).commit()
        start()
        assertEquals(View.VISIBLE, binding.llTeenager.visibility)
        assertEquals(View.GONE, binding.flContent.visibility)
        post(124, false)
        assertEquals(View.GONE, binding.llTeenager.visibility)
        assertEquals(View.VISIBLE, binding.flContent.visibility)
    }

    @Test
    fun floatAdRetractsWhileTouchedAndOpensTheVipOffer() {
        start()
        assertEquals(View.VISIBLE, binding.dragView.visibility)
        binding.flContent.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        idle(400)
        assertTrue(binding.dragView.translationX > 0)
        binding.flContent.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5f, 5f, 0))
        idle(450)
        assertTrue(binding.dragView.translationX > 0)
        idle(400)
        assertEquals(0f, binding.dragView.translationX)
        binding.dragView.mBinding.ivIcon.performClick()
        assertEquals(Vip2Activity::class.java.name, opened())
    }

    @Test
    fun vipUsersGetTheUpgradePopupAndAClosableUpgradeFloat() {
        start(isvip = 3) { logged("upgradePopShow") && logged("upgradeFloatCouponShow") }
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(View.VISIBLE, close.visibility)
        binding.dragView.mBinding.ivIcon.performClick()
        assertEquals(VipUpdateActivity::class.java.name, opened())
        close.performClick()
        idle(0)
        assertEquals(View.GONE, binding.dragView.visibility)
        select(2)
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun svipUsersGetNoAds() {
        start(isvip = 7) { true }
        stub.settle()
        listOf(2, 3, 4).forEach { select(it) }
        assertEquals(View.VISIBLE, close.visibility) // no float ad came in
        assertTrue(AdCache.shownAds.isEmpty())
        assertTrue(ShadowDialog.getShownDialogs().isEmpty())
    }

    @Test
    fun floatingAdZeroOrAnEmptySlotShowsNoFloatAd() {
        AppState.config = GsonUtils.gson.fromJson("{adDisplay:{floatingAd:0}}", AppConfig::class.java)
        start()
        assertEquals(View.GONE, binding.dragView.visibility)
        host.destroy()
        AppState.config = AppConfig()
        stub.server.ads.data.add("ads", JsonArray()) // a slot with no ads
        val crashes = mutableListOf<Throwable>()
        val thread = Thread.currentThread()
        thread.setUncaughtExceptionHandler { _, e -> crashes += e } // what would crash the app
        try {
            start { true }
            stub.settle()
        } finally {
            thread.uncaughtExceptionHandler = null
        }
        assertEquals(emptyList<Throwable>(), crashes)
        assertEquals(View.VISIBLE, close.visibility) // no float ad came in
    }
}
