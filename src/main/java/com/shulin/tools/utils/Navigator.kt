/*
 * Starts an activity from the newest live activity, or from the application when none is open.
 */
package com.shulin.tools.utils

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/** Opens screens from the current activity. */
object Navigator {
    @JvmStatic
    @JvmOverloads
    fun start(cls: Class<*>, extras: Bundle? = null) {
        val from = ActivityStack.currentActivity() ?: ActivityStack.application
        val intent = Intent(from, cls)
        extras?.let { intent.putExtras(it) }
        // A non-activity context has no task, so the new screen must start in a task of its own.
        if (from !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        from.startActivity(intent)
    }
}
