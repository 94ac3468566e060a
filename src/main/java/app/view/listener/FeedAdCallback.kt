package app.view.listener

import android.view.View
import com.zalnorio.comic.databinding.ActivityComicDetailsBinding
import com.zalnorio.comic.mvvm.view.activity.ComicDetailsActivity

/** Puts a loaded feed ad into the details screen's ad slot. */
class FeedAdCallback(private val activity: ComicDetailsActivity) {
    fun onAdLoaded(ad: View) {
        val slot = (activity.getBinding() as ActivityComicDetailsBinding).llAd
        slot.removeAllViews()
        slot.addView(ad)
        slot.visibility = View.VISIBLE
    }
}
