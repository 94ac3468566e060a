package com.zalnorio.comic.mvvm.contract

import com.shulin.tools.base.BaseView
import com.shulin.tools.bean.Bean
import com.zalnorio.comic.mvvm.model.bean.FinishTaskBean

/** Tells the server that the user did one of the tasks (its reward is then given). */
interface FinishTaskModel {
    fun finishTask(taskId: String)
}

interface FinishTaskView : BaseView {
    fun onFinishTask(bean: Bean<FinishTaskBean>)
}
