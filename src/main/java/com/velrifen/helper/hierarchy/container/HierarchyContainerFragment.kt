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
 * Hosts the levels of a hierarchy (or a flat product list) and the products opened from them;
 * each opened level or product is one back-stack entry.
 */
class HierarchyContainerFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_hierarchy_container, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            val args = requireArguments()
            val hierarchyId = args.getString(KEY_HIERARCHY_ID)
            childFragmentManager.beginTransaction().add(
                R.id.hierarchy_container,
                if (hierarchyId != null) HierarchyListFragment.newInstance(hierarchyId, args.getString(KEY_PARENT_ID)!!)
                else HierarchyListFragment.newInstance(args.getStringArrayList(KEY_PRODUCT_IDS)!!)
            ).commit()
        }
    }

    fun openNewParent(parentId: String) {
        val args = requireArguments()
        // A flat product list has no hierarchy yet: it is the one of the listed product's mid-point.
        val hierarchyId = args.getString(KEY_HIERARCHY_ID) ?: args.getStringArrayList(KEY_PRODUCT_IDS)!!.firstNotNullOf {
            HierarchyProductDAO.getMidPointHierachyProductForProductID(context, it)?.takeIf { midPoint -> midPoint.id == parentId }
        }.hierarchyId
        push(HierarchyListFragment.newInstance(hierarchyId, parentId))
    }

    fun openProduct(product: Product) = push(ProductContainerFragment.newInstance(product.id))

    private fun push(fragment: Fragment) {
        childFragmentManager.beginTransaction().replace(R.id.hierarchy_container, fragment)
            .setPrimaryNavigationFragment(fragment).addToBackStack(null).commit()
    }

    companion object {
        const val KEY_HIERARCHY_ID = "hierarchyId"
        const val KEY_PARENT_ID = "parentId"
        const val KEY_PRODUCT_IDS = "productIds"

        fun newInstance(args: Bundle) = HierarchyContainerFragment().apply { arguments = args }
    }
}
