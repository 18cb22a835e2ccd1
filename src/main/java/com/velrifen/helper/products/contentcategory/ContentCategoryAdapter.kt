package com.velrifen.helper.products.contentcategory

import com.velrifen.helper.models.ContentCategory
import com.velrifen.helper.recyclerview.ContentItemAdapter

class ContentCategoryAdapter(onCategoryClicked: (ContentCategory) -> Unit) :
    ContentItemAdapter<ContentCategory>({ it.id }, { it.image }, onCategoryClicked)
