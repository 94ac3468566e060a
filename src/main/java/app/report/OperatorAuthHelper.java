/*
 * Turns an operator's token and auth code into the final login token and hands it to
 * AuthRequestSender. dispatchByOperator picks a one-character login flag from the operator and the
 * stored woSwitch value. buildAndSend then packs app, device and token fields into JSON, encrypts
 * them with a key and IV taken from cipherSource, and wraps the URL-safe Base64 text in a
 * {"token": ...} object. On both success and failure it can close the one-key activity before
 * reporting, and success also zeroes the stored timeend deadline. Both methods read the context
 * and cipherSource fields of the shared instance.
 */
package app.report;

import android.content.Context;
import android.os.SystemClock;
import android.util.Base64;

import com.chuanglan.shanyan_sdk.view.ShanYanOneKeyActivity;
import com.sdk.base.api.ToolUtils;

import org.json.JSONObject;

import app.auth.core.util.AuthUtils;

public class OperatorAuthHelper {
    public String cipherSource;
    public Context context;
    public static volatile OperatorAuthHelper instance = null;

    /**
     * Double-checked lazy creation; the volatile field stops another thread from seeing a partly
     * built instance.
     */
    public static OperatorAuthHelper getInstance() {
        if (instance == null) {
            synchronized (AuthRequestSender.class) {
                if (instance == null) {
                    instance = new OperatorAuthHelper();
                }
            }
        }
        return instance;
    }

    public void dispatchByOperator(String operator, String token, String authCode, boolean isQuitActivity, long timeStart, long timeEnd) {
        String loginFlag;
        // woSwitch defaults to 1 when unset, which gives CUCC flag "4", and any other stored value
        // gives flag "2". Operators other than CUCC always use "3".
        int woSwitch = AuthUtils.getInt(this.context, "woSwitch", 1);
        if ("CUCC".equals(operator)) {
            // Unicom with the switch turned off sends flag "2" and clears the SDK cache afterwards
            if (1 != woSwitch) {
                buildAndSend("2", operator, token, authCode, isQuitActivity, timeStart, timeEnd);
                ToolUtils.clearCache(this.context);
                return;
            }
            loginFlag = "4";
        } else {
            loginFlag = "3";
        }
        buildAndSend(loginFlag, operator, token, authCode, isQuitActivity, timeStart, timeEnd);
    }

    public final void buildAndSend(String loginFlag, String operator, String token, String authCode, boolean isQuitActivity, long timeStart, long timeEnd) {
        long startUptime = SystemClock.uptimeMillis();
        try {
            String appId = AuthUtils.getString(this.context, "appId", "");
            String accountFlag = AuthUtils.getString(this.context, "accountFlag", "");
            JSONObject payload = new JSONObject();
            payload.put("ap", appId);
            payload.put("tk", token);
            payload.put("au", authCode);
            payload.put("dd", AuthUtils.getString(this.context, "DID", ""));
            payload.put("ud", AuthUtils.getString(this.context, "uuid", ""));
            payload.put("vs", "2.3.2.0");
            payload.put("tp", "0");
            // Only flag "2" adds the nlt field to the payload.
            if ("2".equals(loginFlag)) {
                payload.put("nlt", "1");
            }
            // The derived material is split at index 16: the first 16 characters become the key
            // and the rest the IV. Material shorter than 16 characters throws here and is reported
            // as 1014.
            String keySource = AuthUtils.deriveKeyMaterial(this.cipherSource);
            String key = keySource.substring(0, 16);
            String iv = keySource.substring(16);
            byte[] jsonBytes = AuthUtils.encrypt(payload.toString().getBytes("utf-8"), key, iv);
            String encryptString = Base64.encodeToString(jsonBytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            JSONObject jObtoken = new JSONObject();
            // Example: flag "4" gives "A4-" plus the encoded text. With accountFlag "1" and appId
            // "abc", it becomes "A4abc-" plus the encoded text.
            String token2 = "A" + loginFlag + "-" + encryptString;
            if (AuthUtils.isNotEmpty(accountFlag) && "1".equals(accountFlag)) {
                token2 = "A" + loginFlag + appId + "-" + encryptString;
            }
            jObtoken.put("token", token2);
            if (isQuitActivity) {
                finishOneKeyActivity();
            }
            String tokenResponse = jObtoken.toString();
            // Overwrites the deadline that the CUCC pre-fetch listener writes after a successful
            // pre-fetch.
            AuthUtils.putLong(this.context, "timeend", 0L);
            AuthRequestSender.getInstance().sendSuccess(1000, operator, tokenResponse, token, startUptime, timeStart, timeEnd);
        } catch (Exception e) {
            e.printStackTrace();
            // The activity is closed on this path too, before the 1014 failure is sent with type
            // 3.
            if (isQuitActivity) {
                finishOneKeyActivity();
            }
            AuthRequestSender sender = AuthRequestSender.getInstance();
            String simpleName = e.getClass().getSimpleName();
            sender.sendFailure(1014, operator, AuthUtils.formatResult(1014, simpleName, "getMobileNum--Exception_e=" + e.toString()), 3, "1014", e.getClass().getSimpleName(), startUptime, timeStart, timeEnd);
        }
    }

    public final void finishOneKeyActivity() {
        // Both the holder and its referent are checked for null, so finish() runs only when an
        // activity is still referenced.
        if (ShanYanOneKeyActivity.a_4 != null && ShanYanOneKeyActivity.a_4.get() != null) {
            ShanYanOneKeyActivity.a_4.get().finish();
        }
    }
}
