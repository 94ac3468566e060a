package com.zalnorio.comic.mvvm.model.bean.message;

/** What waits for the signed-in user: the number of unread messages. */
public class MyInfo {
    private int messageCount;

    public int getMessageCount() {
        return messageCount;
    }
}
