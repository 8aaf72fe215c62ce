/*
 * Shows the folders below one online storage folder and lets the user create a subfolder in it or
 * rename it. onCreate reads the navigation arguments: the folder, its parent and the screen title.
 * createBinding wires the list and both buttons, then initData observes the view model's folder
 * list and starts a load for the selected account. Each button opens a dialog whose input is
 * checked by a text watcher and a flag shared with the OK handler. Accepted input goes to
 * addSubFolderRequest or renameFolderRequest, which show a progress dialog, call the view model
 * and turn its errors into toasts, a folder-exists dialog or navigation back.
 */
package de.pelraro.android.mailapp.storage.folderlist

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.api.StorageError
import de.pelraro.android.mailapp.app.BaseViewModelFragment
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.databinding.FragmentStorageSubfoldersBinding
import de.pelraro.android.mailapp.model.StorageFolderObject
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.OnlineStorageFolderViewModel
import de.pelraro.android.mailapp.viewstate.OnlineStorageFolderViewState
import kotlin.jvm.internal.Ref

/**
 * Displays the subfolders of an online storage folder and lets the user add a subfolder or rename the folder
 */
@AndroidEntryPoint(BaseViewModelFragment::class)
class OnlineStorageAddFolderFragment : Hilt_OnlineStorageAddFolderFragment<OnlineStorageFolderViewState, Unit>() {

    /**
     * Set in onCreate. initData and both dialogs read the folder, parent and title from it, so it
     * must be set before the view is created.
     */
    lateinit var args: OnlineStorageAddFolderFragmentArgs

    override val viewModel by viewModels<OnlineStorageFolderViewModel>()

    lateinit var binding: FragmentStorageSubfoldersBinding

    /**
     * Starts empty in createBinding and is refilled by showFolders each time the view model's
     * folder list changes.
     */
    private lateinit var mAdapter: OnlineStorageFolderAdapter
    private lateinit var keyboard: InputMethodManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        args = OnlineStorageAddFolderFragmentArgs.fromBundle(requireArguments())
        mainViewModel.setupTitle(args.title, true)
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ViewDataBinding {
        setHasOptionsMenu(true)

        binding = FragmentStorageSubfoldersBinding.inflate(inflater, container, false)

        keyboard = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // init ui elements
        mAdapter = OnlineStorageFolderAdapter(ArrayList(), { }, { }, { }, { })
        binding.folderList.adapter = mAdapter
        binding.newSubFolder.setSafeOnClickListener { onNewSubFolderClicked() }
        binding.renameFolder.setSafeOnClickListener { onRenameFolderClicked() }
        setHasOptionsMenu(true)

        initData()

        return binding
    }

    private fun onRenameFolderClicked() {
        // Mutable flag shared by the text watcher, which updates it on every edit, and the OK
        // handler, which sends a rename only while it is true.
        val folderNameChanged = Ref.BooleanRef()
        val builder = AlertDialog.Builder(requireContext())
        val renameFolderName = EditText(requireContext())
        // The watcher is attached after this prefill, so the flag stays false until the user edits
        // the text.
        renameFolderName.setText(args.folder.name)
        builder.setTitle(R.string.folder_rename_message)
        builder.setView(renameFolderName)
        builder.setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _: DialogInterface, _: Int ->
                val newFolderName = renameFolderName.text.toString()
                when {
                    // Connectivity is checked when OK is pressed. When offline, the no-connection
                    // dialog appears and no request is sent.
                    !mainViewModel.isNetworkAvailable -> MailApp.dialogHelper.showNoConnectionDialog()
                    folderNameChanged.element -> {
                        // collapse runs of whitespace to a single space before trimming
                        val convertedNewFolderName = Regex("\\s+").replace(newFolderName, " ").trim { it <= ' ' }
                        renameFolderRequest(convertedNewFolderName)
                    }
                }
            }
        builder.setCancelable(false)
        val dialog = builder.create()
        renameFolderName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // the new name must not be blank and must differ from the current one
                val name = s?.toString()?.trim().orEmpty()
                // Example: with current name "Work", the input " Work " trims to "Work", so the
                // flag stays false. "Work2" sets it to true. The check uses the trimmed text, not
                // the whitespace-collapsed name that is sent on OK.
                folderNameChanged.element = name.isNotEmpty() && name != args.folder.name
                // The ?. skips the update if getButton returns null.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = folderNameChanged.element
            }
        })
        dialog.setCanceledOnTouchOutside(false)
        // OK starts disabled each time the dialog appears, so it cannot be pressed until an edit
        // yields a valid name and the watcher enables it.
        dialog.setOnShowListener {
            val button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            button.isEnabled = false
        }
        dialog.show()
    }

    private fun onNewSubFolderClicked() {
        // This dialog keeps OK enabled. Blank input leaves the flag false, so pressing OK just
        // closes the dialog without sending a request.
        val isNewFolderAllowed = Ref.BooleanRef()
        val builder = AlertDialog.Builder(requireContext())
        val newFolderName = EditText(requireContext())
        newFolderName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Whitespace-only input counts as blank. Non-blank input is passed on as typed,
                // surrounding spaces included.
                isNewFolderAllowed.element = !s.isNullOrBlank()
            }
        })
        builder.setTitle(R.string.new_folder_message)
        builder.setView(newFolderName)
        builder.setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _: DialogInterface?, _: Int ->
                val newFolderNameString = newFolderName.text.toString()
                when {
                    !mainViewModel.isNetworkAvailable -> MailApp.dialogHelper.showNoConnectionDialog()
                    isNewFolderAllowed.element -> {
                        addSubFolderRequest(
                            newFolderNameString
                        )
                    }
                }
            }
        builder.setCancelable(false)
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first removes items inflated earlier, so only this fragment's menu items
        // remain.
        menu.clear()
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.online_storage_folders, menu)
        // The edit item shows a checkmark here and works as a done button: selecting it returns to
        // the previous screen.
        menu.findItem(R.id.menu_btn_edit).icon =
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_checkmark_white)
        super.onCreateOptionsMenu(menu, inflater)
    }

    @Suppress("DEPRECATION")
    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == R.id.menu_btn_edit) {
            navigateTo(PresentationDestination.Back)
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    private fun initData() {
        // Mirrors the view model's refreshing state onto the swipe-refresh indicator.
        viewModel.refreshing.observe(viewLifecycleOwner) { binding.swipeFolderListRefresh.isRefreshing = it!! }
        viewModel.folders.observe(viewLifecycleOwner) {
            if (it != null) {
                // Keeps every folder at any depth below the shown one. Example: for globalName
                // "Docs", parent "Docs/Work" gives "Docs/Work/", which matches. Parent "Docs2"
                // gives "Docs2/", which does not match "Docs/", and the trailing slashes prevent
                // that false prefix match.
                val filteredFolders = it.filter { folder ->
                    "${folder.parent}/".startsWith("${args.folder.globalName}/")
                }
                showFolders(filteredFolders)
            }
        }

        // Requires a selected account, because the !! throws when none is set. Load errors are
        // passed to mainViewModel.showError.
        viewModel.listCustomStorageFolders(mainViewModel.selectedAccount!!, mainViewModel::showError)
    }

    private fun showFolders(folders: List<StorageFolderObject>) {
        mAdapter.setData(folders)
    }

    private fun addSubFolderRequest(folderName: String) {
        // The first callback shows this dialog. The second and third close it on success and on
        // error.
        val progressDialog = ProgressDialog(activity)
        viewModel.addStoragefolder(
            mainViewModel.selectedAccount!!,
            args.folder,
            folderName,
            {
                progressDialog.setMessage(MailApp.get(R.string.create_folder_progress_message))
                progressDialog.setCancelable(false)
                progressDialog.setCanceledOnTouchOutside(false)
                progressDialog.show()
            },
            {
                // Any exception from cancel is ignored, so closing a dialog whose window is gone
                // does not interrupt the callback.
                try {
                    progressDialog.cancel()
                } catch (e: Exception) {
                }
            },
            {
                try {
                    progressDialog.cancel()
                } catch (e: Exception) {
                }

                // API errors produce a specific message. Any other error type gets the app-wide
                // error handling, or else the generic create-folder error message.
                if (it is AppError.ApiError) {
                    // The API error code picks the message. An existing folder gets a dialog
                    // titled for creation, a missing parent gets its own toast, and any other code
                    // gets the generic create error.
                    when (it.error) {
                        "folder_already_exists" -> showDialogFolderExists(
                            MailApp.get(R.string.create_folder)
                        )

                        "folder_not_found" -> MailApp.showToast(R.string.online_storage_parent_folder_not_found)

                        else -> MailApp.showToast(R.string.create_folder_error)
                    }
                } else if (!mainViewModel.showError(it)) {
                    MailApp.showToast(R.string.create_folder_error)
                }
            }
        )
    }

    private fun renameFolderRequest(folderName: String) {
        val oldName = args.folder.globalName
        // A null parent means the folder sits at the root, so the new path has no prefix.
        val currentParentFolder = if (args.parent == null) "" else args.parent!!.globalName

        val basePath = if (currentParentFolder == "") currentParentFolder else "$currentParentFolder/"
        // Example: parent "Docs" and input "New Name" give basePath "Docs/" and newName "Docs/New
        // Name". At the root the result is just "New Name".
        val newName = "$basePath$folderName"
        val progressDialog = ProgressDialog(activity)
        progressDialog.setMessage(MailApp.get(R.string.rename_folder_progress_message))
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.setCancelable(false)
        // Unlike addSubFolderRequest, the progress dialog is shown before the call rather than
        // from a start callback.
        progressDialog.show()
        // Both the full new path and the bare folder name are passed on.
        viewModel.renameStoragefolder(
            mainViewModel.selectedAccount!!,
            oldName,
            newName,
            folderName,
            {
                try {
                    progressDialog.cancel()
                } catch (e: Exception) {
                }
                MailApp.showToast(R.string.rename_success)
            },
            {
                try {
                    progressDialog.cancel()
                } catch (e: Exception) {
                }
                when (it) {
                    is StorageError.FolderNotFoundError -> {
                        // The folder no longer exists on the server, so after the toast the screen
                        // is left.
                        MailApp.showToast(R.string.online_storage_folder_not_found)
                        // Navigation happens only while an activity is attached and not finishing,
                        // because requireActivity would throw without one.
                        if (activity != null && !requireActivity().isFinishing) {
                            navigateTo(PresentationDestination.Back)
                        }
                    }
                    is StorageError.FolderAlreadyExistsError -> {
                        // The screen stays open so the user can try another name.
                        showDialogFolderExists(MailApp.get(R.string.rename_folder))
                    }
                    else -> {
                        // When showError returns false, the generic toast is shown and the screen
                        // is left, with the same activity guard.
                        if (!mainViewModel.showError(it)) {
                            MailApp.showToast(R.string.rename_folder_error)
                            if (activity != null && !requireActivity().isFinishing) {
                                navigateTo(PresentationDestination.Back)
                            }
                        }
                    }
                }
            }
        )
    }

    /**
     * Serves both create and rename conflicts, and only the title differs. OK only dismisses the
     * dialog, and it cannot be cancelled any other way.
     */
    private fun showDialogFolderExists(title: String) {
        val dialogBuilder = AlertDialog.Builder(activity)
        dialogBuilder.setTitle(title)
        dialogBuilder.setMessage(MailApp.get(R.string.folder_already_exists))
        dialogBuilder.setPositiveButton(MailApp.get(R.string.ok)) { _, _ -> }
        dialogBuilder.setCancelable(false)
        val alertDialog = dialogBuilder.create()
        alertDialog.show()
    }
}
