/*
 * Loads the liked comics, sending no parameters, and hands the response to onLikeList.
 */
package app.viewmodel

import app.contract.ILikeViewModel
import app.contract.LikeView
import com.shulin.tools.base.BaseViewModel
import com.zalnorio.comic.data.api.Api
import com.zalnorio.comic.mvvm.model.bean.Comic

class LikeViewModel : BaseViewModel<LikeView>(), ILikeViewModel {
    override fun getLikeList() = request({ Api.get<List<Comic>>("comic/like") }) { onLikeList(it) }
}
