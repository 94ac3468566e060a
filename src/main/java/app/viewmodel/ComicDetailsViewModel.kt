/*
 * Fetches a comic's details, its chapter list, one chapter's details and download info. Each
 * method passes an Api call to request and hands the response to the matching on-callback.
 */
package app.viewmodel

import app.contract.ComicDetailsView
import app.contract.IComicDetailsViewModel
import com.shulin.tools.base.BaseViewModel
import com.zalnorio.comic.data.api.Api
import com.zalnorio.comic.mvvm.model.bean.ChapterDetails
import com.zalnorio.comic.mvvm.model.bean.Comic
import com.zalnorio.comic.mvvm.model.bean.download.ComicDownloadBean

class ComicDetailsViewModel : BaseViewModel<ComicDetailsView>(), IComicDetailsViewModel {
    override fun getComicDetails(comicId: String) =
        request({ Api.get<Comic>("comic/details", mapOf("id" to comicId)) }) { onComicDetails(it) }

    /**
     * The chapter list is requested as a raw String, so any parsing happens where onChapterList
     * handles it.
     */
    override fun getChapterList(comicId: String) =
        request({ Api.get<String>("comic/chapters", mapOf("id" to comicId)) }) { onChapterList(it) }

    /**
     * The two ids go out under the keys work_id and chapter_id.
     */
    override fun getChapterDetails(workId: String, chapterId: String) =
        request({ Api.get<ChapterDetails>("comic/chapter", mapOf("work_id" to workId, "chapter_id" to chapterId)) }) {
            onChapterDetails(it)
        }

    override fun getDownloadInfo(mode: Int) =
        request({ Api.post<ComicDownloadBean>("download/info", mapOf("mode" to mode)) }) { onDownloadInfo(it) }
}
