package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ SDK (a sign-in service, not rebuilt): hands the listener the reply that a
 * sign-in result carries in its extras, as JSON, or a cancel.
 */
public final class Tencent {
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        Bundle extras = data == null ? null : data.getExtras();
        if (resultCode != Activity.RESULT_OK || extras == null) {
            listener.onCancel();
            return false;
        }
        JSONObject response = new JSONObject();
        try {
            for (String key : extras.keySet()) response.put(key, String.valueOf(extras.get(key)));
        } catch (JSONException e) {
            listener.onCancel();
            return false;
        }
        listener.onComplete(response);
        return true;
    }
}
