/*
 * Loads one chapter and shows it. initView wires the list and asks ComicDetailsViewModel for the
 * chapter. onChapterDetails then fills in the title and pages and writes a history row. Of the
 * ComicDetailsView callbacks, only the chapter answer and errors do anything here.
 */
package com.zalnorio.comic.mvvm.view.activity

import androidx.recyclerview.widget.LinearLayoutManager
import app.contract.ComicDetailsView
import app.view.adapter.PageAdapter
import app.viewmodel.ComicDetailsViewModel
import com.shulin.tools.base.BaseActivity
import com.shulin.tools.base.ViewModels
import com.shulin.tools.bean.Bean
import com.zalnorio.comic.config.AppState
import com.zalnorio.comic.data.db.DbManager
import com.zalnorio.comic.databinding.ActivityComicReadBinding
import com.zalnorio.comic.mvvm.model.bean.ChapterDetails
import com.zalnorio.comic.mvvm.model.bean.Comic
import com.zalnorio.comic.mvvm.model.bean.download.ComicDownloadBean
import com.zalnorio.comic.mvvm.model.bean.dto.DtoComicHistory
import com.zalnorio.comic.mvvm.view.utils.TipUtils

/**
 * The reader: shows the pages of chapter [chapterId] of comic [comicId] and records the chapter as
 * the comic's last read one (for the signed-in user, or for nobody in particular).
 */
class ComicReadActivityV2 : BaseActivity(), ComicDetailsView {
    private val binding get() = getBinding() as ActivityComicReadBinding
    private val adapter = PageAdapter(this)
    /**
     * Both ids are read from the intent at each access, not kept.
     */
    val comicId: String? get() = intent.getStringExtra("comicId")
    val chapterId: String? get() = intent.getStringExtra("chapterId")

    override fun createBinding() = ActivityComicReadBinding.inflate(layoutInflater)

    override fun initView() {
        binding.rv.layoutManager = LinearLayoutManager(this)
        binding.rv.adapter = adapter
        // Without either extra nothing is requested, and the list stays empty.
        val comicId = comicId ?: return
        val chapterId = chapterId ?: return
        ViewModels.get(this, ComicDetailsViewModel::class.java).getChapterDetails(comicId, chapterId)
    }

    override fun onChapterDetails(bean: Bean<ChapterDetails>) {
        val data = bean.data
        // On a failed answer the error is shown and no history is written.
        if (bean.code != 200 || data == null) return TipUtils.showError(this, bean.msg)
        binding.tvTitle.text = data.title
        adapter.setData(data.content.orEmpty())
        // insertOrReplace overwrites any row with the same key; when there is no DAO session, no
        // history is written and no error is shown.
        DbManager.daoSession?.dtoComicHistoryDao?.insertOrReplace(DtoComicHistory().also {
            it.id = comicId
            it.uid = AppState.uid
            it.chapterId = chapterId
        })
    }

    override fun onError(e: Throwable) = TipUtils.showError(this, e.message)

    /**
     * The comic details, chapter list and download info answers are not used by the reader.
     */
    override fun onComicDetails(bean: Bean<Comic>) = Unit
    override fun onChapterList(bean: Bean<String>) = Unit
    override fun onDownloadInfo(bean: Bean<ComicDownloadBean>) = Unit
}
