package com.velrifen.helper.products.contentcategory

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velrifen.helper.R
import com.velrifen.helper.models.ContentCategory
import com.velrifen.helper.recyclerview.bindContentItem

class ContentCategoryAdapter(private val onCategoryClicked: (ContentCategory) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var categories: List<ContentCategory> = emptyList()

    fun setContentItems(categories: List<ContentCategory>) {
        this.categories = categories
        notifyDataSetChanged()
    }

    override fun getItemCount() = categories.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.view_content_item, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val category = categories[position]
        bindContentItem(holder.itemView, category.id, category.image)
        holder.itemView.setOnClickListener { onCategoryClicked(category) }
    }
}
