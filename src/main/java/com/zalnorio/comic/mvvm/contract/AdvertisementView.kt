/*
 * Receives the list of ads loaded for one slot, wrapped in the server's envelope.
 */
package com.zalnorio.comic.mvvm.contract

import com.shulin.tools.base.BaseView
import com.shulin.tools.bean.Bean
import com.zalnorio.comic.mvvm.model.bean.AD

interface AdvertisementView : BaseView {
    fun onAdsLoaded(bean: Bean<List<AD>>)
}
