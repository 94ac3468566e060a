package app.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnorio.comic.databinding.ItemQuestionBinding;

import com.zalnorio.comic.mvvm.model.bean.QuestionType;

import com.shulin.tools.base.BaseBindingAdapter;

import java.util.ArrayList;
import java.util.List;

public final class QuestionTypeAdapter extends BaseBindingAdapter<ItemQuestionBinding, QuestionType> {
    public final List<Boolean> expandedStates = new ArrayList<>();
    public int selectedPosition = -1;

    public QuestionTypeAdapter(Context context) {
        super(context);
    }

    @Override // BaseBindingAdapter
    public void setList(List<? extends QuestionType> list) {
        super.setList(list);
        this.expandedStates.clear();
        for (QuestionType type : list) {
            this.expandedStates.add(Boolean.FALSE);
        }
    }

    @Override // BaseBindingAdapter
    public ItemQuestionBinding inflateBinding(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
        View inflate = layoutInflater.inflate(2131427565, viewGroup, false);
        if (attachToRoot) {
            viewGroup.addView(inflate);
        }
        ItemQuestionBinding binding = ItemQuestionBinding.bind(inflate);
        return binding;
    }

    @Override // BaseBindingAdapter
    public ItemQuestionBinding bindView(View view) {
        ItemQuestionBinding binding = ItemQuestionBinding.bind(view);
        return binding;
    }

    /**
     * Expands the item at the given position and collapses the one expanded before.
     */
    public final void expandItem(int i) {
        if (i >= 0 && getItemCount() > i) {
            int i2 = this.selectedPosition;
            if (i2 >= 0) {
                this.expandedStates.set(i2, Boolean.FALSE);
                notifyItemChanged(this.selectedPosition);
            }
            this.expandedStates.set(i, Boolean.TRUE);
            notifyItemChanged(i);
            notifyItemChanged(this.selectedPosition);
            this.selectedPosition = i;
        }
    }

    @Override // BaseBindingAdapter
    public void bindData(ItemQuestionBinding binding, QuestionType data, int position) {
        TextView title = binding.title;
        title.setText(data.getTitle());
        QuestionChildAdapter childAdapter = new QuestionChildAdapter(context);
        RecyclerView rv = binding.rv;
        rv.setAdapter(childAdapter);
        childAdapter.setList(data.getList());
        if (this.expandedStates.get(position).booleanValue()) {
            ImageView ivMore = binding.ivMore;
            ivMore.setRotation(270.0F);
            ViewGroup list = binding.rv;
            list.setVisibility(0);
        } else {
            ImageView ivMore = binding.ivMore;
            ivMore.setRotation(0.0F);
            ViewGroup list = binding.rv;
            list.setVisibility(8);
        }
        childAdapter.itemClickListener = new QuestionClickListener();
        TextView clickTarget = binding.title;
        bindItemClick(clickTarget, binding, data, position);
    }
}
