package com.shulin.tools.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object GsonUtils {
    val gson = Gson()

    fun toJson(obj: Any?): String? = obj?.let { gson.toJson(it) }

    fun <T> fromJson(json: String?, type: TypeToken<T>): T? = json?.let { gson.fromJson(it, type) }

    /** A deep copy of [obj] as a [cls], made through JSON. */
    fun <T> copy(obj: Any, cls: Class<T>): T = gson.fromJson(gson.toJson(obj), cls)
}
