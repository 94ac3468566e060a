/*
 * Shows one help question and its answer from the Parcelable passed in.
 */
package com.zalnorio.comic.mvvm.view.activity

import com.zalnorio.comic.R
import com.zalnorio.comic.databinding.LayoutQuestionBinding
import com.zalnorio.comic.mvvm.model.bean.Question

/** A help question (extra "data") and its answer. */
class QuestionActivity : TitleBarActivity(R.string.title_question) {
    override fun createContent() = LayoutQuestionBinding.inflate(layoutInflater).also {
        // Without the extra, both text views are set to null and show nothing.
        val question = intent.getParcelableExtra<Question>("data")
        it.tvQuestion.text = question?.question
        it.tvAnswer.text = question?.answer
    }
}
