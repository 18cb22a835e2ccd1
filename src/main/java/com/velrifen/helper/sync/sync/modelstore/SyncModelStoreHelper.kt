/*
 * storeDatabaseModels runs store on each list of a ContentSyncData in a fixed sequence. The
 * two-argument store keys SSBaseModel rows by id and hands off to the three-argument one, which
 * takes an id selector for models keyed otherwise.
 */
package com.velrifen.helper.sync.sync.modelstore

import android.content.Context
import com.velrifen.helper.dbagents.*
import com.velrifen.helper.dbagents.sync.ContentSyncDelegate
import com.velrifen.helper.models.SSBaseModel
import com.velrifen.helper.sync.models.ContentSyncData

/** Stores every model list of a content sync through its DAO, then deletes the rows no longer sent. */
class SyncModelStoreHelper(private val context: Context) {

    fun storeDatabaseModels(data: ContentSyncData) {
        store(SectionDAO(), data.sections)
        store(RoomDAO(), data.rooms)
        store(ProductDAO(), data.products)
        store(ProductRoomDAO(), data.productRooms)
        store(HierarchyDAO(), data.hierarchies)
        store(HierarchyProductDAO(), data.hierarchyProducts)
        store(ContentCategoryDAO(), data.categories)
        store(ContentFileDAO(), data.files)
        store(ContentFileCategoryDAO(), data.fileCategories)
        store(ContentProductDAO(), data.contentProducts)
        // Tags are matched by idServer, so the deletion set is built from server ids.
        store(TagDAO(), data.tags) { it.idServer }
        store(ContentFileTagDAO(), data.fileTags)
        store(ApplicationLanguageDao(), data.languages)
        store(ContentFileLanguageDao(), data.fileLanguages)
        store(TranslationDAO(), data.translations)
    }

    private fun <T : SSBaseModel> store(dao: ContentSyncDelegate<T>, items: List<T>) = store(dao, items) { it.id }

    private fun <T> store(dao: ContentSyncDelegate<T>, items: List<T>, idOf: (T) -> String) {
        items.forEach { dao.store(context, it) }
        // Deletion runs after all stores. Stored ids {1,2,3} with received [2,3] delete only 1,
        // and an empty list deletes every stored row of that DAO.
        dao.deleteEntriesFromList(context, dao.getListOfStoredIDs(context) - items.map(idOf).toSet())
    }
}
