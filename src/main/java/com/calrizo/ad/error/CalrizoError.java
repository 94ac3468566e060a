package com.calrizo.ad.error;

/** An error reported by the Calrizo SDK: a code and its message. */
public class CalrizoError {

    private final int code;
    private final String error;

    public CalrizoError(int code, String error) {
        this.code = code;
        this.error = error;
    }

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }
}
