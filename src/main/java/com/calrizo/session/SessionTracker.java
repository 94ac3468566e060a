/*
 * Keeps an active flag and a count of sessions: startSession sets the flag and increments the
 * count, and endSession clears the flag and passes the position to reportEvent.
 */
package com.calrizo.session;

import android.content.Context;

import com.calrizo.CalrizoSDK;
import com.calrizo.core.info.MachineIdManager;

public class SessionTracker {
    private boolean active;
    private int sessionCount;


    /**
     * The count starts at 1 for the session opened by construction, so the first startSession call
     * makes it 2.
     */
    public SessionTracker(String sessionId) {
        sessionCount = 1;
        active = true;
        String appId = CalrizoSDK.getInstance().getAppId();
        Context context = CalrizoSDK.getInstance().getContext();
        MachineIdManager.getInstance().getMachine(context);


    }

    /**
     * 开始session
     */
    public void startSession(String posId) {
        active = true;
        clearState();
        sessionCount++;
    }


    /**
     * 结束session
     */
    public void endSession(String posId) {
        // endSession always calls reportEvent, even when the session was already inactive.
        if (active) {
            active = false;
        }
        reportEvent(posId);
    }

    private void clearState() {

    }


    private void reportEvent(String posId) {


    }

    public void release() {

    }
}
