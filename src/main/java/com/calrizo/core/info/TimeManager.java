package com.calrizo.core.info;

public class TimeManager {

    private static final TimeManager INSTANCE = new TimeManager();

    public static TimeManager getInstance() {
        return INSTANCE;
    }

    /** Milliseconds since the epoch, for the request time stamp. */
    public long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
