package app.home.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.shulin.tools.bean.Bean
import com.shulin.tools.event.Event
import com.shulin.tools.utils.GsonUtils.gson
import com.zalnorio.comic.R
import com.zalnorio.comic.config.AppState
import com.zalnorio.comic.data.api.Api
import com.zalnorio.comic.mvvm.model.bean.AppConfig
import com.zalnorio.comic.mvvm.model.bean.UserInfo
import com.zalnorio.comic.mvvm.model.bean.VoucherDetail
import com.zalnorio.comic.mvvm.view.activity.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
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
import server.StubServerRule
import server.find
import server.waitFor

@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {
    @get:Rule
    val stub = StubServerRule()
    private val events = mutableListOf<Int>()
    private lateinit var host: ActivityController<AppCompatActivity>

    @Subscribe
    fun onEvent(event: Event<Any>) {
        events += event.code
    }

    @Before
    fun reset() {
        EventBus.getDefault().register(this)
        AppState.config = AppConfig()
        AppState.voucherDetail = null
        setUser(null)
    }

    @After
    fun close() {
        host.destroy()
        EventBus.getDefault().unregister(this)
    }

    private fun setUser(user: UserInfo?) {
        AppState.userInfo = user
        AppState.userInfoLiveData.value = Bean<UserInfo>().apply { code = 200; data = user }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun user(json: String) = gson.fromJson("{id: 7, idnumber: '7', username: 'u', sign: '', $json}", UserInfo::class.java)

    private fun open(): AppCompatActivity {
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, MineFragment()).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return host.get()
    }

    private fun AppCompatActivity.text(id: Int) = find<TextView>(id).text.toString()
    private fun AppCompatActivity.shown(id: Int) = find<View>(id).visibility
    private fun AppCompatActivity.row(title: String): View = find<RecyclerView>(R.id.rv).let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tvName)!!.text == title }
    }
    private fun AppCompatActivity.subTitle(title: String) = row(title).findViewById<TextView>(R.id.tvSubTitle)!!.text.toString()
    private fun AppCompatActivity.started(): Intent? = shadowOf(this).nextStartedActivity

    @Test
    fun profileCardShowsTheSignedInUserAndRefreshes() {
        AppState.saveToken("token-100001")
        val bean = Api.get<UserInfo>("user/info")
        AppState.userInfo = bean.data
        AppState.userInfoLiveData.value = bean
        val activity = open()
        waitFor { activity.row("消息中心").findViewById<View>(R.id.vDot)!!.visibility == View.VISIBLE }
        assertEquals("漫画迷", activity.text(R.id.tvNackName))
        assertEquals("ID:100001", activity.text(R.id.tvIdNumber))
        assertEquals("每天追更", activity.text(R.id.tvIntroduction))
        assertEquals("已签到", activity.text(R.id.tvSign))
        assertEquals("120", activity.subTitle("我的钱包"))
        assertEquals("未开启", activity.subTitle("隐私模式"))

        stub.server.users.byToken("token-100001")!!.addProperty("username", "新名字")
        val spring = activity.find<com.shulin.tools.widget.nestedscrolling.SpringLayout>(R.id.refreshLayout)
        val rv = activity.find<View>(R.id.rv)
        spring.onNestedScroll(rv, 0, 0, 0, -1000)
        spring.onStopNestedScroll(rv)
        waitFor { activity.text(R.id.tvNackName) == "新名字" }
    }

    @Test
    fun visitorSeesSignInTextsAndMustSignInForTheGatedEntries() {
        val activity = open()
        assertEquals("请先登录", activity.text(R.id.tvNackName))
        assertEquals(View.GONE, activity.shown(R.id.tvIdNumber))
        assertEquals("开通会员", activity.text(R.id.tvMyVip3))
        assertEquals("登录后可编辑个人简介", activity.text(R.id.tvIntroduction))
        assertEquals("0", activity.subTitle("我的钱包"))
        for (title in listOf("消息中心", "在线客服", "意见反馈")) activity.row(title).performClick()
        activity.find<View>(R.id.avatar).performClick()
        activity.find<View>(R.id.tvMyVip3).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.started())
        assertEquals(listOf(104, 104, 104, 104, 104), events)

        setUser(user("score: 5"))
        assertEquals("5", activity.subTitle("我的钱包"))
        val screens = mapOf("消息中心" to MessageActivity::class.java, "在线客服" to ServiceActivity::class.java,
            "意见反馈" to FeedbackActivity::class.java, "设置" to SetUpActivity::class.java,
            "隐私模式" to PrivacyModeActivity::class.java, "商务合作" to TeamworkActivity::class.java,
            "我的钱包" to WalletActivity::class.java)
        for ((title, screen) in screens) {
            activity.row(title).performClick()
            assertEquals(screen.name, activity.started()!!.component!!.className)
        }
        activity.row("隐私模式").performClick()
        assertEquals("0", activity.started()!!.getStringExtra("form"))
        activity.row("我的钱包").performClick()
        assertEquals("minePage", activity.started()!!.getStringExtra("form"))
        activity.find<View>(R.id.avatar).performClick()
        assertEquals(SetUpEditActivity::class.java.name, activity.started()!!.component!!.className)
        activity.find<View>(R.id.tvSign).performClick()
        assertEquals(WelfareActivity::class.java.name, activity.started()!!.component!!.className)
    }

    @Test
    fun eachVipLevelHasItsCardAndButton() {
        val activity = open()
        fun vipButton(): Intent? {
            activity.find<View>(R.id.tvMyVip3).performClick()
            return activity.started()
        }
        setUser(user("isvip: 7, vipetime: '2031-02-03'"))
        assertEquals(View.GONE, activity.shown(R.id.tvMyVip3))
        assertEquals(View.VISIBLE, activity.shown(R.id.ivTips))
        assertEquals(View.VISIBLE, activity.shown(R.id.ivVipSymbol))
        assertEquals("mineVipUpdate", vipButton()!!.getStringExtra("form"))

        for (level in listOf(2, 5, 10)) {
            setUser(user("isvip: $level, vipetime: '2030-0$level'"))
            assertEquals("立即升级", activity.text(R.id.tvMyVip3))
            assertEquals("会员至：2030-0$level", activity.text(R.id.tvTips))
            assertNull(vipButton())
        }

        setUser(user("isvip: 1"))
        assertEquals("立即开通", activity.text(R.id.tvMyVip3))
        assertEquals("开通会员，全场漫画免费看", activity.text(R.id.tvTips))
        assertEquals(View.GONE, activity.shown(R.id.ivVipSymbol))
        assertEquals(Vip2Activity::class.java.name, vipButton()!!.component!!.className)
        AppState.voucherDetail = gson.fromJson("{type: 3}", VoucherDetail::class.java)
        val special = vipButton()!!
        assertEquals(SpecialEventActivity::class.java.name, special.component!!.className)
        assertEquals("minePage", special.getStringExtra("form"))
        assertNull(activity.started())
    }

    @Test
    fun newerVersionIsOfferedAndJointMemberFollowsTheVoucher() {
        AppState.config = gson.fromJson("{coMember: '1', version: {versionCode: 190}}", AppConfig::class.java)
        var activity = open()
        assertEquals("新版本提醒", activity.subTitle("检查更新"))
        activity.row("检查更新").performClick()
        assertEquals("最新版本号：190，请到应用商店更新",
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals(View.VISIBLE, activity.shown(R.id.ivJointMember))
        activity.find<View>(R.id.ivJointMember).performClick()
        assertEquals(JointMemberActivity::class.java.name, activity.started()!!.component!!.className)
        AppState.voucherDetail = gson.fromJson("{type: 3}", VoucherDetail::class.java)
        EventBus.getDefault().post(Event<Any?>(136, AppState.voucherDetail))
        assertEquals(View.GONE, activity.shown(R.id.ivJointMember))
        host.destroy()

        ShadowDialog.reset()
        AppState.config = gson.fromJson("{coMember: '1', version: {versionCode: 189}}", AppConfig::class.java)
        activity = open()
        assertEquals("暂无新版本", activity.subTitle("检查更新"))
        activity.row("检查更新").performClick()
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(View.GONE, activity.shown(R.id.ivJointMember))
    }
}
