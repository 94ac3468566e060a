/*
 * Shows a list of comments and keeps their like marks current. initView takes the id from the
 * comic extra, or from the comment extra when there is no comic. It asks CommentListViewModel for
 * the list, and the answer comes back through onCommentList to fill the adapter. Like events from
 * the event bus then change one row's comment in place.
 */
package com.zalnorio.comic.mvvm.view.activity

import app.contract.CommentListView
import app.contract.ICommentListViewModel
import app.view.adapter.CommentItemAdapter
import app.viewmodel.CommentListViewModel
import com.shulin.tools.base.ViewModels
import com.shulin.tools.bean.Bean
import com.shulin.tools.event.Event
import com.shulin.tools.utils.GsonUtils
import com.zalnorio.comic.R
import com.zalnorio.comic.config.AppState
import com.zalnorio.comic.databinding.LayoutListBinding
import com.zalnorio.comic.mvvm.model.bean.Comic
import com.zalnorio.comic.mvvm.model.bean.comment.Comment
import com.zalnorio.comic.mvvm.model.bean.comment.CommentList
import com.zalnorio.comic.mvvm.view.utils.TipUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** All the comments of the comic (extra "comic"), or the comment (extra "comment") with its replies. */
class ComicCommentListActivity : TitleBarActivity(R.string.title_comment_list), CommentListView {
    /**
     * The signed-in user is read from AppState once, when the adapter is first built, so a later
     * change of user does not reach it.
     */
    private val adapter by lazy { CommentItemAdapter(this).also { it.user = AppState.userInfo } }

    override fun createContent() = LayoutListBinding.inflate(layoutInflater).also { it.rv.adapter = adapter }

    override fun initView() {
        val comic = GsonUtils.gson.fromJson(intent.getStringExtra("comic"), Comic::class.java)
        // The comic's id wins; the comment extra is parsed only when no comic could be read.
        val id = comic?.id ?: GsonUtils.gson.fromJson(intent.getStringExtra("comment"), Comment::class.java).id
        val model: ICommentListViewModel = ViewModels.get(this, CommentListViewModel::class.java)
        model.getCommentList(id, 3, 1, Int.MAX_VALUE)
    }

    override fun onCommentList(bean: Bean<List<CommentList>>) {
        if (bean.code == 200) adapter.setList(bean.data) else TipUtils.showError(this, bean.msg)
    }

    /**
     * Publishing and action results are not shown on this screen.
     */
    override fun onCommentPublished(bean: Bean<Any>) = Unit

    override fun onActionResult(bean: Bean<Any>) = Unit

    override fun onError(e: Throwable) = TipUtils.showError(this, e.message)

    /** A like (126) or its taking back (127) shows on the comment's row, as on the details screen. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Event<Any?>) {
        if (event.code != 126 && event.code != 127) return
        val position = adapter.findPositionById(event.data as String)
        // getOrNull gives null for a position outside the list, such as a negative one, so an id
        // the adapter lacks ends the handler without changing anything.
        val comment = adapter.items.getOrNull(position)?.getComment() ?: return
        comment.setLike(if (event.code == 126) 1 else 0)
        // The count never drops below zero: 5 becomes 6 on a like, and 0 stays 0 on a taking back.
        comment.setLikeCount(if (event.code == 126) comment.getLikeCount() + 1 else Math.max(comment.getLikeCount() - 1, 0))
        // Only the changed row is redrawn.
        adapter.notifyItemChanged(position)
    }
}
