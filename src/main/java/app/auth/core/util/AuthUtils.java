/*
 * Static helpers for the login code: empty-string checks, typed reads and writes of one private
 * SharedPreferences file named login_sdk, a JSON result formatter, an MD5 hex digest and AES
 * encryption. Every preference call opens the same file through store, so values written by
 * putLong or putString are read back by the getters from any Context of the app. deriveKeyMaterial
 * feeds hash, whose 32 hex characters can be split into a 16-character key and IV for encrypt.
 */
package app.auth.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Text, preference and crypto helpers of the login SDK; every value lives in one preference file. */
public class AuthUtils {
    private static final String STORE = "login_sdk";

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static int getInt(Context context, String key, int def) {
        return store(context).getInt(key, def);
    }

    public static long getLong(Context context, String key, long def) {
        return store(context).getLong(key, def);
    }

    public static void putLong(Context context, String key, long value) {
        // apply writes to disk in the background, but the new value is visible to the getters in
        // this process at once.
        store(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key, String def) {
        return store(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        store(context).edit().putString(key, value).apply();
    }

    /** One result text: {"code":…,"msg":…,"data":detail}. */
    public static String formatResult(int code, String msg, String detail) {
        try {
            // org.json drops a key whose value is null, so a null msg or detail leaves that key
            // out of the text.
            return new JSONObject().put("code", code).put("msg", msg).put("data", detail).toString();
        } catch (JSONException e) {
            // Fallback text if put rejects a value, e.g. code 200 and msg ok give 200:ok.
            return code + ":" + msg;
        }
    }

    /** Lower-case MD5 hex (32 characters) of the UTF-8 text. */
    public static String hash(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            // Sign 1 makes BigInteger read the digest as positive, and %032x pads leading zeros so
            // the text is always 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Any failure, a null input included, gives null instead of an exception.
            return null;
        }
    }

    /** 32 characters of key (16) and IV (16) material from the cipher source; none without a source. */
    public static String deriveKeyMaterial(String cipherSource) {
        // A null or empty source gives an empty string, not null.
        return isEmpty(cipherSource) ? "" : hash(cipherSource);
    }

    /** AES/CBC/PKCS5Padding with the key and IV given as text. */
    public static byte[] encrypt(byte[] data, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Key and IV are the UTF-8 bytes of the given text, so the key must be 16, 24 or 32 bytes
        // and the IV exactly 16, or init throws; 16 ASCII characters each fit AES-128.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher.doFinal(data);
    }
}
