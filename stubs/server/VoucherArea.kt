// Part of the stand-in for the app's backend, which does not exist (see StubServer.kt).
package server

import com.google.gson.JsonObject

/**
 * Vouchers: a signed-in user holds at most one, given from the running offer ("offer": its type; 0
 * none) and valid for the offer's hours. Types: 1 one voucher, 2 a pack of them, 3 the special event.
 */
class VoucherArea : Area("vouchers.json") {
    private val held get() = data.getAsJsonArray("held")

    override fun routes(): Map<String, (Call) -> Any?> = mapOf(
        "voucher/inquire" to { call -> held(call)?.takeIf { it["endTime"].asLong > System.currentTimeMillis() }?.let(::id) },
        "voucher/update" to ::update,
        "voucher/detail" to { call -> held(call)?.takeIf { it["id"].asString == call.params["id"] } ?: throw Fail(404, "没有这张券") }
    )

    private fun held(call: Call): JsonObject? = held.map { it.asJsonObject }.firstOrNull { it["user"].asInt == call.user["id"].asInt }

    /** Gives the caller a fresh voucher of the running offer in place of the one it holds. */
    private fun update(call: Call): JsonObject? {
        val user = call.user["id"].asInt
        val offer = data.getAsJsonArray("offers").map { it.asJsonObject }.firstOrNull { it["type"].asInt == data["offer"].asInt } ?: return null
        held(call)?.let { held.remove(it) }
        val id = data["nextId"].asInt
        data.addProperty("nextId", id + 1)
        return offer.deepCopy().also {
            it.addProperty("id", id)
            it.addProperty("user", user)
            it.addProperty("endTime", System.currentTimeMillis() + it["hours"].asLong * 3_600_000)
            held.add(it)
        }.let(::id)
    }

    private fun id(voucher: JsonObject) = JsonObject().apply { addProperty("id", voucher["id"].asInt) }
}
