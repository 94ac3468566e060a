/*
 * Gives the app's DAOs the greenDAO plumbing they share for string-keyed entities. Subclasses
 * supply their table, their column values in order, a blank entity and readEntity. This class
 * builds entities from cursors, binds values to statements and handles keys. The database never
 * generates a key here: the key is always whatever getKey returns.
 */
package com.zalnorio.comic.mvvm.model.bean.dto;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** What the app's tables share (written by hand, as greenDAO's generator would): a text key first, then text and number columns. */
abstract class StringKeyDao<T> extends AbstractDao<T, String> {

    StringKeyDao(DaoConfig config, DaoSession session) {
        super(config, session);
    }

    static void createTable(Database db, String table, String columns) {
        // IF NOT EXISTS lets table creation run on a database that already has the table without
        // failing.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"" + table + "\" (" + columns + ")");
    }

    /** The entity's column values in column order. */
    abstract Object[] values(T entity);

    abstract T newEntity();

    @Override
    protected T readEntity(Cursor cursor, int offset) {
        T entity = newEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, T entity) {
        // Clearing comes first because null values are skipped below. Without it, a reused
        // statement would keep the previous entity's value in that slot.
        stmt.clearBindings();
        Object[] values = values(entity);
        for (int i = 0; i < values.length; i++) {
            // Statement slots start at 1, so values[0] goes to slot 1. A Number such as priority 3
            // is bound as the long 3, anything else non-null as its toString text, and null stays
            // unbound, which SQLite reads as NULL.
            if (values[i] instanceof Number) {
                stmt.bindLong(i + 1, ((Number) values[i]).longValue());
            } else if (values[i] != null) {
                stmt.bindString(i + 1, values[i].toString());
            }
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, T entity) {
        // Sends the platform statement through the same binding code, so both overloads bind
        // alike.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    protected String updateKeyAfterInsert(T entity, long rowId) {
        // The row id SQLite assigns is ignored, because the key is the entity's own string.
        return getKey(entity);
    }

    @Override
    protected boolean hasKey(T entity) {
        // An entity whose key is null counts as not yet stored.
        return getKey(entity) != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
