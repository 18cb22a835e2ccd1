/*
 * Hosts either one product or a product list in a single container, chosen from the launching
 * intent. newProduct puts a product id extra, which leads onCreate to ProductContainerFragment.
 * newProductList puts a list of product ids, and then the whole extras bundle goes to
 * HierarchyContainerFragment. The app bar is built on every create, while the fragment is added
 * only on a fresh start.
 */
package com.velrifen.helper.hierarchy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.velrifen.helper.Activities.VelriFenBaseActivity
import com.velrifen.helper.Activities.hierarchy.HierarchyAppBarManager
import com.velrifen.helper.R
import com.velrifen.helper.hierarchy.container.HierarchyContainerFragment
import com.velrifen.helper.products.container.ProductContainerFragment

/**
 * A flat product list (with the hierarchy levels opened from it) or a single product, under the hierarchy app bar.
 */
class NewHierarchyActivity : VelriFenBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        needsActionBar = false
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(R.layout.activity_new_hierarchy, null)
        setContentView(root)
        HierarchyAppBarManager.createAppBar(this, root, sectionId, supportFragmentManager)
        // On recreation the FragmentManager restores the fragment it already holds, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            val productId = intent.getStringExtra(EXTRA_PRODUCT_ID)
            val fragment = if (productId != null) ProductContainerFragment.newInstance(productId)
            else HierarchyContainerFragment.newInstance(intent.extras!!)
            // The primary navigation fragment gets the back presses for its own back stack first.
            supportFragmentManager.beginTransaction().add(R.id.container, fragment)
                .setPrimaryNavigationFragment(fragment).commit()
        }
    }

    companion object {
        private const val EXTRA_PRODUCT_ID = "productId"

        @JvmStatic
        fun newProductList(context: Context, productIds: List<String>): Intent = Intent(context, NewHierarchyActivity::class.java)
            .putStringArrayListExtra(HierarchyContainerFragment.KEY_PRODUCT_IDS, ArrayList(productIds))

        @JvmStatic
        fun newProduct(context: Context, productId: String): Intent = Intent(context, NewHierarchyActivity::class.java)
            .putExtra(EXTRA_PRODUCT_ID, productId)
    }
}
