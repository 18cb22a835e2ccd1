/*
 * Offers a check for any visible tag and a dialog that toggles tag visibility through TagDAO,
 * announcing each change on TagsUpdatedBus.
 */
package com.velrifen.helper.tags

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.velrifen.helper.dbagents.TagDAO

object TagSupport {
    fun hasAtleastOneVisibleTag(context: Context): Boolean = TagDAO.getAllVisibleTags(context).isNotEmpty()

    /** Lists every tag, checked when visible; each toggle is stored and announced at once. */
    fun openTagDialog(activity: FragmentActivity) {
        // Read once. The dialog's indexes refer to this list, so tags[which] gives the toggled tag
        // and its idServer is what gets stored.
        val tags = TagDAO.getAllTags(activity)
        AlertDialog.Builder(activity)
            .setTitle("Tags")
            .setMultiChoiceItems(tags.map { it.name }.toTypedArray(), tags.map { it.isVisible }.toBooleanArray()) { _, which, checked ->
                TagDAO.setTagVisible(activity, tags[which].idServer, checked)
                TagsUpdatedBus.tagsUpdated()
            }
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
