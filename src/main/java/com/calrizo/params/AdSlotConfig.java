/*
 * Carries one ad slot's settings exactly as given to the constructor, plus a map of per-channel
 * parameters that is filled in later through setAdMap.
 */
package com.calrizo.params;

import java.util.Map;

public class AdSlotConfig {
    private String appId;
    private String slotName;// 广告位编码
    private String slotType;// 广告位类型
    private int width;// 广告位宽
    private int height;// 广告位高
    private String title;// 广告功能名称
    private SlotHandler handler;
    private int interval;
    private String extra;// 扩展参数
    private int enabledFlag;// 是否可用
    /**
     * Not set by the constructor, so getAdMap returns null until setAdMap has been called.
     */
    private Map<String, ChannelParams> adMap;

    /**
     * Sets every field except adMap; the int fields keep whatever values are passed, with no range
     * checks.
     */
    public AdSlotConfig(String appId, String slotName, String slotType, int width, int height, String title, String money, SlotHandler handler, int interval, String extra, int enabledFlag) {
        this.appId = appId;
        this.slotName = slotName;
        this.slotType = slotType;
        this.width = width;
        this.height = height;
        this.title = title;
        this.handler = handler;
        this.interval = interval;
        this.extra = extra;
        this.enabledFlag = enabledFlag;
    }

    public SlotHandler getHandler() {
        return handler;
    }

    public int getInterval() {
        return interval;
    }


    public int getHeight() {
        return height;
    }

    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }

    public String getAppId() {
        return appId;
    }

    public Map<String, ChannelParams> getAdMap() {
        return adMap;
    }

    public String getSlotName() {
        return slotName;
    }

    public String getSlotType() {
        return slotType;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Only the exact value 1 counts as enabled; 0, 2 or any other flag reports disabled.
     */
    public boolean isEnabled() {
        return enabledFlag == 1;
    }

    /**
     * Stores the caller's map reference itself, so later changes to that map show through
     * getAdMap.
     */
    public void setAdMap(Map<String, ChannelParams> adMap) {
        this.adMap = adMap;
    }
}
