/*
 * Keeps queued reports in a SQLite table, each stored as Gson JSON with a forced flag, and keeps
 * the latest device info as JSON in app preferences through AuthUtils. Callers add with
 * saveReport, check getReportCount, read the oldest batch with getReports, and then pass its ids
 * to deleteReports.
 */
package app.sdk.core.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import app.auth.core.util.AuthUtils;
import app.report.DeviceInfo;
import app.report.ReportParams;

/** The persistent report queue (SQLite) and the latest device info. */
public class LocalStore extends SQLiteOpenHelper {
    private final Context context;
    private final Gson gson = new Gson();

    public LocalStore(Context context) {
        // The file name and schema version 1 are fixed, so onCreate runs only when the database
        // file does not yet exist.
        super(context, "login_reports.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids only grow, so ordering by id gives the order in which reports were
        // saved.
        db.execSQL("CREATE TABLE report (id INTEGER PRIMARY KEY AUTOINCREMENT, forced INTEGER, body TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveDeviceInfo(DeviceInfo info) {
        // The info is overwritten on each call. Only the most recent device info is kept.
        AuthUtils.putString(context, "deviceInfo", gson.toJson(info));
    }

    public String getDeviceInfo() {
        // Gives the text "null" when nothing was saved, which is also what Gson writes for a null
        // object.
        return AuthUtils.getString(context, "deviceInfo", "null");
    }

    /**
     * The whole ReportParams is serialized into body. The boolean is stored as 1 or 0 because
     * SQLite has no boolean type.
     */
    public void saveReport(ReportParams params, boolean forced) {
        ContentValues values = new ContentValues();
        values.put("forced", forced ? 1 : 0);
        values.put("body", gson.toJson(params));
        getWritableDatabase().insert("report", null, values);
    }

    public long getReportCount() {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM report", null)) {
            // COUNT(*) always returns one row, and the 0 fallback only covers a cursor with no
            // rows.
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    /** The oldest reports, at most limit of them, by id. */
    public Map<Long, String> getReports(long limit) {
        // A LinkedHashMap keeps the ascending id order of the query, so iterating it goes oldest
        // first.
        Map<Long, String> reports = new LinkedHashMap<>();
        // The ORDER BY is "id" and limit becomes the LIMIT clause. For example, with ids 3, 5 and
        // 9 stored and a limit of 2, only 3 and 5 come back.
        try (Cursor c = getReadableDatabase().query("report", new String[]{"id", "body"}, null, null, null, null, "id", String.valueOf(limit))) {
            while (c.moveToNext()) {
                reports.put(c.getLong(0), c.getString(1));
            }
        }
        return reports;
    }

    public void deleteReports(Collection<Long> ids) {
        SQLiteDatabase db = getWritableDatabase();
        // Each id is deleted on its own. An empty collection deletes nothing, and ids that are not
        // in the table are ignored.
        for (Long id : ids) {
            db.delete("report", "id = ?", new String[]{String.valueOf(id)});
        }
    }
}
