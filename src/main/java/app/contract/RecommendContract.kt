package app.contract

import com.shulin.tools.base.BaseView
import com.shulin.tools.bean.Bean
import com.zalnorio.comic.mvvm.model.bean.BannerInfo
import com.zalnorio.comic.mvvm.model.bean.Recommend

/** The recommend page: hears the banners and the recommend sections. */
interface RecommendView : BaseView {
    fun onBannerLoaded(bean: Bean<List<BannerInfo>>)
    fun onRecommendLoaded(bean: Bean<List<Recommend>>)
}

interface RecommendModel {
    /** Loads a page of banners for the love type; the answer goes to onBannerLoaded. */
    fun loadBanner(page: Int, loveType: Int)

    /** Loads a page of recommend sections for the love type; the answer goes to onRecommendLoaded. */
    fun loadRecommend(page: Int, loveType: Int)
}
