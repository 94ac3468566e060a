/*
 * Maps DtoComicHistory onto the DTO_COMIC_HISTORY table: three text columns keyed by the comic's
 * id, with StringKeyDao handling binding and keys. values and readEntity must follow the column
 * order of Properties and createTable.
 */
package com.zalnorio.comic.mvvm.model.bean.dto;

import android.database.Cursor;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/** The reading history table. */
public class DtoComicHistoryDao extends StringKeyDao<DtoComicHistory> {
    public static final String TABLENAME = "DTO_COMIC_HISTORY";

    public static class Properties {
        /**
         * The comic id alone is the primary key, so the table holds one row per comic whatever its
         * uid. A second reader's history for the same comic uses the same key.
         */
        public static final Property Id = new Property(0, String.class, "id", true, "ID");
        public static final Property Uid = new Property(1, String.class, "uid", false, "UID");
        public static final Property ChapterId = new Property(2, String.class, "chapterId", false, "CHAPTER_ID");
    }

    public DtoComicHistoryDao(DaoConfig config, DaoSession session) {
        super(config, session);
    }

    static void createTable(Database db) {
        createTable(db, TABLENAME, "\"ID\" TEXT PRIMARY KEY NOT NULL,\"UID\" TEXT,\"CHAPTER_ID\" TEXT");
    }

    @Override
    Object[] values(DtoComicHistory entity) {
        // All three values are strings or null, so StringKeyDao binds each as text or leaves it
        // NULL.
        return new Object[]{entity.getId(), entity.getUid(), entity.getChapterId()};
    }

    @Override
    DtoComicHistory newEntity() {
        return new DtoComicHistory();
    }

    @Override
    protected void readEntity(Cursor cursor, DtoComicHistory entity, int offset) {
        // Columns are read at offset, offset+1 and offset+2, in the same order values writes them.
        entity.setId(cursor.getString(offset));
        entity.setUid(cursor.getString(offset + 1));
        entity.setChapterId(cursor.getString(offset + 2));
    }

    @Override
    protected String getKey(DtoComicHistory entity) {
        return entity.getId();
    }
}
