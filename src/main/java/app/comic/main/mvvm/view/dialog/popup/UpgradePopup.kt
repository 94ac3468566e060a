package app.comic.main.mvvm.view.dialog.popup

import android.app.Activity
import android.view.Gravity
import app.comic.main.mvvm.view.helper.PageShowReporter
import app.home.ui.AdClickListener
import com.bumptech.glide.Glide
import com.shulin.tools.widget.BaseDialog
import com.zalnorio.comic.databinding.PopupUpgradeBinding
import com.zalnorio.comic.mvvm.model.bean.AD

/** The upgrade offer of [ad]: its image opens the offer, the cross closes the popup. */
class UpgradePopup(activity: Activity, ad: AD) {
    private val binding = PopupUpgradeBinding.inflate(activity.layoutInflater)
    private val dialog = BaseDialog(activity, binding.root, Gravity.CENTER)

    init {
        Glide.with(activity).load(ad.icon).into(binding.ivImage)
        binding.ivImage.setOnClickListener {
            AdClickListener(ad).onClick(it)
            dialog.dismiss()
        }
        binding.ivClose.setOnClickListener { dialog.dismiss() }
    }

    /** Shows the popup and reports it shown as [event]. */
    fun showWithEvent(event: String) {
        dialog.show()
        PageShowReporter.report("upgradeClick", event)
    }
}
