/*
 * Shows a list of hierarchy products in one of two modes, chosen by which Parcelable a factory put
 * into the arguments. One newInstance stores a hierarchy id and a parent id, and the other stores
 * a list of product ids, each under its own key. onCreateView reads both keys and builds the
 * matching presenter with the lifecycle scope, the activity and a shared adapter. Tapping a
 * product either opens its mid-point hierarchy product or opens the product itself, both through
 * the parent HierarchyContainerFragment.
 */
package com.velrifen.helper.hierarchy.list

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.velrifen.helper.databinding.FragmentHierarchyListBinding
import com.velrifen.helper.dbagents.HierarchyProductDAO
import com.velrifen.helper.hierarchy.container.HierarchyContainerFragment

class HierarchyListFragment : Fragment() {
    /**
     * Arguments for the hierarchy mode. writeToParcel and createFromParcel must keep the same
     * field order, hierarchyId then parentId. The non-null assertions hold because the constructor
     * only accepts non-null strings.
     */
    private data class HierarchyListData(
        val hierarchyId: String,
        val parentId: String
    ) : Parcelable {
        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(hierarchyId)
            parcel.writeString(parentId)
        }

        /**
         * Named CREATOR so the companion compiles to the static CREATOR field that Parcelable
         * unmarshalling looks up.
         */
        companion object CREATOR : Parcelable.Creator<HierarchyListData> {
            override fun createFromParcel(parcel: Parcel) = HierarchyListData(
                parcel.readString()!!,
                parcel.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<HierarchyListData>(size)
        }
    }

    /**
     * Arguments for the product-list mode. The list is written with writeStringList and read back
     * as an ArrayList by createStringArrayList.
     */
    private data class HierarchyProductListData(
        val productIds: List<String>
    ) : Parcelable {
        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeStringList(productIds)
        }

        companion object CREATOR : Parcelable.Creator<HierarchyProductListData> {
            override fun createFromParcel(parcel: Parcel) =
                HierarchyProductListData(
                    parcel.createStringArrayList()!!
                )

            override fun newArray(size: Int) = arrayOfNulls<HierarchyProductListData>(size)
        }
    }

    companion object {
        private const val KEY_LIST_DATA = "list_data"
        private const val KEY_PRODUCT_LIST_DATA = "product_list_data"

        /**
         * Each factory puts exactly one of the two keys into a fresh Bundle, and onCreateView
         * picks the mode from whichever key is present.
         */
        fun newInstance(hierarchyId: String, parentId: String): HierarchyListFragment {
            return HierarchyListFragment().apply {
                arguments = Bundle()
                arguments!!.putParcelable(
                    KEY_LIST_DATA,
                    HierarchyListData(hierarchyId, parentId)
                )
            }
        }

        fun newInstance(productIds: List<String>): HierarchyListFragment {
            return HierarchyListFragment().apply {
                arguments = Bundle()
                arguments!!.putParcelable(
                    KEY_PRODUCT_LIST_DATA,
                    HierarchyProductListData(productIds)
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = FragmentHierarchyListBinding.inflate(inflater, container, false)
        val listData = arguments?.getParcelable<HierarchyListData>(KEY_LIST_DATA)
        val productListData = arguments?.getParcelable<HierarchyProductListData>(KEY_PRODUCT_LIST_DATA)
        // On tap, the DAO looks up a mid-point hierarchy product for the tapped product's id. If
        // one exists, the container opens it as a new parent level; otherwise the product itself
        // is opened. The parent fragment must be a HierarchyContainerFragment, or the cast throws.
        val adapter = HierarchyListAdapter { product ->
            val midPointProduct = HierarchyProductDAO.getMidPointHierarchyProductForProductID(context, product.id)
            if (midPointProduct != null) {
                (requireParentFragment() as HierarchyContainerFragment).openNewParent(midPointProduct.id)
            } else {
                (requireParentFragment() as HierarchyContainerFragment).openProduct(product)
            }
            false
        }
        // If both arguments were present, the hierarchy mode would win, because listData is
        // checked first.
        binding.presenter = if (listData != null) {
            HierarchyListFragmentPresenter.hierarchyByIdPresenter(
                lifecycleScope,
                requireActivity() as AppCompatActivity,
                listData.hierarchyId,
                listData.parentId,
                adapter
            )
        } else if (productListData != null) {
            HierarchyListFragmentPresenter.productListPresenter(
                lifecycleScope,
                requireActivity() as AppCompatActivity,
                adapter,
                productIds = productListData.productIds
            )
        } else {
            // Reached when the fragment was created without either factory, for example through
            // its no-argument constructor.
            throw IllegalStateException("No data provided")
        }
        return binding.root
    }
}
