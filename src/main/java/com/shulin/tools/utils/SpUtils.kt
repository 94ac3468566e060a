package com.shulin.tools.utils

import android.content.Context
import com.google.gson.reflect.TypeToken

/** Objects kept as JSON in preferences: each in the file [key], under the entry [key]. */
object SpUtils {
    fun <T> getObject(context: Context, key: String, type: TypeToken<T>): T? =
        GsonUtils.fromJson(context.getSharedPreferences(key, Context.MODE_PRIVATE).getString(key, null), type)

    fun putObject(context: Context, key: String, value: Any?) {
        context.getSharedPreferences(key, Context.MODE_PRIVATE).edit().putString(key, GsonUtils.toJson(value)).apply()
    }
}
