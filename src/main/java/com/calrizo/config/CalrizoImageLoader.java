package com.calrizo.config;

import android.content.Context;
import android.widget.ImageView;

import com.calrizo.listener.CoverLoadListener;

/** Image loading supplied by the host app at CalrizoSDK.init. */
public interface CalrizoImageLoader {

    void loadImage(Context context, String url, ImageView imageView);

    void loadImage(Context context, String url, ImageView imageView, CoverLoadListener listener);
}
