/*
 * Holds the signed-in user as read from the server's reply: its two tokens, profile fields, VIP
 * state and flags. After loading, only the access token and sex have setters, so everything else
 * changes only when a new UserInfo arrives.
 */
package com.zalnorio.comic.mvvm.model.bean;

/** The signed-in user as the server gives it (sex: 1 male, 2 female, else unknown; isvip: VIP level). */
public class UserInfo {
    private String access_token;
    private String refresh_token;
    private int id;
    private String mobile;
    private String idnumber;
    private String username;
    private String sign;
    private int sex;
    private int isvip;
    private String thumb;
    /**
     * A boxed Integer, so it stays null when the reply leaves it out. The int fields fall back to
     * 0 instead.
     */
    private Integer privacyMode;
    private String vipetime;
    private int score;
    private int isTourist;
    private int todaySign;

    public String getAccess_token() {
        return access_token;
    }

    /**
     * Replaces only the access token. The refresh token has no setter, so it keeps its loaded
     * value.
     */
    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public int getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getIdnumber() {
        return idnumber;
    }

    public String getUsername() {
        return username;
    }

    public String getSign() {
        return sign;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getIsvip() {
        return isvip;
    }

    public String getThumb() {
        return thumb;
    }

    public Integer getPrivacyMode() {
        return privacyMode;
    }

    public String getVipetime() {
        return vipetime;
    }

    public int getScore() {
        return score;
    }

    public int getIsTourist() {
        return isTourist;
    }

    public int getTodaySign() {
        return todaySign;
    }
}
