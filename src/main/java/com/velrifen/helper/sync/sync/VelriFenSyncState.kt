/*
 * Sync states passed to status callbacks; file downloads report DOWNLOADING.
 */
package com.velrifen.helper.sync.sync

enum class VelriFenSyncState { SYNC, FAILURE, DOWNLOADING, SEARCH_SYNC, IDLE, COMPLETED }
