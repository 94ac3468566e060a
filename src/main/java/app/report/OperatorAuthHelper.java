package app.report;

import android.content.Context;
import android.os.SystemClock;
import android.util.Base64;

import com.chuanglan.shanyan_sdk.view.ShanYanOneKeyActivity;
import com.sdk.base.api.ToolUtils;

import org.json.JSONObject;

import app.auth.core.util.AuthUtils;
import app.auth.core.util.LogConfig;

public class OperatorAuthHelper {
    public String cipherSource;
    public Context context;
    public static volatile OperatorAuthHelper instance = null;

    /**
     * Lazily created singleton. The volatile field and the second null check under the lock keep
     * two threads from both constructing it.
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

    /**
     * Picks the login flag by carrier: "4" for CUCC when woSwitch is 1 (also the default when
     * unset), "2" for CUCC otherwise, and "3" for any other operator.
     */
    public void dispatchByOperator(String operator, String token, String authCode, boolean isQuitActivity, long timeStart, long timeEnd) {
        int logLevel = LogConfig.level;
        String loginFlag;
        int wo_switch = AuthUtils.getInt(this.context, "woSwitch", 1);
        if ("CUCC".equals(operator)) {
            // Unicom with the switch turned off sends flag "2" and clears the SDK cache afterwards
            if (1 != wo_switch) {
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
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("ap", appId);
            jsonObject1.put("tk", token);
            jsonObject1.put("au", authCode);
            jsonObject1.put("dd", AuthUtils.getString(this.context, "DID", ""));
            jsonObject1.put("ud", AuthUtils.getString(this.context, "uuid", ""));
            jsonObject1.put("vs", "2.3.2.0");
            jsonObject1.put("tp", "0");
            // Only flag "2" adds "nlt" to the payload.
            if ("2".equals(loginFlag)) {
                jsonObject1.put("nlt", "1");
            }
            String mCipherSource = this.cipherSource;
            // The key is the first 16 characters and the IV is the rest. Material shorter than 16
            // characters throws, and the catch below reports it as 1014.
            String keySource = AuthUtils.deriveKeyMaterial(mCipherSource);
            String key = keySource.substring(0, 16);
            String iv = keySource.substring(16);
            byte[] jsonBytes = AuthUtils.encrypt(jsonObject1.toString().getBytes("utf-8"), key, iv);
            // Flag 11 is URL_SAFE | NO_WRAP | NO_PADDING, so the text has no "+", "/", "=" or line
            // breaks.
            String encryptString = Base64.encodeToString(jsonBytes, 11);
            JSONObject jObtoken = new JSONObject();
            // With flag "3" and cipher text "xyz" this gives "A3-xyz". With accountFlag "1" and
            // appId "ab" it becomes "A3ab-xyz".
            String token2 = "A" + loginFlag + "-" + encryptString;
            if (AuthUtils.isNotEmpty(accountFlag) && "1".equals(accountFlag)) {
                token2 = "A" + loginFlag + appId + "-" + encryptString;
            }
            jObtoken.put("token", token2);
            // The one-key screen is closed before reporting, on success and on failure alike.
            if (isQuitActivity) {
                finishOneKeyActivity();
            }
            String tokenResponse = jObtoken.toString();
            // Clears the pre-fetch expiry stored under the same key on pre-fetch success.
            AuthUtils.putLong(this.context, "timeend", 0L);
            AuthRequestSender.getInstance().sendSuccess(1000, operator, tokenResponse, token, startUptime, timeStart, timeEnd);
        } catch (Exception e) {
            e.printStackTrace();
            if (isQuitActivity) {
                finishOneKeyActivity();
            }
            e.toString();
            int logLevel = LogConfig.level;
            AuthRequestSender sender = AuthRequestSender.getInstance();
            String simpleName = e.getClass().getSimpleName();
            sender.sendFailure(1014, operator, AuthUtils.formatResult(1014, simpleName, "getMobileNum--Exception_e=" + e.toString()), 3, "1014", e.getClass().getSimpleName(), startUptime, timeStart, timeEnd);
        }
    }

    /**
     * Finishes only when both the holder and the activity it yields are non-null.
     */
    public final void finishOneKeyActivity() {
        if (ShanYanOneKeyActivity.a_4 != null && ShanYanOneKeyActivity.a_4.get() != null) {
            ShanYanOneKeyActivity.a_4.get().finish();
        }
    }
}
