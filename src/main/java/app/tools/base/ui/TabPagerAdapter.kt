package app.tools.base.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** The pages of a ViewPager with their tab titles. */
class TabPagerAdapter(fm: FragmentManager, var titles: Array<String>, var fragments: MutableList<Fragment>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /** Set once pages were added or removed: the pager then rebuilds its pages. */
    var isFragmentsChanged = false

    override fun getItem(position: Int) = fragments[position]

    override fun getCount() = fragments.size

    override fun getPageTitle(position: Int) = titles[position]

    override fun getItemPosition(`object`: Any) = if (isFragmentsChanged) POSITION_NONE else POSITION_UNCHANGED
}
