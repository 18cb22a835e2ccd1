/*
 * Tells LiveData observers whether the last sync failed; postValue lets any thread publish, and
 * observers get only the latest pending event.
 */
package com.velrifen.helper.sync.sync.error

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

object SyncErrorBus {
    class SyncErrorEvent(val lastSyncErrored: Boolean)

    private val errors = MutableLiveData<SyncErrorEvent>()

    fun publishClearError() = errors.postValue(SyncErrorEvent(false))

    fun publishError() = errors.postValue(SyncErrorEvent(true))

    fun observeErrors(): LiveData<SyncErrorEvent> = errors
}
