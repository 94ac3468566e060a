package com.chuanglan.shanyan_sdk.listener;

/** Stand-in for ShanYan's one-key login listener: hears the result code (1000 = signed in) and token. */
public interface OneKeyLoginListener {
    void onResult(int code, String token);
}
