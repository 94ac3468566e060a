/*
 * Lists the help question types. initView sets the tap handler and asks ServiceViewModel for the
 * types, whose answer arrives in onQuestionTypes and fills the adapter; errors show as a toast.
 */
package com.zalnorio.comic.mvvm.view.activity

import app.view.adapter.QuestionTypeAdapter
import com.shulin.tools.base.BaseBindingAdapter
import com.shulin.tools.base.ViewModels
import com.shulin.tools.bean.Bean
import com.zalnorio.comic.R
import com.zalnorio.comic.databinding.ItemQuestionBinding
import com.zalnorio.comic.databinding.LayoutListBinding
import com.zalnorio.comic.mvvm.contract.ServiceView
import com.zalnorio.comic.mvvm.model.bean.QuestionType
import com.zalnorio.comic.mvvm.view.utils.TipUtils
import com.zalnorio.comic.mvvm.view.viewmodel.ServiceViewModel

/** Help: the question types from the server; tapping one opens its questions. */
class ServiceActivity : TitleBarActivity(R.string.title_service), ServiceView {
    /**
     * Lazy, so the adapter is built when createContent first touches it.
     */
    private val adapter by lazy { QuestionTypeAdapter(this) }

    override fun createContent() = LayoutListBinding.inflate(layoutInflater).also { it.rv.adapter = adapter }

    override fun initView() {
        // A tap hands the row position to the adapter's expandItem; no other screen is started
        // here.
        adapter.itemClickListener = BaseBindingAdapter.OnItemClickListener<ItemQuestionBinding, QuestionType> { _, _, _, position ->
            adapter.expandItem(position)
        }
        ViewModels.get(this, ServiceViewModel::class.java).getQuestionTypes()
    }

    override fun onQuestionTypes(bean: Bean<List<QuestionType>>) {
        // Null data on a 200 answer is shown as an empty list.
        if (bean.code == 200) adapter.setList(bean.data.orEmpty()) else TipUtils.showError(this, bean.msg)
    }

    override fun onError(e: Throwable) = TipUtils.showError(this, e.message)
}
