package com.velrifen.helper.hierarchy.list

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import com.velrifen.helper.dbagents.HierarchyProductDAO
import com.velrifen.helper.dbagents.ProductDAO
import com.velrifen.helper.models.Product
import com.velrifen.helper.recyclerview.decorations.ContentItemDividerDecoration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HierarchyListFragmentPresenter private constructor(
    val adapter: HierarchyListAdapter,
    val itemDecoration: DividerItemDecoration
) {

    companion object {
        /**
         * The products of one level of a hierarchy, in their hierarchy order.
         */
        fun hierarchyByIdPresenter(
            scope: CoroutineScope,
            activity: AppCompatActivity,
            hierarchyId: String,
            parentId: String,
            adapter: HierarchyListAdapter
        ) = load(scope, activity, adapter) { HierarchyProductDAO.getProductsForLevel(activity, hierarchyId, parentId) }

        /**
         * The given products sorted by name, as the diagram's drawer lists them.
         */
        fun productListPresenter(
            scope: CoroutineScope,
            activity: AppCompatActivity,
            adapter: HierarchyListAdapter,
            productIds: List<String>
        ) = load(scope, activity, adapter) {
            productIds.mapNotNull { ProductDAO.getProductForId(activity, it) }.sortedBy { it.productName }
        }

        // The database is read off the main thread; the adapter is filled back on the scope's thread.
        private fun load(
            scope: CoroutineScope,
            activity: AppCompatActivity,
            adapter: HierarchyListAdapter,
            products: () -> List<Product>
        ): HierarchyListFragmentPresenter {
            scope.launch { adapter.setContentItems(withContext(Dispatchers.IO) { products() }) }
            return HierarchyListFragmentPresenter(adapter, ContentItemDividerDecoration(activity))
        }
    }
}
