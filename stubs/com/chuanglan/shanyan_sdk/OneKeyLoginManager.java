package com.chuanglan.shanyan_sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;

import java.util.UUID;

/**
 * Stand-in for ShanYan's one-key phone login (a sign-in service, not rebuilt): no operator and no
 * page; it signs in at once and hands the listener a fresh token on the main thread. init keeps the
 * app's context for the login core (b.f.a.c.g) and answers 1022 when a SIM card is ready.
 */
public final class OneKeyLoginManager {
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, InitListener listener) {
        b.f.a.c.g.a().c_3 = context.getApplicationContext();
        TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        boolean ready = phone.getSimState() == TelephonyManager.SIM_STATE_READY;
        listener.getInitStatus(ready ? 1022 : 1023, ready ? "初始化成功" : "无SIM卡");
    }

    public void openLoginAuth(Activity activity, OneKeyLoginListener listener) {
        String token = UUID.randomUUID().toString();
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(1000, token));
    }
}
