/*
 * Wraps a Kotlin lambda so data-binding layouts can call onClick(item) on it.
 */
package com.drarara.hillyard

class ItemClickListener(val clickListener: (SectionItem) -> Unit) {
    fun onClick(item: SectionItem) = clickListener(item)
}
