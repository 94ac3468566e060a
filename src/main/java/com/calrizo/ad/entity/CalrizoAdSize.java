package com.calrizo.ad.entity;

/** An ad's size in dp. */
public class CalrizoAdSize {

    public final int width;
    public final int height;

    public CalrizoAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
