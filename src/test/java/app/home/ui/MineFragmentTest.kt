/*
 * Robolectric tests for the profile page fragment. Each test hosts MineFragment in a bare
 * AppCompatActivity, drives it by writing user, config and voucher state into AppState, and checks
 * the texts, visibility and started screens that result. setUser must run before the views are
 * read, because it pushes the user through the live data and drains the main looper so observers
 * have updated the page. List rows are found by their title text, and started screens are read one
 * intent at a time from the host activity. A stub server rule answers the network calls, and an
 * event log rule collects the codes that the visitor test checks.
 */
package app.home.ui

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.shulin.tools.bean.Bean
import com.shulin.tools.event.Event
import com.shulin.tools.utils.GsonUtils.gson
import com.shulin.tools.widget.nestedscrolling.SpringLayout
import com.zalnorio.comic.R
import com.zalnorio.comic.config.AppState
import com.zalnorio.comic.data.api.Api
import com.zalnorio.comic.mvvm.model.bean.AppConfig
import com.zalnorio.comic.mvvm.model.bean.UserInfo
import com.zalnorio.comic.mvvm.model.bean.VoucherDetail
import com.zalnorio.comic.mvvm.view.activity.*
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import server.EventLog
import server.StubServerRule
import server.find
import server.waitFor

@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {
    @get:Rule
    val stub = StubServerRule()
    @get:Rule
    val log = EventLog()
    /**
     * Created anew by open. close destroys whichever host was opened last, so a test that reopens
     * the page must destroy the previous host itself, as the version test does.
     */
    private lateinit var host: ActivityController<AppCompatActivity>
    private val mine get() = host.get()

    @Before
    fun reset() {
        // AppState lives beyond a single test in the process, so each test starts from default
        // config, no voucher and a bean without user data, which the visitor test shows as the
        // signed-out page.
        AppState.config = AppConfig()
        AppState.voucherDetail = null
        setUser(Bean())
    }

    @After
    fun close() {
        host.destroy()
    }

    /**
     * Writes the user both to the plain field and to the live data, then idles the main looper so
     * observers redraw the page before the caller asserts.
     */
    private fun setUser(bean: Bean<UserInfo>) {
        AppState.userInfo = bean.data
        AppState.userInfoLiveData.value = bean
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Builds a signed-in user from a JSON fragment; id 7 and an empty sign are always present. For
     * example, user("isvip: 5") parses {id: 7, sign: '', isvip: 5}.
     */
    private fun user(json: String) = Bean<UserInfo>().apply { data = gson.fromJson("{id: 7, sign: '', $json}", UserInfo::class.java) }

    private fun open() {
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        // commitNow attaches the fragment synchronously, and the idle afterwards lets its posted
        // work and first observations run.
        mine.supportFragmentManager.beginTransaction().add(android.R.id.content, MineFragment()).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun text(id: Int) = mine.find<TextView>(id).text.toString()
    private fun shown(id: Int) = mine.find<View>(id).visibility
    private fun click(id: Int) = mine.find<View>(id).performClick()
    /**
     * Searches only the rows the RecyclerView has currently laid out, so the title must be on
     * screen; first throws when no row matches.
     */
    private fun row(title: String): View = mine.find<RecyclerView>(R.id.rv).let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tvName)!!.text == title }
    }
    private fun subTitle(title: String) = row(title).findViewById<TextView>(R.id.tvSubTitle)!!.text.toString()
    /**
     * Robolectric removes the intent it returns, so each call yields the next started screen and
     * null once none is left; tests use this to prove that a click started nothing.
     */
    private fun started() = shadowOf(mine).nextStartedActivity
    private fun startedScreen() = started()?.component?.className

    @Test
    fun profileCardShowsTheSignedInUserAndRefreshes() {
        AppState.saveToken("token-100001")
        setUser(Api.get("user/info"))
        open()
        waitFor { row("消息中心").findViewById<View>(R.id.vDot)!!.visibility == View.VISIBLE }
        // ID:100001 comes from the stub server's user for this token, not from the id-7 user that
        // the user helper builds.
        assertEquals(listOf("漫画迷", "ID:100001", "每天追更", "已签到"), listOf(R.id.tvNackName, R.id.tvIdNumber, R.id.tvIntroduction, R.id.tvSign).map(::text))
        assertEquals(listOf("120", "未开启"), listOf("我的钱包", "隐私模式").map(::subTitle))

        stub.server.users.byToken("token-100001")!!.addProperty("username", "新名字")
        val spring = mine.find<SpringLayout>(R.id.refreshLayout)
        // An unconsumed downward pull of 1000 px followed by stopping the nested scroll acts as a
        // pull-to-refresh, which must reload the user from the server whose name was just changed.
        spring.onNestedScroll(spring, 0, 0, 0, -1000)
        spring.onStopNestedScroll(spring)
        waitFor { text(R.id.tvNackName) == "新名字" }
    }

    @Test
    fun visitorMustSignInForTheGatedEntriesAndASignedInUserOpensTheScreens() {
        open()
        assertEquals(listOf("请先登录", "开通会员", "登录后可编辑个人简介"), listOf(R.id.tvNackName, R.id.tvMyVip3, R.id.tvIntroduction).map(::text))
        assertEquals(View.GONE, shown(R.id.tvIdNumber))
        // Three gated rows plus the avatar and the VIP button make five clicks. Each must start
        // nothing and log code 104, as the two assertions below check.
        for (title in listOf("消息中心", "在线客服", "意见反馈")) row(title).performClick()
        click(R.id.avatar)
        click(R.id.tvMyVip3)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(started())
        assertEquals(List(5) { 104 }, log.codes)

        // Signing in after the page is open must update it in place, through the live data in
        // setUser.
        setUser(user("score: 5"))
        assertEquals("5", subTitle("我的钱包"))
        val screens = mapOf("消息中心" to MessageActivity::class.java, "在线客服" to ServiceActivity::class.java,
            "意见反馈" to FeedbackActivity::class.java, "设置" to SetUpActivity::class.java,
            "商务合作" to TeamworkActivity::class.java)
        for ((title, screen) in screens) {
            row(title).performClick()
            assertEquals(screen.name, startedScreen())
        }
        row("隐私模式").performClick()
        assertEquals("0", started()!!.getStringExtra("form"))
        row("我的钱包").performClick()
        assertEquals("minePage", started()!!.getStringExtra("form"))
        click(R.id.avatar)
        assertEquals(SetUpEditActivity::class.java.name, startedScreen())
        click(R.id.tvSign)
        assertEquals(WelfareActivity::class.java.name, startedScreen())
    }

    @Test
    fun eachVipLevelHasItsCardAndButton() {
        open()
        setUser(user("isvip: 7"))
        // For isvip 7 the button is hidden, yet performClick still runs its listener, which starts
        // a screen with form mineVipUpdate.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.VISIBLE), listOf(R.id.tvMyVip3, R.id.ivTips, R.id.ivVipSymbol).map(::shown))
        click(R.id.tvMyVip3)
        assertEquals("mineVipUpdate", started()!!.getStringExtra("form"))

        setUser(user("isvip: 5, vipetime: '2030-5'"))
        assertEquals(listOf("立即升级", "会员至：2030-5"), listOf(R.id.tvMyVip3, R.id.tvTips).map(::text))
        click(R.id.tvMyVip3)
        assertEquals(VipUpdateActivity::class.java.name, startedScreen())

        setUser(user("isvip: 1"))
        assertEquals(listOf("立即开通", "开通会员，全场漫画免费看"), listOf(R.id.tvMyVip3, R.id.tvTips).map(::text))
        assertEquals(View.GONE, shown(R.id.ivVipSymbol))
        click(R.id.tvMyVip3)
        assertEquals(Vip2Activity::class.java.name, startedScreen())
        // A type-3 voucher switches the same button from the plain VIP screen to the special event
        // screen; the null check after it shows that exactly one screen is started.
        AppState.voucherDetail = gson.fromJson("{type: 3}", VoucherDetail::class.java)
        click(R.id.tvMyVip3)
        val special = started()!!
        assertEquals(SpecialEventActivity::class.java.name, special.component!!.className)
        assertEquals("minePage", special.getStringExtra("form"))
        assertNull(started())
    }

    @Test
    fun newerVersionIsOfferedAndJointMemberFollowsTheVoucher() {
        // The page is opened twice. With versionCode 190 it must offer an update dialog, and with
        // 189 it must not.
        AppState.config = gson.fromJson("{coMember: '1', version: {versionCode: 190}}", AppConfig::class.java)
        open()
        assertEquals("新版本提醒", subTitle("检查更新"))
        row("检查更新").performClick()
        assertEquals("最新版本号：190，请到应用商店更新", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text)
        click(R.id.ivJointMember)
        assertEquals(JointMemberActivity::class.java.name, startedScreen())
        AppState.voucherDetail = gson.fromJson("{type: 3}", VoucherDetail::class.java)
        // Event code 136 carrying a type-3 voucher hides the joint member button on the page that
        // is already open.
        EventBus.getDefault().post(Event<Any?>(136, AppState.voucherDetail))
        assertEquals(View.GONE, shown(R.id.ivJointMember))
        host.destroy()

        // Clears the dialog kept from the first half, so the null check below only sees dialogs
        // from the reopened page.
        ShadowDialog.reset()
        AppState.voucherDetail = null
        AppState.config = gson.fromJson("{coMember: '1', version: {versionCode: 189}}", AppConfig::class.java)
        open()
        assertEquals("暂无新版本", subTitle("检查更新"))
        row("检查更新").performClick()
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(View.VISIBLE, shown(R.id.ivJointMember))
    }
}
