package com.zalnorio.comic.mvvm.view.widget.dialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.zalnorio.comic.R
import com.zalnorio.comic.mvvm.model.bean.Version

/** Tells of the app's newest [version]; shows itself (nothing when there is no version). */
class VersionDialog(activity: Activity, version: Version?) {
    init {
        if (version != null) {
            AlertDialog.Builder(activity)
                .setTitle(R.string.version_title)
                .setMessage(activity.getString(R.string.version_message, version.versionCode))
                .setPositiveButton(R.string.version_ok, null)
                .show()
        }
    }
}
