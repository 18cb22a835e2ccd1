package com.velrifen.helper.products.container

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.velrifen.helper.R
import com.velrifen.helper.contentcategories.ContentCategoryRetriever
import com.velrifen.helper.dbagents.ProductDAO
import com.velrifen.helper.fileviewer.ContentFileViewer
import com.velrifen.helper.models.ContentCategory
import com.velrifen.helper.models.ContentFile
import com.velrifen.helper.products.contentcategory.ContentCategoryListFragment
import com.velrifen.helper.products.contentfile.ContentFileListFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A product's content: its categories, then the files of the category clicked.
 */
class ProductContainerFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_product_container_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (savedInstanceState != null) return
        val context = requireContext()
        val productId = requireArguments().getString(KEY_PRODUCT_ID)
        viewLifecycleOwner.lifecycleScope.launch {
            val product = withContext(Dispatchers.IO) { ProductDAO.getProductForId(context, productId) }
            val categories = ContentCategoryRetriever(context).getContentCategoriesForProduct(product)
            childFragmentManager.beginTransaction()
                .add(R.id.product_container, ContentCategoryListFragment.newInstance(categories)).commit()
        }
    }

    fun contentCategoryClicked(category: ContentCategory) {
        childFragmentManager.beginTransaction()
            .replace(R.id.product_container, ContentFileListFragment.newInstance(category.childFiles))
            .addToBackStack(null).commit()
    }

    fun contentFileClicked(file: ContentFile) = ContentFileViewer.openFile(requireContext(), file.id)

    companion object {
        private const val KEY_PRODUCT_ID = "productId"

        fun newInstance(productId: String) = ProductContainerFragment().apply { arguments = bundleOf(KEY_PRODUCT_ID to productId) }
    }
}
