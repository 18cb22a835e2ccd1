/*
 * Immutable row data: a room id, an optional image resource id and a title.
 */
package com.drarara.hillyard

data class SectionItem(val roomId: String, val image: Int?, val title: String)
