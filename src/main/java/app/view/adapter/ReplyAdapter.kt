/*
 * Binds each Reply of a comment to a single-line row through BaseBindingAdapter. The user name and
 * content are joined into one text view, and the rows have no click handling.
 */
package app.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.shulin.tools.base.BaseBindingAdapter
import com.zalnorio.comic.databinding.ItemCommentReplyBinding
import com.zalnorio.comic.mvvm.model.bean.comment.Reply

/** A comment's replies: "name：text". */
class ReplyAdapter(context: Context) : BaseBindingAdapter<ItemCommentReplyBinding, Reply>(context) {
    override fun inflateBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean) =
        ItemCommentReplyBinding.inflate(inflater, parent, attachToRoot)

    /**
     * Wraps an already inflated row view in its binding, as the base adapter requires.
     */
    override fun bindView(view: View) = ItemCommentReplyBinding.bind(view)

    override fun bindData(binding: ItemCommentReplyBinding, data: Reply, position: Int) {
        // A full-width colon separates the name from the text, as in the class comment.
        binding.tvContent.text = data.getUserName() + "：" + data.getContent()
    }
}
