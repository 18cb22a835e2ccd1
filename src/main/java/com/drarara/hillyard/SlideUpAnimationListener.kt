package com.drarara.hillyard

import android.view.View
import android.view.animation.Animation
import android.widget.LinearLayout

class SlideUpAnimationListener(private val shadeView: View?, private val slideDownLayout: LinearLayout?) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}

    // Once slid up, the menu and the shade are hidden; the shade fades in again from 0 next time.
    override fun onAnimationEnd(animation: Animation?) {
        slideDownLayout?.visibility = View.INVISIBLE
        shadeView?.visibility = View.INVISIBLE
        shadeView?.alpha = 0F
    }

    override fun onAnimationRepeat(animation: Animation?) {}
}
