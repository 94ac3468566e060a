/*
 * Walks teenager mode, which a four-digit password turns on and entering it again turns off. State
 * is checked in the "teenagerStatus" and "teenagerPassword" preferences, read with defaults false
 * and the empty string. tapOpen carries the flow from TeenagerActivity into whichever screen it
 * starts.
 */
package com.zalnorio.comic.mvvm.view.activity

import android.app.Activity
import android.content.Context
import android.widget.EditText
import android.widget.TextView
import com.zalnorio.comic.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.find

@RunWith(RobolectricTestRunner::class)
class TeenagerActivityTest {
    private val context: Context get() = RuntimeEnvironment.getApplication()
    private fun status() = context.getSharedPreferences("teenagerStatus", Context.MODE_PRIVATE).getBoolean("teenagerStatus", false)
    private fun password() = context.getSharedPreferences("teenagerPassword", Context.MODE_PRIVATE).getString("teenagerPassword", "")
    private fun Activity.view(id: Int) = find<TextView>(id)

    /** Taps the teenager screen's button and opens the screen it starts. */
    private fun tapOpen(teenager: Activity): Activity {
        teenager.view(R.id.tv_open).performClick()
        val intent = shadowOf(teenager).nextStartedActivity
        // Loads the started class by name and builds it with the intent, so one helper yields the
        // password screen when the mode is off and the close screen when on; the cast is
        // unchecked.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    @Test
    fun setsAPasswordToTurnOnAndItTurnsOff() {
        val teenager = Robolectric.buildActivity(TeenagerActivity::class.java).setup().get()
        assertEquals("青少年模式未开启", teenager.view(R.id.tv_title).text)
        assertTrue(teenager.view(R.id.tv_content).text.contains("漫画"))

        val setPassword = tapOpen(teenager) as TeenagerPasswordActivity
        // Typing four digits alone saves the password, turns the mode on and finishes the screen;
        // the still-open teenager screen's title updates.
        setPassword.find<EditText>(R.id.et).setText("1234")
        assertTrue(setPassword.isFinishing)
        assertEquals("1234", password())
        assertTrue(status())
        assertEquals("青少年模式已开启", teenager.view(R.id.tv_title).text)

        val close = tapOpen(teenager) as TeenagerCloseActivity
        // Closing needs the same password and a tap on tv; it clears both preferences and resets
        // the open button's text.
        close.find<EditText>(R.id.et).setText("1234")
        close.view(R.id.tv).performClick()
        assertTrue(close.isFinishing)
        assertFalse(status())
        assertEquals("", password())
        assertEquals("开启青少年模式", teenager.view(R.id.tv_open).text)
    }

    @Test
    fun closeNeedsFourDigitsAndTheRightPassword() {
        context.getSharedPreferences("teenagerPassword", Context.MODE_PRIVATE).edit().putString("teenagerPassword", "1234").commit()
        context.getSharedPreferences("teenagerStatus", Context.MODE_PRIVATE).edit().putBoolean("teenagerStatus", true).commit()
        val close = Robolectric.buildActivity(TeenagerCloseActivity::class.java).setup().get()
        // Three digits leave tv disabled; four enable it, and a wrong password only toasts and
        // keeps the mode on.
        close.find<EditText>(R.id.et).setText("123")
        assertFalse(close.view(R.id.tv).isEnabled)

        close.find<EditText>(R.id.et).setText("4321")
        assertTrue(close.view(R.id.tv).isEnabled)
        close.view(R.id.tv).performClick()
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast())
        assertFalse(close.isFinishing)
        assertTrue(status())
    }
}
