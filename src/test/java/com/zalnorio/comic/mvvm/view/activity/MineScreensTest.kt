/*
 * Opens the wallet, help, settings and welfare screens alone under Robolectric against the stub
 * server and checks the rows they build from its answers. Rows are read through row, which first
 * waits for the RecyclerView to lay them out, and text, which reads a TextView's string by id.
 */
package com.zalnorio.comic.mvvm.view.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.shulin.tools.utils.SpUtils
import com.zalnorio.comic.R
import com.zalnorio.comic.config.AppState
import com.zalnorio.comic.data.api.Api
import com.zalnorio.comic.mvvm.model.bean.Task
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.StubServerRule
import server.find
import server.waitFor

@RunWith(RobolectricTestRunner::class)
class MineScreensTest {
    @get:Rule
    val stub = StubServerRule()

    /**
     * Waits for at least i + 1 children; getChildAt counts laid-out children, not adapter
     * positions, so row(6) needs seven rows on screen.
     */
    private fun RecyclerView.row(i: Int): View {
        waitFor { childCount > i }
        return getChildAt(i)
    }

    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    @Test
    fun walletListsPayItemsAndPayingAnswersUnpaid() {
        val wallet = Robolectric.buildActivity(WalletActivity::class.java).setup().get()
        val first = wallet.find<RecyclerView>(R.id.rv).row(0)
        // Row 0 is x60 for 6 with a first-charge note that only this row shows; row 6 is x6480.
        assertEquals("x60", first.text(R.id.tvCount))
        assertEquals("6", first.text(R.id.tvPrice))
        assertEquals("首充加送60", first.text(R.id.tvFirst))
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.tvFirst)!!.visibility)
        assertEquals(View.GONE, wallet.find<RecyclerView>(R.id.rv).row(1).findViewById<View>(R.id.tvFirst)!!.visibility)
        assertEquals("x6480", wallet.find<RecyclerView>(R.id.rv).row(6).text(R.id.tvCount))
        // Tapping a pay item must end with the unpaid toast carrying the service's failure reason.
        first.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "未支付：支付服务不可用" }
    }

    @Test
    fun helpExpandsOneTypeAtATimeAndOpensAQuestion() {
        val service = Robolectric.buildActivity(ServiceActivity::class.java).setup().get()
        val rv = service.find<RecyclerView>(R.id.rv)
        // Which of rows 0 to 2 have their nested list visible, i.e. are expanded.
        fun expanded() = (0..2).filter { rv.row(it).findViewById<View>(R.id.rv)!!.visibility == View.VISIBLE }
        assertEquals("充值问题", rv.row(0).text(R.id.title))
        assertEquals(emptyList<Int>(), expanded())
        // Tapping one type's title expands it, and tapping another collapses the first, so at most
        // one stays open.
        rv.row(0).findViewById<View>(R.id.title)!!.performClick()
        waitFor { expanded() == listOf(0) }
        rv.row(1).findViewById<View>(R.id.title)!!.performClick()
        waitFor { expanded() == listOf(1) }

        // The started intent is handed to QuestionActivity so it shows that question and its
        // answer.
        rv.row(1).findViewById<RecyclerView>(R.id.rv)!!.row(1).performClick()
        val intent = shadowOf(service).nextStartedActivity
        val question = Robolectric.buildActivity(QuestionActivity::class.java, intent).setup().get()
        assertEquals("超级会员和会员有什么不同？", question.find<TextView>(R.id.tv_question).text)
        assertEquals("超级会员另可提前阅读未公开的章节。", question.find<TextView>(R.id.tv_answer).text)
        assertEquals("问题详情", question.find<TextView>(R.id.tv_title).text)
    }

    @Test
    fun setUpOpensTeenagerMode() {
        val setUp = Robolectric.buildActivity(SetUpActivity::class.java).setup().get()
        setUp.find<TextView>(R.id.tv_teenager).apply { assertEquals("青少年模式", text) }.performClick()
        assertEquals(TeenagerActivity::class.java.name, shadowOf(setUp).nextStartedActivity.component!!.className)
    }

    @Test
    fun welfareListsTheUsersTasksAndKeepsThemForTheScreensThatFinishThem() {
        // Task 3 is finished on the server before the screen opens, so its list shows task 2
        // undone and task 3 done.
        AppState.saveToken("token-100002")
        Api.post<Any>("task/finish", mapOf("taskId" to "3"))
        val welfare = Robolectric.buildActivity(WelfareActivity::class.java).setup().get()
        val rv = welfare.find<RecyclerView>(R.id.rv)
        assertEquals(listOf("关注一部漫画", "未完成"), listOf(R.id.tvName, R.id.tvSubTitle).map { rv.row(0).text(it) })
        assertEquals("已完成", rv.row(1).text(R.id.tvSubTitle))
        // The screen also saves the tasks under "taskList", the same preferences the MainActivity
        // test fills by hand.
        val saved = SpUtils.getObject(welfare, "taskList", object : TypeToken<List<Task.Item>>() {})!!
        assertEquals(listOf("2" to 0, "3" to 1, "6" to 0), saved.map { it.task_id to it.complete_status })
    }
}
