/*
 * Drives the home banner: bind builds a ViewPager adapter over a snapshot of the banners, one
 * ImageView per page, and loads the selected banner into backdropView on each page change. A
 * main-thread Handler posts turn after 3000 ms; turn advances the page, wrapping to the first, and
 * schedules itself again through startAutoScroll. Because startAutoScroll always removes a pending
 * turn first, at most one turn is queued. Setting banners rebinds once the view exists.
 */
package app.home.adapter.holder

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.shulin.tools.base.BaseHolder
import com.zalnorio.comic.databinding.ItemHomeBannerBinding
import com.zalnorio.comic.mvvm.model.bean.BannerInfo

/** The banner pager, one page a banner (a tap opens its comic), turning every few seconds while it scrolls by itself; [backdropView] shows the current banner behind the list. */
class BannerHolder(private val activity: Activity, initial: List<BannerInfo>?) :
    BaseHolder<ItemHomeBannerBinding, List<BannerInfo>?>(initial) {

    var backdropView: ImageView? = null

    var banners: List<BannerInfo>?
        get() = data
        set(value) {
            data = value
            // Before the view is inflated only data changes; bind picks the list up later.
            if (binding != null) bind(activity)
        }

    private val handler = Handler(Looper.getMainLooper())

    private val turn = Runnable {
        // A detached pager ends the chain, since turn then returns without posting again.
        if (!binding.vp.isAttachedToWindow) return@Runnable // the page is gone
        // The modulo wraps the last page to the first: with three banners the pages go 0, 1, 2, 0.
        binding.vp.currentItem = (binding.vp.currentItem + 1) % banners.orEmpty().size
        startAutoScroll()
    }

    override fun inflate(inflater: LayoutInflater, parent: ViewGroup) = ItemHomeBannerBinding.inflate(inflater, parent, false)

    override fun bind(context: Context) {
        // The adapter captures this list, so a later change to banners reaches the pager only
        // through another bind.
        val list = banners.orEmpty()
        binding.vp.adapter = object : PagerAdapter() {
            override fun getCount() = list.size

            // instantiateItem returns the ImageView itself as the page key, so identity comparison
            // is enough.
            override fun isViewFromObject(view: View, item: Any) = view === item

            override fun instantiateItem(container: ViewGroup, position: Int) = ImageView(activity).also {
                it.scaleType = ImageView.ScaleType.CENTER_CROP
                Glide.with(activity).load(list[position].image).into(it)
                it.setOnClickListener { openDetails(list[position].bookId) }
                container.addView(it)
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
        }
        // Clearing first keeps repeated binds from stacking backdrop listeners.
        binding.vp.clearOnPageChangeListeners()
        binding.vp.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = showBackdrop(position)
        })
        // Each bind shows the first banner behind the list and restarts the timer from a full 3000
        // ms.
        showBackdrop(0)
        startAutoScroll()
    }

    private fun showBackdrop(position: Int) {
        // With no backdrop view nothing loads; a position past the list hands Glide null.
        val view = backdropView ?: return
        Glide.with(activity).load(banners?.getOrNull(position)?.image).into(view)
    }

    fun startAutoScroll() {
        stopAutoScroll()
        // With one banner or none the pager never turns.
        if (banners.orEmpty().size > 1) handler.postDelayed(turn, 3000)
    }

    fun stopAutoScroll() {
        handler.removeCallbacks(turn)
    }
}
