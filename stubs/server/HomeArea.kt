// Part of the stand-in for the app's backend, which does not exist (see StubServer.kt).
package server

import com.google.gson.JsonObject

/**
 * The home lists of the server's comics (ComicArea's): banners and recommend sections for the
 * reader's love type (0 all, 1 boys', 2 girls' comics) and the newest chapters, each a page at a
 * time; the home pop-up (its switch and content).
 */
class HomeArea : Area("home.json") {
    private fun comics(call: Call) = call.server.comics.data.getAsJsonArray("comics").map { it.asJsonObject }

    override fun routes(): Map<String, (Call) -> Any?> = mapOf(
        "home/banner" to ::banners,
        "home/recommend" to ::recommend,
        "home/update" to ::updates,
        "pop/switch" to { _ -> pop("status", "intervalTime") },
        "pop/content" to { call -> pop("title").apply { addProperty("image", call.server.url + data["pop"].asJsonObject["image"].asString) } }
    )

    /** The home pop-up's [keys]. */
    private fun pop(vararg keys: String) = JsonObject().apply { keys.forEach { add(it, data.getAsJsonObject("pop")[it]) } }

    /** The comic [id] as the lists show it. */
    private fun comic(call: Call, id: Int): JsonObject = comics(call).first { it["id"].asInt == id }.let { comic ->
        JsonObject().apply {
            addProperty("id", id)
            add("name", comic["title"])
            add("author", comic["author"])
            addProperty("cover", call.server.url + comic["vThumb"].asString)
        }
    }

    /** The ids of [ids] whose comics are for the caller's love type. */
    private fun loved(call: Call, ids: List<Int>): List<Int> {
        val love = call.params["loveType"]?.toIntOrNull() ?: 0
        if (love !in 0..2) throw Fail(400, "没有这个频道")
        return ids.filter { id -> love == 0 || comics(call).first { it["id"].asInt == id }["love"].asInt == love }
    }

    private fun banners(call: Call): List<JsonObject> {
        val titles = data.getAsJsonArray("banners").associate { it.asJsonArray[0].asInt to it.asJsonArray[1].asString }
        return loved(call, titles.keys.toList()).map { id ->
            JsonObject().apply {
                addProperty("bookId", id)
                addProperty("title", titles[id])
                addProperty("image", call.server.url + "img/banner-$id")
            }
        }.page(call, 10)
    }

    private fun recommend(call: Call) = data.getAsJsonArray("sections").map { it.asJsonObject.deepCopy() }.onEach { section ->
        val books = loved(call, section.getAsJsonArray("books").map { it.asInt })
        section.add("books", StubServer.gson.toJsonTree(books.map { comic(call, it) }))
    }.page(call, 10)

    private fun updates(call: Call) = data.getAsJsonArray("updates").map { it.asJsonArray }.map {
        comic(call, it[0].asInt).apply {
            addProperty("bookId", it[0].asInt)
            addProperty("chapterId", "${it[0].asInt}-${it[1].asInt}")
            addProperty("chapterName", "第${it[1].asInt}话")
        }
    }.page(call, call.params["size"]?.toIntOrNull() ?: 30)
}
