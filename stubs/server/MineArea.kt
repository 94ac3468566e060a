// Part of the stand-in for the app's backend, which does not exist (see StubServer.kt).
package server

import com.google.gson.JsonObject

/** The app's settings; the mine page: the signed-in user's unread messages, the wallet's top-up offers, the help questions. */
class MineArea : Area("mine.json") {
    override fun routes(): Map<String, (Call) -> Any?> = mapOf(
        "app/config" to { _ -> data["config"] },
        "user/myInfo" to ::myInfo,
        "pay/items" to { _ -> data["payItems"] },
        "help/questions" to { _ -> data["questionTypes"] }
    )

    private fun myInfo(call: Call): JsonObject {
        val id = call.user["id"].asInt
        val unread = data.getAsJsonArray("messages").map { it.asJsonObject }
            .count { it["to"].asInt == id && !it["read"].asBoolean }
        return JsonObject().apply { addProperty("messageCount", unread) }
    }
}
