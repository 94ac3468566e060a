package com.zalnorio.comic.mvvm.contract

import com.shulin.tools.base.BaseView
import com.shulin.tools.bean.Bean
import com.zalnorio.comic.mvvm.model.bean.QuestionType

/** The help screen: the questions users ask, by type. */
interface ServiceModel {
    fun getQuestionTypes()
}

interface ServiceView : BaseView {
    fun onQuestionTypes(bean: Bean<List<QuestionType>>)
}
