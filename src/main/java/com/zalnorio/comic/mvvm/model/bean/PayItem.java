package com.zalnorio.comic.mvvm.model.bean;

/** A top-up offer of the wallet: title (coins), price (yuan) and, on a first top-up, its extra. */
public class PayItem {
    private int is_first;
    private String center_info;
    private String price;
    private String title;

    public int is_first() {
        return is_first;
    }

    public String getCenter_info() {
        return center_info;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }
}
