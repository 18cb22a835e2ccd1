package com.velrifen.helper.products.contentfile

import android.content.Context
import androidx.core.content.ContextCompat
import com.velrifen.helper.models.ContentFile
import com.velrifen.helper.recyclerview.ContentItemAdapter

class ContentFileListAdapter(private val context: Context, onFileClicked: (ContentFile) -> Unit) :
    ContentItemAdapter<ContentFile>({ it.id }, { it.thumbnail }, onFileClicked) {

    /**
     * Called from a background thread: the list is swapped on the main thread.
     */
    fun setContentFiles(files: List<ContentFile>) {
        ContextCompat.getMainExecutor(context).execute { setContentItems(files) }
    }
}
