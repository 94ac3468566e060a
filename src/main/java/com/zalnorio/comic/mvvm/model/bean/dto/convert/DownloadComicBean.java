/*
 * One chapter's entry in a comic's download queue: its work and chapter ids, page images, title,
 * priority and status, with getters and setters for each field except position.
 * DownloadComicsConverter turns a comic's whole list of these into one JSON column and back.
 */
package com.zalnorio.comic.mvvm.model.bean.dto.convert;

import com.zalnorio.comic.mvvm.model.bean.ComicImage;

import java.util.List;

/** A chapter in the download queue (status 1: queued, 5: done), stored as JSON in its comic's row. */
public class DownloadComicBean {
    private String workId;
    /**
     * DownloadService compares this with its CHAPTER_ID extra when it looks for the chapter to
     * fetch.
     */
    private String chapter_id;
    private List<ComicImage> content;
    private String title;
    private Integer position;
    private int priority;
    /**
     * DownloadService takes only an entry whose status is 1.
     */
    private int status;

    public String getWorkId() { return workId; }
    public void setWorkId(String workId) { this.workId = workId; }
    public String getChapter_id() { return chapter_id; }
    public void setChapter_id(String chapter_id) { this.chapter_id = chapter_id; }
    public List<ComicImage> getContent() { return content; }
    public void setContent(List<ComicImage> content) { this.content = content; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public void setPosition(Integer position) { this.position = position; }
    public int getPriority() { return priority; }
    public void setPriority(int priority) { this.priority = priority; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
}
