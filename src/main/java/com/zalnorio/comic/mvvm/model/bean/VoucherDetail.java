package com.zalnorio.comic.mvvm.model.bean;

/** A voucher the user holds (type 3: the special-event voucher). */
public class VoucherDetail {
    private int type;

    public int getType() {
        return type;
    }
}
