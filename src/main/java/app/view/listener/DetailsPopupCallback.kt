package app.view.listener

import android.app.Activity
import app.view.utils.AdSwitch
import com.zalnorio.comic.mvvm.view.utils.TipUtils

/** The end of a reward ad opened from a details screen's button (type 0: reminder, 1: action). */
class DetailsPopupCallback(private val activity: Activity, type: Int, index: Int) {
    fun onReward() {
        AdSwitch.enabled = false
        TipUtils.showToast(activity, "观看完成，奖励已发放")
    }
}
