package com.velrifen.helper.products.contentfile

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.velrifen.helper.R
import com.velrifen.helper.models.ContentFile
import com.velrifen.helper.recyclerview.bindContentItem

class ContentFileListAdapter(private val context: Context, private val onFileClicked: (ContentFile) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var files: List<ContentFile> = emptyList()

    /**
     * Called from a background thread: the list is swapped on the main thread.
     */
    fun setContentFiles(files: List<ContentFile>) {
        ContextCompat.getMainExecutor(context).execute {
            this.files = files
            notifyDataSetChanged()
        }
    }

    override fun getItemCount() = files.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(context).inflate(R.layout.view_content_item, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val file = files[position]
        bindContentItem(holder.itemView, file.id, file.thumbnail)
        holder.itemView.setOnClickListener { onFileClicked(file) }
    }
}
