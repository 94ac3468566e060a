package lib.app.comic.mvvm.contract

import com.shulin.tools.base.BaseView
import com.shulin.tools.bean.Bean

/** The profile editor: hears the server's answer to a saved sex and to the saved profile. */
interface SetUpEditView : BaseView {
    fun onSaveResult(bean: Bean<Any>)
    fun onUpdateResult(bean: Bean<Any>)
}
