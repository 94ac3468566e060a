// Part of the stand-in for the app's backend, which does not exist (see StubServer.kt).
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Base64

/**
 * Comics: details, chapter lists (sent encoded: Base64 of their JSON), chapter pages, comments and
 * their likes, the shelf (follow), downloads (50 free, then 49 gold each) and the user's tasks
 * (listed, finished).
 */
class ComicArea : Area("comics.json") {
    private val comics get() = data.getAsJsonArray("comics").map { it.asJsonObject }
    private val comments get() = data.getAsJsonObject("comments")
    private val follows = mutableMapOf<String, MutableSet<String>>()
    private val likes = mutableMapOf<String, MutableSet<String>>()
    private val doneTasks = mutableMapOf<String, MutableSet<String>>()

    /** Free downloads each user has used. */
    val downloads = mutableMapOf<String, Int>()

    override fun routes(): Map<String, (Call) -> Any?> = mapOf(
        "comic/details" to { call -> shown(call, comic(call.params["id"])) },
        "comic/like" to { call -> comics.sortedByDescending { it["heat"].asInt }.map { shown(call, it) } },
        "comic/chapters" to { call -> Base64.getEncoder().encodeToString(StubServer.gson.toJson(chapters(comic(call.params["id"]))).toByteArray()) },
        "comic/chapter" to ::chapter,
        "comic/follow" to { call -> follow(call, true) },
        "comic/unfollow" to { call -> follow(call, false) },
        "comment/list" to ::commentList,
        "comment/publish" to ::publish,
        "comment/like" to { call -> like(call, true) },
        "comment/unlike" to { call -> like(call, false) },
        "download/info" to ::downloadInfo,
        "task/list" to ::taskList,
        "task/finish" to ::finishTask
    )

    private fun comic(id: String?) = comics.firstOrNull { it["id"].asString == id } ?: throw Fail(404, "漫画不存在")

    /** The caller's user id, empty for a visitor. */
    private fun callerId(call: Call) = call.signedIn?.get("id")?.asString.orEmpty()

    private fun set(map: MutableMap<String, MutableSet<String>>, call: Call) = map.getOrPut(call.user["id"].asString) { mutableSetOf() }

    /** The comic as the caller sees it: on their shelf or not, its images as full addresses. */
    private fun shown(call: Call, comic: JsonObject) = comic.deepCopy().apply {
        addProperty("isFollow", if (comic["id"].asString in follows[callerId(call)].orEmpty()) 1 else 0)
        addProperty("vThumb", call.server.url + comic["vThumb"].asString)
        addProperty("hThumb", call.server.url + comic["hThumb"].asString)
    }

    /** Chapter n of a comic is "id-n"; those after its free ones are locked (status 1). */
    private fun chapters(comic: JsonObject) = (1..comic["chapters"].asInt).map { n ->
        val id = comic["id"].asString
        mapOf("work_id" to id, "chapter_id" to "$id-$n", "title" to "第${n}话", "status" to if (n > comic["free"].asInt) 1 else 0, "is_buy" to 0)
    }

    /** A chapter's pages; a locked one only for the signed in. */
    private fun chapter(call: Call): Any {
        val comic = comic(call.params["work_id"])
        val chapter = chapters(comic).firstOrNull { it["chapter_id"] == call.params["chapter_id"] } ?: throw Fail(404, "章节不存在")
        if (chapter["status"] == 1) call.user
        val pages = (1..comic["pages"].asInt).map { mapOf("url" to call.server.url + "img/page-${chapter["chapter_id"]}-$it") }
        return mapOf("work_thumb" to call.server.url + comic["vThumb"].asString, "work_title" to comic["title"].asString,
            "title" to chapter["title"], "content" to pages)
    }

    private fun follow(call: Call, on: Boolean): String {
        val id = comic(call.params["id"])["id"].asString
        if (on) set(follows, call) += id else set(follows, call) -= id
        return if (on) "已加入书架" else "已移出书架"
    }

    /** The comments with their replies, each comic's newest first. */
    private val threads get() = comments.entrySet().flatMap { it.value.asJsonArray }.map { it.asJsonObject }

    /** A page of the comic's comments (for a comment's id: that comment), newest first, with the caller's likes. */
    private fun commentList(call: Call): List<JsonObject> {
        val id = call.params["id"]
        return threads.filter { it.getAsJsonObject("comment")["id"].asString == id }
            .ifEmpty { comments.getAsJsonArray(comic(id)["id"].asString).toList() }
            .page(call, call.params["size"]?.toIntOrNull() ?: 10).map { entry ->
            entry.deepCopy().asJsonObject.apply {
                val comment = getAsJsonObject("comment")
                comment.addProperty("like", if (comment["id"].asString in likes[callerId(call)].orEmpty()) 1 else 0)
                comment.addProperty("userAvatar", call.server.url + comment["userAvatar"].asString)
            }
        }
    }

    private fun publish(call: Call): Any? {
        val user = call.user
        val content = call.params["content"]?.trim().orEmpty()
        if (content.isEmpty()) throw Fail(400, "评论内容不能为空")
        val id = comic(call.params["id"])["id"].asString
        val comment = mapOf(
            "id" to "c" + data["nextCommentId"].asInt, "userName" to user["username"].asString, "userAvatar" to user["thumb"].asString,
            "level" to user["isvip"].asInt, "commentTime" to System.currentTimeMillis() / 1000, "chapterId" to "", "chapterTitle" to "",
            "likeCount" to 0, "content" to content, "count" to 0
        )
        data.addProperty("nextCommentId", data["nextCommentId"].asInt + 1)
        val all = JsonArray().apply {
            add(StubServer.gson.toJsonTree(mapOf("comment" to comment, "replies" to emptyList<Any>())))
            addAll(comments.getAsJsonArray(id))
        }
        comments.add(id, all)
        return null
    }

    private fun like(call: Call, on: Boolean): Any? {
        val id = call.params["id"].orEmpty()
        val comment = threads.map { it.getAsJsonObject("comment") }
            .firstOrNull { it["id"].asString == id } ?: throw Fail(404, "评论不存在")
        val liked = set(likes, call)
        if (on == (id in liked)) throw Fail(400, if (on) "已经赞过了" else "还没有赞过")
        if (on) liked += id else liked -= id
        comment.addProperty("likeCount", comment["likeCount"].asInt + if (on) 1 else -1)
        return null
    }

    /** The user's downloads; any mode but 1 takes one more: free while any is left, then for gold if there is enough. */
    private fun downloadInfo(call: Call): Map<String, String> {
        val user = call.user
        val id = user["id"].asString
        var notice = 0
        if (call.params["mode"] != "1") {
            val used = downloads[id] ?: 0
            val gold = user["score"].asInt
            when {
                used < 50 -> downloads[id] = used + 1
                gold >= 49 -> user.addProperty("score", gold - 49).also { notice = 1 }
                else -> notice = 2
            }
        }
        return mapOf("download_num" to (downloads[id] ?: 0).toString(), "notice" to notice.toString())
    }

    /** Marks a task done once and pays its reward in gold. */
    private fun finishTask(call: Call): Map<String, String> {
        val taskId = call.params["taskId"].orEmpty()
        val reward = data.getAsJsonObject("tasks")[taskId]?.asJsonObject?.get("reward")?.asInt ?: throw Fail(404, "任务不存在")
        if (!set(doneTasks, call).add(taskId)) throw Fail(400, "任务已完成")
        call.user.addProperty("score", call.user["score"].asInt + reward)
        return mapOf("taskId" to taskId)
    }

    /** The user's tasks, each done (complete_status 1) or not. */
    private fun taskList(call: Call) = data.getAsJsonObject("tasks").entrySet().map { (id, task) ->
        mapOf("task_id" to id, "name" to task.asJsonObject["name"].asString, "complete_status" to if (id in set(doneTasks, call)) 1 else 0)
    }
}
