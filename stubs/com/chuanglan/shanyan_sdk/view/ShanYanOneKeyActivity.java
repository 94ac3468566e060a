// Stand-in for ShanYan's one-key login screen (not served): a plain screen that keeps a weak hold
// of its live instance in a_4, the holder the login SDK and the app finish it through, and signs in
// at once, handing the login core's listener (b.f.a.c.g.g_3) the result.
package com.chuanglan.shanyan_sdk.view;

import android.app.Activity;
import android.os.Bundle;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;

import java.lang.ref.WeakReference;

public class ShanYanOneKeyActivity extends Activity {
    public static Holder a_4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a_4 = new Holder(this);
        if (b.f.a.c.g.a().g_3 != null) OneKeyLoginManager.getInstance().openLoginAuth(this, b.f.a.c.g.a().g_3);
    }

    /** A weak hold of the live screen. */
    public static final class Holder {
        private final WeakReference<Activity> activity;

        Holder(Activity activity) {
            this.activity = new WeakReference<>(activity);
        }

        public Activity get() {
            return activity.get();
        }
    }
}
