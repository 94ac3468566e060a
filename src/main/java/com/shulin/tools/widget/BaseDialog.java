/*
 * Builds a dialog around a given view, with no title and a transparent background. Its window is
 * as wide as the screen, as tall as its content and placed by gravity. The helpers set both cancel
 * rules at once and set the dismiss listener.
 */
package com.shulin.tools.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/** A dialog showing [content] across the screen's width, at [gravity]. */
public class BaseDialog extends Dialog {

    public BaseDialog(Activity activity, View content, int gravity) {
        super(activity);
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(content);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(gravity);
    }

    public void setCancelable(boolean cancelable, boolean canceledOnTouchOutside) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    public void setListener(OnDismissListener listener) {
        setOnDismissListener(listener);
    }
}
