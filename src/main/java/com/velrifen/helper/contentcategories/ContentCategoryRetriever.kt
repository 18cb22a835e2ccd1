/*
 * Builds the name-sorted list of content categories that hold a product's content files, attaching
 * each file to every category it belongs to. On the IO dispatcher it loads the product's files,
 * looks up each file's category ids, and fetches each distinct category from the database once,
 * the first time it is reached. A category is kept only if at least one non-spn file reached it.
 */
package com.velrifen.helper.contentcategories

import android.content.Context
import com.velrifen.helper.dbagents.ContentCategoryDAO
import com.velrifen.helper.dbagents.ContentFileCategoryDAO
import com.velrifen.helper.dbagents.ContentProductDAO
import com.velrifen.helper.models.ContentCategory
import com.velrifen.helper.models.Product
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ContentCategoryRetriever(private val context : Context) {

    suspend fun getContentCategoriesForProduct(product : Product) : List<ContentCategory> {
        return withContext(Dispatchers.IO) {
            var contentCategories = mutableListOf<ContentCategory>()
            val listedCategoryIds = mutableSetOf<String>()

            var files = ContentProductDAO.getContentFilesForProductID(context, product.id)
            var pairs = files.map { Pair(it, ContentFileCategoryDAO.getFileCategoryIds(context, it.id)) }

            pairs.forEach {
                val contentFile = it.first
                val categoryIds = it.second
                categoryIds.forEach {
                    // Reusing an already reached category lets one instance collect every file that
                    // shares its id.
                    var category = contentCategories.firstOrNull { category ->  category.id == it }
                    if(category == null){
                        category = ContentCategoryDAO.getCategoryForId(context, it)
                        contentCategories.add(category)
                    }

                    // Categories reached only through spn files are not listed
                    if(contentFile.fileType != "spn") {
                        listedCategoryIds.add(it)
                    }

                    checkNotNull(category).childFiles.add(contentFile)
                }
            }

            // For example, a category reached by an spn file and a pdf file is kept and lists both
            // files. A category reached only by spn files is still built and filled, but is
            // dropped here.
            contentCategories.filter { it.id in listedCategoryIds }.sortedBy { it.categoryName }
        }
    }
}
