/*
 * Loads the task list through FinishTaskViewModel; onTaskList both stores the list and shows it.
 */
package com.zalnorio.comic.mvvm.view.activity

import app.view.adapter.TaskAdapter
import com.shulin.tools.base.ViewModels
import com.shulin.tools.bean.Bean
import com.shulin.tools.utils.SpUtils
import com.zalnorio.comic.R
import com.zalnorio.comic.databinding.LayoutListBinding
import com.zalnorio.comic.mvvm.contract.FinishTaskView
import com.zalnorio.comic.mvvm.model.bean.Task
import com.zalnorio.comic.mvvm.view.utils.TipUtils
import com.zalnorio.comic.mvvm.view.viewmodel.FinishTaskViewModel

/** Welfare: the signed-in user's tasks, done or not, kept as "taskList" for the screens that finish them. */
class WelfareActivity : TitleBarActivity(R.string.title_welfare), FinishTaskView {
    private val adapter by lazy { TaskAdapter(this) }

    override fun createContent() = LayoutListBinding.inflate(layoutInflater).also { it.rv.adapter = adapter }

    /**
     * The list is requested as soon as the view is set up, each time this screen is created.
     */
    override fun initView() = ViewModels.get(this, FinishTaskViewModel::class.java).getTaskList()

    override fun onTaskList(bean: Bean<List<Task.Item>>) {
        if (bean.code == 200) {
            // The list is stored before it is shown, under taskList through SpUtils, so other
            // screens can read the latest one; a failed answer leaves the stored copy unchanged.
            SpUtils.putObject(this, "taskList", bean.data)
            adapter.setList(bean.data)
        } else TipUtils.showError(this, bean.msg)
    }

    override fun onError(e: Throwable) = TipUtils.showError(this, e.message)
}
