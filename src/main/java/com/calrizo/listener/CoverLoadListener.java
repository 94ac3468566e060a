package com.calrizo.listener;

/** Result of an image load through CalrizoImageLoader. */
public interface CoverLoadListener {

    void onSuccess();

    void onError();
}
