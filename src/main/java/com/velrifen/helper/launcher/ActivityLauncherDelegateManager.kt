/*
 * Holds one ActivityLauncherDelegate and forwards each intent request to it, so setDelegate has to
 * run before any getter.
 */
package com.velrifen.helper.launcher

import android.content.Context
import android.content.Intent

object ActivityLauncherDelegateManager {
    /**
     * lateinit: a getter called before setDelegate throws UninitializedPropertyAccessException; a
     * later setDelegate replaces the earlier delegate.
     */
    private lateinit var delegate: ActivityLauncherDelegate

    fun setDelegate(delegate: ActivityLauncherDelegate) {
        this.delegate = delegate
    }

    fun getLoginIntent(context: Context): Intent = delegate.getLoginIntent(context)

    fun getShortcodeScreenIntent(context: Context): Intent = delegate.getShortcodeScreenIntent(context)

    fun getUpdateIntent(context: Context): Intent = delegate.getUpdateIntent(context)

    fun getLaunchDiagramIntent(context: Context): Intent? = delegate.getDiagramActivityIntent(context)
}
