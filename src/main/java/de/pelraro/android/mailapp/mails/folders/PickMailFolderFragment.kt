/*
 * Folder picker that reuses the folder-list layout. createBinding shows the dialog toolbar and
 * hides search, the refresh date and edit controls. It lists the view model's folders after
 * filtering them against the navigation arguments. The args are read in onCreate, so they exist
 * before createBinding's observer uses them. A click on a row sets an activity-level fragment
 * result and navigates back.
 */
package de.pelraro.android.mailapp.mails.folders

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.databinding.FragmentMailFolderBinding
import de.pelraro.android.mailapp.model.FolderObject
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.MailFolderViewModel
import de.pelraro.android.mailapp.viewstate.MailFolderViewState

/**
 * The folder picker (move target of mails), shown as a dialog over the mail list or mail: the
 * account's folders without the excluded ones. The chosen folder goes back as the activity's
 * fragment result "mail_folder_select_result" (key "mail_folder"), then the picker closes; "X"
 * closes it without a choice.
 */
@AndroidEntryPoint(MailbaseFragment::class)
class PickMailFolderFragment : Hilt_PickMailFolderFragment<MailFolderViewState, Unit>() {

    override val viewModel: MailFolderViewModel by viewModels()

    private lateinit var binding: FragmentMailFolderBinding
    private lateinit var args: PickMailFolderFragmentArgs
    private lateinit var folderAdapter: MailFolderAdapter

    /**
     * Parsing here, before createBinding, makes args ready for the folders observer.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        args = PickMailFolderFragmentArgs.fromBundle(requireArguments())
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ViewDataBinding {
        binding = FragmentMailFolderBinding.inflate(inflater, container, false)
        binding.dialogToolbar.visibility = View.VISIBLE
        binding.searchView.visibility = View.GONE
        binding.tvRefreshDate.visibility = View.GONE
        binding.editFolderLayout.visibility = View.GONE
        binding.cancel.setSafeOnClickListener { navigateTo(PresentationDestination.Back) }

        val color = ContextCompat.getColor(requireActivity(), R.color.mail_blue)
        // Alternates the blue and white refresh colours.
        binding.swipeListRefresh.setColorSchemeColors(color, Color.WHITE, color, Color.WHITE)
        // A pull reloads the folders; errors go to mainViewModel.showError.
        binding.swipeListRefresh.setOnRefreshListener { viewModel.listFolders(mainViewModel::showError) }

        // Only clicks do anything here. The long-click, delete and edit-mode callbacks are empty,
        // and edit mode is never switched on, so delete icons stay hidden.
        folderAdapter = MailFolderAdapter({ onFolderPicked(it) }, { }, { }, { })
        binding.list.adapter = folderAdapter

        // A folder is dropped if its global name is in excludedFolders or if isSelectable is
        // false. For example, with excludedFolders = [A], a folder named A is never offered.
        viewModel.folders.observe(viewLifecycleOwner) { folders ->
            folderAdapter.setFolders(folders.filter { it.globalName !in args.excludedFolders && it.isSelectable }.toMutableList())
        }
        viewModel.refreshing.observe(viewLifecycleOwner) { binding.swipeListRefresh.isRefreshing = it }
        // Loads the folders again each time the view is created.
        viewModel.listFolders(mainViewModel::showError)
        return binding
    }

    private fun onFolderPicked(folder: FolderObject) {
        // Set on the activity's fragment manager, so a listener registered there under RESULT_KEY
        // receives the chosen folder.
        requireActivity().supportFragmentManager.setFragmentResult(RESULT_KEY, bundleOf(RESULT_FOLDER to folder))
        navigateTo(PresentationDestination.Back)
    }

    companion object {
        const val RESULT_KEY = "mail_folder_select_result"
        const val RESULT_FOLDER = "mail_folder"
    }
}
