package com.zalnorio.comic.mvvm.view.activity

import android.view.View
import android.widget.TextView
import com.zalnorio.comic.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.find

@RunWith(RobolectricTestRunner::class)
class TitleBarActivityTest {
    @Test
    fun plainScreenShowsItsTitleAndGoesBack() {
        val activity = Robolectric.buildActivity(Vip2Activity::class.java).setup().get()
        assertEquals("开通会员", activity.find<TextView>(R.id.tv_title).text)
        activity.find<View>(R.id.iv_back).performClick()
        assertTrue(activity.isFinishing)
    }
}
