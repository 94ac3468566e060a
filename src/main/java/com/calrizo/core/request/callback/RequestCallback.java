package com.calrizo.core.request.callback;

/** Result of an ad server request, delivered on the thread that sent it. */
public interface RequestCallback {

    void onSuccess(String response);

    void onFailure(int code, String message);
}
