// Part of the stand-in for the app's backend, which does not exist (see StubServer.kt).
package server

import com.google.gson.JsonObject
import java.util.UUID

/**
 * Users: tourist sign-in by device id, one-key (phone) and QQ / WeChat sign-in, the signed-in user's
 * profile and its changes.
 */
class UserArea : Area("users.json") {
    private val users get() = data.getAsJsonArray("users").map { it.asJsonObject }

    fun byToken(token: String?): JsonObject? = users.firstOrNull { token != null && it["access_token"].asString == token }

    override fun routes(): Map<String, (Call) -> Any?> = mapOf(
        "user/tourist" to { call -> shown(call, tourist(call)) },
        "user/login" to { call -> shown(call, login(call)) },
        "user/bind" to { call -> shown(call, bind(call)) },
        "user/info" to { call -> shown(call, call.user) },
        "user/update" to ::update,
        "user/refresh" to ::refresh
    )

    /** The user as the app gets it: the avatar as a full address. */
    private fun shown(call: Call, user: JsonObject) = user.deepCopy().apply { addProperty("thumb", call.server.url + user["thumb"].asString) }

    /** The tourist of this device, made on its first sign-in. */
    private fun tourist(call: Call): JsonObject {
        val deviceId = call.params["deviceId"] ?: throw Fail(400, "缺少设备号")
        return users.firstOrNull { it["deviceId"]?.asString == deviceId } ?: newUser().apply { addProperty("deviceId", deviceId) }
    }

    /** One-key login: the operator's token vouches for a phone number (here one made from the token). */
    private fun login(call: Call): JsonObject {
        val token = call.params["token"] ?: throw Fail(400, "缺少令牌")
        return account(call, "mobile", "139" + (token.hashCode().toLong() and 0xFFFFFFFF).toString().takeLast(8).padStart(8, '0'))
    }

    /** QQ (its token) or WeChat (its code) sign-in. */
    private fun bind(call: Call): JsonObject {
        val key = listOf("qq", "wx").firstOrNull { call.params[it] != null } ?: throw Fail(400, "缺少账号")
        return account(call, key, call.params.getValue(key))
    }

    /** The user holding [key] = [value]; else the caller, or a new user, takes it and is no tourist any more. */
    private fun account(call: Call, key: String, value: String): JsonObject = users.firstOrNull { it[key]?.asString == value }
        ?: (call.signedIn ?: newUser()).apply {
            addProperty(key, value)
            addProperty("isTourist", 0)
        }

    /** A new user (a tourist until it takes an account) with fresh sign-in tokens. */
    private fun newUser(): JsonObject = data.getAsJsonObject("tourist").deepCopy().also {
        val id = data["nextId"].asInt
        data.addProperty("nextId", id + 1)
        it.addProperty("id", id)
        it.addProperty("idnumber", id.toString())
        it.addProperty("username", "游客$id")
        it.addProperty("access_token", UUID.randomUUID().toString())
        it.addProperty("refresh_token", UUID.randomUUID().toString())
        data.getAsJsonArray("users").add(it)
    }

    /** The access token of the user holding [refresh_token]: renewals that cross get the same one. */
    private fun refresh(call: Call): String {
        val user = users.firstOrNull { it["refresh_token"]?.asString == call.params["refresh_token"] } ?: throw Fail(402, "请重新登录")
        return user["access_token"].asString
    }

    /** Changes the nickname (non-empty and not another user's), sex and sign that are given. */
    private fun update(call: Call): Any? {
        val user = call.user
        call.params["username"]?.let { name ->
            if (name.isBlank()) throw Fail(400, "昵称不能为空")
            if (users.any { it !== user && it["username"].asString == name }) throw Fail(400, "昵称已被占用")
            user.addProperty("username", name)
        }
        call.params["sex"]?.let { user.addProperty("sex", it.toInt()) }
        call.params["sign"]?.let { user.addProperty("sign", it) }
        return null
    }
}
