/*
 * Loads the home banner and the recommendation list for a page and loveType. Both send the same
 * two parameters and differ only in endpoint, response type and callback.
 */
package app.viewmodel

import app.contract.RecommendModel
import app.contract.RecommendView
import com.shulin.tools.base.BaseViewModel
import com.zalnorio.comic.data.api.Api
import com.zalnorio.comic.mvvm.model.bean.BannerInfo
import com.zalnorio.comic.mvvm.model.bean.Recommend

class RecommendViewModel : BaseViewModel<RecommendView>(), RecommendModel {

    override fun loadBanner(page: Int, loveType: Int) =
        request({ Api.get<List<BannerInfo>>("home/banner", mapOf("page" to page, "loveType" to loveType)) }) {
            onBannerLoaded(it)
        }

    override fun loadRecommend(page: Int, loveType: Int) =
        request({ Api.get<List<Recommend>>("home/recommend", mapOf("page" to page, "loveType" to loveType)) }) {
            onRecommendLoaded(it)
        }
}
