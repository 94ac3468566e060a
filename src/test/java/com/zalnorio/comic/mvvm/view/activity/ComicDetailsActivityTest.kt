/*
 * Robolectric tests drive the comic details screen and the screens it starts against a stub
 * server, checking shown text, started intents, toasts, logged event codes and the download queue
 * kept in the database. Each test first signs in through signIn or signInVip, which write the
 * shared AppState and settle the stub so an open screen reloads for that user. open then builds
 * the details screen and waits until it has loaded. Screen loads finish late, so tests wait on
 * visible conditions with waitFor rather than assert at once, and every activity built here is
 * destroyed after the test.
 */
package com.zalnorio.comic.mvvm.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.view.adapter.CatalogAdapter
import app.view.utils.AdSwitch
import cn.zalretro.adsuyi.internal.ui.ClickableAdView
import com.shulin.tools.bean.Bean
import com.shulin.tools.event.Event
import com.shulin.tools.utils.GsonUtils
import com.shulin.tools.utils.SpUtils
import com.zalnorio.comic.R
import com.zalnorio.comic.config.AppState
import com.zalnorio.comic.data.api.Api
import com.zalnorio.comic.data.db.DbManager
import com.zalnorio.comic.databinding.ItemComicCatalogBinding
import com.zalnorio.comic.databinding.ItemComicDetailsCommentBinding
import com.zalnorio.comic.databinding.ItemDownloadChapterBinding
import com.zalnorio.comic.mvvm.model.bean.UserInfo
import com.zalnorio.comic.mvvm.model.bean.VoucherDetail
import com.zalnorio.comic.mvvm.model.bean.dto.ComicDownloadQueueBean
import com.zalnorio.comic.mvvm.model.bean.dto.convert.DownloadComicBean
import com.zalnorio.comic.mvvm.view.utils.download.DownloadService
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.EventLog
import server.StubServerRule
import server.find
import server.waitFor

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ComicDetailsActivityTest {
    /**
     * Serves the API answers and holds server-side state, such as users, comic data and per-user
     * download counts, which tests read and change directly.
     */
    @get:Rule
    val stub = StubServerRule()

    /**
     * Records posted events with a code and data; codes gives just the codes, so a test can wait
     * for one or count its repeats.
     */
    @get:Rule
    val log = EventLog()
    /**
     * A getter, so each use reads the application of the running test.
     */
    private val app: Context get() = RuntimeEnvironment.getApplication()
    /**
     * Holds only activity controllers; the service built in
     * theDownloadServiceHandsOnTheQueuedChapter is not added here, so close does not destroy it.
     */
    private val screens = mutableListOf<ActivityController<*>>()

    /** Ends the screens the test opened, so their late image loads and requests die with them. */
    @After
    fun close() = screens.forEach { it.destroy() }

    /** Signs in with [token] as the main screen does (a visitor when null). */
    private fun signIn(token: String?) {
        token?.let { AppState.saveToken(it) }
        // With a null token nothing is saved and an empty Bean is used, so data is null and
        // neither a user id nor user info is stored.
        val bean = if (token == null) Bean() else Api.get<UserInfo>("user/info")
        bean.data?.let { AppState.saveUserId(it.id.toString()) }
        AppState.userInfo = bean.data
        // Both the field and the live data are set, and the settle below runs after the live data
        // changes so a screen reacting to it has finished reloading.
        AppState.userInfoLiveData.value = bean
        stub.settle() // an open screen reloads for the new user
    }

    /** Signs in as user 100001, given VIP here (the server seeds every user unpaid). */
    private fun signInVip() {
        // Changed on the server's record before signIn, because the user info fetched there is
        // what AppState keeps.
        stub.server.users.byToken("token-100001")!!.addProperty("isvip", 2)
        signIn("token-100001")
    }

    private fun open(id: String = "1"): ComicDetailsActivity {
        val intent = Intent(app, ComicDetailsActivity::class.java).putExtra("id", id)
        // setup runs the activity through create, start and resume, and the controller is kept so
        // close can destroy it.
        val activity = Robolectric.buildActivity(ComicDetailsActivity::class.java, intent).setup().also { screens += it }.get()
        // The like row becoming visible is taken as the sign that the details have arrived; the
        // settle then lets the follow-up requests finish.
        waitFor { activity.find<View>(R.id.llLike).visibility == View.VISIBLE }
        stub.settle()
        return activity
    }

    private fun Activity.text(id: Int) = find<TextView>(id).text.toString()
    private fun codes() = log.codes
    /**
     * nextStartedActivity takes the intent off Robolectric's queue, so a second call returns the
     * next one, or null when nothing else was started.
     */
    private fun Activity.started() = shadowOf(this).nextStartedActivity

    /**
     * Calls the adapter's click listener directly, with no parent and a freshly inflated row
     * binding, instead of clicking a laid-out row.
     */
    private fun ComicDetailsActivity.tapChapter(adapter: CatalogAdapter, i: Int) =
        adapter.onItemClickListener.onItemClick(null, ItemComicCatalogBinding.inflate(layoutInflater), adapter.items[i], i)

    @Test
    fun detailsShowTheComicItsCatalogAndOpenTheReader() {
        signIn(null)
        val details = open()
        assertEquals("星海归途", details.text(R.id.tvComicName))
        assertEquals("热度：999999", details.text(R.id.tvHeat))
        assertEquals("连载中", details.text(R.id.tvStatus))
        assertEquals("更新至12话", details.text(R.id.tvUpdate))
        assertEquals(3, details.find<ViewGroup>(R.id.tagView).childCount)
        // The collapsed description ends with the expand marker only once the text has been laid
        // out, so this is awaited instead of asserted.
        waitFor { details.text(R.id.tvDescribe).endsWith("…展开") }
        assertEquals(11, details.catalogAdapter!!.itemCount)
        assertEquals(12, details.chapterPopup!!.adapter.itemCount)
        assertEquals("开始阅读", details.text(R.id.b_record))
        assertEquals(12, details.likeAdapter!!.itemCount)

        details.find<View>(R.id.b_record).performClick()
        val reader = details.started()
        assertEquals("1-1", reader.getStringExtra("chapterId"))
        // The reader gets its chapter list through AppState, holding all 12 chapters.
        assertEquals(12, AppState.readerChapters!!.size)
    }

    @Test
    fun lockedChaptersAskAVisitorToLogIn() {
        signIn(null)
        val details = open()
        // As a visitor, catalog item 8 is refused and logs code 104 without starting any screen.
        details.tapChapter(details.catalogAdapter!!, 8)
        waitFor { 104 in codes() }
        details.tapChapter(details.chapterPopup!!.adapter, 10)
        // The login button in the dialog logs 104 a second time, and still nothing is started.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnLogin)!!.performClick()
        waitFor { codes().count { it == 104 } == 2 }
        assertEquals(null, details.started())

        signIn("token-100002")
        // After signing in as 100002, who has no VIP, the same popup item 10 opens chapter 1-11.
        details.tapChapter(details.chapterPopup!!.adapter, 10)
        assertEquals("1-11", details.started().getStringExtra("chapterId"))
    }

    @Test
    fun theReaderShowsThePagesAndTheDetailsContinueFromThem() {
        signIn("token-100002")
        // Set before the reader opens; the wait below expects the first page to be laid out 320
        // high.
        AppState.contentWidth = 320
        val intent = Intent(app, ComicReadActivityV2::class.java).putExtra("comicId", "1").putExtra("chapterId", "1-3")
        val reader = Robolectric.buildActivity(ComicReadActivityV2::class.java, intent).setup().also { screens += it }.get()
        val pages = reader.find<RecyclerView>(R.id.rv)
        waitFor { pages.adapter!!.itemCount == 3 && pages.childCount > 0 && pages.getChildAt(0).layoutParams.height == 320 }
        assertEquals("第3话", reader.text(R.id.tvTitle))

        val details = open()
        // The details screen opened after the reader offers to continue at chapter 3, so the
        // reading record outlives the reader screen.
        assertEquals("续看 第3话", details.text(R.id.b_record))
        details.find<View>(R.id.b_record).performClick()
        assertEquals("1-3", details.started().getStringExtra("chapterId"))
    }

    /**
     * Stores one unfinished task under taskList; the comment and follow tests store task 3 or 2
     * before acting and then wait for code 122.
     */
    private fun givenTask(id: String) = SpUtils.putObject(app, "taskList", listOf(mapOf("task_id" to id, "complete_status" to 0)))
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * Reads the adapter's model rather than the row view, so it reflects changes before any
     * rebind.
     */
    private fun ComicDetailsActivity.comment(i: Int) = commentAdapter!!.items[i].comment

    @Test
    fun commentsShowAndArePublishedAndLiked() {
        signIn("token-100002")
        givenTask("3")
        val details = open()
        assertEquals(3, details.commentAdapter!!.itemCount)
        // Binds the first laid-out row of the comment list to read its views.
        val first = ItemComicDetailsCommentBinding.bind(details.find<RecyclerView>(R.id.rvComment).getChildAt(0))
        assertEquals("9999", first.tvLikeCount.text.toString())
        assertEquals("来自：第1话", first.tvFrom.text.toString())
        assertEquals("查看2条回复 > ", first.tvReplyMore.text.toString())
        assertEquals(View.VISIBLE, first.ivVip.visibility)

        first.flLike.performClick()
        waitFor { details.comment(0).isLike() == 1 }
        assertEquals(12346, details.comment(0).likeCount)

        // The surrounding spaces are expected to be trimmed, and the new comment lands first under
        // the signed-in user's name.
        details.find<EditText>(R.id.etComment).setText(" 好看 ")
        details.find<View>(R.id.tv_publish).performClick()
        waitFor { details.comment(0).content == "好看" && 122 in codes() }
        assertEquals("评论成功", toast())
        assertEquals("小鱼", details.comment(0).userName)

        details.find<View>(R.id.ll_comment_more).performClick()
        assertEquals(ComicCommentListActivity::class.java.name, details.started().component!!.className)
    }

    private fun list(intent: Intent) = Robolectric.buildActivity(ComicCommentListActivity::class.java, intent).setup().also { screens += it }.get()
    /**
     * Waits for the full item count and for at least i + 1 laid-out rows before binding row i.
     */
    private fun Activity.row(count: Int, i: Int = 0) = find<RecyclerView>(R.id.rv).let { rv ->
        waitFor { rv.adapter!!.itemCount == count && rv.childCount > i }
        ItemComicDetailsCommentBinding.bind(rv.getChildAt(i))
    }

    @Test
    fun theCommentListShowsAllCommentsAndACommentWithItsReplies() {
        signIn(null)
        val details = open()
        details.find<View>(R.id.ll_comment_more).performClick()
        val all = list(details.started())
        // The first row's reply link opens a thread screen whose list holds a single comment
        // carrying its 2 replies.
        all.row(4).tvReplyMore.performClick()
        val thread = list(all.started()).row(1)
        assertEquals("追更达人", thread.tvNickName.text.toString())
        assertEquals(2, thread.rvReply.adapter!!.itemCount)
    }

    @Test
    fun aLikeOnTheCommentListShowsOnItsRowAndIsTakenBack() {
        signIn("token-100002")
        val details = open()
        // The starting count comes from the details screen, so the checks at the end show that the
        // like and unlike on the list reached both the server and the details model.
        val before = details.comment(1).likeCount
        details.find<View>(R.id.ll_comment_more).performClick()
        val all = list(details.started())
        // Compares the like icon's drawable state with that of a resource loaded by id, which
        // shows whether the row is drawn as liked.
        fun liked() = all.row(4, 1).ivLike.drawable.constantState == all.getDrawable(2131493036)!!.constantState
        assertFalse(liked())

        all.row(4, 1).flLike.performClick()
        waitFor { all.row(4, 1).tvLikeCount.text.toString() == "${before + 1}" }
        assertTrue(liked())
        all.row(4, 1).flLike.performClick()
        // Code 127 in the log marks the unlike as done before the server copy is checked.
        waitFor { all.row(4, 1).tvLikeCount.text.toString() == "$before" && 127 in codes() }
        assertFalse(liked())
        val server = stub.server.comics.data.getAsJsonObject("comments").getAsJsonArray("1")[1].asJsonObject
        assertEquals(before, server.getAsJsonObject("comment")["likeCount"].asInt)
        assertEquals(before, details.comment(1).likeCount)
    }

    @Test
    fun anEmptyOrRefusedCommentKeepsItsText() {
        signIn(null)
        val details = open()
        // An empty box is refused on the screen with the empty-comment toast.
        details.find<View>(R.id.tv_publish).performClick()
        assertEquals("评论内容不能为空", toast())
        details.find<EditText>(R.id.etComment).setText("好看")
        details.find<View>(R.id.tv_publish).performClick()
        // A visitor's publish is refused with a login prompt.
        waitFor { details.text(R.id.etComment) == "好看" } // the refusal gives the text back
        assertEquals("请先登录", toast())
    }

    @Test
    fun followAndUnfollowChangeTheShelfButton() {
        signIn(null)
        val details = open()
        details.find<View>(R.id.ll_follow).performClick()
        // As a visitor, following logs 104 and leaves the shelf button unchanged.
        waitFor { 104 in codes() }

        signIn("token-100002")
        givenTask("2")
        assertEquals("加入书架", details.text(R.id.b_shelf))
        details.find<View>(R.id.ll_follow).performClick()
        waitFor { details.text(R.id.b_shelf) == "已在书架" && 122 in codes() }
        assertEquals("已加入书架", toast())

        details.find<View>(R.id.ll_follow).performClick()
        // Unfollowing asks for confirmation first, and the button changes back only after the
        // confirm button is clicked.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvConfirm)!!.performClick()
        waitFor { details.text(R.id.b_shelf) == "加入书架" }
        assertEquals("已移出书架", toast())
    }

    /**
     * Same as tapChapter, but on the download popup's chapter list.
     */
    private fun ComicDetailsActivity.download(i: Int) {
        val adapter = downloadPopup!!.adapter
        adapter.onItemClickListener.onItemClick(null, ItemDownloadChapterBinding.inflate(layoutInflater), adapter.items[i], i)
    }

    /**
     * The queue row is keyed by the comic id and stays null until that comic's first download is
     * queued.
     */
    private fun queue(workId: String) = DbManager.daoSession!!.comicDownloadQueueBeanDao.load(workId)

    @Test
    fun aVipUserDownloadsChaptersInQueueOrder() {
        signInVip()
        val details = open()
        details.find<View>(R.id.iv_download).performClick()
        assertTrue(details.downloadPopup!!.dialog!!.isShowing)
        // The popup's count shows 50 remaining downloads and drops to 49 after one.
        waitFor { details.downloadPopup!!.countView!!.text == "50" }

        details.download(0)
        waitFor { queue("1") != null }
        assertEquals("漫画正在下载，请等待~", toast())
        assertEquals("49", details.downloadPopup!!.countView!!.text)
        // The first queued chapter starts the download service with its chapter id.
        val service = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals("1-1", service.getStringExtra("CHAPTER_ID"))
        details.download(1)
        waitFor { queue("1")!!.downloadComics.size == 2 }
        // Chapters get priorities in the order they were tapped, and both are stored with status
        // 1.
        assertEquals(listOf(0, 1), queue("1")!!.downloadComics.map { it.priority })
        assertEquals(listOf(1, 1), queue("1")!!.downloadComics.map { it.status })

        val other = open("2")
        other.find<View>(R.id.iv_download).performClick()
        other.download(0)
        waitFor { queue("2") != null }
        // A second comic's queue is ranked after the first, with priorities 0 and 1.
        assertEquals(listOf(0, 1), listOf(queue("1")!!.priority, queue("2")!!.priority))
    }

    @Test
    fun usedUpDownloadsCostGoldOrOpenTheWallet() {
        signInVip()
        // Sets this user's used downloads to 50, the count the popup showed as free, so downloads
        // now cost gold.
        stub.server.comics.downloads["100001"] = 50
        val details = open()
        details.download(0)
        waitFor { queue("1") != null }
        assertEquals("消耗金币下载中(49金币/次)，请等待~", toast())
        // One 49-gold charge leaves a score of 71; that covers the second download (71 − 49 = 22)
        // but not a third, which shows the empty-wallet toast and opens the wallet.
        assertEquals(71, stub.server.users.byToken("token-100001")!!["score"].asInt)
        details.download(1)
        waitFor { queue("1")?.downloadComics?.size == 2 }
        details.download(2)
        waitFor { toast() == "主人，钱包已经瘪了！" }
        val wallet = details.started()
        assertEquals(WalletActivity::class.java.name, wallet.component!!.className)
        assertEquals("comicDownGold", wallet.getStringExtra("form"))
        // The refused third chapter is not added, so the queue keeps 2 items.
        assertEquals(2, queue("1")!!.downloadComics.size)
    }

    @Test
    fun othersAreOfferedVipToDownload() {
        signIn("token-100002")
        val details = open()
        Thread.sleep(500)
        details.find<View>(R.id.iv_download).performClick()
        // Without VIP the download popup stays hidden and a dialog offers VIP instead; confirming
        // it opens Vip2Activity.
        assertFalse(details.downloadPopup!!.dialog!!.isShowing)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvConfirm)!!.performClick()
        assertEquals(Vip2Activity::class.java.name, details.started().component!!.className)
    }

    @Test
    fun theDownloadServiceHandsOnTheQueuedChapter() {
        val chapter = DownloadComicBean().apply { workId = "1"; chapter_id = "1-2"; status = 1 }
        // The queue row must exist before the service starts, holding the same chapter the intent
        // names.
        DbManager.daoSession!!.comicDownloadQueueBeanDao.insertOrReplace(ComicDownloadQueueBean().apply {
            workId = "1"
            downloadComics.add(chapter)
        })
        val intent = Intent(app, DownloadService::class.java).putExtra("WORK_ID", "1").putExtra("CHAPTER_ID", "1-2")
        val service = Robolectric.buildService(DownloadService::class.java, intent).create().startCommand(0, 1).get()
        val downloading = app.getSharedPreferences("is_downloading", Context.MODE_PRIVATE)
        // Starting the service posts code 666 once, carrying the queued chapter, and sets the
        // is_downloading flag.
        assertEquals("1-2", (log.events.single { it.code == 666 }.data as DownloadComicBean).chapter_id)
        assertTrue(downloading.getBoolean("is_downloading", false))
        // Posting 667 with that chapter clears the flag and makes the service stop itself.
        EventBus.getDefault().post(Event<Any?>(667, chapter))
        assertFalse(downloading.getBoolean("is_downloading", true))
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun buttonsAndAdsForUsersWithoutVip() {
        signIn("token-100002")
        AppState.adShownComicIds.clear()
        AppState.adCounter = 3
        AppState.feedAdCount = 1
        AppState.voucherDetail = null
        val details = open()
        // Opening the details moves the counter from 3 to 1 for this user, while vipUsersSeeNoAds
        // expects it to stay at 3.
        assertEquals(1, AppState.adCounter)
        assertTrue(details.find<ViewGroup>(R.id.llAd).getChildAt(0) is ClickableAdView) // the ADSuyi feed ad's view

        details.find<View>(R.id.open_vip).performClick()
        val vip = details.started()
        assertEquals(Vip2Activity::class.java.name, vip.component!!.className)
        assertEquals("detailLink" to "1", vip.getStringExtra("form") to vip.getStringExtra("comicId"))
        // A voucher of type 3 makes the VIP icon open SpecialEventActivity.
        AppState.voucherDetail = GsonUtils.gson.fromJson("{\"type\": 3}", VoucherDetail::class.java)
        details.find<View>(R.id.iv_vip).performClick()
        assertEquals(SpecialEventActivity::class.java.name, details.started().component!!.className)
        // The queue is empty now, so the VIP icon started only that one screen.
        assertEquals(null, details.started())

        details.find<View>(R.id.iv_share).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvConfirm)!!.performClick()
        // Confirming the share dialog starts a system chooser.
        assertEquals(Intent.ACTION_CHOOSER, details.started().action)
        Thread.sleep(500)
        details.find<View>(R.id.ll_action).performClick()
        // Tapping the action row after the pause gives the reward toast and turns AdSwitch off.
        assertEquals("观看完成，奖励已发放", toast())
        assertFalse(AdSwitch.enabled)
    }

    @Test
    fun vipUsersSeeNoAds() {
        signInVip()
        AppState.adCounter = 3
        val details = open()
        // For a VIP user the ad counter is untouched and both the ad area and the open-VIP button
        // are hidden.
        assertEquals(3, AppState.adCounter)
        assertEquals(View.GONE, details.find<View>(R.id.llAd).visibility)
        assertEquals(View.GONE, details.find<View>(R.id.open_vip).visibility)
    }
}
