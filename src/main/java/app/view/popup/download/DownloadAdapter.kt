/*
 * Binds chapters in the download popup. For each row it reads the comic's download queue entry
 * from the greenDAO session and marks the row by that chapter's status. A tap goes to the base
 * adapter's item click.
 */
package app.view.popup.download

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.shulin.tools.base.BaseBindingAdapter
import com.zalnorio.comic.R
import com.zalnorio.comic.data.db.DbManager
import com.zalnorio.comic.databinding.ItemDownloadChapterBinding
import com.zalnorio.comic.mvvm.model.bean.ChapterList

/** Chapters to download, each marked as the download queue has it (queued, or done). */
class DownloadAdapter(activity: Activity) : BaseBindingAdapter<ItemDownloadChapterBinding, ChapterList>(activity) {
    /**
     * The position last tapped, set by the download click listener. It stays -1 until a tap.
     */
    var selectedPosition = -1

    override fun inflateBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean) =
        ItemDownloadChapterBinding.inflate(inflater, parent, attachToRoot)

    override fun bindView(view: View) = ItemDownloadChapterBinding.bind(view)

    override fun bindData(binding: ItemDownloadChapterBinding, data: ChapterList, position: Int) {
        // The queue is loaded by work_id and then searched for this chapter_id on every bind. The
        // result is null when there is no session, no queue entry, or no matching chapter.
        val queued = DbManager.daoSession?.comicDownloadQueueBeanDao?.load(data.getWork_id())
            ?.downloadComics?.find { it.chapter_id == data.getChapter_id() }
        // Status 5 adds a suffix after the title. Any other status, or no entry at all, shows the
        // plain title.
        binding.tvTitle.text = if (queued?.status == 5) data.getTitle() + " 已下载" else data.getTitle()
        // Status 1 shows the in-progress icon. In all other cases the icon is cleared, so a
        // recycled row does not keep a previous row's icon.
        if (queued?.status == 1) binding.ivStatus.setImageResource(R.mipmap.download_ing) else binding.ivStatus.setImageDrawable(null)
        bindItemClick(binding.root, binding, data, position)
    }
}
