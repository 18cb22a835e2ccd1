/*
 * A SectionItemAdapter whose rows inflate list_item_markets; nothing else differs.
 */
package com.drarara.hillyard

class MarketAdapter(clickListener: ItemClickListener) : SectionItemAdapter(clickListener, R.layout.list_item_markets)
