package ext.comic.main.app.contract

import com.shulin.tools.base.BaseView
import com.shulin.tools.bean.Bean
import com.zalnorio.comic.mvvm.model.bean.message.MyInfo

/** What waits for the signed-in user (unread messages). */
interface UserPresenter {
    fun loadMyInfo()
}

interface MyInfoView : BaseView {
    fun onMyInfoLoaded(bean: Bean<MyInfo>)
}
