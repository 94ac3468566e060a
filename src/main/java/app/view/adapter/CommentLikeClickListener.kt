/*
 * Handles taps on a comment's like button. It uses the row's adapter for the user and activity,
 * and asks the comment list view model to set or clear the like.
 */
package app.view.adapter

import android.view.View
import androidx.lifecycle.LifecycleOwner
import app.contract.ICommentListViewModel
import app.viewmodel.CommentListViewModel
import com.shulin.tools.base.ViewModels
import com.zalnorio.comic.databinding.ItemComicDetailsCommentBinding
import com.zalnorio.comic.mvvm.model.bean.comment.Comment
import com.zalnorio.comic.mvvm.view.utils.LoginHelper

/** Likes the comment, or takes the like back (a visitor goes to login first). */
class CommentLikeClickListener(
    private val comment: Comment,
    private val adapter: CommentItemAdapter,
    binding: ItemComicDetailsCommentBinding
) : View.OnClickListener {
    override fun onClick(v: View) {
        // When there is no user, the tap opens login and returns without sending a request.
        if (adapter.user == null) return LoginHelper.start(adapter.activity)
        val model: ICommentListViewModel = ViewModels.get(adapter.activity as LifecycleOwner, CommentListViewModel::class.java)
        // The second argument is true when isLike() is 0, so an unliked comment gets liked. Any
        // other value clears the like.
        model.likeComment(comment.getId(), comment.isLike() == 0)
    }
}
