package app.view.listener

import android.view.View
import com.zalnorio.comic.mvvm.view.activity.ComicDetailsActivity

/** The unfollow popup's confirm: takes the comic off the shelf. */
class UnfollowConfirmListener(private val activity: ComicDetailsActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.comicId?.let { activity.followViewModel.unfollow(it) }
    }
}
