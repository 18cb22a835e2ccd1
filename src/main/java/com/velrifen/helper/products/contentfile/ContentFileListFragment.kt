/*
 * Lists the content files passed in at creation and forwards a tapped file to the enclosing
 * ProductContainerFragment. The list travels in the arguments Bundle from newInstance to
 * onCreateView. onCreateView builds the adapter and presenter, binds the presenter to the layout
 * and then gives it the files to filter. onDestroyView ends the presenter's subscription, so it
 * relies on onCreateView having set the lateinit presenter first.
 */
package com.velrifen.helper.products.contentfile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.velrifen.helper.databinding.FragmentContentFileListBinding
import com.velrifen.helper.models.ContentFile
import com.velrifen.helper.products.container.ProductContainerFragment

class ContentFileListFragment : Fragment() {

    private lateinit var presenter: ContentFileListFragmentPresenter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val binding = FragmentContentFileListBinding.inflate(inflater, container, false)
        val contentFiles = checkNotNull(arguments?.getParcelableArrayList<ContentFile>(KEY_CONTENT_FILES))
        val context = requireContext()
        val adapter = ContentFileListAdapter(context) {
            (requireParentFragment() as ProductContainerFragment).contentFileClicked(it)
        }
        presenter = ContentFileListFragmentPresenter(this, adapter)
        binding.presenter = presenter
        presenter.setNewContentFiles(contentFiles)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the tag and language subscription started by setNewContentFiles, so no further
        // filtering is triggered after the view is gone.
        presenter.destroy()
    }

    companion object {

        private const val KEY_CONTENT_FILES = "content_files"

        fun newInstance(contentFiles: List<ContentFile>): ContentFileListFragment {
            return ContentFileListFragment().apply {
                arguments = Bundle().apply {
                    // The Bundle needs an ArrayList, so the list is copied into one.
                    putParcelableArrayList(KEY_CONTENT_FILES, arrayListOf(*contentFiles.toTypedArray()))
                }
            }
        }
    }
}
