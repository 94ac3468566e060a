/*
 * Follows or unfollows a comic. Each callback reports the response, and only on a 200 code does it
 * post an EventBus event carrying the comic id, with a different code for each action.
 */
package app.viewmodel

import app.contract.FollowView
import app.contract.IFollowViewModel
import com.shulin.tools.base.BaseViewModel
import com.shulin.tools.event.Event
import com.zalnorio.comic.data.api.Api
import org.greenrobot.eventbus.EventBus

class FollowViewModel : BaseViewModel<FollowView>(), IFollowViewModel {
    override fun follow(comicId: String) = request({ Api.post<String>("comic/follow", mapOf("id" to comicId)) }) {
        onFollow(it)
        if (it.code == 200) EventBus.getDefault().post(Event<Any?>(108, comicId))
    }

    override fun unfollow(comicId: String) = request({ Api.post<String>("comic/unfollow", mapOf("id" to comicId)) }) {
        onUnfollow(it)
        if (it.code == 200) EventBus.getDefault().post(Event<Any?>(109, comicId))
    }
}
