/*
 * Holds a comic's details as the server sends them. The flags stay plain ints, and only the follow
 * flag can change after loading.
 */
package com.zalnorio.comic.mvvm.model.bean;

import java.util.List;

/** A comic as the server describes it (isEnd 1: finished; isFollow 1: on the user's shelf). */
public class Comic {
    private String id;
    private String title;
    private String author;
    private List<String> categories;
    private int heat;
    private String describe;
    private int isEnd;
    private int isFollow;
    private int isNew;
    private String vThumb;
    private String hThumb;

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getAuthor() { return author; }
    public List<String> getCategories() { return categories; }
    public int getHeat() { return heat; }
    public String getDescribe() { return describe; }
    /**
     * Returns the raw int flag, not a boolean, even with the is- prefix. Per the class comment, 1
     * means finished, so callers compare the value.
     */
    public int isEnd() { return isEnd; }
    public int isFollow() { return isFollow; }
    /**
     * Takes the same int form as isFollow, for example 1 when the comic goes on the shelf.
     */
    public void setFollow(int follow) { isFollow = follow; }
    public int isNew() { return isNew; }
    public String getvThumb() { return vThumb; }
    public String gethThumb() { return hThumb; }
}
