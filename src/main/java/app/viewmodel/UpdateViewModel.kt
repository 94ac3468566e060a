/*
 * Loads one page of home updates, size items per page, and hands the response to onUpdatesLoaded.
 */
package app.viewmodel

import app.contract.UpdateModel
import app.contract.UpdateView
import com.shulin.tools.base.BaseViewModel
import com.zalnorio.comic.data.api.Api
import com.zalnorio.comic.mvvm.model.bean.HomeUpdateBean

class UpdateViewModel : BaseViewModel<UpdateView>(), UpdateModel {

    override fun loadUpdates(page: Int, size: Int) =
        request({ Api.get<List<HomeUpdateBean>>("home/update", mapOf("page" to page, "size" to size)) }) {
            onUpdatesLoaded(it)
        }
}
