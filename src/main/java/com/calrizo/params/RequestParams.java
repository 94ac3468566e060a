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
    private boolean autoPlay;
    private int timeout;

    public static String setPosId(RequestParams params, String posId) {
        return params.posId = posId;
    }

    public static String setPlacement(RequestParams params, String placement) {
        return params.placement = placement;
    }

    public static String setTitle(RequestParams params, String title) {
        return params.title = title;
    }

    public static String setAdSource(RequestParams params, String adSource) {
        return params.adSource = adSource;
    }

    public static String setDspName(RequestParams params, String dspName) {
        return params.dspName = dspName;
    }

    public static String setChannel(RequestParams params, String channel) {
        return params.channel = channel;
    }

    public static String setAdType(RequestParams params, String adType) {
        return params.adType = adType;
    }

    public static String setExtra(RequestParams params, String extra) {
        return params.extra = extra;
    }

    public static String setDeeplink(RequestParams params, String deeplink) {
        return params.deeplink = deeplink;
    }

    public String getAdSource() {
        return adSource;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public static int setTimeout(RequestParams params, int timeout) {
        return params.timeout = timeout;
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

    public static class RequestParamsBuilder {
        private RequestParams params;

        public RequestParamsBuilder() {
            params = new RequestParams();
        }

        public RequestParamsBuilder withTitle(String title) {
            if (TextUtils.isEmpty(title)) {
                setTitle(params, "");
            } else {
                setTitle(params, title);
            }
            return this;
        }

        public RequestParamsBuilder withAdType(String adType) {
            if (TextUtils.isEmpty(adType)) {
                setAdType(params, "");
            } else {
                setAdType(params, adType);
            }
            return this;
        }

        public RequestParamsBuilder withChannel(String channel) {
            if (TextUtils.isEmpty(channel)) {
                setChannel(params, "");
            } else {
                setChannel(params, channel);
            }
            return this;
        }

        public RequestParamsBuilder withPosId(String posId) {
            if (TextUtils.isEmpty(posId)) {
                setPosId(params, "");
            } else {
                setPosId(params, posId);
            }
            return this;
        }

        public RequestParamsBuilder withDeeplink(String deeplink) {
            
            setDeeplink(params, deeplink);
            return this;
        }

        public RequestParamsBuilder withPlacement(String placement) {
            if (TextUtils.isEmpty(placement)) {
                setPlacement(params, "");
            } else {
                setPlacement(params, placement);
            }
            return this;
        }

        public RequestParamsBuilder withExtra(String extra) {
            if (TextUtils.isEmpty(extra)) {
                setExtra(params, "");
            } else {
                setExtra(params, extra);
            }
            return this;
        }

        public RequestParamsBuilder withDspName(String dspName) {
            if (TextUtils.isEmpty(dspName)) {
                setDspName(params, "");
            } else {
                setDspName(params, dspName);
            }
            return this;
        }

        public RequestParamsBuilder withAdSource(String adSource) {
            if (TextUtils.isEmpty(adSource)) {
                setAdSource(params, "");
            } else {
                setAdSource(params, adSource);
            }
            return this;
        }


        public RequestParamsBuilder withTimeout(int timeout) {
            setTimeout(params, timeout);
            return this;
        }

        public RequestParams build() {
            return params;
        }
    }
}
