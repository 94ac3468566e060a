/*
 * Shows question types as expandable rows, each holding a nested list of its questions. setList
 * resets expandedStates to one false entry per item, and expandItem flips the states and refreshes
 * the affected rows. bindData reads the state by position to rotate the arrow and show or hide the
 * nested list.
 */
package app.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnorio.comic.databinding.ItemQuestionBinding;

import com.zalnorio.comic.mvvm.model.bean.QuestionType;

import com.shulin.tools.base.BaseBindingAdapter;

import java.util.ArrayList;
import java.util.List;

public final class QuestionTypeAdapter extends BaseBindingAdapter<ItemQuestionBinding, QuestionType> {
    /**
     * Kept parallel to items by index. bindData reads it by position, so it needs an entry for
     * every item, which setList provides.
     */
    public final List<Boolean> expandedStates = new ArrayList<>();
    /**
     * A value of -1 means no row has been expanded.
     */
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
        return ItemQuestionBinding.bind(inflate);
    }

    @Override // BaseBindingAdapter
    public ItemQuestionBinding bindView(View view) {
        return ItemQuestionBinding.bind(view);
    }

    /**
     * Expands the item at the given position and collapses the one expanded before.
     */
    public final void expandItem(int position) {
        // Positions outside 0 to count-1 are ignored. For example, with row 2 expanded,
        // expandItem(4) clears state 2, refreshes row 2, sets state 4, refreshes rows 4 and 2,
        // then records 4.
        if (position >= 0 && getItemCount() > position) {
            if (this.selectedPosition >= 0) {
                this.expandedStates.set(this.selectedPosition, Boolean.FALSE);
                notifyItemChanged(this.selectedPosition);
            }
            this.expandedStates.set(position, Boolean.TRUE);
            notifyItemChanged(position);
            notifyItemChanged(this.selectedPosition);
            this.selectedPosition = position;
        }
    }

    @Override // BaseBindingAdapter
    public void bindData(ItemQuestionBinding binding, QuestionType data, int position) {
        binding.title.setText(data.getTitle());
        QuestionChildAdapter childAdapter = new QuestionChildAdapter(context);
        binding.rv.setAdapter(childAdapter);
        childAdapter.setList(data.getList());
        if (this.expandedStates.get(position)) {
            // A rotation of 270 degrees marks an expanded row and 0 marks a collapsed one.
            binding.ivMore.setRotation(270.0F);
            binding.rv.setVisibility(View.VISIBLE);
        } else {
            binding.ivMore.setRotation(0.0F);
            binding.rv.setVisibility(View.GONE);
        }
        childAdapter.itemClickListener = new QuestionClickListener();
        bindItemClick(binding.title, binding, data, position);
    }
}
