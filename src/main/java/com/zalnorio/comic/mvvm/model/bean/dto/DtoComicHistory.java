package com.zalnorio.comic.mvvm.model.bean.dto;

/** The chapter last read of a comic (id: the comic's id; uid: the reader's user id, or empty). */
public class DtoComicHistory {
    private String id;
    private String uid;
    private String chapterId;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getChapterId() { return chapterId; }
    public void setChapterId(String chapterId) { this.chapterId = chapterId; }
}
