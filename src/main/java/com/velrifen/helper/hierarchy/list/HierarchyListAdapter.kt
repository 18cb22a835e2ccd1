/*
 * Shows products in a list keyed by id with their image, passing each clicked product to the given
 * callback.
 */
package com.velrifen.helper.hierarchy.list

import com.velrifen.helper.models.Product
import com.velrifen.helper.recyclerview.ContentItemAdapter

class HierarchyListAdapter(onProductClicked: (Product) -> Boolean) :
    ContentItemAdapter<Product>({ it.id }, { it.image }, { onProductClicked(it) })
