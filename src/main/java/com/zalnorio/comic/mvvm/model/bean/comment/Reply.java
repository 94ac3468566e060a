package com.zalnorio.comic.mvvm.model.bean.comment;

/** A reply to a comment. */
public class Reply {
    private String userName;
    private String content;

    public String getUserName() { return userName; }
    public String getContent() { return content; }
}
