package com.zalnorio.comic.data.api

import com.google.gson.reflect.TypeToken
import com.shulin.tools.bean.Bean
import com.shulin.tools.event.Event
import com.shulin.tools.utils.GsonUtils
import com.zalnorio.comic.config.AppState
import org.greenrobot.eventbus.EventBus
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * The app's client of its server: form-encoded requests carrying the sign-in token, replies in
 * the JSON envelope {code, msg, data}. Calls block: view models make them off the main thread.
 * A refused sign-in is told as its event: 401 (token expired: renew it), 402 (signed out).
 */
object Api {
    /** The server's address; the system property comic.api.url overrides it. */
    private const val BASE_URL = "http://127.0.0.1:8360/"

    val baseUrl: String get() = System.getProperty("comic.api.url") ?: BASE_URL

    inline fun <reified T> get(path: String, params: Map<String, Any?> = emptyMap()): Bean<T> =
        call("GET", path, params, object : TypeToken<Bean<T>>() {}.type)

    inline fun <reified T> post(path: String, params: Map<String, Any?> = emptyMap()): Bean<T> =
        call("POST", path, params, object : TypeToken<Bean<T>>() {}.type)

    fun <T> call(method: String, path: String, params: Map<String, Any?>, type: Type): Bean<T> {
        val form = params.filterValues { it != null }.entries
            .joinToString("&") { URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value.toString(), "UTF-8") }
        val query = if (method == "GET" && form.isNotEmpty()) "?$form" else ""
        val connection = URL(baseUrl + path + query).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            AppState.token?.let { connection.setRequestProperty("token", it) }
            if (method == "POST") {
                connection.doOutput = true
                connection.outputStream.use { it.write(form.toByteArray()) }
            }
            val bean: Bean<T> = GsonUtils.gson.fromJson(connection.inputStream.reader().use { it.readText() }, type)
            if (bean.code == 401 || bean.code == 402) EventBus.getDefault().post(Event<Any?>(bean.code, null))
            return bean
        } finally {
            connection.disconnect()
        }
    }
}
