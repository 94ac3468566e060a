/*
 * Task requests: finishTask posts a task id to task/finish, and getTaskList reads task/list. Each
 * answer goes to its own view callback.
 */
package com.zalnorio.comic.mvvm.view.viewmodel

import com.shulin.tools.base.BaseViewModel
import com.zalnorio.comic.data.api.Api
import com.zalnorio.comic.mvvm.contract.FinishTaskModel
import com.zalnorio.comic.mvvm.contract.FinishTaskView
import com.zalnorio.comic.mvvm.model.bean.FinishTaskBean
import com.zalnorio.comic.mvvm.model.bean.Task

class FinishTaskViewModel : BaseViewModel<FinishTaskView>(), FinishTaskModel {
    override fun finishTask(taskId: String) =
        request({ Api.post<FinishTaskBean>("task/finish", mapOf("taskId" to taskId)) }) { onFinishTask(it) }

    /**
     * WelfareActivity stores and shows this list.
     */
    override fun getTaskList() = request({ Api.get<List<Task.Item>>("task/list") }) { onTaskList(it) }
}
