package com.zalnorio.comic.data.db

import android.content.Context
import com.zalnorio.comic.mvvm.model.bean.dto.DaoMaster
import com.zalnorio.comic.mvvm.model.bean.dto.DaoSession

/** The app's local database: reading history and the download queue. */
object DbManager {
    var daoSession: DaoSession? = null
        private set

    /** Opens the database of [context]'s application (once it starts). */
    fun init(context: Context) {
        daoSession = DaoMaster(DaoMaster.OpenHelper(context, "comic.db").writableDb).newSession()
    }
}
