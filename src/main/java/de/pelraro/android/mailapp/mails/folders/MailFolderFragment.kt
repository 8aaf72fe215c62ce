/*
 * Shows the mail folder list and lets the user refresh it, open a folder's mails, switch to an
 * edit mode for opening or deleting user folders, create folders and start a global message
 * search. createBinding wires the views, the folder adapter and two LiveData streams from the view
 * model, then requests the first folder load. The adapter reports clicks, deletes and edit-state
 * changes back through lambdas. Search expansion and the last term live in mailViewModel, so
 * onCreateOptionsMenu can restore them. Create and delete pass the view model one callback that
 * shows or hides a progress dialog and another that maps AppError to dialogs or toasts.
 */
package de.pelraro.android.mailapp.mails.folders

import android.app.AlertDialog
import android.app.ProgressDialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.MainActivity
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.databinding.FragmentMailFolderBinding
import de.pelraro.android.mailapp.hideKeyboard
import de.pelraro.android.mailapp.model.FolderObject
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.MailFolderViewModel
import de.pelraro.android.mailapp.viewstate.MailFolderViewState

@AndroidEntryPoint(MailbaseFragment::class)
class MailFolderFragment : Hilt_MailFolderFragment<MailFolderViewState, Unit>(),
    SearchView.OnQueryTextListener, MenuItem.OnActionExpandListener {

    /**
     * Scoped to this fragment, so folders and refreshing keep their values as long as the fragment
     * instance lives.
     */
    override val viewModel: MailFolderViewModel by viewModels()

    private lateinit var binding: FragmentMailFolderBinding
    /**
     * Assigned only in onCreateOptionsMenu, yet read by the search close listener and the
     * adapter's edit-state lambda, so both need the menu to exist first.
     */
    private lateinit var editMenuItem: MenuItem
    private lateinit var searchItem: MenuItem
    private lateinit var searchView: SearchView
    private lateinit var mFolderAdapter: MailFolderAdapter

    override fun createBinding(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): ViewDataBinding {
        // When the fragment runs as a dialog, the layout is inflated without a parent and set as
        // the dialog's content; otherwise it is inflated into the given container as usual.
        binding = if (dialog != null) FragmentMailFolderBinding.inflate(layoutInflater, null, false).also {
            dialog?.setContentView(it.root)
        }
        else FragmentMailFolderBinding.inflate(inflater, container, false)

        // Set Title for MainActivity
        val title = getString(R.string.title_messages)
        mainViewModel.setupTitle(title, false)
        mainViewModel.setMainViewState(true, true, true)
        binding.list.setHasFixedSize(true)
        // Without this, onCreateOptionsMenu is never called and the edit and search items never
        // exist.
        setHasOptionsMenu(true)

        // Pull down to refresh the list of folders
        binding.swipeListRefresh.setOnRefreshListener { viewModel.listFolders(mainViewModel::showError) }
        // Returning true replaces SearchView's default close handling (clearing the text and
        // dismissing) with just showing the edit item again.
        binding.searchView.setOnCloseListener {
            editMenuItem.isVisible = true
            true
        }
        binding.searchView.setOnQueryTextListener(this)
        val color = ContextCompat.getColor(requireActivity(), R.color.mail_blue)
        // Alternates the app blue with white in the refresh spinner's colour cycle.
        binding.swipeListRefresh.setColorSchemeColors(color, Color.WHITE, color, Color.WHITE)

        // Hide the dialog toolbar with its "X" button
        binding.cancel.setSafeOnClickListener { navigateTo(PresentationDestination.Back) }
        binding.dialogToolbar.visibility = View.GONE


        // Init folder list
        mFolderAdapter = MailFolderAdapter(
            { onMailFolderClicked(it) },
            {
                // switch to editing mode
                if (!mFolderAdapter.isEditing) mFolderAdapter.toggleEdit()
            },
            {
                // Deleting a folder needs a network connection, otherwise show an error dialog
                if (!mainViewModel.isNetworkAvailable()) MailApp.dialogHelper.showNoConnectionDialog()
                else deleteFolder(it)
            },
            {
                // The Boolean is the adapter's new editing state: a checkmark icon while editing,
                // the pen icon otherwise.
                if (it) editMenuItem.icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_checkmark_white)
                else editMenuItem.icon = ContextCompat.getDrawable(requireContext(), R.drawable.edit)

                // Passes the inverse of the editing flag, so both values are false while editing
                // and true otherwise.
                mainViewModel.setMainViewState(!it, !it)
                binding.editFolderLayout.visibility = if (it) View.VISIBLE else View.GONE
            }
        )
        binding.list.adapter = mFolderAdapter
        binding.tvRefreshDate.visibility = View.GONE

        // Injecting data from ViewModel
        viewModel.folders.observe(viewLifecycleOwner) {
            // Hands the adapter a new mutable copy instead of the LiveData's list.
            mFolderAdapter.setFolders(it.toMutableList())
        }
        viewModel.refreshing.observe(viewLifecycleOwner) {
            binding.swipeListRefresh.isRefreshing = it
        }

        // Hook up listeners
        binding.newFolder.setSafeOnClickListener { onNewFolderClicked() }
        // Any scroll of the list dismisses a pending delete confirmation in the adapter.
        binding.list.setOnScrollChangeListener { _, _, _, _, _ -> mFolderAdapter.hideDeleteWarning() }

        // Loads folders on every view creation; errors go to mainViewModel.showError.
        viewModel.listFolders(mainViewModel::showError)
        return binding
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    ///
    ///  OnActivity
    ///
    //////////////////////////////////////////////////////////////////////////////////////////////

    override fun onResume() {
        super.onResume()
        // Registered while resumed and bound to the view lifecycle, so back presses reach this
        // fragment only while it is in the foreground.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressedCallback)
    }

    override fun onPause() {
        super.onPause()
        // Removing on pause keeps repeated resume and pause cycles from stacking the same
        // callback.
        onBackPressedCallback.remove()
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    ///
    ///  Menu
    ///
    //////////////////////////////////////////////////////////////////////////////////////////////

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first stops items from an earlier inflation being added twice.
        menu.clear()
        inflater.inflate(R.menu.menu_mail_folders, menu)

        //editbutton
        editMenuItem = menu.findItem(R.id.edit)

        //searchbutton
        searchItem = menu.findItem(R.id.search)
        searchView = searchItem.actionView as SearchView

        searchView.setOnQueryTextListener(this)
        // Restores an open search: expands the item, puts back the last term without submitting
        // it, and clears focus so the keyboard stays closed.
        if (mailViewModel.searchViewExpanded) {
            searchItem.expandActionView()
            searchView.setQuery(mailViewModel.lastSearch, false)
            searchView.clearFocus()
        } else {
            editMenuItem.isVisible = true
            if (searchItem.isActionViewExpanded) searchItem.collapseActionView()
        }

        // Set after the restore above, so expanding there does not trigger onMenuItemActionExpand.
        searchItem.setOnActionExpandListener(this)
        super.onCreateOptionsMenu(menu, inflater)
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == R.id.edit) {
            // Menu path into and out of edit mode; the adapter's edit-state lambda then swaps the
            // icon.
            mFolderAdapter.toggleEdit()
            true
        } else super.onOptionsItemSelected(item)

    //////////////////////////////////////////////////////////////////////////////////////////////
    ///
    ///  Search
    ///
    //////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Calls a function to start a search for messages
     *
     * @param query the searchterm to search for
     */
    override fun onQueryTextSubmit(query: String): Boolean = if (query.length < 3) {
        // Terms under three characters are rejected, for example "ab" gives a toast while "abc"
        // searches; returning false leaves the submit to SearchView's default handling.
        Toast.makeText(activity, R.string.search_to_short_message, Toast.LENGTH_SHORT).show()
        false
    } else {
        startSearch(query)
        true
    }

    // Search View expanded -> hide Edit
    override fun onMenuItemActionExpand(item: MenuItem): Boolean {
        // The flag lets onCreateOptionsMenu reopen the search after the menu is rebuilt.
        mailViewModel.searchViewExpanded = true
        editMenuItem.isVisible = false
        return true
    }

    // Search view collapsed -> show list
    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
        editMenuItem.isVisible = true
        mailViewModel.searchViewExpanded = false
        // Collapsing the search reloads the folder list from the view model.
        viewModel.listFolders(mainViewModel::showError)
        return true
    }

    /**
     * Typing does nothing; a search starts only on submit.
     */
    override fun onQueryTextChange(query: String): Boolean = true

    //////////////////////////////////////////////////////////////////////////////////////////////
    ///
    ///  Others
    ///
    //////////////////////////////////////////////////////////////////////////////////////////////

    private fun onNewFolderClicked() {
        // Builds a non-cancelable dialog, so only Cancel or OK closes it; the entered text goes to
        // addFolderRequest unchanged.
        val builder = AlertDialog.Builder(requireContext())
        val et = EditText(requireContext())
        builder.setTitle(R.string.new_folder_message)
        builder.setView(et)
        builder.setNegativeButton(android.R.string.cancel, null)
        builder.setPositiveButton(android.R.string.ok) { _, _ -> addFolderRequest(et.text.toString()) }
        builder.setCancelable(false)

        val dialog: AlertDialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)

        // Asks for the soft keyboard as soon as the field gains focus, which requestFocus triggers
        // before the dialog is shown.
        et.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) dialog.window!!.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
            )
        }
        et.requestFocus()
        dialog.show()
    }

    private fun onMailFolderClicked(folderObject: FolderObject) {
        // In edit mode only user folders react, opening their subfolder screen with the parent
        // found by global name, which may be null; other folders ignore the tap.
        if (mFolderAdapter.isEditing) {
            val parent: FolderObject? = mFolderAdapter.getFolderByGlobalName(folderObject.parent)
            if (folderObject.isUserFolder) {
                navigateTo(
                    PresentationDestination.ShowMailSubfolder(
                        folderObject.toString(),
                        folderObject,
                        parent,
                        true
                    )
                )
            }
        } else {
            // Outside edit mode any running search is ended first, then the folder's mails are
            // listed by its global name.
            mailViewModel.exitSearch(mainViewModel::showError)
            navigateTo(PresentationDestination.ListMails(folderObject.toString(), folderObject.globalName))
        }
    }

    // Workflow --------------------------------------------------------------------------------------------------------------------------------------------

    // Lege einen neuen Folder an
    private fun addFolderRequest(folderName: String) {
        val progressDialog = ProgressDialog(activity)
        progressDialog.setMessage(MailApp.get(R.string.create_folder_progress_message))
        progressDialog.setCancelable(false)
        progressDialog.setCanceledOnTouchOutside(false)

        // The first callback shows or dismisses the progress dialog as the request becomes busy or
        // idle; the second maps errors, and an AppError of any other kind matches no branch and
        // shows nothing.
        viewModel.createFolder("",folderName, { isBusy ->
           if (isBusy) progressDialog.show()
            else progressDialog.dismiss()
        }, {
            when (it) {
                is AppError.NoNetworkError->  MailApp.dialogHelper.showNoConnectionDialog()
                is AppError.ApiError -> when (it.error) {
                    "invalid_folder_name" -> showInvalidFolderNameDialog()
                    "folder_already_exists" -> showDialogFolderExists()
                    else -> MailApp.showToast(R.string.create_folder_error)
                }
            }
        })
    }

    // Lösche einen Folder
    private fun deleteFolder(folderObject: FolderObject) {
        val progressDialog = ProgressDialog(activity)
        progressDialog.setMessage(MailApp.get(R.string.folder_delete_progress))
        progressDialog.setCancelable(false)
        progressDialog.setCanceledOnTouchOutside(false)

        // Same busy handling as folder creation; every error except a missing network gives the
        // one generic delete toast.
        viewModel.deleteFolder(folderObject, { isBusy ->
            if (isBusy) progressDialog.show()
            else progressDialog.dismiss()
        }, {
            when (it) {
                is AppError.NoNetworkError->  MailApp.dialogHelper.showNoConnectionDialog()
                else -> MailApp.showToast(R.string.folder_delete_error)
            }
        })
    }

    private fun showInvalidFolderNameDialog() {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(R.string.create_folder)
        builder.setMessage(R.string.folder_invalid_name)

        builder.setCancelable(false)

        // OK reopens the new-folder dialog so the user can try again with an empty field.
        builder.setPositiveButton(R.string.ok) { _, _ -> onNewFolderClicked() }
        val dialog: AlertDialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    private fun showDialogFolderExists() {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(R.string.create_folder)
        builder.setMessage(R.string.folder_already_exists)

        // As with an invalid name, OK returns to a fresh new-folder dialog.
        builder.setPositiveButton(R.string.ok) { _, _ -> onNewFolderClicked() }
        builder.setCancelable(false)

        val dialog: AlertDialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Enabled from the start; edit mode is left first, otherwise the whole task goes to the
     * background instead of popping this screen.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // If we are in edit mode, a click on the "back" button escapes edit mode
            if (mFolderAdapter.isEditing) mFolderAdapter.toggleEdit() else requireActivity().moveTaskToBack(true)
        }
    }

    // start a search for messages
    private fun startSearch(searchTerm: String) {
        // Marks the search as active and global and stores the term before moving to the mail
        // list.
        mailViewModel.apply {
            searchActive = true
            globalSearch = true     // Search is global and NOT within folder
            lastSearch = searchTerm // Save searchterm
        }
        (requireActivity() as MainActivity).hideKeyboard()
        mailViewModel.gotoMailList()
    }
}
