package com.velrifen.helper.fileviewer

import com.pspdfkit.document.PdfDocument
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** Tells the PDF screen that its document changed; each listener gets the document's modified state. */
object VelriFenPsPdfKitBus {
    private val updates = PublishSubject.create<Unit>()

    fun listenForDocumentUpdates(document: PdfDocument): Observable<Boolean> = updates.map { document.wasModified() }

    fun documentUpdated() {
        updates.onNext(Unit)
    }
}
