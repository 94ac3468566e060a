/*
 * Holds one row of a comic's chapter list as the server sends it. After loading, only the read
 * flag, the bought flag and the thumbnail can be changed.
 */
package com.zalnorio.comic.mvvm.model.bean;

/** One chapter of a comic's chapter list (status 1: locked to visitors). */
public class ChapterList {
    private String work_id;
    private String chapter_id;
    private String title;
    private int status;
    private int is_read;
    private int is_buy;
    private String chapter_thumb;

    public String getWork_id() { return work_id; }
    public String getChapter_id() { return chapter_id; }
    public String getTitle() { return title; }
    public int getStatus() { return status; }
    /**
     * is_read has a setter but no getter here, so this class only writes it.
     */
    public void set_read(int read) { is_read = read; }
    public int getIs_buy() { return is_buy; }
    public void set_buy(int buy) { is_buy = buy; }
    public String getChapter_thumb() { return chapter_thumb; }
    public void setChapter_thumb(String thumb) { chapter_thumb = thumb; }
}
