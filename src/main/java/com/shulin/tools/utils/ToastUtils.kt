package com.shulin.tools.utils

import android.widget.Toast

/** The one toast the app reuses for its progress messages. */
object ToastUtils {
    @JvmField
    var toast: Toast? = null
}
