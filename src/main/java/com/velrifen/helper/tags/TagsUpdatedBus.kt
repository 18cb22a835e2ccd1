package com.velrifen.helper.tags

import android.content.Context
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

/**
 * Emits when listened to, and again each time a tag's visibility changes.
 */
object TagsUpdatedBus {
    private val updates = PublishProcessor.create<Unit>()

    fun tagsUpdated() = updates.onNext(Unit)

    fun listenForTagUpdates(context: Context): Flowable<Unit> = updates.startWith(Unit)
}
