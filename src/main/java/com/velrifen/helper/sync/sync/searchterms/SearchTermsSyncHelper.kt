/*
 * Syncs search terms on the IO scheduler through a paging resolver the caller supplies.
 */
package com.velrifen.helper.sync.sync.searchterms

import android.content.Context
import com.velrifen.helper.dbagents.SearchTermDAO
import com.velrifen.helper.sync.models.SearchTermsResponse
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

class SearchTermsSyncHelper(private val context: Context) {

    /** Pages the resolver from cursor 0 until a page brings no terms; terms no longer sent are deleted. */
    fun downloadSearchTerms(searchTermsResolver: (Int) -> SearchTermsResponse): Completable = Completable.fromAction {
        val dao = SearchTermDAO()
        val received = HashSet<String>()
        var cursor = 0
        while (true) {
            val terms = searchTermsResolver(cursor).data
            if (terms.isEmpty()) break
            terms.forEach { dao.store(context, it); received.add(it.id) }
            // The cursor advances by the count received, so pages of 50 and 20 ask for 0, 50 and
            // 70, and the empty page at 70 ends the loop.
            cursor += terms.size
        }
        // Runs only once paging ends; if the resolver throws, the Completable fails and no row is
        // deleted.
        dao.deleteEntriesFromList(context, dao.getListOfStoredIDs(context) - received)
    }.subscribeOn(Schedulers.io())
}
