/*
 * Filters a fixed list of content files by the user's visible tags and chosen content languages,
 * pushes the result into the adapter, and filters again whenever either choice changes.
 * setNewContentFiles subscribes to both update streams. Each combined emission launches
 * filterNewFiles on a single-threaded IO dispatcher in the fragment's lifecycle scope. emptyText
 * and emptyClick check languages first and tags second, so an empty list points the user to
 * language selection, tag selection or neither. destroy clears the subscription and must be called
 * when the view goes away.
 */
package com.velrifen.helper.products.contentfile

import android.app.Application
import android.content.Context
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.ObservableBoolean
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import com.velrifen.helper.R
import com.velrifen.helper.dbagents.TagDAO
import com.velrifen.helper.dbagents.clients.AppDatabaseClients
import com.velrifen.helper.dbagents.clients.ApplicationLanguageClient
import com.velrifen.helper.dbagents.clients.ContentFileLanguageClient
import com.velrifen.helper.languages.ApplicationLanguageSelectionDialog
import com.velrifen.helper.languages.ContentLanguageSelectionBus
import com.velrifen.helper.models.ApplicationLanguage
import com.velrifen.helper.models.ContentFile
import com.velrifen.helper.recyclerview.decorations.ContentItemDividerDecoration
import com.velrifen.helper.tags.TagSupport
import com.velrifen.helper.tags.TagsUpdatedBus
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Flowables
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ContentFileListFragmentPresenter(
    private val fragment: Fragment,
    val adapter: ContentFileListAdapter,
    val itemDecoration: DividerItemDecoration = ContentItemDividerDecoration(fragment.requireContext())
) {

    val applicationLanguageClient: ApplicationLanguageClient =
        AppDatabaseClients.getApplicationLanguageClient(fragment.requireContext().applicationContext as Application)
    val contentFileLanguageClient: ContentFileLanguageClient =
        AppDatabaseClients.getContentFileLanguageClient(fragment.requireContext().applicationContext as Application)
    val context: Context = fragment.requireContext()
    private val disposables = CompositeDisposable()
    // One filter at a time, in the order of the updates, so an older result never replaces a newer one.
    private val filterDispatcher = Dispatchers.IO.limitedParallelism(1)
    val showTagsError = ObservableBoolean(false)

    fun setNewContentFiles(contentFiles: List<ContentFile>) {
        // combineLatest emits only after both streams have emitted, then again whenever either one
        // emits, pairing it with the other's latest value. Only the language list in second is
        // used; a tag update just triggers another pass.
        disposables.add(
            Flowables.combineLatest(
                TagsUpdatedBus.listenForTagUpdates(context),
                ContentLanguageSelectionBus.listenForUpdates()
            )
                .subscribe {
                    // .spn files are never listed
                    filterNewFiles(adapter,
                        contentFiles.filter { it.fileName?.contains(SPN_FILE) != true },
                        it.second
                    )
                }
        )
    }

    private fun filterNewFiles(
        adapter: ContentFileListAdapter,
        contentFiles: List<ContentFile>,
        userSelectedLangs: List<ApplicationLanguage>
    ) {
        fragment.lifecycleScope.launch(filterDispatcher) {
            // Visible tags are read again from the database on every pass, so a tag change takes
            // effect even though the tag stream's value is not used.
            val visibleTags = TagDAO.getAllVisibleTags(context)
            val filesByUserPrefLang: List<ContentFile>

            // Each filter is skipped when its choice is empty. With no visible tags, files are not
            // filtered by tag, and with no selected languages, they are not filtered by language.
            // For example, take files A (en, tag 3), B (fr, tag 5) and C (en, no tags). With
            // visible tag idServer 3 and languages [en], the result is [A]. With no visible tags
            // it is [A, C].
            if (visibleTags.isNotEmpty()) {
                filesByUserPrefLang = if (userSelectedLangs.isNotEmpty()) {
                    // flatMap orders the result by selected language, and a file appears once for
                    // each selected language whose tag equals its own.
                    userSelectedLangs.flatMap { lang ->
                        contentFiles.filter {
                            // A file is kept when any of its tag ids matches the idServer of a
                            // visible tag; files with null tags are dropped.
                            it.tags?.any { fileTag -> visibleTags.any { tag -> tag.idServer == fileTag.tagId } } == true &&
                                    it.language?.languageTag == lang.languageTag
                        }
                    }
                } else {
                    contentFiles.filter {
                        it.tags?.any { fileTag -> visibleTags.any { tag -> tag.idServer == fileTag.tagId } } == true
                    }
                }
            } else {
                filesByUserPrefLang = if (userSelectedLangs.isNotEmpty()) {
                    userSelectedLangs.flatMap { lang ->
                        contentFiles.filter {
                            it.language?.languageTag == lang.languageTag
                        }
                    }
                } else {
                    contentFiles
                }
            }

            adapter.setContentFiles(filesByUserPrefLang)
        }
    }


    fun emptyText(): String {
        return fragment.resources.getString(
            when {
                applicationLanguageClient.getContentLanguageTranslations().isNotEmpty() ->
                    R.string.click_here_to_change_language

                TagDAO.getAllVisibleTags(fragment.requireContext()).isNotEmpty() ->
                    R.string.click_here_to_change_tags

                else -> R.string.no_content_files
            }
        )
    }

    fun emptyClick() {
        when {
            applicationLanguageClient.getContentLanguageTranslations().isNotEmpty() -> {
                ApplicationLanguageSelectionDialog.newInstance()
                    .show((fragment.requireActivity() as AppCompatActivity).supportFragmentManager, null)
            }

            TagSupport.hasAtleastOneVisibleTag(context) ->
                TagSupport.openTagDialog(fragment.requireActivity())

            else -> Toast.makeText(context, "No Languages or Tags available for selection", Toast.LENGTH_SHORT).show()
        }
    }

    fun destroy() {
        disposables.clear()
    }

    companion object {
        private const val TAG = "ContentFileListFragment"
        private const val SPN_FILE = ".spn"
    }
}
