// Stand-in for the operator SDK's com.sdk.base.api.ToolUtils (not served): clearCache empties the
// preference store that SDK keeps its cached operator data in.
package com.sdk.base.api;

import android.content.Context;

public class ToolUtils {
    public static final String CACHE = "sdk_base_cache";

    public static void clearCache(Context context) {
        context.getSharedPreferences(CACHE, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
