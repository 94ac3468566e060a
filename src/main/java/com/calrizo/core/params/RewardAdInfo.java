/*
 * Parses the ad's JSON once into fixed fields and a map of event name to URL list. Each instance
 * owns its own TouchController and AdEventReporter. The tag getters return the same list objects
 * every time, so the reporter's identity-based once-only check works per ad.
 */
package com.calrizo.core.params;

import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A reward video ad as the ad server describes it: reward time, texts, whether clicks carry touch
 * points, and the tracking URLs of each event ("trackers": {event: [url, ...]}).
 */
public class RewardAdInfo {

    private final long rewardDuration;
    private final String adTarget;
    private final String buttonText;
    private final boolean touchEnabled;
    private final Map<String, List<String>> trackers = new HashMap<>();
    private final TouchController touchController = new TouchController();
    /**
     * One reporter per ad, so once-only events are deduplicated per ad instance.
     */
    private final AdEventReporter adEventListener = new AdEventReporter();

    public RewardAdInfo(JSONObject ad) {
        // Missing keys fall back to the org.json defaults: 0, "" and false.
        rewardDuration = ad.optLong("rewardDuration");
        adTarget = ad.optString("adTarget");
        buttonText = ad.optString("buttonText");
        touchEnabled = ad.optBoolean("touchEnabled");
        // Without a trackers object the map stays empty, every tag getter returns null, and the
        // reporter sends nothing.
        JSONObject events = ad.optJSONObject("trackers");
        if (events != null) {
            for (Iterator<String> it = events.keys(); it.hasNext(); ) {
                String event = it.next();
                // A value that is not an array gives a null here, and an empty list is stored for
                // that event.
                JSONArray urls = events.optJSONArray(event);
                List<String> list = new ArrayList<>();
                for (int i = 0; urls != null && i < urls.length(); i++) {
                    list.add(urls.optString(i));
                }
                // Event names beyond those read by the getters are stored, but no getter returns
                // them.
                trackers.put(event, list);
            }
        }
    }

    /** Seconds to watch for the reward. */
    public long getRewardDuration() {
        return rewardDuration;
    }

    public String getAdTarget() {
        return adTarget;
    }

    public String getButtonText() {
        return buttonText;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public TouchController getTouchController() {
        return touchController;
    }

    public AdEventReporter getAdEventListener() {
        return adEventListener;
    }

    /** Records the touches on the view, for the touch points of a click report. */
    public void readyTouch(View view) {
        if (view != null) {
            // Replaces any touch listener the view already had.
            view.setOnTouchListener(touchController);
        }
    }

    public List<String> getStartTag() { return trackers.get("start"); }

    public List<String> getPauseTag() { return trackers.get("pause"); }

    public List<String> getResumeTag() { return trackers.get("resume"); }

    public List<String> getReplayTag() { return trackers.get("replay"); }

    public List<String> getErrorTag() { return trackers.get("error"); }

    public List<String> getProgress25Tag() { return trackers.get("progress25"); }

    public List<String> getProgress50Tag() { return trackers.get("progress50"); }

    public List<String> getProgress75Tag() { return trackers.get("progress75"); }

    /**
     * Reads the "complete" key, not "end"; getEndTag below reads "end".
     */
    public List<String> getVideoEndTag() { return trackers.get("complete"); }

    public List<String> getEndTag() { return trackers.get("end"); }

    /**
     * Reads the "endDialogClose" key.
     */
    public List<String> getEndDialogTag() { return trackers.get("endDialogClose"); }

    public List<String> getMuteTag() { return trackers.get("mute"); }

    public List<String> getUnmuteTag() { return trackers.get("unmute"); }

    public List<String> getClickTag() { return trackers.get("click"); }

    public List<String> getExposeTag() { return trackers.get("expose"); }
}
