package b.f.a;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;

/** Stand-in for ShanYan's obfuscated entry (b.f.a.a.a() = OneKeyLoginManager.getInstance()). */
public class a {
    public static OneKeyLoginManager a() {
        return OneKeyLoginManager.getInstance();
    }
}
