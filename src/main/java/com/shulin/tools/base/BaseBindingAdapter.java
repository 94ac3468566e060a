/*
 * Keeps its items in a list of its own and drives a RecyclerView through view bindings.
 * onCreateViewHolder has the subclass inflate a binding and keeps only its root in a plain holder.
 * onBindViewHolder has bindView rebuild the binding from that root before bindData fills it with
 * the item at that position. Each list-changing method notifies the RecyclerView, and
 * bindItemClick sends a view's clicks to the one item listener.
 */
package com.shulin.tools.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import java.util.ArrayList;
import java.util.List;

/** A RecyclerView adapter over a list of items, each shown through a view binding. */
public abstract class BaseBindingAdapter<VB extends ViewBinding, T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener<VB, T> {
        void onItemClick(View view, VB binding, T data, int position);
    }

    public final Context context;
    public List<T> items;
    public OnItemClickListener<VB, T> itemClickListener;

    public BaseBindingAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    public abstract VB inflateBinding(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot);

    public abstract VB bindView(View view);

    public abstract void bindData(VB binding, T data, int position);

    public List<T> getData() {
        return items;
    }

    public void setData(List<? extends T> list) {
        setList(list);
    }

    public void setList(List<? extends T> list) {
        // A copy is stored, so later changes to the caller's list do not reach the adapter; a null
        // list empties it.
        items = list == null ? new ArrayList<>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void addList(List<? extends T> list) {
        // The old size is where the new items start: with 5 items and 3 added, rows 5 to 7 are
        // announced as inserted.
        int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public OnItemClickListener<VB, T> getOnItemClickListener() {
        return itemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener<VB, T> listener) {
        itemClickListener = listener;
    }

    /** Makes a click on [view] an item click of this item. */
    public void bindItemClick(View view, VB binding, T data, int position) {
        // The listener is read when the click happens, so a listener set after binding still hears
        // it; the position is the one captured at bind time.
        view.setOnClickListener(v -> {
            if (itemClickListener != null) itemClickListener.onItemClick(v, binding, data, position);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches item views itself.
        View view = inflateBinding(LayoutInflater.from(parent.getContext()), parent, false).getRoot();
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder keeps no binding, so bindView rebuilds one from the recycled view on every
        // bind.
        bindData(bindView(holder.itemView), items.get(position), position);
    }
}
