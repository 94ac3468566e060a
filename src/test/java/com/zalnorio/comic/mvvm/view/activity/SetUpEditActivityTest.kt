/*
 * Checks the profile edit screen against the stub server. Before each test, signIn creates a
 * tourist with device id "phone-1", saves its token and publishes it in userInfoLiveData, so the
 * screen opens filled with that user. Results are read back from the server's stored user by token
 * and from log's codes.
 */
package com.zalnorio.comic.mvvm.view.activity

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zalnorio.comic.R
import com.zalnorio.comic.config.AppState
import com.zalnorio.comic.data.api.Api
import com.zalnorio.comic.mvvm.model.bean.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.EventLog
import server.StubServerRule
import server.find
import server.waitFor

@RunWith(RobolectricTestRunner::class)
class SetUpEditActivityTest {
    @get:Rule
    val stub = StubServerRule()
    @get:Rule
    val log = EventLog()
    private lateinit var token: String

    @Before
    fun signIn() {
        val bean = Api.post<UserInfo>("user/tourist", mapOf("deviceId" to "phone-1"))
        token = bean.data!!.access_token
        AppState.saveToken(token)
        AppState.userInfoLiveData.value = bean
    }

    private fun open() = Robolectric.buildActivity(SetUpEditActivity::class.java).setup().get()
    /**
     * A field of the server's user for the signed-in token; !! throws if the token matches no
     * user.
     */
    private fun stored(key: String) = stub.server.users.byToken(token)!![key].asString
    private fun SetUpEditActivity.text(id: Int) = find<TextView>(id).text.toString()

    @Test
    fun savesEditedProfile() {
        val activity = open()
        // The tourist's default nickname carries id 100003, the same id the copy button puts on
        // the clipboard.
        assertEquals("游客100003", activity.text(R.id.et_nick_name))
        assertEquals("保密", activity.text(R.id.tv_sex))
        // Spaces are dropped on save, so "新 名字" is stored as "新名字"; saving finishes the screen and
        // records only code 111.
        activity.find<EditText>(R.id.et_nick_name).setText("新 名字")
        activity.find<EditText>(R.id.et_sign).setText("爱看漫画")
        activity.find<View>(R.id.tv_right).performClick()
        waitFor { activity.isFinishing }
        assertEquals("新名字", stored("username"))
        assertEquals("爱看漫画", stored("sign"))
        assertEquals(listOf(111), log.codes)
    }

    @Test
    fun sexSheetSavesSexAndIdCopies() {
        val activity = open()
        activity.find<View>(R.id.tv_sex).performClick()
        // Picking female shows 女 at once and saves sex "2" on the server.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_female)!!.performClick()
        assertEquals("女", activity.text(R.id.tv_sex))
        waitFor { log.codes == listOf(111) }
        assertEquals("2", stored("sex"))
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())

        activity.find<View>(R.id.tv_id).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("100003", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun unchangedOrEmptyFieldsShowNoSave() {
        val activity = open()
        activity.find<EditText>(R.id.et_nick_name).setText("游客100003")
        activity.find<EditText>(R.id.et_sign).setText("")
        assertEquals(View.GONE, activity.find<View>(R.id.tv_right).visibility)
        // With the nickname unchanged and the sign empty nothing is sent; the sleep and idle let
        // any background reply post back before the checks.
        activity.find<View>(R.id.btn_save).performClick()
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)
        assertEquals(emptyList<Int>(), log.codes)
    }

    @Test
    fun serverRefusalShowsItsMessage() {
        val activity = open()
        activity.find<EditText>(R.id.et_nick_name).setText("漫画迷")
        // A refused nickname shows the server's message, keeps the screen open and leaves the
        // stored name unchanged.
        activity.find<View>(R.id.tv_right).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "昵称已被占用" }
        assertFalse(activity.isFinishing)
        assertEquals("游客100003", stored("username"))
    }
}
