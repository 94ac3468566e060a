/*
 * Pairs a request for comics the user may like with the view callback that receives them as a Bean
 * of comics.
 */
package app.contract

import com.shulin.tools.base.BaseView
import com.shulin.tools.bean.Bean
import com.zalnorio.comic.mvvm.model.bean.Comic

/** Comics the user may like. */
interface ILikeViewModel {
    fun getLikeList()
}

interface LikeView : BaseView {
    fun onLikeList(bean: Bean<List<Comic>>)
}
