/*
 * Every public method ends in the one private show, which puts up a short toast.
 */
package com.zalnorio.comic.mvvm.view.utils

import android.content.Context
import android.widget.Toast
import com.zalnorio.comic.app.App

/** Short messages to the user. */
object TipUtils {
    fun showToast(context: Context, msg: String) = show(context, msg)

    /**
     * Uses App.context, for callers that have no context of their own.
     */
    fun showMessage(msg: String) = show(App.context, msg)

    fun showMessage(context: Context, msg: String) = show(context, msg)

    fun showSuccess(context: Context, msg: String) = show(context, msg)

    fun showError(context: Context, msg: String?) = show(context, msg)

    fun showError(msg: String?) = show(App.context, msg)

    private fun show(context: Context, msg: String?) {
        // Null or empty text shows nothing, so a missing server message is dropped without a
        // toast.
        if (!msg.isNullOrEmpty()) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}
