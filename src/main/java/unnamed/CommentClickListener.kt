package unnamed

import android.os.Bundle
import android.view.View
import com.shulin.tools.utils.GsonUtils
import com.shulin.tools.utils.Navigator
import com.zalnorio.comic.mvvm.model.bean.comment.Comment
import com.zalnorio.comic.mvvm.view.activity.ComicCommentListActivity

/** Opens the comment's thread from its text (type 0), its reply button (1) or its replies (2). */
class CommentClickListener(private val type: Int, private val comment: Comment) : View.OnClickListener {
    override fun onClick(v: View) {
        val extras = Bundle()
        extras.putString("comment", GsonUtils.toJson(comment))
        extras.putInt("type", type)
        Navigator.start(ComicCommentListActivity::class.java, extras)
    }
}
