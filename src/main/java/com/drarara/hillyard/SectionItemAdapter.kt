/*
 * Shared RecyclerView adapter in which each subclass fixes the row layout. Every row is inflated
 * through data binding and gets its SectionItem plus the one shared click listener. Assigning
 * items redraws the whole list.
 */
package com.drarara.hillyard

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/**
 * Rows of one list_item_* layout, bound through the item and clickListener variables. The list
 * arrives through setRecyclerViewProperties.
 */
abstract class SectionItemAdapter(private val clickListener: ItemClickListener, private val layoutId: Int) :
    RecyclerView.Adapter<SectionItemAdapter.ViewHolder>() {

    class ViewHolder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)

    var items: List<SectionItem> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * attachToParent is false because RecyclerView adds the row view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), layoutId, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.setVariable(BR.item, items[position])
        holder.binding.setVariable(BR.clickListener, clickListener)
        // Applies the values now instead of on the next frame, so a recycled row never shows its
        // previous item.
        holder.binding.executePendingBindings()
    }

    override fun getItemCount() = items.size
}
