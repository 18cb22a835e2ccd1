package com.velrifen.helper.products.contentcategory

import android.content.Context
import androidx.recyclerview.widget.DividerItemDecoration
import com.velrifen.helper.recyclerview.decorations.ContentItemDividerDecoration

class ContentCategoryFragmentPresenter(context: Context, val adapter: ContentCategoryAdapter) {
    val itemDecoration: DividerItemDecoration = ContentItemDividerDecoration(context)
}
