package com.zalnorio.comic.mvvm.model.bean.download;

/**
 * The user's downloads: how many of the free ones are used, and for a download just asked for how
 * it is paid (notice 0: free, 1: with gold, 2: not enough gold).
 */
public class ComicDownloadBean {
    private String download_num;
    private String notice;

    public String getDownload_num() { return download_num; }
    public String getNotice() { return notice; }
}
