package com.chuanglan.shanyan_sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;

import java.util.UUID;

/**
 * Stand-in for ShanYan's one-key phone login (a sign-in service, not rebuilt): no operator and no
 * page; it signs in at once and hands the listener a fresh token on the main thread.
 */
public final class OneKeyLoginManager {
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void openLoginAuth(Activity activity, OneKeyLoginListener listener) {
        String token = UUID.randomUUID().toString();
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(1000, token));
    }
}
