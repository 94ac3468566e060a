// Part of the stand-in for the app's backend, which does not exist (see StubServer.kt).
package server

import com.google.gson.JsonObject

/** The app's own ads: the ads of one slot (type = their adId), with their images on this server. */
class AdArea : Area("ads.json") {
    override fun routes(): Map<String, (Call) -> Any?> = mapOf("ad/list" to ::list)

    private fun list(call: Call): List<JsonObject> {
        val type = call.params["type"]?.toIntOrNull() ?: throw Fail(400, "缺少广告位")
        return data.getAsJsonArray("ads").map { it.asJsonObject }.filter { it["adId"].asInt == type }
            .map { ad -> ad.deepCopy().also { it.addProperty("icon", call.server.url + it["icon"].asString) } }
    }
}
