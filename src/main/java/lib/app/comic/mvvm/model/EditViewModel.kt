package lib.app.comic.mvvm.model

import com.shulin.tools.base.BaseViewModel
import com.zalnorio.comic.data.api.Api
import lib.app.comic.mvvm.contract.SetUpEditView
import lib.app.comic.mvvm.contract.SetUpEditViewModel

class EditViewModel : BaseViewModel<SetUpEditView>(), SetUpEditViewModel {

    override fun updateUserInfo(username: String, sex: Int, sign: String) =
        request({ Api.post<Any>("user/update", mapOf("username" to username, "sex" to sex, "sign" to sign)) }) {
            onUpdateResult(it)
        }

    override fun updateSex(sex: Int) =
        request({ Api.post<Any>("user/update", mapOf("sex" to sex)) }) { onSaveResult(it) }
}
