package com.velrifen.helper.hierarchy.container

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.velrifen.helper.R
import com.velrifen.helper.dbagents.HierarchyProductDAO
import com.velrifen.helper.hierarchy.list.HierarchyListFragment
import com.velrifen.helper.models.Product
import com.velrifen.helper.products.container.ProductContainerFragment

/**
 * Hosts a flat product list, the hierarchy levels opened from it and the products opened from them;
 * each opened level or product is one back-stack entry.
 */
class HierarchyContainerFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_hierarchy_container, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().add(
                R.id.hierarchy_container, HierarchyListFragment.newInstance(requireArguments().getStringArrayList(KEY_PRODUCT_IDS)!!)
            ).commit()
        }
    }

    /** Opens the level under the mid-point row parentId, in that row's hierarchy. */
    fun openNewParent(parentId: String) =
        push(HierarchyListFragment.newInstance(HierarchyProductDAO.getHierarchyProductForId(context, parentId).hierarchyId, parentId))

    fun openProduct(product: Product) = push(ProductContainerFragment.newInstance(product.id))

    private fun push(fragment: Fragment) {
        childFragmentManager.beginTransaction().replace(R.id.hierarchy_container, fragment)
            .setPrimaryNavigationFragment(fragment).addToBackStack(null).commit()
    }

    companion object {
        const val KEY_PRODUCT_IDS = "productIds"

        fun newInstance(args: Bundle) = HierarchyContainerFragment().apply { arguments = args }
    }
}
