package com.velrifen.helper.recyclerview.decorations

import android.content.Context
import androidx.recyclerview.widget.DividerItemDecoration

class ContentItemDividerDecoration @JvmOverloads constructor(context: Context, orientation: Int = VERTICAL) :
    DividerItemDecoration(context, orientation)
