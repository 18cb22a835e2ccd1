/*
 * Dialog listing the app languages a user can pick, either for interface text or for content,
 * depending on the tag it was shown with. onCreate fetches the TranslationsStore and
 * UserTranslationsManager singletons from the application context. This has to happen before
 * onCreateView, because both lateinit fields are read there. The chosen adapter receives the
 * filtered languages and the manager and handles selection itself.
 */
package com.velrifen.helper.languages

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.velrifen.helper.databinding.DialogLanguageSelectionBinding
import com.velrifen.helper.translation.TranslationsStore
import com.velrifen.helper.translation.UserTranslationsManager

class ApplicationLanguageSelectionDialog : DialogFragment() {
    private lateinit var userTranslationManager: UserTranslationsManager
    private lateinit var translationsStore: TranslationsStore
    private lateinit var binding: DialogLanguageSelectionBinding

    companion object {
        private const val TAB_CONTENT = "content"
        private const val TAB_INTERFACE = "interface"

        @JvmStatic
        fun newInstance(): ApplicationLanguageSelectionDialog {
            return ApplicationLanguageSelectionDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        translationsStore = TranslationsStore.getInstance(requireContext().applicationContext as Application)
        userTranslationManager = UserTranslationsManager.getInstance(requireContext().applicationContext as Application)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = DialogLanguageSelectionBinding.inflate(inflater, container, false)

        // The dialog's tag selects which language list is shown
        val isInterfaceTab = tag == TAB_INTERFACE
        // Only the exact tag "interface" selects this branch; a null tag or any other tag falls
        // through to the content list.
        if (isInterfaceTab) {
            // A null language list from the store becomes an empty list, so the dialog shows no
            // rows instead of failing.
            val languages = translationsStore.applicationLanguages?.filter { it.appInterfaceEnabled } ?: listOf()
            binding.tabs.text = "Interface Languages Enabled"
            binding.listviewContentLanguage.adapter = InterfaceLanguageAdapter(languages, userTranslationManager)
        } else {
            val languages = translationsStore.applicationLanguages?.filter { it.appContentEnabled } ?: listOf()
            binding.listviewContentLanguage.adapter = ContentLanguagesAdapter(languages, userTranslationManager)
        }
        return binding.root
    }
}
