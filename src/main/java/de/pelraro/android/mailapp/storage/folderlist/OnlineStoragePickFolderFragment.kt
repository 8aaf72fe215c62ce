/*
 * Shows the selected account's online storage folders in a list and, depending on the navigation
 * arguments, a tapped folder is returned to the previous screen, opened for editing or opened to
 * pick a file. Arguments are read in onCreate; onViewCreated then wires the adapter, the refresh
 * and new-folder actions and the view model observers before it requests the folder list. Create
 * and delete requests go through the view model, with callbacks that drive progress dialogs and
 * toasts. Edit mode is reported by the adapter and mirrored by setEditMode into the menu icon, the
 * main view state and the edit layout.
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
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.api.ChooseFileType
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.app.MailDeFragment
import de.pelraro.android.mailapp.databinding.FragmentOnlineStorageFoldersBinding
import de.pelraro.android.mailapp.model.StorageFolderObject
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.OnlineStorageFolderViewModel
import de.pelraro.android.mailapp.viewstate.OnlineStorageFolderViewState

@AndroidEntryPoint(MailDeFragment::class)
class OnlineStoragePickFolderFragment :
    Hilt_OnlineStoragePickFolderFragment<OnlineStorageFolderViewState, Unit>() {
    override val viewModel: OnlineStorageFolderViewModel by viewModels()

    private var excludeFolder: StorageFolderObject? = null
    private var mFileType: ChooseFileType? = null
    lateinit var args: OnlineStoragePickFolderFragmentArgs

    private var pickFile = false
    private val disabledFolders = ArrayList<StorageFolderObject>()

    private lateinit var binding: FragmentOnlineStorageFoldersBinding
    private lateinit var mAdapter: OnlineStorageFolderAdapter
    private var share = false
    var moveToFolder: Boolean = false
    private var editing = false
    private lateinit var editMenuItem: MenuItem

    /**
     * Arguments are parsed here so that args is set before onViewCreated reads args.choose;
     * disabledFolders is cleared first so it holds exactly the folders passed in the arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        args = OnlineStoragePickFolderFragmentArgs.fromBundle(requireArguments())
        pickFile = args.pickFile
        moveToFolder = args.pickFolder
        disabledFolders.clear()
        disabledFolders.addAll(args.disabledFolders)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (dialog == null) {
            binding = FragmentOnlineStorageFoldersBinding.inflate(layoutInflater, null, false)
            dialog?.setContentView(binding.root)
        } else {
            binding = FragmentOnlineStorageFoldersBinding.inflate(inflater, container, false)
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mFileType = args.choose
        initComponents()
        initActions()
        initData()
        // The toolbar is hidden only when both flags are false, for example pickFolder=false and
        // pickFile=false gives GONE, while either flag being true shows it.
        binding.dialogToolbar.visibility = if (!args.pickFolder && !args.pickFile) View.GONE else View.VISIBLE
        binding.title.setText(if (args.pickFile) R.string.online_storage else R.string.move_to)
        binding.cancel.setSafeOnClickListener {
            navigateTo(PresentationDestination.Back)
        }
    }

    /**
     * When share is set, cancelling the dialog finishes every activity in this task through
     * finishAffinity.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        if (share) {
            requireActivity().finishAffinity()
        }
    }

    private fun initComponents() {
        // The adapter takes its callbacks by position: folder click, an empty handler, delete and
        // edit-mode change; disabledFolders is handed over as well.
        mAdapter = OnlineStorageFolderAdapter(
            disabledFolders,
            {
                onStorageFolderClicked(it)
            },
            {
            },
            {
                // Without a network connection the delete request is never sent and only the
                // no-connection dialog appears.
                if (!mainViewModel.isNetworkAvailable) MailApp.dialogHelper.showNoConnectionDialog()
                else deleteFolder(it)
            },
            {
                // The adapter is the source of the edit state, and this fragment only mirrors it.
                editing = it
                setEditMode()
            }
        )
        // Pushes the current edit flag into the new adapter so that it starts in the same mode as
        // the fragment.
        mAdapter.setEditing(editing)
        binding.storageList.adapter = mAdapter

        val colorRefresh = ContextCompat.getColor(requireActivity(), R.color.checkbox_background)
        binding.swipeFolderListRefresh.setColorSchemeColors(colorRefresh, Color.WHITE, colorRefresh, Color.WHITE)
    }

    private fun setEditMode() {
        // The guard is needed because reading an uninitialized lateinit property throws, and the
        // menu item may not exist when edit mode changes.
        if (::editMenuItem.isInitialized) {
            if (editing) editMenuItem.icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_checkmark_white)
            else editMenuItem.icon = ContextCompat.getDrawable(requireContext(), R.drawable.edit)
        }

        mainViewModel.setMainViewState(!editing, !editing)
        binding.editLayout.visibility = if (editing) View.VISIBLE else View.GONE
    }

    /**
     * In move mode the folder goes back under the result key "storage_move_result" and the screen
     * closes. In edit mode only user folders open the edit screen and taps on other folders do
     * nothing. Otherwise the file picker opens, and mFileType must be non-null (it comes from
     * args.choose) or the !! throws.
     */
    private fun onStorageFolderClicked(storageFolder: StorageFolderObject) {
        if (moveToFolder) {
            setFragmentResult("storage_move_result", bundleOf("storage_folder" to storageFolder))
            navigateTo(PresentationDestination.Back)
        } else {
            if (mAdapter.isEditing) {
                if (storageFolder.isUserFolder) {
                    // The parent folder is looked up in the adapter's data by the folder's parent
                    // global name.
                    navigateTo(
                        PresentationDestination.EditStorageFolder(
                            editTitle = storageFolder.name,
                            storageFolder = storageFolder,
                            parentFolder = mAdapter.getStorageFolderByGlobalName(storageFolder.parent)
                        )
                    )
                }
            } else {
                navigateTo(
                    PresentationDestination.PickStorageFile(
                        toFolder = storageFolder,
                        fileType = mFileType!!
                    )
                )
            }
        }
    }

    private fun initActions() {
        binding.swipeFolderListRefresh.setOnRefreshListener {
            // A pull to refresh reloads the list; selectedAccount!! throws if no account is
            // selected.
            viewModel.listCustomStorageFolders(mainViewModel.selectedAccount!!, mainViewModel::showError)
        }

        binding.newFolder.setSafeOnClickListener {
            val alert = AlertDialog.Builder(requireContext())
            var folderName: String
            val takeFolderName = EditText(requireContext())
            var correctFolderName = false
            takeFolderName.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                    // do nothing
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // do nothing
                }

                // The flag is recomputed after each edit. "docs" is valid; "a/b", a name with a
                // double quote, "", "   " and " docs" are rejected because of the slash, the
                // quote, emptiness, being only spaces and the leading space.
                override fun afterTextChanged(s: Editable) {
                    val containsSlash = s.toString().contains("/")
                    val containsQuote = s.toString().contains("\"")
                    correctFolderName = !containsSlash && !containsQuote && s.isNotEmpty() && s.toString().replace(" ", "") != "" && !s.toString().startsWith(" ")
                }
            })

            alert.setTitle(R.string.new_folder_message)
            alert.setView(takeFolderName)
            alert.setNegativeButton(android.R.string.cancel, null)
            // The network check comes first; with a connection, an invalid name closes the dialog
            // without sending a request or showing a message.
            alert.setPositiveButton(android.R.string.ok) { _, _ ->
                folderName = takeFolderName.text.toString()
                if (!mainViewModel.isNetworkAvailable) {
                    MailApp.dialogHelper.showNoConnectionDialog()
                } else if (correctFolderName) addFolderRequest(folderName)
            }
            // Cancelling by back press or outside touch is disabled, so only the two buttons close
            // the prompt.
            alert.setCancelable(false)
            val dialog = alert.create()
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }
    }

    private fun initData() {
        // Both observers are bound to viewLifecycleOwner, so they stop when the view is destroyed;
        // a null folder list is ignored.
        viewModel.refreshing.observe(viewLifecycleOwner) {
            binding.swipeFolderListRefresh.isRefreshing = it
        }
        viewModel.folders.observe(viewLifecycleOwner) {
            it?.let { it1 -> showFolders(it1) }
        }
        viewModel.listCustomStorageFolders(mainViewModel.selectedAccount!!, mainViewModel::showError)
    }

    private fun deleteFolder(folder: StorageFolderObject) {
        // A single progress dialog is shared by the callbacks: onMSState true shows it and false
        // cancels it, and any exception from cancel is printed instead of rethrown.
        val dialog = ProgressDialog(activity)

        viewModel.deleteStorageFolder(
            account = mainViewModel.selectedAccount!!,
            folder = folder,
            onMSState = {
                if (it) {
                    dialog.setMessage(MailApp.get(R.string.folder_delete_progress))
                    dialog.setCancelable(false)
                    dialog.setCanceledOnTouchOutside(false)
                    dialog.show()
                } else {
                    try {
                        dialog.cancel()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            },
            onDeleteSuccess = {
                MailApp.showToast(R.string.folder_delete_sucess)
            },
            onError = {
                if (it is AppError.ApiError && it.error == "folder_not_found") {
                    // A missing folder reloads the list so that the adapter drops the entry; every
                    // other error only shows the generic delete error toast.
                    MailApp.showToast(R.string.online_storage_folder_not_found)
                    viewModel.listCustomStorageFolders(mainViewModel.selectedAccount!!, mainViewModel::showError)
                } else MailApp.showToast(R.string.folder_delete_error)
            }
        )
    }

    private fun showFolders(folders: List<StorageFolderObject>) {
        // While excludeFolder is null every folder passes; otherwise any folder with the same
        // globalName is dropped before the adapter gets the data.
        mAdapter.setData(folders.filter { excludeFolder == null || it.globalName != excludeFolder!!.globalName })
    }

    private fun addFolderRequest(folderName: String) {
        // The new folder is created under the folder returned by
        // StorageFolderObject.getFileInput(), named with the text from the prompt.
        val folder = StorageFolderObject.getFileInput()
        val dialog = ProgressDialog(requireActivity())

        viewModel.addStoragefolder(
            account = mainViewModel.selectedAccount!!,
            folder = folder,
            newFolderName = folderName,
            onMSState = {
                dialog.setMessage(MailApp.get(R.string.create_folder_progress_message))
                dialog.setCanceledOnTouchOutside(false)
                dialog.setCancelable(false)
                dialog.show()
            },
            onAddSuccess = {
                try {
                    // Exceptions thrown while closing the progress dialog are swallowed on success
                    // and on error alike.
                    dialog.cancel()
                } catch (e: Exception) {
                    // ignore failures while cancelling the dialog
                }
            },
            onError = {
                try {
                    dialog.cancel()
                } catch (e: Exception) {
                    // ignore failures while cancelling the dialog
                }
                if (it is AppError.ApiError) {
                    // API errors are mapped by code: an existing name opens an explanatory dialog,
                    // a missing parent and any other code show toasts, and errors that are not API
                    // errors also give the generic create error.
                    when (it.error) {
                        "folder_already_exists" -> showDialogFolderExists(MailApp.get(R.string.create_folder))
                        "folder_not_found" -> MailApp.showToast(R.string.online_storage_parent_folder_not_found)
                        else -> MailApp.showToast(R.string.create_folder_error)
                    }
                } else MailApp.showToast(R.string.create_folder_error)

            }
        )
    }

    /**
     * Non-cancelable message dialog whose OK button only closes it, used when the chosen folder
     * name already exists.
     */
    private fun showDialogFolderExists(title: String) {
        val dialog = AlertDialog.Builder(activity)
        dialog.setTitle(title)
        dialog.setMessage(MailApp.get(R.string.folder_already_exists))
        dialog.setPositiveButton(MailApp.get(R.string.ok)) { _, _ -> }
        dialog.setCancelable(false)
        dialog.create().show()
    }

}
