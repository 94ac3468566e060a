package com.zalnorio.comic.mvvm.model.bean.comment;

/** A comment on a comic (level: the commenter's VIP level; like 1: liked by the user; count: replies). */
public class Comment {
    private String id;
    private String userAvatar;
    private String userName;
    private int level;
    private long commentTime;
    private String chapterId;
    private String chapterTitle;
    private int like;
    private int likeCount;
    private String content;
    private int count;

    public String getId() { return id; }
    public String getUserAvatar() { return userAvatar; }
    public String getUserName() { return userName; }
    public int getLevel() { return level; }
    /** When it was written, in seconds. */
    public long getCommentTime() { return commentTime; }
    public String getChapterId() { return chapterId; }
    public String getChapterTitle() { return chapterTitle; }
    public int isLike() { return like; }
    public void setLike(int like) { this.like = like; }
    public int getLikeCount() { return likeCount; }
    public void setLikeCount(int likeCount) { this.likeCount = likeCount; }
    public String getContent() { return content; }
    public int getCount() { return count; }
}
