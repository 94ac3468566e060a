package app.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalnorio.comic.databinding.ItemQuestionChildBinding;

import com.zalnorio.comic.mvvm.model.bean.Question;

import com.shulin.tools.base.BaseBindingAdapter;

public final class QuestionChildAdapter extends BaseBindingAdapter<ItemQuestionChildBinding, Question> {
    public QuestionChildAdapter(Context context) {
        super(context);
    }

    @Override // BaseBindingAdapter
    public ItemQuestionChildBinding inflateBinding(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
        View inflate = layoutInflater.inflate(2131427566, viewGroup, false);
        if (attachToRoot) {
            viewGroup.addView(inflate);
        }
        ItemQuestionChildBinding binding = ItemQuestionChildBinding.bind(inflate);
        return binding;
    }

    @Override // BaseBindingAdapter
    public ItemQuestionChildBinding bindView(View view) {
        ItemQuestionChildBinding binding = ItemQuestionChildBinding.bind(view);
        return binding;
    }

    @Override // BaseBindingAdapter
    public void bindData(ItemQuestionChildBinding binding, Question question, int position) {
        TextView title = binding.title;
        title.setText(question.getQuestion());
        ConstraintLayout cl = binding.cl;
        bindItemClick(cl, binding, question, position);
    }
}
