/*
 * Shows the selected account's online storage folders and lets the user open, edit, create or
 * delete them, or pick one as a move target. createBinding builds the adapter, the listeners and
 * the LiveData observers, then asks the view model to load the folders. The folders LiveData feeds
 * showFolders, which drops the excluded folder before passing the list to the adapter. Edit mode
 * lives in the adapter, whose toggle callback updates the editing field and calls setEditMode to
 * swap the menu icon and the main view state. Create and delete go through view-model calls whose
 * callbacks drive progress dialogs, toasts and reloads, and most paths need
 * mainViewModel.selectedAccount to be non-null.
 */
package de.pelraro.android.mailapp.storage.folderlist

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.api.ChooseFileType
import de.pelraro.android.mailapp.app.BaseViewModelFragment
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.databinding.FragmentOnlineStorageFoldersBinding
import de.pelraro.android.mailapp.model.StorageFolderObject
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.OnlineStorageFolderViewModel
import de.pelraro.android.mailapp.viewstate.OnlineStorageFolderViewState

@AndroidEntryPoint(BaseViewModelFragment::class)
class OnlineStorageListFolderFragment :
    Hilt_OnlineStorageListFolderFragment<OnlineStorageFolderViewState, Unit>() {

    /**
     * Set in createBinding before any other method reads it.
     */
    private lateinit var binding: FragmentOnlineStorageFoldersBinding
    private lateinit var mAdapter: OnlineStorageFolderAdapter
    /**
     * Assigned only when the menu is inflated outside move mode; setEditMode reads it.
     */
    private lateinit var editMenuItem: MenuItem

    /**
     * Handed to the adapter as its first constructor argument.
     */
    private val disabledFolders = ArrayList<StorageFolderObject>()
    override val viewModel: OnlineStorageFolderViewModel by viewModels()

    // Some Configurations
    var moveToFolder = false
    /**
     * Mirrors the adapter's editing state through the adapter's toggle callback, and seeds a new
     * adapter with it.
     */
    private var editing = false
    /**
     * When set, showFolders leaves out every folder whose globalName equals this folder's; when
     * null, nothing is filtered.
     */
    private var excludeFolder: StorageFolderObject? = null
    /**
     * When true, cancelling a dialog owned by this fragment finishes the whole activity task
     * through finishAffinity.
     */
    private var share = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val title = getString(R.string.title_onlinestoreage)
        mainViewModel.setupTitle(title, false)
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ViewDataBinding {
        binding = FragmentOnlineStorageFoldersBinding.inflate(inflater, container, false)
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true)

        // initComponents must run before initData, because the folders observer calls showFolders,
        // which uses mAdapter.
        initComponents()
        initActions()
        initData()

        // Online Storage
        binding.dialogToolbar.visibility = View.GONE
        binding.swipeFolderListRefresh.isEnabled = true

        return binding
    }

    override fun onNavigateUp() {
        navigateTo(PresentationDestination.BackToMailFolders())
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        if (share) requireActivity().finishAffinity()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears any items already in the menu, so in move mode the menu stays empty and has no
        // edit button.
        menu.clear()
        if (!moveToFolder) {
            inflater.inflate(R.menu.online_storage_folders, menu)
            editMenuItem = menu.findItem(R.id.menu_btn_edit)
            // Brings the freshly inflated edit icon in line with the current editing state.
            setEditMode()
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // If the account lists "OnlineStorage" as a disabled feature, a dialog is shown and the
        // event is consumed; the dialog's callback re-enters this method with the same item.
        if (mainViewModel.selectedAccount!!.me!!.disabledFeatures.contains("OnlineStorage")) {
            MailApp.dialogHelper.showDisabledFeaturesDialog("OnlineStorage", this) { onOptionsItemSelected(item) }
            return true
        }

        return if (item.itemId == R.id.menu_btn_edit) {
            // The adapter's toggle callback then updates editing and calls setEditMode.
            mAdapter.toggleEditing()
            true
        } else
            super.onOptionsItemSelected(item)
    }

    private fun initComponents() {
        // Callbacks by position: folder click, an empty lambda, delete (only with a network
        // connection, else a no-connection dialog) and the editing toggle.
        mAdapter = OnlineStorageFolderAdapter(
            disabledFolders,
            { folder: StorageFolderObject -> onStorageFolderClicked(folder) },
            {},
            { folder ->
                if (!mainViewModel.isNetworkAvailable()) {
                    MailApp.dialogHelper.showNoConnectionDialog()
                } else {
                    deleteFolder(folder)
                }
            },
            { editing ->
                this.editing = editing
                setEditMode()
            }
        ).also {
            // A new adapter starts in the fragment's current editing state, which is false on
            // first creation.
            it.setEditing(editing)
        }
        binding.storageList.adapter = mAdapter
        val color = ContextCompat.getColor(requireActivity(), R.color.checkbox_background)
        binding.swipeFolderListRefresh.setColorSchemeColors(color, Color.WHITE, color, Color.WHITE)
    }

    private fun setEditMode() {
        if (editing) {
            editMenuItem.icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_checkmark_white)
        } else {
            editMenuItem.icon = ContextCompat.getDrawable(requireContext(), R.drawable.edit)
        }
        // While editing, both flags passed to the main view model are false; they are true
        // otherwise.
        mainViewModel.setMainViewState(!editing, !editing)
        binding.editLayout.visibility = if (editing) View.VISIBLE else View.GONE
    }

    /**
     * Three outcomes: in move mode the folder is returned to the caller; in edit mode only user
     * folders open the edit screen; otherwise the folder's files are listed.
     */
    private fun onStorageFolderClicked(pFolder: StorageFolderObject) {
        if (moveToFolder) {
            // The receiver reads the folder from the "storage_move_result" result under the key
            // "storage_folder".
            setFragmentResult(
                "storage_move_result",
                bundleOf("storage_folder" to pFolder)
            )
            navigateTo(PresentationDestination.Back)
        } else {
            if (mAdapter.isEditing) {
                if (pFolder.isUserFolder) {
                    // The parent is looked up in the adapter by the child's parent global name.
                    val parentFolder = mAdapter.getStorageFolderByGlobalName(pFolder.parent)
                    navigateTo(PresentationDestination.EditStorageFolder(pFolder.name, pFolder, parentFolder))
                }
            } else {
                var folderName: String
                // The file-input and trash folders get localized titles; any other folder uses its
                // own name.
                folderName = when {
                    pFolder.isFileInputFolder -> MailApp.get(R.string.file_inbox)
                    pFolder.isTrashFolder -> MailApp.get(R.string.trash)
                    else -> pFolder.name
                }
                navigateTo(PresentationDestination.ListStorageFiles(folderName, pFolder, ChooseFileType.ALL_FILES))
            }
        }
    }

    private fun initActions() {
        binding.swipeFolderListRefresh.setOnRefreshListener {
            // Pull-to-refresh reloads from the server, and errors go to mainViewModel.showError;
            // the spinner stops through the refreshing observer.
            viewModel.listCustomStorageFolders(mainViewModel.selectedAccount!!, mainViewModel::showError)
        }
        binding.newFolder.setSafeOnClickListener {
            val builder = AlertDialog.Builder(requireContext())
            // Shared by the text watcher and the OK handler; it starts false, so pressing OK on an
            // untouched field creates nothing.
            var isCorrectName = false
            val input = EditText(requireContext())
            input.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    // A valid name is not blank, does not start with a space and has no '/' or '"'
                    val badChars = s.toString().contains("/") || s.toString().contains("\"")
                    // Examples: "Docs" gives true, " Docs" gives false, "a/b" gives false, and "
                    // " gives false because it is empty once spaces are removed.
                    isCorrectName = (!badChars && s.isNotEmpty()
                            && s.toString().replace(" ", "") != ""
                            && !s.toString().startsWith(" "))
                }
            })
            builder.setTitle(R.string.new_folder_message)
            builder.setView(input)
            builder.setNegativeButton(android.R.string.cancel, null)
            builder.setPositiveButton(android.R.string.ok) { dialog, which ->
                val folderName = input.text.toString()
                // The network check comes first; with a connection but an invalid name, the dialog
                // just closes without a request.
                when {
                    !mainViewModel.isNetworkAvailable() -> MailApp.dialogHelper.showNoConnectionDialog()
                    isCorrectName -> addFolderRequest(folderName)
                }
            }
            // Not cancelable by back press or outside touch, so only the two buttons close it.
            builder.setCancelable(false)
            val alertDialog = builder.create()
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.show()
        }
    }

    private fun initData() {
        // The swipe spinner follows the view model's refreshing flag.
        val refreshingObserver = Observer<Boolean> { binding.swipeFolderListRefresh.isRefreshing = it }

        viewModel.refreshing.observe(viewLifecycleOwner, refreshingObserver)

        viewModel.folders.observe(
            viewLifecycleOwner,
            Observer {
                // Null emissions from the folders LiveData are ignored.
                it?.let {
                    showFolders(it)
                }
            })

        // Initial load of the folder list when the view is created.
        viewModel.listCustomStorageFolders(mainViewModel.selectedAccount!!, mainViewModel::showError)
    }

    private fun deleteFolder(folder: StorageFolderObject) {
        val progress = ProgressDialog(activity)
        val account = mainViewModel.selectedAccount!!

        // The loading callback shows the progress dialog on true and cancels it on false; any
        // exception from cancel is printed and ignored.
        viewModel.deleteStorageFolder(
            account,
            folder,
            { loading: Boolean ->
                if (loading) {
                    progress.setMessage(MailApp.get(R.string.folder_delete_progress))
                    progress.setCancelable(false)
                    progress.setCanceledOnTouchOutside(false)
                    progress.show()
                } else {
                    try {
                        progress.cancel()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            },
            {
                MailApp.showToast(R.string.folder_delete_sucess)
            },
            {
                // A "folder_not_found" API error means the folder is already gone on the server,
                // so the list is reloaded to drop it.
                if (it is AppError.ApiError && it.error == "folder_not_found") {
                    MailApp.showToast(R.string.online_storage_folder_not_found)
                    viewModel.listCustomStorageFolders(mainViewModel.selectedAccount!!, mainViewModel::showError)
                } else {
                    MailApp.showToast(R.string.folder_delete_error)
                }
            }
        )
    }

    /**
     * Example: with excludeFolder's globalName "X", the folders [A, X, B] reach the adapter as [A,
     * B].
     */
    private fun showFolders(list: List<StorageFolderObject>) {
        val filteredList: MutableList<StorageFolderObject> = ArrayList()
        for (f in list) {
            if (excludeFolder != null) {
                if (f.globalName == excludeFolder!!.globalName) continue
            }
            filteredList.add(f)
        }
        mAdapter.setData(filteredList)
    }

    private fun addFolderRequest(folderName: String) {
        // New folders are always created under StorageFolderObject.fileInput.
        val parentFolder = StorageFolderObject.fileInput
        val progress = ProgressDialog(requireActivity())
        val account = mainViewModel.selectedAccount!!

        // Callbacks in order: start shows the progress dialog, success closes it, and failure
        // closes it and maps API errors to messages. A failure that is not an AppError.ApiError
        // only closes the dialog.
        viewModel.addStoragefolder(
            account,
            parentFolder,
            folderName,
            {
                progress.setMessage(MailApp.get(R.string.create_folder_progress_message))
                progress.setCanceledOnTouchOutside(false)
                progress.setCancelable(false)
                progress.show()
            },
            {
                try {
                    progress.cancel()
                } catch (e: Exception) {
                }
            },
            {
                try {
                    progress.cancel()
                } catch (e: Exception) {
                }
                if (it is AppError.ApiError) {
                    when (it.error) {
                        "folder_already_exists" -> showDialogFolderExists(MailApp.get(R.string.create_folder))
                        "folder_not_found" -> MailApp.showToast(R.string.online_storage_parent_folder_not_found)
                        else -> MailApp.showToast(R.string.create_folder_error)
                    }
                }
            }
        )
    }

    /**
     * Informational dialog with a single OK button that does nothing beyond closing it.
     */
    private fun showDialogFolderExists(builderTitle: String) {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(builderTitle)
        builder.setMessage(MailApp.get(R.string.folder_already_exists))
        builder.setPositiveButton(MailApp.get(R.string.ok)) { _, _ -> }
        builder.setCancelable(false)
        val alert = builder.create()
        alert.show()
    }
}
