/*
 * Fetches the ads of one type from ad/list and passes the answer to the view's onAdsLoaded through
 * request.
 */
package com.zalnorio.comic.mvvm.view.viewmodel

import com.shulin.tools.base.BaseViewModel
import com.zalnorio.comic.data.api.Api
import com.zalnorio.comic.mvvm.contract.AdvertisementModel
import com.zalnorio.comic.mvvm.contract.AdvertisementView
import com.zalnorio.comic.mvvm.model.bean.AD

class AdvertisementViewModel : BaseViewModel<AdvertisementView>(), AdvertisementModel {

    override fun getAds(type: String) =
        request({ Api.get<List<AD>>("ad/list", mapOf("type" to type)) }) { onAdsLoaded(it) }
}
