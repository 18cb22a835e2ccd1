package com.velrifen.helper.hierarchy.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velrifen.helper.R
import com.velrifen.helper.models.Product
import com.velrifen.helper.recyclerview.bindContentItem

class HierarchyListAdapter(private val onProductClicked: (Product) -> Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var products: List<Product> = emptyList()

    fun setContentItems(products: List<Product>) {
        this.products = products
        notifyDataSetChanged()
    }

    override fun getItemCount() = products.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.view_content_item, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val product = products[position]
        bindContentItem(holder.itemView, product.id, product.image)
        holder.itemView.setOnClickListener { onProductClicked(product) }
    }
}
