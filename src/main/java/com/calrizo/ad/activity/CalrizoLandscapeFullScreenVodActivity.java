package com.calrizo.ad.activity;

/** The landscape variant (the manifest fixes its orientation). */
public class CalrizoLandscapeFullScreenVodActivity extends CalrizoFullScreenVodActivity {

    @Override
    public boolean isLandscapeMode() {
        return true;
    }
}
