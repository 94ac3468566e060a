/*
 * Stand-in for the app's backend, which does not exist: a plain JDK HTTP server that answers the
 * app's API in the envelope {code, msg, data}. Each area of the API is one class with its routes
 * and one data file (server/data/<name>.json, loaded fresh for each server); what the app changes
 * is kept in memory. /img/<name> serves a small solid placeholder image.
 * Run: StubServer.main [port] (default 8360, the app's default), or StubServer(0) in tests.
 */
package server

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import javax.imageio.ImageIO

class StubServer(port: Int) {
    val users = UserArea()
    val home = HomeArea()
    val comics = ComicArea()
    val vouchers = VoucherArea()
    val ads = AdArea()

    /** The areas of the API: a new area is one more entry here. */
    private val areas: List<Area> = listOf(users, home, MineArea(), ads, comics, vouchers)

    private val routes = areas.flatMap { it.routes().entries }.associate { it.key to it.value }
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    val url: String get() = "http://127.0.0.1:${http.address.port}/"

    /** When the last request was answered: a test waits for the app to settle by it. */
    @Volatile
    var lastAnswer = 0L

    init {
        http.createContext("/") { exchange ->
            try {
                serve(exchange)
            } finally {
                exchange.close()
                lastAnswer = System.currentTimeMillis()
            }
        }
        http.start() // one thread: the requests take turns on the data
    }

    fun stop() = http.stop(0)

    private fun serve(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/')
        if (path.startsWith("img/")) return send(exchange, "image/png", image(path))
        val params = form(exchange.requestURI.rawQuery) + form(exchange.requestBody.readBytes().decodeToString())
        val reply = JsonObject()
        try {
            val route = routes[path] ?: throw Fail(404, "没有这个接口：$path")
            reply.add("data", gson.toJsonTree(route(Call(this, params, exchange.requestHeaders.getFirst("token")))))
            reply.addProperty("code", 200)
            reply.addProperty("msg", "success")
        } catch (f: Fail) {
            reply.addProperty("code", f.code)
            reply.addProperty("msg", f.message)
        } catch (e: RuntimeException) {
            reply.addProperty("code", 500)
            reply.addProperty("msg", "服务器错误：$e")
        }
        send(exchange, "application/json; charset=utf-8", gson.toJson(reply).toByteArray())
    }

    private fun form(text: String?): Map<String, String> = text.orEmpty().split('&').filter { '=' in it }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    private fun send(exchange: HttpExchange, type: String, body: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.write(body)
    }

    /** A 32 x 32 image of one colour, picked by the image's name. */
    private fun image(name: String): ByteArray {
        val picture = BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB)
        val colour = 0x404040 or (name.hashCode() and 0xBFBFBF)
        for (x in 0 until 32) for (y in 0 until 32) picture.setRGB(x, y, colour)
        return ByteArrayOutputStream().also { ImageIO.write(picture, "png", it) }.toByteArray()
    }

    companion object {
        val gson = GsonBuilder().serializeNulls().create()

        @JvmStatic
        fun main(args: Array<String>) {
            println("stub server at " + StubServer(args.firstOrNull()?.toInt() ?: 8360).url)
        }
    }
}

/** One area of the API: its routes (path to handler) over its data file. */
abstract class Area(file: String) {
    val data: JsonObject = Area::class.java.getResourceAsStream("/server/data/$file")!!
        .reader().use { JsonParser.parseReader(it).asJsonObject }

    abstract fun routes(): Map<String, (Call) -> Any?>
}

/** One request: its parameters and the caller's sign-in token. */
class Call(val server: StubServer, val params: Map<String, String>, private val token: String?) {
    /** The signed-in caller, or null for a visitor. */
    val signedIn: JsonObject? get() = server.users.byToken(token)

    /** The signed-in caller. */
    val user: JsonObject get() = signedIn ?: throw Fail(401, "请先登录")
}

/** Page `page` (from 1) of the call's parameters, [size] items a page. */
fun <T> List<T>.page(call: Call, size: Int): List<T> {
    val page = call.params["page"]?.toIntOrNull() ?: 1
    return drop((page - 1) * size).take(size)
}

/** A refused request: the code and message the app gets. */
class Fail(val code: Int, message: String) : Exception(message)
