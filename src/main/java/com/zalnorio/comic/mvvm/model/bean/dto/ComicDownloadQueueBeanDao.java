/*
 * Maps ComicDownloadQueueBean onto the COMIC_DOWNLOAD_QUEUE_BEAN table, while StringKeyDao does
 * the binding and key handling. values lists the five columns in the order of Properties and
 * createTable, and readEntity reads them back from offset to offset+4. All of these orders must
 * stay in step. The chapter list passes through DownloadComicsConverter in both directions.
 */
package com.zalnorio.comic.mvvm.model.bean.dto;

import android.database.Cursor;

import com.zalnorio.comic.mvvm.model.bean.dto.convert.DownloadComicsConverter;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/** The download queue table: one row per comic, its chapters in a JSON column. */
public class ComicDownloadQueueBeanDao extends StringKeyDao<ComicDownloadQueueBean> {
    public static final String TABLENAME = "COMIC_DOWNLOAD_QUEUE_BEAN";

    public static class Properties {
        public static final Property WorkId = new Property(0, String.class, "workId", true, "WORK_ID");
        public static final Property Thumb = new Property(1, String.class, "thumb", false, "THUMB");
        public static final Property ComicTitle = new Property(2, String.class, "comicTitle", false, "COMIC_TITLE");
        public static final Property Priority = new Property(3, int.class, "priority", false, "PRIORITY");
        /**
         * Typed String because the chapter list is stored as the converter's text, not as the Java
         * list.
         */
        public static final Property DownloadComics = new Property(4, String.class, "downloadComics", false, "DOWNLOAD_COMICS");
    }

    private final DownloadComicsConverter downloadComicsConverter = new DownloadComicsConverter();

    public ComicDownloadQueueBeanDao(DaoConfig config, DaoSession session) {
        super(config, session);
    }

    static void createTable(Database db) {
        // PRIORITY is NOT NULL, which the int field always meets. The other columns may be NULL.
        createTable(db, TABLENAME, "\"WORK_ID\" TEXT PRIMARY KEY NOT NULL,\"THUMB\" TEXT,\"COMIC_TITLE\" TEXT,"
                + "\"PRIORITY\" INTEGER NOT NULL,\"DOWNLOAD_COMICS\" TEXT");
    }

    @Override
    Object[] values(ComicDownloadQueueBean entity) {
        // Priority is boxed as an Integer, so StringKeyDao binds it as a long. The converted
        // chapter list is bound as text, or left NULL if the converter returns null.
        return new Object[]{entity.getWorkId(), entity.getThumb(), entity.getComicTitle(), entity.getPriority(),
                downloadComicsConverter.convertToDatabaseValue(entity.getDownloadComics())};
    }

    @Override
    ComicDownloadQueueBean newEntity() {
        return new ComicDownloadQueueBean();
    }

    @Override
    protected void readEntity(Cursor cursor, ComicDownloadQueueBean entity, int offset) {
        entity.setWorkId(cursor.getString(offset));
        entity.setThumb(cursor.getString(offset + 1));
        entity.setComicTitle(cursor.getString(offset + 2));
        entity.setPriority(cursor.getInt(offset + 3));
        entity.setDownloadComics(downloadComicsConverter.convertToEntityProperty(cursor.getString(offset + 4)));
    }

    /**
     * workId is the primary key, which gives one row per comic. An entity without a workId counts
     * as having no key.
     */
    @Override
    protected String getKey(ComicDownloadQueueBean entity) {
        return entity.getWorkId();
    }
}
