/*
 * Sends login outcomes as JSON to a login server on one background thread. sendSuccess and
 * sendFailure build the same base object through result, the failure adding type, inner code and
 * inner message. send queues the post on the single executor, so reports go out one at a time in
 * call order. post is also called directly, on the caller's thread, by the report code, and
 * returns whether the server answered 200.
 */
package app.report;

import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Delivers login results to the one-key-login server, off the caller's thread. */
public class AuthRequestSender {
    private static final AuthRequestSender INSTANCE = new AuthRequestSender();
    /**
     * A single thread means queued posts never overlap and keep their order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static AuthRequestSender getInstance() {
        return INSTANCE;
    }

    public void sendSuccess(int code, String operator, String tokenJson, String rawToken, long startUptime, long timeStart, long timeEnd) {
        // The token JSON goes out under the result key.
        send(result(code, operator, tokenJson, startUptime, timeStart, timeEnd));
    }

    public void sendFailure(int code, String operator, String result, int type, String innerCode, String innerMsg,
                            long startUptime, long timeStart, long timeEnd) {
        try {
            // If the extra fields cannot be added, nothing is sent and only the trace is printed.
            send(result(code, operator, result, startUptime, timeStart, timeEnd)
                    .put("type", type).put("innerCode", innerCode).put("innerMsg", innerMsg));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private JSONObject result(int code, String operator, String result, long startUptime, long timeStart, long timeEnd) {
        try {
            return new JSONObject().put("code", code).put("operator", operator).put("result", result)
                    .put("elapsed", SystemClock.uptimeMillis() - startUptime).put("timeStart", timeStart).put("timeEnd", timeEnd);
        } catch (JSONException e) {
            // Turns the checked exception into an unchecked one, which neither send method
            // catches.
            throw new IllegalStateException(e);
        }
    }

    private void send(JSONObject json) {
        // The JSON becomes text only when the task runs on the executor thread.
        executor.execute(() -> post("/auth/result", json.toString()));
    }

    /** Posts JSON to the login server, whose address the system property "login.server" sets. */
    static boolean post(String path, String json) {
        try {
            // Without the property a local default base is used, and the path is appended as it
            // stands.
            URL url = new URL(System.getProperty("login.server", "http://127.0.0.1:8090") + path);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200, other 2xx codes included, counts as failure.
            boolean ok = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
            connection.disconnect();
            return ok;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
