/*
 * Runs a fragment through fixed hooks. onCreateView shows the root of the binding that
 * createBinding returns. Once the view exists, initViewModel, initView and setListeners run in
 * that order. EventBus registration uses the same subscriber test as BaseActivity: it registers in
 * onCreate and unregisters in onDestroy.
 */
package com.shulin.tools.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's fragments: shows the view binding a subclass makes, runs the init hooks once
 * the view exists, takes view clicks and, when it subscribes to events, hears EventBus.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
    protected Context mContext;
    protected Activity mActivity;
    private ViewBinding binding;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The host is set by the time onAttach runs, so requireActivity succeeds here.
        mActivity = requireActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate keeps events arriving while the fragment has no view, up to
        // onDestroy.
        if (BaseActivity.subscribes(this)) EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = createBinding();
        // A subclass that returns no binding leaves the fragment without a view, and then
        // onViewCreated and its hooks do not run.
        return binding == null ? null : binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewModel();
        initView();
        setListeners();
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected ViewBinding createBinding() {
        return null;
    }

    /**
     * Null before onCreateView has run, or when createBinding gave none.
     */
    protected ViewBinding requireBinding() {
        return binding;
    }

    protected void initViewModel() {
    }

    protected void initView() {
    }

    protected void setListeners() {
    }

    @Override
    public void onClick(View v) {
    }

    public Context safeContext() {
        return requireContext();
    }

    public Activity safeActivity() {
        return requireActivity();
    }
}
