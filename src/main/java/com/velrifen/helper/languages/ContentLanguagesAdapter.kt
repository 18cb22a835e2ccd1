/*
 * RecyclerView adapter that shows one checkbox row per content language and toggles each language
 * in the user's saved content-language selection. It keeps a local copy of the saved selection.
 * Each click writes the changed list to UserTranslationsManager, signals
 * ContentLanguageSelectionBus, reloads the copy from the manager and rebinds every row.
 */
package com.velrifen.helper.languages

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.CompoundButtonCompat
import androidx.recyclerview.widget.RecyclerView
import com.velrifen.helper.R
import com.velrifen.helper.databinding.DataboundViewHolder
import com.velrifen.helper.databinding.ViewLanguageItemBinding
import com.velrifen.helper.models.ApplicationLanguage
import com.velrifen.helper.translation.UserTranslationsManager
import com.velrifen.helper.utilities.HelperUtil

class ContentLanguagesAdapter(
    private val languages: List<ApplicationLanguage>,
    private val userTranslationsManager: UserTranslationsManager) : RecyclerView.Adapter<DataboundViewHolder<ViewLanguageItemBinding>>() {

    /**
     * Each row is checked against this list with contains, so matching depends on
     * ApplicationLanguage equality.
     */
    private var selections = userTranslationsManager.savedContentLanguages

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataboundViewHolder<ViewLanguageItemBinding> {
        return DataboundViewHolder(ViewLanguageItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun getItemCount(): Int {
        return languages.size
    }

    override fun onBindViewHolder(holder: DataboundViewHolder<ViewLanguageItemBinding>, position: Int) {

        // The tint color is read on every bind from the TenantData preferences, falling back to
        // the app_highlight_color resource. The string must be one that Color.parseColor accepts.
        val preferences = HelperUtil.appContext.getSharedPreferences("TenantData", Context.MODE_PRIVATE)
        val tabHighlightColorString = preferences.getString("app_highlight_color", HelperUtil.appContext.resources.getString(R.color.app_highlight_color) )
        // Both states get the same color, so the checkbox tint does not change when it is checked.
        val colorStateList = ColorStateList(
            arrayOf(
            intArrayOf(-android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_checked)
            ), intArrayOf(Color.parseColor(tabHighlightColorString), Color.parseColor(tabHighlightColorString))
        )

        with(holder.binding) {
            val isChecked = selections.contains(languages[position])
            val language = languages[position]
            checked = isChecked
            this.language = languages[position].languageName

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                checkbox.buttonTintList = colorStateList
            } else {
                CompoundButtonCompat.setButtonTintList(checkbox, colorStateList)
            }

            checkListener = View.OnClickListener {
                // isChecked was captured at bind time. For example, with selections [A, B],
                // tapping checked B gives [A], and tapping unchecked C gives [A, B, C]. subtract
                // removes every entry equal to the language.
                selections = if (isChecked) {
                    (selections subtract listOf(language)).toList()
                } else {
                    selections + language
                }
                userTranslationsManager.setContentLanguages(selections)
                ContentLanguageSelectionBus.updateContentLanguages()
                // Reloaded so the local copy matches what the manager stored rather than the list
                // just computed.
                selections = userTranslationsManager.savedContentLanguages
                // Rebinds all rows so each listener captures a fresh isChecked value.
                notifyDataSetChanged()
            }
            executePendingBindings()
        }
    }
}
