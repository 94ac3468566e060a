package app.home.ui

import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.shulin.tools.bean.Bean
import com.shulin.tools.widget.nestedscrolling.SpringLayout
import com.zalnorio.comic.R
import com.zalnorio.comic.config.AppState
import com.zalnorio.comic.data.api.Api
import com.zalnorio.comic.mvvm.model.bean.UserInfo
import com.zalnorio.comic.mvvm.view.activity.ComicDetailsActivity
import com.zalnorio.comic.mvvm.view.activity.ComicReadActivityV2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import server.EventLog
import server.StubServerRule
import server.find
import server.waitFor
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeListsTest {
    @get:Rule
    val stub = StubServerRule()
    @get:Rule
    val log = EventLog()

    @Before
    fun setUp() {
        AppState.userInfoLiveData.value = Bean()
    }

    @After
    fun tearDown() {
        AppState.loveType = 0
    }

    private fun <F : Fragment> host(fragment: F): F {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    private fun <V : View> Fragment.find(id: Int): V = requireView().findViewById<V>(id)!!
    private val Fragment.count: Int get() = find<RecyclerView>(R.id.rv).adapter!!.itemCount
    private fun RecyclerView.text(position: Int, id: Int) =
        findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id)!!.text.toString()

    /** Pulls the list [dy] past its end (negative: down past the top) and lets go. */
    private fun SpringLayout.pull(dy: Int) {
        onNestedScroll(getChildAt(0), 0, 0, 0, dy)
        onStopNestedScroll(getChildAt(0))
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun recommendShowsBannerSectionsAndFollowsScrollPullAndUser() {
        val scrolls = mutableListOf<Pair<Int, Int>>()
        val fragment = host(RecommendFragment().apply { scrollCallback = { height, offset -> scrolls += height to offset } })
        val rv = fragment.find<RecyclerView>(R.id.rv)
        waitFor { fragment.count == 10 } // banner, greeting, 7 sections, footer
        val pager = rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ViewPager>(R.id.vp)!!
        waitFor { pager.adapter?.count == 4 }
        assertEquals("登录后同步阅读记录", rv.text(1, R.id.tv_user))
        assertEquals("主编力荐", rv.text(2, R.id.tv_title))
        val details = ComicDetailsActivity::class.java.name
        fun opened() = shadowOf(fragment.requireActivity()).nextStartedActivity.let { it.component!!.className to it.getStringExtra("id") }
        rv.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<RecyclerView>(R.id.rv)!!.getChildAt(0).performClick()
        assertEquals(details to "3", opened()) // the section's first book
        pager.getChildAt(0).performClick()
        assertEquals(details to "1", opened()) // the first banner's
        assertTrue(ShadowLog.getLogsForTag("AppLog").any { it.msg == """PageShow {"recommendShow":"recommend-a"}""" })

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(1, pager.currentItem) // turns by itself while first

        val backdrop = fragment.find<View>(R.id.bbv)
        rv.scrollBy(0, 50)
        assertEquals(-50f, backdrop.translationY)
        assertEquals(backdrop.height to 50, scrolls.last())
        rv.smoothScrollBy(0, 800)
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(1, pager.currentItem) // stopped once scrolled away

        stub.server.home.data.getAsJsonArray("sections").remove(0)
        fragment.find<SpringLayout>(R.id.sl).pull(-200)
        assertEquals(125, log.events.first().code)
        assertEquals(100f, log.events.first().data)
        waitFor { fragment.count == 9 }

        stub.server.home.data.getAsJsonArray("sections").remove(0)
        AppState.userInfoLiveData.value = Api.post<UserInfo>("user/tourist", mapOf("deviceId" to "phone-1"))
        waitFor { fragment.count == 8 }
        rv.scrollToPosition(1)
        shadowOf(getMainLooper()).idle()
        assertEquals("游客100003，今天看点什么？", rv.text(1, R.id.tv_user))
    }

    @Test
    fun recommendFailureShowsServerMessage() {
        AppState.loveType = 7
        host(RecommendFragment())
        waitFor { ShadowToast.getTextOfLatestToast() == "没有这个频道" }
    }

    @Test
    fun updatesPageInGridAndOpenReader() {
        val fragment = host(UpdateFragment())
        val rv = fragment.find<RecyclerView>(R.id.rv)
        waitFor { fragment.count == 30 }
        assertEquals(3, (rv.layoutManager as GridLayoutManager).spanCount)
        assertEquals("末日列车", rv.text(0, R.id.tv_name))
        assertEquals("第41话", rv.text(0, R.id.tv_info))

        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val started = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(ComicReadActivityV2::class.java.name, started.component!!.className)
        assertEquals("2", started.getStringExtra("comicId"))
        val reader = Robolectric.buildActivity(ComicReadActivityV2::class.java, started).setup().get()
        waitFor { reader.find<RecyclerView>(R.id.rv).adapter!!.itemCount == 2 } // the chapter's pages
        assertEquals("第5话", reader.find<TextView>(R.id.tvTitle).text)

        val sl = fragment.find<SpringLayout>(R.id.sl)
        sl.pull(200) // load more
        waitFor { fragment.count == 40 }
        rv.scrollToPosition(30)
        shadowOf(getMainLooper()).idle()
        assertEquals("第10话", rv.text(30, R.id.tv_info))
        sl.pull(-200) // refresh
        waitFor { fragment.count == 30 }
    }

    @Test
    fun cachedListsShowBeforeTheLoad() {
        val recommend = host(RecommendFragment())
        val update = host(UpdateFragment())
        waitFor { recommend.count == 10 && update.count == 30 }
        System.setProperty("comic.api.url", "http://127.0.0.1:1/") // no server: the loads fail
        assertEquals(10, host(RecommendFragment()).count)
        assertEquals(30, host(UpdateFragment()).count)
    }
}
