/*
 * Process-wide holder for an optional app-bar factory. registerAppBarDelegate replaces any earlier
 * factory, and createAppBar passes its arguments to that factory unchanged.
 */
package com.velrifen.helper.Activities.hierarchy

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentManager
import com.velrifen.helper.utilities.VelriFenMainAppBar

/**
 * The app registers the bar its hierarchy screens use; without one they get VelriFenMainAppBar.
 */
object HierarchyAppBarManager {
    private var delegate: ((Context, View, Int, FragmentManager) -> VelriFenMainAppBar)? = null

    fun registerAppBarDelegate(delegate: (Context, View, Int, FragmentManager) -> VelriFenMainAppBar) {
        this.delegate = delegate
    }

    /**
     * Until a factory is registered, the base VelriFenMainAppBar is built directly with the same
     * arguments.
     */
    fun createAppBar(context: Context, view: View, sectionId: Int, fragmentManager: FragmentManager): VelriFenMainAppBar =
        delegate?.invoke(context, view, sectionId, fragmentManager) ?: VelriFenMainAppBar(context, view, sectionId, fragmentManager)
}
