package com.calrizo.core.info;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** A random id for this install, made once and kept in the SDK's preferences. */
public class MachineIdManager {

    private static final MachineIdManager INSTANCE = new MachineIdManager();
    private String machine;

    public static MachineIdManager getInstance() {
        return INSTANCE;
    }

    /** The id, or "" without a context. */
    public synchronized String getMachine(Context context) {
        if (machine == null && context != null) {
            SharedPreferences prefs = context.getSharedPreferences("calrizo_sdk", Context.MODE_PRIVATE);
            machine = prefs.getString("machine", null);
            if (machine == null) {
                machine = UUID.randomUUID().toString();
                prefs.edit().putString("machine", machine).apply();
            }
        }
        return machine == null ? "" : machine;
    }
}
