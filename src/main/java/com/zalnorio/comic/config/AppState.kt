package com.zalnorio.comic.config

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.shulin.tools.bean.Bean
import com.zalnorio.comic.app.App
import com.zalnorio.comic.mvvm.model.bean.AD
import com.zalnorio.comic.mvvm.model.bean.AppConfig
import com.zalnorio.comic.mvvm.model.bean.ChapterList
import com.zalnorio.comic.mvvm.model.bean.UserInfo
import com.zalnorio.comic.mvvm.model.bean.VoucherDetail

/** The app's one global state; the sign-in (token, user id) is kept in preferences. */
object AppState {
    private val prefs get() = App.context.getSharedPreferences("appState", Context.MODE_PRIVATE)

    /** The signed-in user as the server last gave it (data null when signed out). */
    val userInfoLiveData = MutableLiveData<Bean<UserInfo>>()
    var userInfo: UserInfo? = null
    var deviceId: String? = null
    var config = AppConfig()

    @JvmField
    var voucherDetail: VoucherDetail? = null

    /** Size of the main screen's content, in pixels. */
    @JvmField
    var contentWidth = 0
    var contentHeight = 0

    var popShown = false
    var loveType = 0

    /** The start ad last shown. */
    var ad: AD? = null

    /** Ads shown so far: comics whose details showed one, details opened, feed ads. */
    val adShownComicIds = mutableSetOf<String>()
    var adCounter = 0
    var feedAdCount = 0

    /** The chapter list of the comic the reader was opened from. */
    var readerChapters: List<ChapterList>? = null

    val token: String? get() = prefs.getString("token", null)
    val uid: String get() = prefs.getString("uid", null).orEmpty()
    val shortcut: String? get() = prefs.getString("shortcut", null)

    fun saveToken(token: String) = prefs.edit().putString("token", token).apply()
    fun saveUserId(id: String) = prefs.edit().putString("uid", id).apply()
    fun saveShortcut(shortcut: String) = prefs.edit().putString("shortcut", shortcut).apply()
}
