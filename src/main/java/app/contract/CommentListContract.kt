package app.contract

import com.shulin.tools.base.BaseView
import com.shulin.tools.bean.Bean
import com.zalnorio.comic.mvvm.model.bean.comment.CommentList

interface ICommentListViewModel {
    /** A page of the comic's comments, newest first. */
    fun getCommentList(comicId: String, type: Int, page: Int, size: Int)

    fun publishComment(comicId: String, replyTo: String?, content: String)

    /** Likes the comment, or takes the like back; success goes out as event 126 or 127. */
    fun likeComment(commentId: String, like: Boolean)
}

interface CommentListView : BaseView {
    fun onCommentList(bean: Bean<List<CommentList>>)
    fun onCommentPublished(bean: Bean<Any>)
    fun onActionResult(bean: Bean<Any>)
}
