/*
 * A SectionItemAdapter whose rows inflate list_item_solutions; nothing else differs.
 */
package com.drarara.hillyard

class SolutionsAdapter(clickListener: ItemClickListener) : SectionItemAdapter(clickListener, R.layout.list_item_solutions)
