/*
 * Sends the SDK's HTTP traffic through one shared client. post writes a UTF-8 text body and blocks
 * the calling thread until the reply is read, then hands the status and body to the callback on
 * that thread. get queues a GET on a single background thread, so tracking requests go out one at
 * a time, in the order they were asked for. Both calls use a 10-second connect timeout and a
 * 10-second read timeout.
 */
package com.calrizo.request;

import com.calrizo.core.request.callback.RequestCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Holds the SDK's HTTP client. */
public class HttpManager {

    private static final HttpManager INSTANCE = new HttpManager();
    private final HttpClient httpClient = new HttpClient();

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    /** Blocking HTTP over HttpURLConnection; tracking GETs go out on its own thread. */
    public static class HttpClient {

        private static final int TIMEOUT_MS = 10000;
        private final ExecutorService trackExecutor = Executors.newSingleThreadExecutor();

        /** Posts the body with the headers and hands the answer to the callback (if any). */
        public void post(String url, String body, Map<String, String> headers, RequestCallback callback) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // This is set before the caller's headers, so a Content-Type among those headers
                // replaces it.
                connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                int code = connection.getResponseCode();
                // getInputStream throws for error statuses, so a 4xx or 5xx body is read from
                // getErrorStream instead; that stream may be null, and then the body reads as "".
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                String response = read(in);
                connection.disconnect();
                if (callback == null) {
                    return;
                }
                // Only 2xx counts as success. A status that was not followed, such as 304, reaches
                // onFailure with its code and body.
                if (code >= 200 && code < 300) {
                    callback.onSuccess(response);
                } else {
                    callback.onFailure(code, response);
                }
            } catch (Exception e) {
                if (callback != null) {
                    // Any exception, from a malformed URL to a timeout, is reported as code -1
                    // with the exception's text, which no HTTP status can be.
                    callback.onFailure(-1, String.valueOf(e));
                }
            }
        }

        /** Fires a tracking GET in the background; its answer is not read. */
        public void get(String url) {
            trackExecutor.execute(() -> {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    // Asking for the status code is what sends the request and waits for the
                    // reply; the body is never read.
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (Exception ignored) {
                }
            });
        }

        private static String read(InputStream in) throws java.io.IOException {
            if (in == null) {
                return "";
            }
            // The try-with-resources closes the caller's stream once it has been drained.
            try (InputStream stream = in) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // With a non-empty buffer, read returns -1 at the end of the stream and never 0,
                // so the loop stops only at the end.
                for (int n; (n = stream.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        }
    }
}
