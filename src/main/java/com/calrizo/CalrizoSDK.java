/*
 * Keeps one process-wide SDK state. init stores the application context, app id and image loader,
 * and registers a package added/removed receiver once per distinct application context. The
 * getters return null until init has run.
 */
package com.calrizo;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.calrizo.biz.receiver.CalrizoPackageInstallReceiver;
import com.calrizo.config.CalrizoImageLoader;

/** The SDK's process-wide state, filled by init, which also starts the package install receiver. */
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
        // The application context is kept so the singleton holds no Activity. A null context
        // argument throws here.
        Context app = context.getApplicationContext();
        this.appId = appId;
        this.imageLoader = imageLoader;
        // The comparison is with the previous context, before it is overwritten below, so repeated
        // init with the same application skips a second registration.
        if (app != this.context) {
            // Package broadcasts reach only receivers registered at run time (API 26+).
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addDataScheme("package");
            // RECEIVER_EXPORTED exists from API 33, so only those versions pass the flag; older
            // ones use the two-argument overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                app.registerReceiver(new CalrizoPackageInstallReceiver(), filter, Context.RECEIVER_EXPORTED);
            } else {
                app.registerReceiver(new CalrizoPackageInstallReceiver(), filter);
            }
        }
        this.context = app;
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
