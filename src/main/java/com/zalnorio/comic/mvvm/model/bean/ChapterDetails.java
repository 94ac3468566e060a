/*
 * Holds one chapter as read from the server: its comic's thumbnail and title, the chapter's own
 * title, and its page images as ComicImage entries.
 */
package com.zalnorio.comic.mvvm.model.bean;

import java.util.List;

/** A chapter with its pages. */
public class ChapterDetails {
    private String work_thumb;
    private String work_title;
    private String title;
    private List<ComicImage> content;

    public String getWork_thumb() { return work_thumb; }
    public String getWork_title() { return work_title; }
    public String getTitle() { return title; }
    public List<ComicImage> getContent() { return content; }
}
