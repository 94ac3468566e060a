package com.tencent.tauth;

/** Stand-in for the QQ SDK's listener of a sign-in: the reply, or a cancel. */
public interface IUiListener {
    void onComplete(Object response);

    void onCancel();
}
