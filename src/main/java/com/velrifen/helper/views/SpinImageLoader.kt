package com.velrifen.helper.views

import android.graphics.drawable.Drawable
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SpinImageLoader(private val activity: AppCompatActivity) {
	private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
	internal val glide = Glide.get(activity)
	internal val requestManager: RequestManager = glide.requestManagerRetriever[activity]

	/**
	 * Glide must clear the disk cache off the main thread and clear memory on it. The loading
	 * thread ends with the activity.
	 */
	init {
		activity.lifecycleScope.coroutineContext.job.invokeOnCompletion { dispatcher.close() }
		activity.lifecycleScope.launch(Dispatchers.IO) {
			glide.clearDiskCache()
			withContext(Dispatchers.Main) {
				glide.clearMemory()
			}
		}
	}

	fun loadImage(imageUri: String, imageView: ZoomImageView) {
		// submit().get() blocks, so it stays off the main thread; the single-thread dispatcher
		// loads images one at a time. An image that fails to load leaves the current one shown.
		activity.lifecycleScope.launch(dispatcher) {
			val drawable = try {
				requestManager.load(imageUri).submit().get() as Drawable
			} catch (e: ExecutionException) {
				return@launch
			}

			withContext(Dispatchers.Main) {
				imageView.setImageDrawable(drawable)
			}
		}
	}
}
