package com.drarara.hillyard

import android.animation.AnimatorListenerAdapter

// Listens to a background image fading out; the next image's fade-in needs nothing from it.
class BGImageFadeListener : AnimatorListenerAdapter()
