package app.home.ui

import com.shulin.tools.event.Event
import org.greenrobot.eventbus.EventBus

/**
 * Hears how far a home page scrolled (its header's height, the offset) and keeps it as that page's
 * offset, 0 to 1; while the page shows, the top bar and the bottom bar follow it.
 * [index]: 0 recommend, 1 hot, 2 new works, 3 joint membership.
 */
class TabCallback(private val index: Int, private val fragment: HomeFragment) : (Int, Int) -> Unit {

    override fun invoke(height: Int, offset: Int) {
        val ratio = if (height > 0) (offset.toFloat() / height).coerceIn(0f, 1f) else 0f
        val tab = when (index) {
            0 -> 2.also { fragment.recommendOffset = ratio }
            1 -> 1.also { fragment.hotOffset = ratio }
            2 -> 3.also { fragment.newWorksOffset = ratio }
            else -> 4.also { fragment.vipOffset = ratio }
        }
        if (fragment.currentTab != tab) return
        fragment.updateTopElevation(ratio > 0.5f, ratio)
        fragment.updateTabColors(ratio > 0.5f)
        EventBus.getDefault().post(Event(101, tab))
    }
}
