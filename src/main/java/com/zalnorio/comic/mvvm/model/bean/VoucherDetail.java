package com.zalnorio.comic.mvvm.model.bean;

import java.util.List;

/**
 * A voucher the user holds: type 1 one voucher, 2 a pack of them (list), 3 the special-event
 * voucher; price off in yuan, valid until endTime (ms since 1970).
 */
public class VoucherDetail {
    private int id;
    private int type;
    private String title;
    private int price;
    private long endTime;
    private List<VoucherDetail> list;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getPrice() {
        return price;
    }

    public long getEndTime() {
        return endTime;
    }

    public List<VoucherDetail> getList() {
        return list;
    }
}
