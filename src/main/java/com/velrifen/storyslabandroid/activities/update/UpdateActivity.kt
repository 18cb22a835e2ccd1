/*
 * Connects an UpdateActivityPresenter to the update layout: each observable field gets a callback
 * that copies its value into a view, and the download button forwards clicks to the presenter. The
 * presenter also gets a function that turns its argument into the diagram intent, with flags that
 * clear the task.
 */
package com.velrifen.storyslabandroid.activities.update

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.Observable
import androidx.databinding.ObservableField
import com.velrifen.helper.launcher.ActivityLauncherDelegateManager
import com.velrifen.storyslabandroid.R

/** The update screen: downloads the content on request and shows the sync's progress. */
class UpdateActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update)
        val progressBar = findViewById<ProgressBar>(R.id.update_progress)
        val presenter = UpdateActivityPresenter(this, progressBar) {
            // The diagram replaces the task, like the launch route does.
            ActivityLauncherDelegateManager.getLaunchDiagramIntent(it)!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        val section = findViewById<View>(R.id.update_download_section)
        // GONE also frees the section's layout space.
        bind(presenter.downloadSectionVisible) { section.visibility = if (presenter.downloadSectionVisible.get()) View.VISIBLE else View.GONE }
        bind(presenter.progress) {
            progressBar.progress = presenter.progress.get()
            // A progress of 42 shows as "42%".
            findViewById<TextView>(R.id.update_percent).text = "${presenter.progress.get()}%"
        }
        bindText(presenter.downloadStatus, R.id.update_status)
        bindText(presenter.eta, R.id.update_eta)
        bindText(presenter.downloadCount, R.id.update_count)
        bindText(presenter.messageBody, R.id.update_message)
        findViewById<View>(R.id.update_download).setOnClickListener { presenter.downloadClicked() }
    }

    private fun bindText(field: ObservableField<String>, viewId: Int) {
        val view = findViewById<TextView>(viewId)
        bind(field) { view.text = field.get() }
    }

    private fun bind(observable: Observable, show: () -> Unit) {
        // Shows the current value at once; the callback only covers later changes.
        show()
        observable.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            // propertyId is ignored, so any change redraws the view.
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) = show()
        })
    }
}
