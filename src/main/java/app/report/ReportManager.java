package app.report;

import android.content.Context;

import com.google.gson.Gson;

import java.util.Map;

import app.auth.core.util.AuthUtils;
import app.sdk.core.store.LocalStore;

/** Holds the report queue state and sends reports to the login server. */
public class ReportManager {
    public final Context context;
    public LocalStore localStore;
    public long pageSize;
    public int pageCount;
    public boolean uploading;

    public ReportManager(Context context) {
        this.context = context;
    }

    /** Sends one report with its device info right away. */
    public static void reportImmediately(ReportManager manager, DeviceInfo info, ReportParams params) {
        Gson gson = new Gson();
        AuthRequestSender.post("/report", body(gson.toJson(info), gson.toJson(params)));
    }

    /**
     * Uploads pageCount pages of pageSize stored reports, deleting each page the server took, and
     * starts a new report window once all went through.
     */
    public static void uploadStored(ReportManager manager) {
        manager.uploading = true;
        String device = manager.localStore.getDeviceInfo();
        for (int i = 0; i < manager.pageCount; i++) {
            Map<Long, String> page = manager.localStore.getReports(manager.pageSize);
            if (!AuthRequestSender.post("/report", body(device, String.join(",", page.values())))) {
                return;
            }
            manager.localStore.deleteReports(page.keySet());
        }
        AuthUtils.putLong(manager.context, "reportTimestart", System.currentTimeMillis());
    }

    private static String body(String device, String reports) {
        return "{\"device\":" + device + ",\"reports\":[" + reports + "]}";
    }
}
