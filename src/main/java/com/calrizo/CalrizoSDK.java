package com.calrizo;

import android.content.Context;

import com.calrizo.config.CalrizoImageLoader;

/** The SDK's process-wide state, filled by init. */
public class CalrizoSDK {

    private static final CalrizoSDK INSTANCE = new CalrizoSDK();
    private static final String SDK_VERSION = "1.0.0";

    private Context context;
    private String appId;
    private CalrizoImageLoader imageLoader;

    public static CalrizoSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, CalrizoImageLoader imageLoader) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.imageLoader = imageLoader;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    public CalrizoImageLoader getImageLoader() {
        return imageLoader;
    }
}
