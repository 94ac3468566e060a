/*
 * A bottom-sheet dialog that lists a comic's chapters in a CatalogAdapter, with the comic's title
 * above. Callers fill it with setComic and setData, open and close it with show and dismiss, and
 * use indexOf to find a chapter's position in the adapter.
 */
package app.view.popup

import android.app.Activity
import android.view.Gravity
import androidx.recyclerview.widget.LinearLayoutManager
import app.view.adapter.CatalogAdapter
import com.shulin.tools.widget.BaseDialog
import com.zalnorio.comic.databinding.PopupChapterListBinding
import com.zalnorio.comic.mvvm.model.bean.ChapterList
import com.zalnorio.comic.mvvm.model.bean.Comic

/** All chapters of a comic in a bottom sheet. */
class ChapterListPopup(activity: Activity) {
    private val binding = PopupChapterListBinding.inflate(activity.layoutInflater)
    private val dialog = BaseDialog(activity, binding.root, Gravity.BOTTOM)
    /**
     * Built with withMore set to false, so the list ends at the last chapter and has no "more"
     * row.
     */
    val adapter = CatalogAdapter(activity, false)

    init {
        // A vertical LinearLayoutManager has to be set, because RecyclerView lays out nothing
        // without one.
        binding.rv.layoutManager = LinearLayoutManager(activity)
        binding.rv.adapter = adapter
    }

    fun setComic(comic: Comic?) {
        // A null comic gives a null title, which leaves the text view empty.
        binding.tvTitle.text = comic?.getTitle()
    }

    /**
     * The list goes through the base adapter's setData.
     */
    fun setData(list: List<ChapterList>) = adapter.setData(list)

    fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()

    /** The position of the chapter [chapterId], or -1. */
    fun indexOf(chapterId: String?) = adapter.items.indexOfFirst { it.getChapter_id() == chapterId }
}
