/*
 * Describes one ad request (position, placement, title, source, platform, channel, type, extra
 * data, deeplink, auto-play and timeout) as a value object whose fields are filled through the
 * nested RequestParamsBuilder. Most builder setters turn a null or empty string into "", so those
 * getters return "" rather than null once the setter has run. Deeplink is stored as given, and any
 * field whose setter is never called keeps its Java default.
 */
package com.calrizo.params;

import android.text.TextUtils;

public class RequestParams {
    private String posId;// 广告位
    private String placement;
    private String title;// 广告title
    private String adSource;
    private String dspName;// 投放平台
    private String channel;
    private String adType;
    private String extra;//扩展参数
    private String deeplink;
    /**
     * Has no builder method, so it is false unless setAutoPlay is called on the built object.
     */
    private boolean autoPlay;
    /**
     * Stays 0 unless withTimeout is called; the builder does no range check.
     */
    private int timeout;

    public String getAdSource() {
        return adSource;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public String getAdType() {
        return adType;
    }

    public String getChannel() {
        return channel;
    }

    public String getPosId() {
        return posId;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getPlacement() {
        return placement;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getExtra() {
        return extra;
    }

    public String getDspName() {
        return dspName;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Each builder wraps one RequestParams created up front, and each with-call writes straight
     * into it. Calls can therefore come in any order, and a later call for the same field
     * overwrites an earlier one.
     */
    public static class RequestParamsBuilder {
        private RequestParams params;

        public RequestParamsBuilder() {
            params = new RequestParams();
        }

        public RequestParamsBuilder withTitle(String title) {
            if (TextUtils.isEmpty(title)) {
                params.title = "";
            } else {
                params.title = title;
            }
            return this;
        }

        public RequestParamsBuilder withAdType(String adType) {
            if (TextUtils.isEmpty(adType)) {
                params.adType = "";
            } else {
                params.adType = adType;
            }
            return this;
        }

        public RequestParamsBuilder withChannel(String channel) {
            if (TextUtils.isEmpty(channel)) {
                params.channel = "";
            } else {
                params.channel = channel;
            }
            return this;
        }

        public RequestParamsBuilder withPosId(String posId) {
            if (TextUtils.isEmpty(posId)) {
                params.posId = "";
            } else {
                params.posId = posId;
            }
            return this;
        }

        /**
         * Unlike the other string setters, this keeps null or empty as is, so getDeeplink may
         * return null.
         */
        public RequestParamsBuilder withDeeplink(String deeplink) {
            
            params.deeplink = deeplink;
            return this;
        }

        public RequestParamsBuilder withPlacement(String placement) {
            if (TextUtils.isEmpty(placement)) {
                params.placement = "";
            } else {
                params.placement = placement;
            }
            return this;
        }

        public RequestParamsBuilder withExtra(String extra) {
            if (TextUtils.isEmpty(extra)) {
                params.extra = "";
            } else {
                params.extra = extra;
            }
            return this;
        }

        public RequestParamsBuilder withDspName(String dspName) {
            if (TextUtils.isEmpty(dspName)) {
                params.dspName = "";
            } else {
                params.dspName = dspName;
            }
            return this;
        }

        public RequestParamsBuilder withAdSource(String adSource) {
            if (TextUtils.isEmpty(adSource)) {
                params.adSource = "";
            } else {
                params.adSource = adSource;
            }
            return this;
        }


        public RequestParamsBuilder withTimeout(int timeout) {
            params.timeout = timeout;
            return this;
        }

        /**
         * Returns the same instance on every call, so setter calls made after build still change
         * an object that has already been handed out.
         */
        public RequestParams build() {
            return params;
        }
    }
}
