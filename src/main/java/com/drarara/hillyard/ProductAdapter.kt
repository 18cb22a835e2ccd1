/*
 * A SectionItemAdapter whose rows use the list_item_products layout and nothing else.
 */
package com.drarara.hillyard

class ProductAdapter(clickListener: ItemClickListener) : SectionItemAdapter(clickListener, R.layout.list_item_products)
