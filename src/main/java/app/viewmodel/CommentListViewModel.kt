/*
 * Loads a comic's comments page by page, publishes a comment, and likes or unlikes one. Each goes
 * through request, with the response passed to a matching callback.
 */
package app.viewmodel

import app.contract.CommentListView
import app.contract.ICommentListViewModel
import com.shulin.tools.base.BaseViewModel
import com.shulin.tools.event.Event
import com.zalnorio.comic.data.api.Api
import com.zalnorio.comic.mvvm.model.bean.comment.CommentList
import org.greenrobot.eventbus.EventBus

class CommentListViewModel : BaseViewModel<CommentListView>(), ICommentListViewModel {
    override fun getCommentList(comicId: String, type: Int, page: Int, size: Int) = request({
        Api.get<List<CommentList>>("comment/list", mapOf("id" to comicId, "type" to type, "page" to page, "size" to size))
    }) { onCommentList(it) }

    /**
     * When replyTo is null, the map still holds that key, with a null value.
     */
    override fun publishComment(comicId: String, replyTo: String?, content: String) = request({
        Api.post<Any>("comment/publish", mapOf("id" to comicId, "replyTo" to replyTo, "content" to content))
    }) { onCommentPublished(it) }

    /**
     * The like flag picks the endpoint. After a 200 code, the same flag picks the EventBus event
     * code, and commentId is the payload.
     */
    override fun likeComment(commentId: String, like: Boolean) = request({
        Api.post<Any>(if (like) "comment/like" else "comment/unlike", mapOf("id" to commentId))
    }) {
        onActionResult(it)
        if (it.code == 200) EventBus.getDefault().post(Event<Any?>(if (like) 126 else 127, commentId))
    }
}
