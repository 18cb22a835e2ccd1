/*
 * Shows the content categories passed in at creation, sorted by position, and forwards a tapped
 * category to the enclosing ProductContainerFragment. newInstance stores the list in the arguments
 * Bundle. onCreateView reads it back, fills the adapter and gives the adapter and context to the
 * presenter bound to the layout.
 */
package com.velrifen.helper.products.contentcategory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.velrifen.helper.databinding.FragmentContentCategoryListBinding
import com.velrifen.helper.models.ContentCategory
import com.velrifen.helper.products.container.ProductContainerFragment

class ContentCategoryListFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val binding = FragmentContentCategoryListBinding.inflate(inflater, container, false)
        val context = requireContext()
        val adapter = ContentCategoryAdapter {
            (requireParentFragment() as ProductContainerFragment).contentCategoryClicked(it)
        }
        // checkNotNull throws if the fragment was built without newInstance; sortedBy is stable,
        // so categories with equal positions keep their list order.
        adapter.setContentItems(checkNotNull(arguments?.getParcelableArrayList<ContentCategory>(KEY_CONTENT_CATEGORIES))
            .sortedBy { it.position })
        binding.presenter = ContentCategoryFragmentPresenter(context, adapter)

        return binding.root
    }

    companion object {

        private const val KEY_CONTENT_CATEGORIES = "content_categories"

        fun newInstance(items: List<ContentCategory>): ContentCategoryListFragment {
            return ContentCategoryListFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(KEY_CONTENT_CATEGORIES, arrayListOf(*items.toTypedArray()))
                }
            }
        }
    }
}
