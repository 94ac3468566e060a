package app.view.listener

import android.view.View
import com.shulin.tools.base.BaseBindingAdapter
import com.zalnorio.comic.databinding.ItemComicCatalogBinding
import com.zalnorio.comic.mvvm.model.bean.ChapterList
import com.zalnorio.comic.mvvm.view.activity.ComicDetailsActivity

/** A chapter of the chapter popup: opens it in the reader; a locked one asks a visitor to log in. */
class ChapterClickListener(private val activity: ComicDetailsActivity) :
    BaseBindingAdapter.OnItemClickListener<ItemComicCatalogBinding, ChapterList> {
    override fun onItemClick(view: View?, binding: ItemComicCatalogBinding, data: ChapterList, position: Int) {
        if (data.getStatus() == 1 && activity.userInfo == null) {
            activity.showLoginDialog()
        } else {
            activity.chapterPopup?.dismiss()
            activity.openReader(position)
        }
    }
}
