/*
 * Runs one encrypted, signed POST. run merges device details into the caller's parameter map,
 * serialises the map to JSON, encrypts it with a fresh random 32-character key, and encrypts that
 * key into a token header. The headers, the sorted extra parameters and the encrypted body are
 * hashed into an upper-case signature sent as x-tm-sign. The outcome reaches the caller only
 * through the callback: either from the HTTP client, or as onFailure(-1, ...) when a step throws.
 * Once the request is handed over, both maps are emptied and dropped, so each task serves one
 * request.
 */
package com.calrizo.request;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.os.SystemClock;
import android.text.TextUtils;

import com.calrizo.CalrizoSDK;
import com.calrizo.biz.utils.BatteryUtil;
import com.calrizo.biz.utils.CpuUtil;
import com.calrizo.biz.utils.DiskUtil;
import com.calrizo.biz.utils.HashUtil;
import com.calrizo.biz.utils.MemoryUtil;
import com.calrizo.biz.utils.RandomUtil;
import com.calrizo.biz.utils.RomUtil;
import com.calrizo.biz.utils.CalrizoNativeDetiveUtil;
import com.calrizo.biz.utils.TimeZoneUtil;
import com.calrizo.core.crypto.DataEncryptor;
import com.calrizo.core.crypto.KeyEncryptor;
import com.calrizo.core.info.DeviceInfoManager;
import com.calrizo.core.info.MachineIdManager;
import com.calrizo.core.info.TimeManager;
import com.calrizo.core.info.UserAgentManager;
import com.calrizo.core.request.callback.RequestCallback;
import com.calrizo.network.ip.IpManager;
import com.calrizo.utils.CalrizoDisplayUtil;
import com.calrizo.utils.CalrizoPackageUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

import androidx.core.os.LocaleListCompat;

public class RequestTask implements Runnable {
    private final String url;
    /**
     * The constructor keeps the caller's map itself, so the device fields added in run, and the
     * later clear, both show in the caller's map.
     */
    private Map<String, Object> params;
    /**
     * Used only to build the signature string; it is never placed in the body or the headers.
     */
    private Map<String, Object> extraParams;
    private final RequestCallback callback;

    public RequestTask(String adUrl, Map<String, Object> params, Map<String, Object> extra, RequestCallback callback) {
        this.url = adUrl;
        this.params = params != null ? params : new HashMap<String, Object>(1);
        this.extraParams = extra;
        this.callback = callback;
    }

    /**
     * Returns an empty map unless the SDK has both an app id and a context; in that case run sends
     * only the caller's parameters. Boot and update marks are added only when non-empty, while
     * every other key is put whatever its value. Elapsed time is in whole seconds since boot.
     */
    private Map<String, Object> buildDeviceParams() {
        Map<String, Object> params = new HashMap<>(14);
        String appId = CalrizoSDK.getInstance().getAppId();
        Context context = CalrizoSDK.getInstance().getContext();
        if (!TextUtils.isEmpty(appId) && context != null) {
            //基础参数
            params.put("os", "1");
            params.put("packageName", CalrizoPackageUtil.getPackageName(context));
            params.put("appVersion", CalrizoPackageUtil.getAppVersion(context));
            params.put("osVersion", DeviceInfoManager.getInstance().getOsVersion());
            params.put("machine", MachineIdManager.getInstance().getMachine(context));
            params.put("androidId", DeviceInfoManager.getInstance().getAndroidId(context));
            params.put("oaid", DeviceInfoManager.getInstance().getOaid());
            params.put("imei", DeviceInfoManager.getInstance().getImei(context));
            params.put("mac", DeviceInfoManager.getInstance().getMac(context));
            params.put("network", DeviceInfoManager.getInstance().getNetwork(context));
            params.put("vendor", DeviceInfoManager.getInstance().getVendor());
            params.put("modelNo", DeviceInfoManager.getInstance().getModel());
            params.put("longitude", DeviceInfoManager.getInstance().getLongitude(context));
            params.put("latitude", DeviceInfoManager.getInstance().getLatitude(context));
            params.put("screenWidth", CalrizoDisplayUtil.getScreenWidth());
            params.put("screenHeight", CalrizoDisplayUtil.getScreenHeight());
            params.put("ppi", CalrizoDisplayUtil.getDensityDpi());
            params.put("deviceType", DeviceInfoManager.getInstance().getDeviceType(context));
            params.put("phoneName", DeviceInfoManager.getInstance().getVendor());
            params.put("batteryStatus", BatteryUtil.getBatteryStatus(CalrizoSDK.getInstance().getContext()));
            params.put("batteryPower", BatteryUtil.getBatteryPower(CalrizoSDK.getInstance().getContext()));
            params.put("diskSize", DiskUtil.getDiskSize());
            params.put("memorySize", MemoryUtil.getMemorySize(CalrizoSDK.getInstance().getContext()));
            params.put("cpuNumber", CpuUtil.getCpuNumber());
            params.put("cpuFrequency", CpuUtil.getCpuFrequency());
            String bootMark = CalrizoNativeDetiveUtil.getInstance().getBootMark();
            if (!TextUtils.isEmpty(bootMark)) {
                params.put("osBootMark", bootMark);
            }
            String updateMark = CalrizoNativeDetiveUtil.getInstance().getUpdateMark();
            if (!TextUtils.isEmpty(updateMark)) {
                params.put("osUpdateMark", updateMark);
            }
            params.put("androidApiLevel", Build.VERSION.SDK_INT);
            params.put("osElapseTime", SystemClock.elapsedRealtime() / 1000);

            params.put("vaid", DeviceInfoManager.getInstance().getVaid());
            params.put("language", getLanguage());
            params.put("timeZone", TimeZoneUtil.getTimeZone());

            params.put("storeVersion", RomUtil.getStoreVersion(context));
            params.put("hmsVersion", RomUtil.getHmsVersion(context));
            params.put("harmonyOsVer", RomUtil.getHarmonyOsVersion());
            params.put("osUiVersion", RomUtil.getOsUiVersion());
            params.put("ip_v6", IpManager.getInstance().getIpv6());
        }
        return params;
    }


    /**
     * Uses the same guard as buildDeviceParams but a smaller key set, with no location, screen,
     * battery, disk, memory, CPU, ROM, store or boot/update fields. run picks it when the
     * initApiFirstRequest flag is true.
     */
    private Map<String, Object> buildMinimalParams() {
        Map<String, Object> params = new HashMap<>();
        String appId = CalrizoSDK.getInstance().getAppId();
        Context context = CalrizoSDK.getInstance().getContext();
        if (!TextUtils.isEmpty(appId) && context != null) {
            //基础参数
            params.put("os", "1");
            params.put("packageName", CalrizoPackageUtil.getPackageName(context));
            params.put("appVersion", CalrizoPackageUtil.getAppVersion(context));
            params.put("osVersion", DeviceInfoManager.getInstance().getOsVersion());
            params.put("machine", MachineIdManager.getInstance().getMachine(context));
            params.put("androidId", DeviceInfoManager.getInstance().getAndroidId(context));
            params.put("oaid", DeviceInfoManager.getInstance().getOaid());
            params.put("imei", DeviceInfoManager.getInstance().getImei(context));
            params.put("mac", DeviceInfoManager.getInstance().getMac(context));
            params.put("network", DeviceInfoManager.getInstance().getNetwork(context));
            params.put("vendor", DeviceInfoManager.getInstance().getVendor());
            params.put("modelNo", DeviceInfoManager.getInstance().getModel());
            params.put("deviceType", DeviceInfoManager.getInstance().getDeviceType(context));
            params.put("phoneName", DeviceInfoManager.getInstance().getVendor());
            params.put("androidApiLevel", Build.VERSION.SDK_INT);
            params.put("osElapseTime", SystemClock.elapsedRealtime() / 1000);
            params.put("language", getLanguage());
            params.put("timeZone", TimeZoneUtil.getTimeZone());
            params.put("ip_v6", IpManager.getInstance().getIpv6());
        }
        return params;
    }

    /**
     * On API 24 and up, takes the first entry of the system configuration's locale list and gives
     * "" when the list is empty; below 24 it uses the JVM default locale. Only the language code
     * is returned, e.g. "en" for an English (US) locale.
     */
    private String getLanguage() {
        String language = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Configuration config = Resources.getSystem().getConfiguration();
            LocaleListCompat locales;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList localeList = config.getLocales();
                locales = LocaleListCompat.wrap(localeList);
            } else {
                locales = LocaleListCompat.create(config.locale);
            }
            if (locales.size() > 0)
                language = locales.get(0).getLanguage();
        } else {
            language = Locale.getDefault().getLanguage();
        }
        return language;
    }

    /**
     * 释放内存
     */
    private void clearParams() {
        // Clears the maps in place before dropping the references, so the maps the caller passed
        // in end up empty as well.
        if (params != null) {
            params.clear();
            params = null;
        }
        if (extraParams != null) {
            extraParams.clear();
            extraParams = null;
        }
    }

    @Override
    public void run() {
        try {
            // A null url ends the task silently: no request is sent and the callback is never
            // invoked.
            if (url == null) {
                return;
            }
            boolean initApiFirstRequest = false;
            // The flag must be stored as a Boolean, or the cast throws and the task reports
            // onFailure. The flag itself stays in params and is sent in the body.
            if(params.containsKey("initApiFirstRequest")){
                initApiFirstRequest = (boolean) params.get("initApiFirstRequest");
            }
            if(initApiFirstRequest){
                // putAll lets the built device values overwrite any caller entry that has the same
                // key.
                params.putAll(buildMinimalParams());
            }else{
                params.putAll(buildDeviceParams());
            }
            // A new key for each request; it encrypts the body and leaves the device only in
            // encrypted form, as the x-tm-st token.
            String onceKey = RandomUtil.randomString(32);
            String requestBodyStr = new JSONObject(params).toString();
            String requestBody = DataEncryptor.encrypt(requestBodyStr, onceKey);

            if (TextUtils.isEmpty(requestBody))
                throw new IllegalStateException("request body not encrypted");
            String token = KeyEncryptor.encrypt(onceKey);
            if (token == null)
                throw new IllegalStateException("request key not encrypted");
            Map<String, String> headParams = buildHeaders(token);
            // The signature covers only the five headers from buildHeaders; x-tm-sign,
            // CIBA_RESPONSE_HEADER and User-Agent are added afterwards and are not part of it.
            String sign = buildSignature(headParams, encodeParams(extraParams), requestBody);
            headParams.put("x-tm-sign", sign);

            headParams.put("CIBA_RESPONSE_HEADER", "1");
            if (initApiFirstRequest) {
                headParams.put("User-Agent", "");
            } else {
                headParams.put("User-Agent", UserAgentManager.getInstance().getUserAgent());
            }

            // With no HTTP client the request is dropped: no callback fires, but the maps are
            // still cleared.
            if (HttpManager.getInstance().getHttpClient() != null) {
                HttpManager.getInstance().getHttpClient().post(this.url, requestBody, headParams, callback);
            }
            clearParams();
        } catch (Exception e) {
            // Any exception, including the cast, encryption and serialisation failures above,
            // reports -1 with the exception's toString; the maps are not cleared on this path.
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(-1, String.valueOf(e));
            }
        }
    }


    /**
     * 构造query
     */
    private String buildQueryString(Map<String, String> treeParams) {
        // Copies into a TreeMap so keys come out in ascending order, skips pairs with a null
        // value, and does not URL-encode. For {x-tm-ts=5, x-tm-once=ab} the result is
        // "x-tm-once=ab&x-tm-ts=5".
        StringBuilder builder = new StringBuilder();
        Map<String, String> treeMap = new TreeMap<>();
        if (treeParams != null) {
            treeMap.putAll(treeParams);
        }
        Set<Map.Entry<String, String>> entries = treeMap.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (key != null && value != null) {
                builder.append("&").append(key).append("=").append(value);
            }
        }
        // Only the leading "&" is removed; an empty or null map yields "".
        return builder.toString().replaceFirst("&", "");
    }

    /**
     * 构造Head参数
     */
    private Map<String, String> buildHeaders(String token) {
        Map<String, String> headers = new HashMap<>(5);
        headers.put("x-tm-sdk-appid", CalrizoSDK.getInstance().getAppId());
        headers.put("x-tm-sdk-version", CalrizoSDK.getInstance().getSdkVersion());
        headers.put("x-tm-st", token);
        headers.put("x-tm-ts", TimeManager.getInstance().getCurrentTime() + "");
        // A second random 32-character value, separate from the key that encrypts the body.
        headers.put("x-tm-once", RandomUtil.randomString(32));
        return headers;
    }

    /**
     * 根据请求头、扩展参数和请求体生成大写签名
     */
    private String buildSignature(Map<String, String> headers, String extraParams, String requestBody) {
        StringBuffer stringBuffer = new StringBuffer();
        // The hashed layout is sortedHeaders::extraParams|encryptedBody, e.g.
        // "a=1&b=2::k=v|<body>"; with no extra parameters, "::" is followed directly by "|".
        stringBuffer.append(buildQueryString(headers)).append("::").append(extraParams).append("|").append(requestBody);
        String strSignature = HashUtil.hash(stringBuffer.toString());
        // A null hash yields a null sign, which run then puts under x-tm-sign as is.
        if (strSignature == null) {
            return null;
        }
        return strSignature.toUpperCase();
    }

    /**
     * 序列化扩展参数
     */
    public static String encodeParams(Map<String, Object> map) {
        // A null map gives "" rather than "null", so the signed string keeps the same shape
        // whether or not extras were passed.
        if (map == null) {
            return "";
        }
        Map<String, Object> treeMap = new TreeMap<>();
        treeMap.putAll(map);
        StringBuffer stringBuffer = new StringBuffer();
        Set<String> key = treeMap.keySet();
        // Keys must be Strings, or the cast throws. Values are joined by string concatenation, so
        // a null value appears as "null"; {b=2, a=1} gives "a=1&b=2".
        for (Iterator it = key.iterator(); it.hasNext(); ) {
            String s = (String) it.next();
            stringBuffer.append(s + "=" + treeMap.get(s));
            stringBuffer.append("&");
        }
        String str = stringBuffer.toString();
        // Removes the single "&" left after the last pair.
        if (str.endsWith("&")) {
            str = str.substring(0, str.lastIndexOf("&"));
        }
        return str;
    }
}
