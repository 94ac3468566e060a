package ext.comic.main.app.model

import com.shulin.tools.base.BaseViewModel
import com.zalnorio.comic.data.api.Api
import com.zalnorio.comic.mvvm.model.bean.message.MyInfo
import ext.comic.main.app.contract.MyInfoView
import ext.comic.main.app.contract.UserPresenter

class SelfViewModel : BaseViewModel<MyInfoView>(), UserPresenter {
    override fun loadMyInfo() = request({ Api.get<MyInfo>("user/myInfo") }) { onMyInfoLoaded(it) }
}
