package app.view.listener

import android.view.View
import com.shulin.tools.base.BaseBindingAdapter
import com.zalnorio.comic.data.db.DbManager
import com.zalnorio.comic.databinding.ItemDownloadChapterBinding
import com.zalnorio.comic.mvvm.model.bean.ChapterList
import com.zalnorio.comic.mvvm.view.activity.ComicDetailsActivity

/** A chapter of the download popup: asks the server for a download of it (the details screen then queues it). */
class DownloadChapterClickListener(private val activity: ComicDetailsActivity) :
    BaseBindingAdapter.OnItemClickListener<ItemDownloadChapterBinding, ChapterList> {
    override fun onItemClick(view: View?, binding: ItemDownloadChapterBinding, data: ChapterList, position: Int) {
        activity.chapterList = data
        activity.downloadIcon = binding.ivStatus
        activity.comicDownloadQueueBean = DbManager.daoSession?.comicDownloadQueueBeanDao?.load(data.getWork_id())
        activity.downloadPopup?.adapter?.selectedPosition = position
        activity.mode = 2
        activity.detailsViewModel.getDownloadInfo(activity.mode)
    }
}
