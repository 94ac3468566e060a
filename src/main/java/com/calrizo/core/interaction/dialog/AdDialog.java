/*
 * Base for the reward dialogs: the constructor inflates a title-less layout, and the helpers fill
 * a view by ID and attach its click listener.
 */
package com.calrizo.core.interaction.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrizo.CalrizoSDK;
import com.calrizo.config.CalrizoImageLoader;

/** The reward dialogs' common part: a layout filled with the ad's texts and images. */
abstract class AdDialog extends Dialog {

    AdDialog(Context context, int layoutId) {
        super(context);
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
    }

    TextView text(int id, String text, View.OnClickListener listener) {
        // The ID must exist in the inflated layout, or the next line throws a
        // NullPointerException.
        TextView view = findViewById(id);
        view.setText(text);
        view.setOnClickListener(listener);
        return view;
    }

    ImageView image(int id, String url, View.OnClickListener listener) {
        ImageView view = findViewById(id);
        CalrizoImageLoader loader = CalrizoSDK.getInstance().getImageLoader();
        // With no loader or an empty URL, the layout's own image stays, but the click listener
        // below is still set.
        if (loader != null && !TextUtils.isEmpty(url)) {
            loader.loadImage(getContext(), url, view);
        }
        view.setOnClickListener(listener);
        // A null listener clears any click handler; the view is returned so callers can chain
        // further setup.
        return view;
    }
}
