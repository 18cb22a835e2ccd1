package com.velrifen.helper.sync.models

import com.google.gson.annotations.SerializedName

class ContentSyncCheckResponse(@SerializedName("files_changed") private val filesChanged: Boolean) {
    fun haveFilesChangedSinceLastSync() = filesChanged
}
