package com.shulin.tools.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Base of the app's screens: shows the view binding a subclass makes, runs the init hooks in order,
 * takes the clicks of the views it is given to and, when it subscribes to events, hears EventBus.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    private ViewBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = createBinding();
        if (binding != null) setContentView(binding.getRoot());
        initView();
        bindListeners();
        if (subscribes(this)) EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** Whether [o] has @Subscribe methods (EventBus refuses to register a class without any). */
    static boolean subscribes(Object o) {
        for (Method m : o.getClass().getMethods()) {
            if (m.isAnnotationPresent(Subscribe.class)) return true;
        }
        return false;
    }

    public ViewBinding getBinding() {
        return binding;
    }

    protected ViewBinding createBinding() {
        return null;
    }

    protected void initView() {
    }

    protected void bindListeners() {
    }

    @Override
    public void onClick(View v) {
    }

    /** Lays the screen out under a transparent status bar, with dark status icons when [light]. */
    protected void initCustomView(boolean light) {
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setLightStatusBar(light);
    }

    public boolean isLightStatusBar() {
        return (getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }

    public void setLightStatusBar(boolean light) {
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
