package com.calrizo.ad.listener;

/** The host's callbacks for a video ad's cover image. */
public interface CalrizoVideoAdListener {

    void onVideoCoverLoadSuccess();

    void onVideoCoverLoadError();
}
