package com.zalnorio.comic.mvvm.model.bean;

/** The task the server marked as finished. */
public class FinishTaskBean {
    private String taskId;

    public String getTaskId() { return taskId; }
}
