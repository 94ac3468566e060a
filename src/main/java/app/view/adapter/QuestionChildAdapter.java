/*
 * Lists the questions inside one question type and shows each question's text. A click on the row
 * container cl goes to the base adapter's item click handling, for which QuestionTypeAdapter sets
 * a QuestionClickListener.
 */
package app.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnorio.comic.databinding.ItemQuestionChildBinding;

import com.zalnorio.comic.mvvm.model.bean.Question;

import com.shulin.tools.base.BaseBindingAdapter;

public final class QuestionChildAdapter extends BaseBindingAdapter<ItemQuestionChildBinding, Question> {
    public QuestionChildAdapter(Context context) {
        super(context);
    }

    @Override // BaseBindingAdapter
    public ItemQuestionChildBinding inflateBinding(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
        // The row is inflated without attaching so bind gets the row itself; it is added to the
        // parent by hand only when attachToRoot is true.
        View inflate = layoutInflater.inflate(2131427566, viewGroup, false);
        if (attachToRoot) {
            viewGroup.addView(inflate);
        }
        return ItemQuestionChildBinding.bind(inflate);
    }

    @Override // BaseBindingAdapter
    public ItemQuestionChildBinding bindView(View view) {
        return ItemQuestionChildBinding.bind(view);
    }

    @Override // BaseBindingAdapter
    public void bindData(ItemQuestionChildBinding binding, Question question, int position) {
        binding.title.setText(question.getQuestion());
        bindItemClick(binding.cl, binding, question, position);
    }
}
