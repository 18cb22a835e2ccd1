package com.drarara.hillyard.utils

import androidx.recyclerview.widget.RecyclerView
import com.drarara.hillyard.SectionItem
import com.drarara.hillyard.SectionItemAdapter

// Called from FragmentHillyardDiagramBindingImpl.executeBindings; null (no list yet) shows nothing.
fun setRecyclerViewProperties(recyclerView: RecyclerView, items: ArrayList<SectionItem>?) {
    (recyclerView.adapter as? SectionItemAdapter)?.items = items ?: ArrayList()
}
