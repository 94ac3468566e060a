package app.contract

import com.shulin.tools.base.BaseView
import com.shulin.tools.bean.Bean
import com.zalnorio.comic.mvvm.model.bean.HomeUpdateBean

/** The updates page: hears each page of updated chapters. */
interface UpdateView : BaseView {
    fun onUpdatesLoaded(bean: Bean<List<HomeUpdateBean>>)
}

interface UpdateModel {
    /** Loads page [page] of [size] updates; the answer goes to onUpdatesLoaded. */
    fun loadUpdates(page: Int, size: Int)
}
