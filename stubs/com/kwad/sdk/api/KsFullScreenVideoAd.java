package com.kwad.sdk.api;

import android.app.Activity;

/**
 * Stand-in for Kuaishou's full-screen video ad (com.kwad.sdk, not served): no video is played,
 * showing it calls the interaction listener as a watched ad would.
 */
public class KsFullScreenVideoAd extends KsVideoAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onSkippedVideo();

        void onVideoPlayEnd();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayStart();
    }

    private FullScreenVideoAdInteractionListener listener;

    public KsFullScreenVideoAd(long validMillis) {
        super(validMillis);
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        if (listener != null) {
            listener.onVideoPlayStart();
            listener.onVideoPlayEnd();
            listener.onPageDismiss();
        }
    }
}
