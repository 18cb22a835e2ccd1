/*
 * A RecyclerView adapter shows a single-choice list of interface languages, binding each row
 * through a data-binding layout whose checkbox is tinted with a stored highlight color. The
 * checked row starts as the one whose code matches the preferred locale code, read once at
 * construction. Tapping a row saves that language's code through the translations manager, rebinds
 * every row, and relaunches the launch screen in a fresh task.
 */
package com.velrifen.helper.languages

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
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
import com.velrifen.helper.databinding.ViewLanguageItemSingleChoiceBinding
import com.velrifen.helper.launcher.ActivityLauncherDelegateManager
import com.velrifen.helper.models.ApplicationLanguage
import com.velrifen.helper.translation.UserTranslationsManager
import com.velrifen.helper.utilities.HelperUtil

import timber.log.Timber

internal class InterfaceLanguageAdapter(
    private val languages: List<ApplicationLanguage>,
    private val userTranslationsManager: UserTranslationsManager
) : RecyclerView.Adapter<DataboundViewHolder<ViewLanguageItemSingleChoiceBinding>>() {

    private val preferredLocaleCode = userTranslationsManager.getPreferredLocaleCode()
    /**
     * Index of the checked row; stays -1 when no language matches the preferred code, so no row is
     * checked.
     */
    private var currentSelection = -1

    init {
        currentSelection = languages.indexOfFirst { it.languageCode == preferredLocaleCode }
        // Stable ids come from getItemId, which uses each language's hashCode.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DataboundViewHolder<ViewLanguageItemSingleChoiceBinding> {
        val binding = ViewLanguageItemSingleChoiceBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return DataboundViewHolder(binding)
    }

    override fun getItemId(position: Int): Long {
        return languages[position].hashCode().toLong()
    }

    override fun getItemCount(): Int {
        return languages.size
    }

    override fun onBindViewHolder(
        holder: DataboundViewHolder<ViewLanguageItemSingleChoiceBinding>,
        position: Int
    ) {
        val sharedPreferences: SharedPreferences =
        HelperUtil.appContext.getSharedPreferences("TenantData", Context.MODE_PRIVATE)
        val application: Context = HelperUtil.appContext
        // Falls back to the bundled color resource, read as a string, when the tenant preferences
        // hold no value; Color.parseColor throws IllegalArgumentException for an unparseable
        // string.
        val highlightColorString = sharedPreferences.getString("app_highlight_color",application.resources.getString(R.color.app_highlight_color))
        Timber.d("App_highlight_Color = ${highlightColorString}")
        // Both unchecked and checked states map to the same color, so the tint does not change
        // with the state.
        val colorStateList =  ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_checked)
            ),
            intArrayOf(
                Color.parseColor(highlightColorString),
                Color.parseColor(highlightColorString),
            )
        )


            val binding = holder.binding;

        binding.checked = position == currentSelection;
        binding.language = languages[position].languageName


        // The platform tint property is used from Lollipop on, and older devices go through the
        // compat helper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            binding.checkbox.buttonTintList = colorStateList
        } else {
            CompoundButtonCompat.setButtonTintList(binding.checkbox, colorStateList)
        }
        binding.checkListener =
            View.OnClickListener {
                // notifyDataSetChanged rebinds all rows, so the previously checked box clears.
                currentSelection = position
                userTranslationsManager.setLocalePreference(languages[position].languageCode);
                notifyDataSetChanged()

                restartLaunchScreen(binding.root.context)
            }
        // Applies the bound values now rather than on the next frame, so a recycled row shows the
        // right state at once.
        binding.executePendingBindings();

    }


    private fun restartLaunchScreen(context: Context) {
        val intent =
            ActivityLauncherDelegateManager.getLaunchDiagramIntent(context) ?: throw IllegalStateException("No Launch Intent provided")
                // The two flags are distinct bits, so adding them equals OR-ing them; NEW_TASK
                // allows starting from the application context, and CLEAR_TASK drops the
                // activities already in that task.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TASK
                HelperUtil.appContext.startActivity(intent)

    }
}
