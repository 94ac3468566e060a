/*
 * Drives MainActivity under Robolectric against the stub server, covering sign-in at start, the
 * bottom tabs, pop-ups, vouchers, token renewal, the reading-task timer, resumed downloads and the
 * open-book view. reset clears the process-wide AppState, AdCache and LoginConfig fields first,
 * because they outlive any activity and would carry one test's user and flags into the next. start
 * may save a user in the "userInfo" preferences before building the activity. Tests then drive it
 * with clicks, looper idling and EventBus posts, and read views, dialogs, AppState, the server's
 * data and log's codes.
 */
package com.zalnorio.comic.mvvm.view.activity

import android.app.Dialog
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import app.home.ui.HomeFragment
import app.home.ui.MineFragment
import com.bytedance.applog.AppLog
import com.chuanglan.shanyan_sdk.view.ShanYanOneKeyActivity
import com.google.gson.JsonArray
import com.shulin.tools.event.Event
import com.shulin.tools.utils.GsonUtils
import com.zalnorio.comic.R
import com.zalnorio.comic.config.AdCache
import com.zalnorio.comic.config.AppState
import com.zalnorio.comic.data.db.DbManager
import com.zalnorio.comic.databinding.ActivityMainBinding
import com.zalnorio.comic.databinding.FragmentHomeBinding
import com.zalnorio.comic.mvvm.model.bean.AppConfig
import com.zalnorio.comic.mvvm.model.bean.ComicImage
import com.zalnorio.comic.mvvm.model.bean.dto.ComicDownloadQueueBean
import com.zalnorio.comic.mvvm.model.bean.dto.convert.DownloadComicBean
import com.zalnorio.comic.mvvm.view.fragment.BookshelfFragment
import com.zalnorio.comic.mvvm.view.utils.LoginConfig
import com.zalnorio.comic.mvvm.view.utils.download.DownloadService
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowToast
import server.EventLog
import server.StubServerRule
import server.waitFor
import java.time.Duration
import java.util.Timer
import java.util.TimerTask

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val stub = StubServerRule()

    @get:Rule
    val log = EventLog()
    /**
     * Assigned by start or by a test that builds MainActivity itself; close reads it after every
     * test, so a test that never assigns it fails in teardown.
     */
    private lateinit var host: ActivityController<MainActivity>
    private val main get() = host.get()
    private val binding get() = main.getBinding() as ActivityMainBinding
    private val app: Context get() = RuntimeEnvironment.getApplication()
    /**
     * The stub server's stored user JSON whose "id" equals id; first throws NoSuchElementException
     * when no user matches.
     */
    private fun user(id: Int) = stub.server.users.data.getAsJsonArray("users").map { it.asJsonObject }.first { it["id"].asInt == id }

    @Before
    fun reset() {
        AppState.userInfo = null
        AppState.popShown = false
        AppState.voucherDetail = null
        AppState.config = AppConfig()
        AdCache.shownAds.clear()
        LoginConfig.oneKeyAvailable = false
    }

    @After
    fun close() {
        host.destroy()
    }

    /** Starts the app as the saved server user [id] (signed in with [token]), or with none saved. */
    private fun start(id: Int? = null, token: String = "token-$id") {
        // commit writes synchronously, so the saved user is stored before setup creates the
        // activity. The mobile ends with the last digit of id, e.g. 100002 gives 13800000002. With
        // a null id nothing is saved and token is unused.
        if (id != null) app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("userInfo",
            """{"id":$id,"access_token":"$token","refresh_token":"refresh-$id","mobile":"1380000000${id % 10}"}""").commit()
        // setup runs create, start, postCreate, resume and visible, so the activity is resumed
        // when start returns.
        host = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /**
     * Moves the main looper's clock forward by ms and runs what becomes due; idle(0) runs only
     * work already posted, such as fragment transactions after a click.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun post(code: Int, data: Any?) = EventBus.getDefault().post(Event(code, data))
    private fun shown() = ShadowDialog.getShownDialogs().filter { it.isShowing }
    /**
     * Depth-first texts of every TextView under view, in child order; a TextView is a leaf here,
     * and other non-group views add nothing.
     */
    private fun texts(view: View): List<String> =
        if (view is TextView) listOf(view.text.toString()) else (0 until ((view as? ViewGroup)?.childCount ?: 0)).flatMap { texts((view as ViewGroup).getChildAt(it)) }
    /**
     * The latest showing dialog with any text containing the substring, or null; window!! throws
     * for a dialog without a window.
     */
    private fun dialog(text: String): Dialog? = shown().lastOrNull { texts(it.window!!.decorView).any { t -> text in t } }
    private fun tab(i: Int) = binding.bottomNavigationBar.itemViews!![i].view
    private fun click(tab: Int) = tab(tab).performClick().also { idle(0) }
    private fun visiblePage() = main.supportFragmentManager.fragments.single { it.isVisible }
    /**
     * nextStartedActivity removes the intent it returns, so each call gives the next unread start
     * and null once none remain.
     */
    private fun opened() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className

    @Test
    fun theBottomBarFollowsEachHomeTab() {
        start(100002)
        val tabs = FragmentHomeBinding.bind((visiblePage() as HomeFragment).requireView()).tabLayout
        tabs.getTabAt(2)!!.select() // not scrolled: no bar
        assertEquals(View.GONE, binding.bottomNavigationBar.visibility)
        tabs.getTabAt(4)!!.select() // joint membership off: the bar
        assertEquals(View.VISIBLE, binding.bottomNavigationBar.visibility)
    }

    @Test
    fun startsAsThisDevicesTouristUnderTheBottomTabs() {
        start()
        waitFor { AppState.userInfo != null }
        assertEquals(1, AppState.userInfo!!.isTourist)
        assertEquals(AppLog.getDid(), user(AppState.userInfo!!.id)["deviceId"].asString)
        assertTrue(app.getSharedPreferences("userInfo", 0).getString("userInfo", "")!!.contains("\"id\":${AppState.userInfo!!.id}"))
        assertEquals("TOURS", log.events.single { it.code == 103 }.data)
        assertEquals(listOf("漫画", "书架", "会员专享", "有料", "我的"), (0 until 5).map { texts(tab(it))[0] })
        val colors = (0 until 5).map { (tab(it).findViewById<TextView>(R.id.tv_title)!!).currentTextColor }
        assertEquals(listOf(main.getColor(R.color.b5)) + List(4) { main.getColor(R.color.b9) }, colors)
        assertTrue(visiblePage() is HomeFragment)
    }

    @Test
    fun restoresTheSavedUserAndReloadsIt() {
        // The saved user is restored during setup itself, so id and token are checked without
        // waiting, while the server's profile arrives later through userInfoLiveData.
        start(100002)
        assertEquals(100002, AppState.userInfo!!.id)
        assertEquals("token-100002", AppState.token)
        waitFor { dialog("会员立减券") != null }
        assertEquals(2, stub.server.users.data.getAsJsonArray("users").size())
        waitFor { AppState.userInfoLiveData.value!!.data!!.username == "小鱼" }
    }

    @Test
    fun tabsSwitchPagesTheBarAndTheBookshelfInterstitialOnce() {
        start(100002)
        waitFor { dialog("会员立减券") != null && AppState.ad != null } // the start's own dialogs
        click(1)
        assertTrue(visiblePage() is BookshelfFragment)
        assertEquals(1, log.events.last { it.code == 100 }.data)
        assertEquals(true, AdCache.shownAds["interstitialAdByBookshelf"])
        // Dialog count after the first bookshelf visit; the second visit must leave it unchanged,
        // so the interstitial flagged in AdCache.shownAds is not shown again.
        val interstitials = ShadowDialog.getShownDialogs().size
        assertTrue(ShadowLog.getLogsForTag("AppLog").any { "bookshelfTabClick" in it.msg })
        click(2)
        assertEquals(View.GONE, binding.bottomNavigationBar.visibility)
        visiblePage().requireView().findViewById<View>(R.id.iv_back)!!.performClick()
        idle(0)
        assertTrue(visiblePage() is HomeFragment)
        click(1)
        assertEquals(View.VISIBLE, binding.bottomNavigationBar.visibility)
        assertEquals(interstitials, ShadowDialog.getShownDialogs().size)
        // Code 137 with 4 must switch to MineFragment and highlight tab index 4, as a click would.
        post(137, 4)
        idle(0)
        assertTrue(visiblePage() is MineFragment)
        assertEquals(main.getColor(R.color.b5), tab(4).findViewById<TextView>(R.id.tv_title)!!.currentTextColor)
    }

    @Test
    fun theLaunchLoadsTheSettingsOrOpensTheMainScreenWithTheDefaults() {
        // The launch screen finishes by itself, and the intent it started is handed to
        // MainActivity so the main screen receives what the launch passed on.
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        waitFor { launch.isFinishing }
        host = Robolectric.buildActivity(MainActivity::class.java, shadowOf(launch).nextStartedActivity).setup()
        assertTrue(dialog("最新版本号：190") != null)
        assertEquals("1", AppState.config.coMember)
        AppState.config = AppConfig()
        System.setProperty("comic.api.url", "http://127.0.0.1:1/") // no server
        val offline = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        waitFor { offline.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(offline).nextStartedActivity.component!!.className)
        assertNull(AppState.config.version)
    }

    @Test
    fun popUpsShowOnceAndBackAsksToLeave() {
        // Gson accepts the unquoted keys because fromJson parses leniently; a preset versionCode
        // 190 lets start show the update dialog without the launch screen.
        AppState.config = GsonUtils.gson.fromJson("{version: {versionCode: 190}}", AppConfig::class.java)
        start(100002)
        assertTrue(dialog("最新版本号：190") != null)
        waitFor { AppState.ad != null }
        assertEquals(9, AppState.ad!!.adId)
        idle(3000)
        waitFor { dialog("新作上线，抢先看") != null }
        assertTrue(AppState.popShown)
        // A full stop and restart plus more idle time must not show the pop-up again;
        // getShownDialogs keeps closed dialogs too, so the count covers every showing.
        host.pause().stop().restart().start().resume()
        idle(3000)
        assertEquals(1, ShadowDialog.getShownDialogs().count { "新作上线，抢先看" in texts(it.window!!.decorView) })
        main.onBackPressed()
        waitFor { dialog("确定要退出吗？") != null }
        dialog("确定要退出吗？")!!.findViewById<View>(R.id.btn)!!.performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun eachVoucherTypeHasItsDialogAndTheCouponCountsDown() {
        // Each pass sets the voucher kind the server offers and empties the user's held list;
        // ShadowDialog.reset drops the last pass's dialogs so dialog() cannot match them.
        for ((type, title) in listOf(1 to "会员立减券", 2 to "会员券礼包", 3 to "限时特惠券")) {
            stub.server.vouchers.data.addProperty("offer", type)
            stub.server.vouchers.data.add("held", JsonArray())
            ShadowDialog.reset()
            start(100002)
            waitFor { dialog(title) != null }
            val items = dialog(title)!!.findViewById<ViewGroup>(R.id.rv)!!
            // Type 2 lists three vouchers and the others one; only type 3 is kept in voucherDetail
            // and opens SpecialEventActivity, the rest open Vip2Activity.
            assertEquals(if (type == 2) 3 else 1, items.childCount)
            assertEquals(if (type == 3) 3 else null, AppState.voucherDetail?.type)
            items.getChildAt(0).performClick()
            assertEquals(if (type == 3) SpecialEventActivity::class.java.name else Vip2Activity::class.java.name, opened())
            assertEquals(View.VISIBLE, binding.floatCoupon.visibility)
            // The coupon's last text is its countdown. The check below compares strings character
            // by character, which follows time order only while both share one layout, e.g.
            // "09:58" < "09:59".
            val left = texts(binding.floatCoupon).last()
            idle(2000)
            assertTrue(texts(binding.floatCoupon).last() < left)
            host.destroy()
            AppState.voucherDetail = null
        }
        stub.server.vouchers.data.addProperty("offer", 1)
        stub.server.vouchers.data.add("held", JsonArray())
        start(100002)
        waitFor { dialog("会员立减券") != null }
        // Code 138 with "MainActivity" must close the voucher dialog at once, and it shows again
        // later; code 136 then hides the floating coupon.
        post(138, "MainActivity")
        assertNull(dialog("会员立减券"))
        waitFor { dialog("会员立减券") != null }
        post(136, null)
        assertEquals(View.GONE, binding.floatCoupon.visibility)
    }

    @Test
    fun anExpiredTokenIsRenewedAndARefusedOneSignsOut() {
        start(100002, token = "stale")
        // each request refused at start renews the token
        waitFor { AppState.token == user(100002)["access_token"].asString }
        assertEquals(AppState.token, AppState.userInfoLiveData.value!!.data!!.access_token)
        // With both stored tokens changed, the event with code 114 must leave the app on a
        // tourist, with code 107 recorded and voucherDetail cleared.
        user(100002).addProperty("access_token", "expired")
        user(100002).addProperty("refresh_token", "revoked")
        post(114, null)
        waitFor { AppState.userInfo?.isTourist == 1 }
        assertTrue(107 in log.codes)
        assertNull(AppState.voucherDetail)
    }

    @Test
    fun aUserWithoutMobileSignsInWithOneKeyOrBinds() {
        LoginConfig.oneKeyAvailable = true
        start()
        waitFor { AppState.userInfo != null }
        val tourist = AppState.userInfo!!.id
        assertEquals(ShanYanOneKeyActivity::class.java.name, opened())
        // Setting up the one-key screen must fill the same tourist's mobile rather than make a new
        // user, record "PHONE" under code 103 and finish the screen.
        val page = Robolectric.buildActivity(ShanYanOneKeyActivity::class.java).setup().get()
        waitFor { !AppState.userInfo!!.mobile.isNullOrEmpty() }
        assertEquals(tourist, AppState.userInfo!!.id)
        assertEquals("PHONE", log.events.last { it.code == 103 }.data)
        assertTrue(page.isFinishing)
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast())
        post(105, "wx-code")
        waitFor { log.events.last { it.code == 103 }.data == "WX" }
        assertEquals("wx-code", user(tourist)["wx"].asString)
    }

    @Test
    fun theReadingTaskIsFinishedAfterFifteenMinutes() {
        start(100002)
        val scheduled = mutableListOf<Pair<TimerTask, Long>>()
        // Replaces the activity's private timer with one that records schedule(task, delay)
        // instead of running it; this must follow start, as the field belongs to the created
        // activity. Other schedule overloads still run on a real Timer.
        MainActivity::class.java.getDeclaredField("timer").apply { isAccessible = true }.set(main, object : Timer() {
            override fun schedule(task: TimerTask, delay: Long) {
                scheduled += task to delay
            }
        })
        val tasks = app.getSharedPreferences("taskList", 0).edit()
        // With task "7" complete, code 103 schedules nothing; incomplete, it schedules one task
        // after 15 × 60 × 1000 = 900000 ms.
        tasks.putString("taskList", """[{"task_id":"7","complete_status":1}]""").commit()
        post(103, "TOURS")
        assertTrue(scheduled.isEmpty())
        tasks.putString("taskList", """[{"task_id":"7","complete_status":0}]""").commit()
        post(103, "TOURS")
        assertEquals(15 * 60 * 1000L, scheduled.single().second)
        // Runs the recorded task directly rather than waiting, and must lead to two code-122
        // events and a score of 50 on the server.
        scheduled.single().first.run()
        waitFor { log.codes.count { it == 122 } == 2 }
        assertEquals(50, user(100002)["score"].asInt)
    }

    @Test
    fun queuedChaptersResumeAndAFinishedOneIsMarkedDone() {
        start(100002)
        assertNull(shadowOf(main).nextStartedService)
        host.destroy()
        val urls = listOf(stub.server.url + "img/p1", stub.server.url + "img/p2")
        val chapter = DownloadComicBean().apply { workId = "1"; chapter_id = "1-2"; title = "第2话"; status = 1; content = urls.map(::ComicImage) }
        val dao = DbManager.daoSession!!.comicDownloadQueueBeanDao
        dao.insertOrReplace(ComicDownloadQueueBean().apply { workId = "1"; downloadComics.add(chapter) })
        start(100002)
        val service = shadowOf(main).nextStartedService
        assertEquals(DownloadService::class.java.name, service.component!!.className)
        assertEquals("1-2", service.getStringExtra("CHAPTER_ID"))
        assertEquals("漫画下载已恢复~", ShadowToast.getTextOfLatestToast())
        // Code 666 with the chapter must record 667, toast the chapter's title and set its stored
        // status to 5.
        post(666, chapter)
        waitFor { 667 in log.codes }
        assertEquals("第2话下载完成", ShadowToast.getTextOfLatestToast())
        assertEquals(5, dao.load("1").downloadComics.single().status)
    }

    @Test
    fun anUpdatedComicsCoverOpensLikeABookIntoTheReaderAndClosesOnResume() {
        start(100002)
        val home = visiblePage() as HomeFragment
        FragmentHomeBinding.bind(home.requireView()).tabLayout.getTabAt(0)!!.select()
        val updates = home.homeUpdateFragment.requireView().findViewById<RecyclerView>(R.id.rv)!!
        waitFor { updates.childCount > 0 }
        updates.getChildAt(0).performClick()
        // Opening a comic starts the reader and shows openBookView; after 600 ms it must be open,
        // at -135 degrees and shifted to translateRange + 1.
        assertEquals(ComicReadActivityV2::class.java.name, opened())
        val view = binding.openBookView
        assertEquals(View.VISIBLE, view.visibility)
        idle(600)
        assertTrue(view.isOpened)
        assertEquals(-135f, view.rotateY, 0.01f)
        assertEquals(view.translateRange + 1, view.translateX, 0.01f)
        // Resuming marks the book closed at once; turning back to 0 degrees and hiding takes up to
        // another 600 ms.
        host.pause().resume()
        assertFalse(view.isOpened)
        idle(600)
        assertEquals(0f, view.rotateY, 0.01f)
        assertEquals(View.GONE, view.visibility)
    }
}
