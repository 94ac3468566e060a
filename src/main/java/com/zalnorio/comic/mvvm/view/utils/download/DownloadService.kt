/*
 * A started, unbound service. onStartCommand looks up the chapter in its comic's queue row and
 * posts it. The 667 handler clears the flag and stops the service. EventBus registration lasts
 * from onCreate to onDestroy, so the answer can be heard.
 */
package com.zalnorio.comic.mvvm.view.utils.download

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.shulin.tools.event.Event
import com.zalnorio.comic.data.db.DbManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Downloads the queued chapter WORK_ID / CHAPTER_ID: hands it on as event 666 (the main screen
 * caches its images and answers with 667), and keeps "is_downloading" set in between.
 */
class DownloadService : Service() {
    private val prefs get() = getSharedPreferences("is_downloading", Context.MODE_PRIVATE)

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val chapterId = intent?.getStringExtra("CHAPTER_ID")
        // Only an entry with a matching chapter id and status 1 is taken; a missing row, DAO
        // session or entry posts nothing and leaves the flag as it was.
        val chapter = DbManager.daoSession?.comicDownloadQueueBeanDao?.load(intent?.getStringExtra("WORK_ID"))
            ?.downloadComics?.find { it.chapter_id == chapterId && it.status == 1 }
        if (chapter != null) {
            prefs.edit().putBoolean("is_downloading", true).apply()
            EventBus.getDefault().post(Event<Any?>(666, chapter))
        }
        // The system does not recreate the service with this intent if its process is killed.
        return START_NOT_STICKY
    }

    @Subscribe
    fun onEvent(event: Event<Any?>) {
        // Any 667 ends the download state, whichever chapter it was for.
        if (event.code == 667) {
            prefs.edit().putBoolean("is_downloading", false).apply()
            stopSelf()
        }
    }
}
