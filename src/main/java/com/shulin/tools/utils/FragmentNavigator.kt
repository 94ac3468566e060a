/*
 * Switches fragments in one container within a single transaction: the current fragment is hidden,
 * and the chosen one is shown if already added or added otherwise.
 */
package com.shulin.tools.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/** Shows one of [fragments] at a time in the container [containerId], keeping the others. */
class FragmentNavigator(
    private val fm: FragmentManager,
    private val fragments: MutableList<Fragment>,
    private val containerId: Int
) {
    var currentIndex = -1
        private set

    fun showFragment(index: Int) {
        val transaction = fm.beginTransaction()
        // currentIndex starts at -1, which matches no fragment, so the first call hides nothing.
        fragments.getOrNull(currentIndex)?.let { transaction.hide(it) }
        val fragment = fragments[index]
        if (fragment.isAdded) transaction.show(fragment) else transaction.add(containerId, fragment)
        transaction.commitAllowingStateLoss()
        currentIndex = index
    }
}
