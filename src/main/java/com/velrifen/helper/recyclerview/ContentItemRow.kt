package com.velrifen.helper.recyclerview

import android.view.View
import android.widget.TextView
import com.velrifen.helper.R
import com.velrifen.helper.databinding.HelperDatabindingAdapter
import com.velrifen.helper.utilities.S3Item

/**
 * Fills a view_content_item row: the item's translated name and its downloaded image, or the
 * placeholder when the item has no image.
 */
fun bindContentItem(row: View, contentId: String, imageUrl: String?) {
    HelperDatabindingAdapter.setContentTranslation(row.findViewById<TextView>(R.id.content_item_name), contentId)
    HelperDatabindingAdapter.loadS3Image(row.findViewById(R.id.content_item_image),
        imageUrl?.takeIf { it.isNotEmpty() }?.let { S3Item.S3URL(it) }, R.drawable.content_item_placeholder)
}
