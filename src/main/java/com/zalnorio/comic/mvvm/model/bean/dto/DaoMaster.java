/*
 * Defines schema version 1, which has two tables: the reading history and the download queue.
 * OpenHelper creates both tables when the database is first created. The constructor registers
 * both DAO classes so newSession can pass their configs to a DaoSession. A new table must be
 * created here, registered here, and given a DAO in DaoSession.
 */
package com.zalnorio.comic.mvvm.model.bean.dto;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** The app's database schema (written by hand, as greenDAO's generator would): its tables and sessions. */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Opens the database, making its tables on first use. */
    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // The order does not matter, since neither table refers to the other.
            DtoComicHistoryDao.createTable(db);
            ComicDownloadQueueBeanDao.createTable(db);
        }
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DtoComicHistoryDao.class);
        registerDaoClass(ComicDownloadQueueBeanDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Default sessions use a session-wide identity scope, so loading the same key twice in one
        // session returns the same object.
        return newSession(IdentityScopeType.Session);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
