package com.velrifen.helper.recyclerview

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velrifen.helper.R
import com.velrifen.helper.databinding.HelperDatabindingAdapter
import com.velrifen.helper.utilities.S3Item

/**
 * A list of view_content_item rows: each item's translated name and its downloaded image, or the
 * placeholder when the item has no image; a click hands the item on.
 */
open class ContentItemAdapter<T>(
    private val contentId: (T) -> String,
    private val imageUrl: (T) -> String?,
    private val onItemClicked: (T) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<T> = emptyList()

    fun setContentItems(items: List<T>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.view_content_item, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val row = holder.itemView
        HelperDatabindingAdapter.setContentTranslation(row.findViewById<TextView>(R.id.content_item_name), contentId(item))
        HelperDatabindingAdapter.loadS3Image(row.findViewById(R.id.content_item_image),
            imageUrl(item)?.takeIf { it.isNotEmpty() }?.let { S3Item.S3URL(it) }, R.drawable.content_item_placeholder)
        row.setOnClickListener { onItemClicked(item) }
    }
}
