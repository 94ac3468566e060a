package b.f.a.c;

import android.content.Context;
import android.content.Intent;

import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.view.ShanYanOneKeyActivity;

/**
 * Stand-in for ShanYan's obfuscated login core (b.f.a.c.g): the result listener (g_3), the context
 * it was initialised with (c_3) and the operator's auth page helper (d_3: none, no operator here).
 * c(...) opens the one-key login page, which hands g_3 the result.
 */
public class g {
    private static final g INSTANCE = new g();

    public OneKeyLoginListener g_3;
    public Context c_3;
    public Operator d_3;

    public static g a() {
        return INSTANCE;
    }

    /** Starts a login flow of [type]: opens the one-key login page. */
    public void c(int type, String tag, long uptime, long time) {
        c_3.startActivity(new Intent(c_3, ShanYanOneKeyActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The operator SDK's auth page. */
    public interface Operator {
        void quitAuthActivity();
    }
}
