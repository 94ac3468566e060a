package com.calrizo.biz.bean;

import com.calrizo.CalrizoSDK;
import com.calrizo.core.info.DeviceInfoManager;

/** When a feed video starts by itself: on Wi-Fi only (default), always, or never (any other value). */
public class VideoAutoPlayType {

    public static int DEFAULT_PLAY = 0;
    public static int AUTO_PLAY = 1;

    public static boolean isNativeAutoPlayVideo() {
        return CalrizoSDK.getInstance().getContext() != null
                && DeviceInfoManager.getInstance().getNetwork(CalrizoSDK.getInstance().getContext()) == DeviceInfoManager.NETWORK_WIFI;
    }
}
