/*
 * Holds an interstitial image URL with an expiry fixed at construction. showInterstitial does not
 * check that expiry.
 */
package com.calrizo.ad.bean;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.widget.ImageView;

import com.calrizo.CalrizoSDK;
import com.calrizo.config.CalrizoImageLoader;

/** A loaded Calrizo interstitial ad: its image, shown in a dialog until valid time runs out. */
public class InterstitialAdInfo {

    private final String imageUrl;
    private final long expireAt;

    public InterstitialAdInfo(String imageUrl, long validMillis) {
        this.imageUrl = imageUrl;
        // elapsedRealtime ignores wall-clock changes. For example, built at 10000 with validMillis
        // 30000, expireAt is 40000.
        this.expireAt = SystemClock.elapsedRealtime() + validMillis;
    }

    public boolean isOvertime() {
        // The test is strictly greater: at 40000 the ad is still valid, and at 40001 it is
        // overtime.
        return SystemClock.elapsedRealtime() > expireAt;
    }

    public void showInterstitial(Activity activity) {
        Dialog dialog = new Dialog(activity);
        ImageView image = new ImageView(activity);
        image.setAdjustViewBounds(true);
        CalrizoImageLoader imageLoader = CalrizoSDK.getInstance().getImageLoader();
        // Without a loader or URL, the dialog shows an empty image.
        if (imageLoader != null && imageUrl != null) {
            imageLoader.loadImage(activity, imageUrl, image);
        }
        image.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(image);
        dialog.show();
    }
}
