package cn.zalretro.adsuyi.ad.error;

/** Stand-in for ADSuyi's (outside, not served) error: a code and its message. */
public class ADSuyiError {

    private final int code;
    private final String error;

    public ADSuyiError(int code, String error) {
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
