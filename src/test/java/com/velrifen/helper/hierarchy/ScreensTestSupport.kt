/*
 * Shared helpers for Robolectric tests of NewHierarchyActivity, which store products, launch the
 * screen, and read or click rows of its single RecyclerView. Both launch and click end with
 * settle(), which alternately sleeps and advances the main looper so results posted from
 * background loads reach the list before a test reads it. rows() forces a measure and layout
 * first, because the RecyclerView has no child views to read until it is laid out.
 */
package com.velrifen.helper.hierarchy

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.velrifen.helper.R
import com.velrifen.helper.dbagents.ProductDAO
import com.velrifen.helper.models.Product
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

internal val app get() = RuntimeEnvironment.getApplication()

/**
 * Returns the product after storing it with ProductDAO, so a screen launched afterwards can load
 * it from the database.
 */
internal fun product(id: String, name: String) = Product(id, name, "", "1").also { ProductDAO().store(app, it) }

/** Runs the main looper until the background loads (Dispatchers.IO) have posted their results. */
internal fun settle() = repeat(10) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

internal fun launch(intent: Intent): NewHierarchyActivity =
    Robolectric.buildActivity(NewHierarchyActivity::class.java, intent).setup().get().also { settle() }

/**
 * Walks the view tree depth first, yielding each view before its descendants; a view that is not a
 * ViewGroup yields only itself.
 */
internal fun View.views(): Sequence<View> = sequenceOf(this) + ((this as? ViewGroup)?.children?.flatMap { it.views() } ?: emptySequence())

/** The one list on screen. */
internal fun Activity.list() = window.decorView.views().filterIsInstance<RecyclerView>().single()

/** Lays the list out and returns its rows' texts. */
internal fun RecyclerView.rows(): List<String> {
    val spec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY)
    measure(spec, spec)
    layout(0, 0, 1000, 1000)
    return (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.content_item_name).text.toString() }
}

internal fun RecyclerView.click(position: Int) {
    rows()
    // The rows() call above lays the list out; without it no view holder exists for the position
    // and the !! throws.
    findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    settle()
}
