/*
 * Checks that room and content touches reported for the live user land as rows in the analytics
 * table, and that deleting an entry removes the rows with its timestamp.
 */
package com.velrifen.helper.dbagents

import android.os.SystemClock
import com.velrifen.helper.models.HomebrewAnalyticsEntry
import com.velrifen.helper.models.User
import com.velrifen.helper.utilities.HomebrewAnalyticsAgent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomebrewAnalyticsAgentTest {
    private val app = freshApp()

    /**
     * Reads each row's five columns as text, in insertion order by _id.
     */
    private fun rows() = VelriFenDatabaseHelper.getInstance(app).readableDatabase
        .rawQuery("SELECT user_id, app_id, touch_remote_id, touch_type, touch_timestamp FROM table_homebrew_analytics_entry ORDER BY _id", null)
        .use { c -> generateSequence { if (c.moveToNext()) (0..4).map { c.getString(it) } else null }.toList() }

    @Test
    fun roomAndContentTouchesAreStoredAndDeletedByTimestamp() {
        // User 3 is the live user, whose id each touch row gets.
        User.storeAsLiveUser(User().apply { setId("3") })
        HomebrewAnalyticsAgent.reportRoomTouch("12")
        SystemClock.sleep(2) // the clock moves on, whether or not Robolectric fakes it
        Thread.sleep(2)
        HomebrewAnalyticsAgent.reportContentTouch("34")
        assertEquals(listOf(listOf("3", "1", "12", "room"), listOf("3", "1", "34", "content")), rows().map { it.take(4) })

        val stamp = rows()[0][4].toLong()
        // Adds a third entry one minute later. Deleting by the first row's stamp then leaves the
        // content touch, stamped at least 2 ms later, and this new entry.
        HomebrewAnalyticsEntry(3, 1, 56, null, stamp + 60_000, "room").storeToDatabase(app)
        HomebrewAnalyticsEntry().apply { touchTimestamp = stamp }.deleteFromDataBase(app)
        assertEquals(listOf("34", "56"), rows().map { it[2] })
    }
}
