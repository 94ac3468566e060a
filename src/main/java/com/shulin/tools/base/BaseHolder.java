package com.shulin.tools.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

/**
 * One item of a list of unlike items: it makes its own view through a view binding and fills it
 * with its data. Each holder is its own view type, as no other item shares its view.
 */
public abstract class BaseHolder<VB extends ViewBinding, T> {
    private static int types;

    public final int viewType = ++types;
    public T data;
    /** The item's view, once the list has made it (null before). */
    public VB binding;

    public BaseHolder(T data) {
        this.data = data;
    }

    protected abstract VB inflate(LayoutInflater inflater, ViewGroup parent);

    /** Shows the data in [binding]. */
    public abstract void bind(Context context);

    public View createView(LayoutInflater inflater, ViewGroup parent) {
        binding = inflate(inflater, parent);
        return binding.getRoot();
    }
}
