package app.contract

import com.shulin.tools.base.BaseView
import com.shulin.tools.bean.Bean
import com.zalnorio.comic.mvvm.model.bean.ChapterDetails
import com.zalnorio.comic.mvvm.model.bean.Comic
import com.zalnorio.comic.mvvm.model.bean.download.ComicDownloadBean

interface IComicDetailsViewModel {
    fun getComicDetails(comicId: String)

    /** The chapter list, encoded (TextConverter.decode gives its JSON). */
    fun getChapterList(comicId: String)

    fun getChapterDetails(workId: String, chapterId: String)

    /** The user's downloads; [mode] other than 1 asks for one more download. */
    fun getDownloadInfo(mode: Int)
}

interface ComicDetailsView : BaseView {
    fun onComicDetails(bean: Bean<Comic>)
    fun onChapterList(bean: Bean<String>)
    fun onChapterDetails(bean: Bean<ChapterDetails>)
    fun onDownloadInfo(bean: Bean<ComicDownloadBean>)
}
