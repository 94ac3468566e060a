package cn.zalretro.adsuyi.util;

import android.content.Context;
import android.widget.Toast;

/** Stand-in for ADSuyi's (outside, not served) toast util. */
public class ADSuyiToastUtil {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
