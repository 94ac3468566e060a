package com.calrizo.core.manager;

import com.calrizo.ad.listener.CalrizoRewardListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The reward listeners of the ads being shown, keyed by the ad key passed to the reward activity. */
public class RewardListenerManager {

    private static final RewardListenerManager INSTANCE = new RewardListenerManager();
    private final Map<String, CalrizoRewardListener> listeners = new ConcurrentHashMap<>();

    public static RewardListenerManager getInstance() {
        return INSTANCE;
    }

    /** Registers the listener before CalrizoRewardVodActivity.start is called with the key. */
    public void addRewardListener(String adKey, CalrizoRewardListener listener) {
        listeners.put(adKey, listener);
    }

    public CalrizoRewardListener getRewardListener(String adKey) {
        return adKey == null ? null : listeners.get(adKey);
    }
}
