package app.view.utils

import android.app.Activity
import android.view.Gravity
import android.widget.TextView
import app.view.listener.DetailsPopupCallback
import app.view.listener.FeedAdCallback

/**
 * The details screen's feed and reward ads. No ad service is behind them here: a feed ad is a
 * plain labelled view, a reward ad counts as watched at once.
 */
object AdHelper {
    fun load(activity: Activity, slot: Int, callback: FeedAdCallback) {
        callback.onAdLoaded(TextView(activity).apply {
            text = "广告 $slot"
            gravity = Gravity.CENTER
        })
    }

    fun show(activity: Activity, slot: Int, callback: DetailsPopupCallback) = callback.onReward()
}
