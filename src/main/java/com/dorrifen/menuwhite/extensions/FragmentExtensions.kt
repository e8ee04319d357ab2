package com.dorrifen.menuwhite.extensions

import android.view.View
import androidx.fragment.app.FragmentManager

/**
 * On every back stack change only the top fragment with a view stays readable by accessibility
 * services; the views of the fragments below it are hidden from them.
 */
fun FragmentManager.setupForAccessibility() {
    // Runs only when the back stack changes, so fragments added without addToBackStack leave the
    // accessibility flags as they were.
    addOnBackStackChangedListener {
        val topFragment = fragments.lastOrNull { it.view != null }
        fragments.forEach {
            it.view?.importantForAccessibility = if (it == topFragment) {
                View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
            } else {
                View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
            }
        }
    }
}
