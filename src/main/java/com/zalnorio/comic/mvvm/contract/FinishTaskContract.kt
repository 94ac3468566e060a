package com.zalnorio.comic.mvvm.contract

import com.shulin.tools.base.BaseView
import com.shulin.tools.bean.Bean
import com.zalnorio.comic.mvvm.model.bean.FinishTaskBean
import com.zalnorio.comic.mvvm.model.bean.Task

/** The user's tasks: tells the server that the user did one (its reward is then given), lists them. */
interface FinishTaskModel {
    fun finishTask(taskId: String)

    /** The signed-in user's tasks, each done or not. */
    fun getTaskList()
}

/** Each screen hears what it asks for. */
interface FinishTaskView : BaseView {
    fun onFinishTask(bean: Bean<FinishTaskBean>) = Unit

    fun onTaskList(bean: Bean<List<Task.Item>>) = Unit
}
