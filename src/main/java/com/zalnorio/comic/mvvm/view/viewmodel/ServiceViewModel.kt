/*
 * Fetches the help question types from help/questions; ServiceActivity receives them through
 * onQuestionTypes.
 */
package com.zalnorio.comic.mvvm.view.viewmodel

import com.shulin.tools.base.BaseViewModel
import com.zalnorio.comic.data.api.Api
import com.zalnorio.comic.mvvm.contract.ServiceModel
import com.zalnorio.comic.mvvm.contract.ServiceView
import com.zalnorio.comic.mvvm.model.bean.QuestionType

class ServiceViewModel : BaseViewModel<ServiceView>(), ServiceModel {
    override fun getQuestionTypes() = request({ Api.get<List<QuestionType>>("help/questions") }) { onQuestionTypes(it) }
}
