/*
 * Holds one comic's entry in the local download queue, stored by ComicDownloadQueueBeanDao as a
 * single row keyed by workId. The chapters get no table of their own: the DAO turns the list into
 * one text column and back.
 */
package com.zalnorio.comic.mvvm.model.bean.dto;

import com.zalnorio.comic.mvvm.model.bean.dto.convert.DownloadComicBean;

import java.util.ArrayList;
import java.util.List;

/** A comic in the download queue with its queued chapters (the lower priority goes first). */
public class ComicDownloadQueueBean {
    private String workId;
    private String thumb;
    private String comicTitle;
    private int priority;
    /**
     * Starts as an empty list so chapters can be added before any is set. A row read back gets
     * whatever the converter returns for its column.
     */
    private List<DownloadComicBean> downloadComics = new ArrayList<>();

    public String getWorkId() { return workId; }
    public void setWorkId(String workId) { this.workId = workId; }
    public String getThumb() { return thumb; }
    public void setThumb(String thumb) { this.thumb = thumb; }
    public String getComicTitle() { return comicTitle; }
    public void setComicTitle(String comicTitle) { this.comicTitle = comicTitle; }
    public int getPriority() { return priority; }
    public void setPriority(int priority) { this.priority = priority; }
    public List<DownloadComicBean> getDownloadComics() { return downloadComics; }
    public void setDownloadComics(List<DownloadComicBean> downloadComics) { this.downloadComics = downloadComics; }
}
