package com.chuanglan.shanyan_sdk.listener;

/** Stand-in for ShanYan's init listener: hears the init result code (1022 = one-key login ready). */
public interface InitListener {
    void getInitStatus(int code, String result);
}
