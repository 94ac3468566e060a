package app.contract

import com.shulin.tools.base.BaseView
import com.shulin.tools.bean.Bean

/** Puts comics on the user's shelf and takes them off; success also goes out as event 108 or 109. */
interface IFollowViewModel {
    fun follow(comicId: String)
    fun unfollow(comicId: String)
}

interface FollowView : BaseView {
    fun onFollow(bean: Bean<String>)
    fun onUnfollow(bean: Bean<String>)
}
