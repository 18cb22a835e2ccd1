/*
 * Replaces the default diagram intent with one built by HillyardDiagramActivity.newIntent,
 * returned as a copy through Intent's copy constructor.
 */
package com.velrifen.storyslabandroid.launcher

import android.content.Context
import android.content.Intent
import com.drarara.hillyard.HillyardDiagramActivity

class HillyardActivityLauncherDelegate : DefaultActivityLauncherDelegate() {
    override fun getDiagramActivityIntent(context: Context): Intent {
        return Intent(HillyardDiagramActivity.newIntent(context))
    }
}
