/*
 * Turns the raw JSON string from the CUCC pre-fetch step into exactly one success or failure
 * callback on the AuthResultHandler. A zero resultCode whose nested resultData holds both a mobile
 * and an accessCode caches those two values and an expiry time in the handler's context storage,
 * then reports 1022. Every other outcome reports 1023, and any parse or runtime exception reports
 * 1014. Elapsed time is measured from startUptime on the uptime clock, while preStartTime and
 * preEndTime are passed through unchanged.
 */
package app.report;

import android.os.SystemClock;

import com.unicom.xiaowo.account.shield.ResultListener;

import org.json.JSONObject;

import app.auth.core.util.AuthUtils;

public class CuccPreResultListener implements ResultListener {
    public final AuthResultHandler handler;
    public final long preEndTime;
    public final long preStartTime;
    public final String requestTag;
    public final int requestType;
    public final long startUptime;

    /**
     * All values are captured here so the later onResult call can report to the same handler with
     * the original tag, type and timings.
     */
    public CuccPreResultListener(AuthResultHandler handler, String requestTag, int requestType, long startUptime, long preStartTime, long preEndTime) {
        this.handler = handler;
        this.requestTag = requestTag;
        this.requestType = requestType;
        this.startUptime = startUptime;
        this.preStartTime = preStartTime;
        this.preEndTime = preEndTime;
    }

    @Override
    public void onResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int resultCode = json.optInt("resultCode");
            String resultData = json.optString("resultData");
            String resultMsg = json.optString("resultMsg");
            if (resultCode == 0) {
                if (AuthUtils.isNotEmpty(resultData)) {
                    JSONObject sdkJsonData = new JSONObject(resultData);
                    String mobile = sdkJsonData.optString("mobile");
                    String accessCode = sdkJsonData.optString("accessCode");
                    if (AuthUtils.isNotEmpty(mobile) && AuthUtils.isNotEmpty(accessCode)) {
                        // The stored cuccPreFlag is a lifetime in seconds, 1800 when unset, and is
                        // turned into an absolute wall-clock deadline; for example, 1800 * 1000 +
                        // now gives now plus 30 minutes.
                        long preFlag = AuthUtils.getLong(handler.context, "cuccPreFlag", 1800L);
                        long timeout = preFlag * 1000L + System.currentTimeMillis();
                        AuthUtils.putLong(handler.context, "timeend", timeout);
                        AuthUtils.putString(handler.context, "cucc_fakeMobile", mobile);
                        AuthUtils.putString(handler.context, "cucc_accessCode", accessCode);
                        handler.onPreFetchSucceeded(1022, requestTag, AuthUtils.formatResult(1022, resultMsg, "预取号成功"), "", requestTag, requestType, SystemClock.uptimeMillis() - startUptime, preStartTime, preEndTime, false, resultMsg);
                        return;
                    }
                    // A zero resultCode whose resultData lacks a mobile or an accessCode still
                    // counts as a failure, reported as 1023 with the original resultCode as a
                    // string.
                    handler.onPreFetchFailed(1023, requestTag, AuthUtils.formatResult(resultCode, resultMsg, result), requestType, resultCode + "", resultMsg, SystemClock.uptimeMillis() - startUptime, preStartTime, preEndTime, false);
                    return;
                }
                handler.onPreFetchFailed(1023, requestTag, AuthUtils.formatResult(resultCode, resultMsg, result), requestType, resultCode + "", resultMsg, SystemClock.uptimeMillis() - startUptime, preStartTime, preEndTime, false);
                return;
            }
            handler.onPreFetchFailed(1023, requestTag, AuthUtils.formatResult(resultCode, resultMsg, result), requestType, resultCode + "", resultMsg, SystemClock.uptimeMillis() - startUptime, preStartTime, preEndTime, false);
        } catch (Exception e) {
            e.printStackTrace();
            String simpleName = e.getClass().getSimpleName();
            handler.onPreFetchFailed(1014, requestTag, AuthUtils.formatResult(1014, simpleName, "mOperatePreCUCC--Exception_e=" + e.toString()), requestType, "1014", e.getClass().getSimpleName(), SystemClock.uptimeMillis() - startUptime, preStartTime, preEndTime, false);
        }
    }
}
