/*
 * RecyclerView holder that keeps a typed binding, whose root becomes the item view.
 */
package com.velrifen.helper.databinding

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

class DataboundViewHolder<T : ViewDataBinding>(val binding: T) : RecyclerView.ViewHolder(binding.root)
