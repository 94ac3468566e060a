/*
 * Turns operator pre-fetch callbacks into report sends: each callback hands its code, tag and
 * result, with the time span, to the shared AuthRequestSender. The start uptime is rebuilt as now
 * minus elapsedMs, so the sender's elapsed value comes out as elapsedMs plus the short delay
 * before it builds the report.
 */
package app.report;

import android.content.Context;
import android.os.SystemClock;

/** Receives the operator pre-fetch outcome and hands it on to the sender. */
public class AuthResultHandler {
    public final Context context;

    public AuthResultHandler(Context context) {
        this.context = context;
    }

    public void onPreFetchSucceeded(int code, String tag, String result, String operatorToken, String tag2, int requestType,
                                    long elapsedMs, long preStartTime, long preEndTime, boolean cached, String sdkMsg) {
        // The operator token goes in as the raw token, and the result text is what gets reported.
        AuthRequestSender.getInstance().sendSuccess(code, tag, result, operatorToken,
                SystemClock.uptimeMillis() - elapsedMs, preStartTime, preEndTime);
    }

    public void onPreFetchFailed(int code, String tag, String result, int requestType, String sdkCode, String sdkMsg,
                                 long elapsedMs, long preStartTime, long preEndTime, boolean cached) {
        // On failure requestType becomes the report's type, and the SDK code and message become
        // its inner code and inner message.
        AuthRequestSender.getInstance().sendFailure(code, tag, result, requestType, sdkCode, sdkMsg,
                SystemClock.uptimeMillis() - elapsedMs, preStartTime, preEndTime);
    }
}
