/*
 * An ADSuyi full-screen video listener for the details screen. It plays the video for the activity
 * as soon as the ad arrives and passes only the close event to a FullScreenAdCallback, which
 * restarts the ad counter.
 */
package app.view.utils

import android.app.Activity
import app.view.listener.FullScreenAdCallback
import cn.zalretro.adsuyi.ad.data.ADSuyiFullScreenVodAdInfo
import cn.zalretro.adsuyi.ad.error.ADSuyiError
import cn.zalretro.adsuyi.ad.listener.ADSuyiFullScreenVodAdListener
import com.zalnorio.comic.mvvm.model.bean.AdGroup

/** Shows the details screen's full-screen ad as soon as it is received and reports its close. */
class FullScreenAdListener(
    private val callback: FullScreenAdCallback,
    group: AdGroup,
    private val activity: Activity
) : ADSuyiFullScreenVodAdListener {
    /**
     * The ad is shown the moment it is received, with no check of the activity's state.
     */
    override fun onAdReceive(adInfo: ADSuyiFullScreenVodAdInfo) = adInfo.showFullScreenVod(activity)

    /**
     * Only a close reaches the callback, so the counter restarts only after an ad was actually
     * shown and closed.
     */
    override fun onAdClose(adInfo: ADSuyiFullScreenVodAdInfo) = callback.onAdClose()

    override fun onAdExpose(adInfo: ADSuyiFullScreenVodAdInfo) = Unit
    override fun onAdClick(adInfo: ADSuyiFullScreenVodAdInfo) = Unit
    /**
     * Failures are ignored. With no close event, the counter is not reset.
     */
    override fun onAdFailed(error: ADSuyiError) = Unit
    override fun onVideoComplete(adInfo: ADSuyiFullScreenVodAdInfo) = Unit
    override fun onVideoError(adInfo: ADSuyiFullScreenVodAdInfo, error: ADSuyiError) = Unit
}
