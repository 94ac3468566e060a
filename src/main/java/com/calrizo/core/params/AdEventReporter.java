/*
 * Each report method passes its URL list, a once flag and a play position to send, which fires a
 * GET for every URL through the shared HTTP client. Clicks skip send and fill macros through the
 * ad's TouchController instead.
 */
package com.calrizo.core.params;

import android.view.View;

import com.calrizo.request.HttpManager;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Sends an ad's tracking URLs for its events. Quartiles, completion, end and exposure go out once
 * per ad, however often they are reported; __PLAY_MSEC__ takes the play position.
 */
public class AdEventReporter {

    /**
     * Keyed by list identity, not contents: the same list instance is sent once, while an equal
     * but separate list would be sent again.
     */
    private final Set<List<String>> sentOnce = Collections.newSetFromMap(new IdentityHashMap<>());

    /**
     * Events without a position replace __PLAY_MSEC__ with 0.
     */
    public void reportVideoStart(List<String> tag) { send(tag, false, 0); }

    public void reportVideoPause(List<String> tag) { send(tag, false, 0); }

    public void reportVideoResume(List<String> tag) { send(tag, false, 0); }

    public void reportVideoReplay(List<String> tag) { send(tag, false, 0); }

    public void reportVideoError(List<String> tag) { send(tag, false, 0); }

    public void reportVideoProgress25(List<String> tag, int position) { send(tag, true, position); }

    public void reportVideoProgress50(List<String> tag, int position) { send(tag, true, position); }

    public void reportVideoProgress75(List<String> tag, int position) { send(tag, true, position); }

    public void reportVideoCompletion(List<String> tag, int position) { send(tag, true, position); }

    public void reportVideoEnd(List<String> tag) { send(tag, true, 0); }

    public void reportEndDialogClose(List<String> tag, int position) { send(tag, false, position); }

    public void reportMute(List<String> tag, int position) { send(tag, false, position); }

    public void reportUnmute(List<String> tag, int position) { send(tag, false, position); }

    /**
     * The expose list is sent at most once per reporter.
     */
    public void reportExpose(View view, RewardAdInfo ad) { send(ad.getExposeTag(), true, 0); }

    /**
     * Clicks are never deduplicated; each URL is passed through fillMacros rather than the
     * __PLAY_MSEC__ replacement.
     */
    public void reportAdClick(View view, RewardAdInfo ad) {
        if (ad.getClickTag() != null) {
            for (String url : ad.getClickTag()) {
                HttpManager.getInstance().getHttpClient().get(ad.getTouchController().fillMacros(url));
            }
        }
    }

    /**
     * Synchronized so the check-and-add and the sends from concurrent reports cannot send a
     * once-only list twice.
     */
    private synchronized void send(List<String> urls, boolean once, int position) {
        // A null list sends nothing and is not recorded; the list is recorded before sending, so
        // if a send throws partway, it is not retried.
        if (urls == null || (once && !sentOnce.add(urls))) {
            return;
        }
        for (String url : urls) {
            HttpManager.getInstance().getHttpClient().get(url.replace("__PLAY_MSEC__", String.valueOf(position)));
        }
    }
}
