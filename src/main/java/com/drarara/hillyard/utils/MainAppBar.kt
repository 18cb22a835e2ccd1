/*
 * Main app bar whose navigation tabs are the base bar's tabs followed by one more Diagram tab that
 * opens HillyardDiagramActivity.
 */
package com.drarara.hillyard.utils

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentManager
import com.drarara.hillyard.HillyardDiagramActivity
import com.velrifen.helper.utilities.VelriFenMainAppBar

/**
 * All constructor arguments pass straight to VelriFenMainAppBar.
 */
class MainAppBar(context: Context, root: View, sectionId: Int, fragmentManager: FragmentManager) :
    VelriFenMainAppBar(context, root, sectionId, fragmentManager) {

    override fun getNavigationTabs(): List<NavigationTab> =
        super.getNavigationTabs() + NavigationTab(639, "Diagram", HillyardDiagramActivity::class.java)
}
