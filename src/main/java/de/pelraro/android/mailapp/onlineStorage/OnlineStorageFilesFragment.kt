/*
 * Shows the files of one online storage folder and lets the user open, delete, move, send, share
 * and upload them, either as a full screen or as a dialog for picking a single file. On view
 * creation the cached list for the folder is shown first, then readFilesFromApi fetches a fresh
 * list, writes it back to OnlineStorageFileCache and passes it through showFiles to the adapter,
 * and checkFileCount updates the spinner and the empty view. The adapter's myCheckedIds set is the
 * shared selection: a long click, the edit menu item or a swipe fills it, and deleteFiles,
 * moveFiles, sendFiles and the share chain all read it. Each server call first goes through
 * NetworkHelper.refreshTokenIfNeeded and then builds an ApiRequest kept in a field, so
 * onDestroyView can cancel it. An upload runs from the picker result through addFile, checkFile
 * and the rename dialog to upload. Selection, refresh state, folder and dialog settings are saved
 * in onSaveInstanceState and read back in onCreate.
 */
package de.pelraro.android.mailapp.onlineStorage

import android.app.Activity.RESULT_OK
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.text.TextUtils
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE
import androidx.lifecycle.ViewModelProvider
import com.daimajia.swipe.util.Attributes
import com.google.gson.JsonElement
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.MainActivity
import de.pelraro.android.mailapp.account.Account
import de.pelraro.android.mailapp.account.AccountDetails
import de.pelraro.android.mailapp.api.ApiRequest
import de.pelraro.android.mailapp.api.ApiResultListener
import de.pelraro.android.mailapp.api.Compressing.decompressUniqueIds
import de.pelraro.android.mailapp.api.JsonHelper.getArray
import de.pelraro.android.mailapp.api.JsonHelper.getObject
import de.pelraro.android.mailapp.api.JsonHelper.has
import de.pelraro.android.mailapp.api.NetworkHelper
import de.pelraro.android.mailapp.api.TokenBundle
import de.pelraro.android.mailapp.app.Constants.ONLINESTORAGE_CREATE_LINK
import de.pelraro.android.mailapp.app.Constants.ONLINESTORAGE_FILES_DELETE
import de.pelraro.android.mailapp.app.Constants.ONLINESTORAGE_FILES_LIST_ALL
import de.pelraro.android.mailapp.app.Constants.ONLINESTORAGE_FILES_LIST_TRASH
import de.pelraro.android.mailapp.app.Constants.ONLINESTORAGE_FILES_MOVE
import de.pelraro.android.mailapp.app.Constants.ONLINESTORAGE_FILES_UPLOAD
import de.pelraro.android.mailapp.app.Constants.ONLINESTORAGE_LINK_LOCATION
import de.pelraro.android.mailapp.app.FileHelper.getBytesFromFile
import de.pelraro.android.mailapp.app.FileHelper.getMediaType
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.app.MailApp.get
import de.pelraro.android.mailapp.app.MailApp.isNetworkAvailable
import de.pelraro.android.mailapp.app.MailApp.showNoConnectionDialog
import de.pelraro.android.mailapp.app.MailApp.showToast
import de.pelraro.android.mailapp.app.MailDeDialogFragment
import de.pelraro.android.mailapp.cache.onlineStorage.OnlineStorageFileCache
import de.pelraro.android.mailapp.compose.NewFaxFragment
import de.pelraro.android.mailapp.compose.NewMailFragment
import de.pelraro.android.mailapp.compose.NewMailViewModel
import de.pelraro.android.mailapp.databinding.FragmentOnlineStorageFilesBinding
import de.pelraro.android.mailapp.databinding.OnlinestorageRenameDialogBinding
import de.pelraro.android.mailapp.interfaces.StorageItemClickListener
import de.pelraro.android.mailapp.mail.Attachment
import de.pelraro.android.mailapp.mail.Attachment.fromStorage
import de.pelraro.android.mailapp.mail.MailObject
import de.pelraro.android.mailapp.onlineStorage.OnlineStorageFolderFragment.OnlineStorageFolderSelectionListener
import de.pelraro.android.mailapp.onlineStorage.StorageFolderObject.trash
import de.pelraro.android.mailapp.settings.BillingFragment
import de.pelraro.android.mailapp.settings.ThemeManager
import de.pelraro.android.mailapp.utilities.FilePicker
import de.pelraro.android.mailapp.utilities.FilePicker.ChooseFileType
import de.pelraro.android.mailapp.utilities.MailFileUtils.copyFileStream
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Runs either as a normal screen (newInstance) or as a file picker dialog (newDialogInstance);
 * which one it is changes item clicks, dialog sizing and whether pull-to-refresh is enabled.
 */
class OnlineStorageFilesFragment : MailDeDialogFragment() {

    /**
     * Holds the dialog built by the latest showRenameDialog call, so its show and cancel listeners
     * can be attached after create().
     */
    private var renameDialog: AlertDialog? = null

    /**
     * Set when the rename dialog opens and reset to null when it is confirmed, cancelled or
     * dismissed by its negative button.
     */
    private var uploadFile: File? = null

    /**
     * Text written by updateTime; it is saved with the instance state so a recreated view can show
     * it again without fetching the list anew.
     */
    private var refreshDate: String? = null

    /**
     * Each request is kept in a field so onDestroyView can cancel it; a newer request of the same
     * kind replaces the older reference.
     */
    private var fileRequest: ApiRequest? = null
    private var deleteRequest: ApiRequest? = null
    private var shareRequest: ApiRequest? = null
    private var moveRequest: ApiRequest? = null

    /**
     * Assigned only in showProgressDialog; cancelProgressDialog wraps access in try because
     * reading an unassigned lateinit property throws.
     */
    private lateinit var sProgressDialog: ProgressDialog
    /**
     * Created in shareLink only while no share dialog is showing, so a chain of link requests
     * keeps one dialog open.
     */
    internal var shareProgressDialog: ProgressDialog? = null


    /**
     * Set by newDialogInstance and applied as the window title in onResume when the fragment runs
     * as a dialog.
     */
    private var dialogtitle: String? = null

    /**
     * Non-null only between onCreateActionMode and onDestroyActionMode; code that finishes the
     * mode checks isInActionMode first.
     */
    private var mActionMode: ActionMode? = null

    /**
     * Comes from the arguments or, after recreation, from the saved state.
     */
    internal lateinit var folderObject: StorageFolderObject

    private lateinit var binding: FragmentOnlineStorageFilesBinding

    /**
     * Owns the displayed list and the checked-id set that every multi-file action reads as the
     * current selection.
     */
    internal lateinit var mAdapter: OnlineStorageFilesAdapter
    private var isInActionMode = false
    /**
     * True only for instances made by newDialogInstance; an item click then returns the file to
     * the caller instead of opening its details.
     */
    private var pickFile = false

    /**
     * True while a list request is running; saved so that a refresh interrupted by recreation is
     * started again in initData.
     */
    private var isRefreshing = false

    /**
     * Set by the factory methods and restored from saved state; while it is null showFiles does
     * not hand any list to the adapter.
     */
    private var mFileType: ChooseFileType? = null

    /**
     * Called by the theme observer in onCreateView with the new theme name; it resolves that
     * theme's background drawable and colours and applies them to the static views, then redraws
     * the rows.
     */
    private fun setBackground(themeName: String) {
        val theme = ContextThemeWrapper(requireActivity(), ThemeManager.getStyle(themeName)).theme
        binding.background.setImageResource(
            ThemeManager.getDrawableRessource(
                theme,
                R.attr.colorworld_background
            )
        )
        binding.background.scaleType = ImageView.ScaleType.CENTER_CROP
        binding.tvDate.setTextColor(ThemeManager.getColor(theme, R.attr.textColor))
        binding.noFilesFound.setTextColor(ThemeManager.getColor(theme, R.attr.lightTextColor))
        binding.refreshSeperator.setBackgroundColor(
            ThemeManager.getColor(
                theme,
                R.attr.separatorColor
            )
        )
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Saved values are read before the adapter exists; the adapter is then built and receives the
     * restored action mode and checked ids, and the arguments are read last so that folderObject
     * always ends up taken from them whenever they are present.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            mFileType =
                savedInstanceState.getSerializable(PARAM_FILETYPE) as ChooseFileType
            folderObject =
                savedInstanceState.getSerializable(ARG_FILES) as StorageFolderObject
            isRefreshing = savedInstanceState.getBoolean(PARAM_IS_REFRESHING, false)
            // An empty string is the default when no refresh date had been saved.
            refreshDate = savedInstanceState.getString(PARAM_REFRESH_DATE, "")
            pickFile = savedInstanceState.getBoolean(PARAM_DIALOG_PICK_FILE, false)
        }

        val context: Context = requireActivity()
        val currentTheme = mvm.currentTheme.value as String
        val wrapper = ContextThemeWrapper(context, ThemeManager.getStyle(currentTheme))
        val wrapperTheme = wrapper.theme
        // The four listeners route a row click, a long click, the swipe move button and the swipe
        // delete button back into this fragment.
        mAdapter = OnlineStorageFilesAdapter(
            context,
            wrapperTheme,
            StorageItemClickListener { onStorageItemClicked(it) },
            StorageItemClickListener { onStorageItemLongClicked(it) },
            StorageItemClickListener { onSwipeMoveClicked(it) },
            StorageItemClickListener { onSwipeDeleteClicked(it) })
        // Single mode lets at most one row be swiped open at a time.
        mAdapter.setMode(Attributes.Mode.Single)

        if (savedInstanceState != null) {
            isInActionMode = savedInstanceState.getBoolean(PARAM_ACTIONMODE, false)
            if (isInActionMode) {
                // The view is not inflated yet at this point, which is why onCreateActionMode
                // checks whether binding is initialised and initComponents applies the disabled
                // state later.
                requireActivity().startActionMode(mActionModeCallback)
            }
            val fileIds: ArrayList<String> =
                savedInstanceState.getStringArrayList(PARAM_SELECTEDITEMS)!!
            // Restored after startActionMode because starting the mode does not clear the set,
            // while ending it does.
            mAdapter.myCheckedIds = HashSet(fileIds)
        }

        // Check if this fragment receive a argument.
        when {
            // Both factory methods store the folder under ARG_FILES, so this assignment also
            // replaces the value read from the saved state.
            arguments != null -> {
                folderObject = requireArguments().getSerializable(ARG_FILES) as StorageFolderObject
            }
        }
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // initComponents needs the adapter built in onCreate, and initActions must assign
        // moveListener before a restored move dialog is re-wired below.
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentOnlineStorageFilesBinding.inflate(inflater, container, false)

        initComponents()
        initActions()
        initData(savedInstanceState)

        if (savedInstanceState != null) {
            // The saved title is only restored when dialog is set, matching the only case in which
            // onResume uses it.
            if (dialog != null) {
                dialogtitle = savedInstanceState.getString(PARAM_DIALOG_TITLE)
            }
            // A folder dialog tagged "YourDialog" can outlive recreation while still holding the
            // listener of the old fragment instance, so the listener of this instance is attached
            // to it again.
            val folderFragment = nav.fm.findFragmentByTag("YourDialog") as OnlineStorageFolderFragment?
            folderFragment?.setFolderSelectedListener(moveListener)
        }

        val currentTheme = mvm.currentTheme
        // Observing with viewLifecycleOwner ties the observer to this view, so it stops when the
        // view is destroyed and starts again with the next one.
        currentTheme.observe(
            viewLifecycleOwner
        ) { nightmode: String -> setBackground(nightmode) }

        return binding.root
    }

    /**
     * Cancels every request that is still running; the result listeners additionally return early
     * when the activity is gone or finishing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        fileRequest?.cancel()
        deleteRequest?.cancel()
        moveRequest?.cancel()
        shareRequest?.cancel()
    }

    private fun initComponents() {
        binding.storageList.adapter = mAdapter
        val color = ContextCompat.getColor(requireActivity(), R.color.checkbox_background)
        // The refresh spinner alternates between the checkbox colour and white.
        binding.refreshStorageFileList.setColorSchemeColors(color, Color.WHITE, color, Color.WHITE)

        // Covers an action mode restored in onCreate, where onCreateActionMode ran before the
        // binding existed and could not disable the list and the refresh control.
        if (isInActionMode) {
            binding.storageList.isClickable = false
            binding.refreshStorageFileList.isClickable = false
            binding.refreshStorageFileList.isEnabled = false

            mAdapter.isEditing = true
            mAdapter.notifyDataSetChanged()
        }
    }


    /**
     * Pull-to-refresh fetches the list only when a network is available; offline it stops the
     * spinner at once so it does not keep spinning.
     */
    private fun initActions() {
        binding.refreshStorageFileList.setOnRefreshListener {
            if (!isNetworkAvailable(requireContext())) {
                binding.refreshStorageFileList.isRefreshing = false
                isRefreshing = false
            } else {
                readFilesFromApi()
            }
        }

        // Folder move dialog
        moveListener = OnlineStorageFolderSelectionListener { clickedFolder ->
            if (!isNetworkAvailable(requireContext())) {
                showNoConnectionDialog(activity)
            } else if (clickedFolder.isTrashFolder) {
                deleteFiles()
            } else {
                moveFiles(clickedFolder)
            }
        }
    }
    /**
     * In action mode a tap toggles the row's checked state; outside it the tap goes to
     * itemClicked.
     */
    private fun onStorageItemClicked(storageFileObject: StorageFileObject) {
        if (isInActionMode) {
            val fileId = storageFileObject.id
            val isChecked = mAdapter.myCheckedIds.contains(fileId)
            mAdapter.setItemChecked(fileId, !isChecked)
        } else {
            itemClicked(storageFileObject)
        }
    }

    /**
     * A long click starts action mode and toggles the pressed row; while action mode is already
     * active it does nothing.
     */
    private fun onStorageItemLongClicked(storageFileObject: StorageFileObject) {
        if (!isInActionMode) {
            requireActivity().startActionMode(mActionModeCallback)
            val fileId = storageFileObject.id
            val isChecked = mAdapter.myCheckedIds.contains(fileId)
            mAdapter.setItemChecked(fileId, !isChecked)
        }
    }

    /**
     * The cache is shown first so the list appears at once. After recreation with no refresh in
     * progress only the saved date is restored and no request is sent; otherwise a fetch starts
     * when online. Offline without saved state only the cache is shown.
     */
    private fun initData(savedInstanceState: Bundle?) {
        readCache()
        if (savedInstanceState != null && !isRefreshing) {
            binding.tvDate.text = refreshDate
        } else if (isNetworkAvailable(requireContext())) {
            readFilesFromApi()
        }
    }

    /**
     * A swipe move marks the swiped row as checked and then opens the same folder picker that the
     * action mode uses, so the move acts on the checked-id set.
     */
    private fun onSwipeMoveClicked(storageFileObject: StorageFileObject) {

        val me = AccountDetails.getSelectedAccount().me
        if (me.getDisabledFeatures().contains("OnlineStorage")) {
            openDisabledFeaturesDialog()
            return
        }
        if (!isNetworkAvailable(requireContext())) {
            showNoConnectionDialog(activity)
        } else {
            val fileId = storageFileObject.id
            mAdapter.setItemChecked(fileId, true)
            moveFiles()
        }
    }

    /**
     * In the trash folder a delete is permanent and asks for confirmation first; elsewhere it
     * moves the file to the trash without asking.
     */
    private fun onSwipeDeleteClicked(storageFileObject: StorageFileObject) {
        val me = AccountDetails.getSelectedAccount().me
        if (me.getDisabledFeatures().contains("OnlineStorage")) {
            openDisabledFeaturesDialog()
            return
        }
        if (!isNetworkAvailable(requireContext())) {
            showNoConnectionDialog(activity)
        } else {
            val fileId = storageFileObject.id
            mAdapter.setItemChecked(fileId, true)

            if (folderObject.isTrashFolder) {
                showDeleteConfirmDialog()
            } else {
                deleteFiles()
            }
        }
    }

    /**
     * In pick mode the chosen file is published on mvm.pickStorageFile and the back stack is
     * popped up to and including the "pickFileFolderDialogFragment" entry; otherwise the file's
     * detail screen is opened, unless the feature is disabled for the account.
     */
    private fun itemClicked(storageFileObject: StorageFileObject) {
        if (pickFile) {
            mvm.pickStorageFile.value = storageFileObject
            nav.fm.popBackStackImmediate("pickFileFolderDialogFragment", POP_BACK_STACK_INCLUSIVE)
        } else {
            if (activity != null) {
                val me = AccountDetails.getSelectedAccount().me
                if (me.getDisabledFeatures().contains("OnlineStorage")) {
                    openDisabledFeaturesDialog()
                    return
                }
                val metaDataFragment = OnlineStorageMetaDataFragment.newInstance(folderObject, storageFileObject)
                val fragmentTag = OnlineStorageMetaDataFragment::class.java.name
                nav.fm.beginTransaction()
                    .replace(R.id.fragment_container, metaDataFragment, fragmentTag)
                    .addToBackStack(fragmentTag).commit()
                nav.showBackIconInToolbar(true)
            }
        }
    }

    /**
     * The spinner and isRefreshing are reset even when offline; the empty view is only updated
     * when a network is available.
     */
    internal fun checkFileCount() {

        binding.refreshStorageFileList.isRefreshing = false
        isRefreshing = false
        if (!isNetworkAvailable(requireContext())) {
            return
        }

        // Show the empty view if no files are loaded.
        if (mAdapter.itemCount != 0) {
            binding.layoutNoFiles.visibility = View.GONE
        } else {
            binding.layoutNoFiles.visibility = View.VISIBLE
            if (isInActionMode) {
                // With no rows left there is nothing to select, so an active action mode is ended,
                // which also clears the selection.
                mActionMode!!.finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // As a dialog the window takes 90% of the display width and 75% of its height, for example
        // 972 by 1800 pixels on a 1080 by 2400 display; the date line is hidden and
        // pull-to-refresh disabled in that mode.
        val dialog = dialog
        if (dialog != null) {
            val display = requireActivity().windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = (size.x * 0.9).toInt()
            val height = (size.y * 0.75).toInt()
            dialog.window?.setLayout(width, height)
            dialog.setTitle(dialogtitle)
            dialog.setCanceledOnTouchOutside(false)
            binding.tvDate.visibility = View.GONE
            binding.refreshStorageFileList.isEnabled = false
        } else {
            binding.tvDate.visibility = View.VISIBLE
            binding.refreshStorageFileList.isEnabled = true


            // As a full screen the toolbar shows the folder name.
            val title = folderObject.name
            nav.setTitle(title)
            nav.setCurrentMailTitleVisible()
        }
    }

    /**
     * The visibility rules depend on item order in the menu resource: item 1 is shown only for
     * user folders, and item 0 is hidden in the trash folder.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        inflater.inflate(R.menu.online_storage_files, menu)
        val menuItem = menu.getItem(1)
        menuItem.isVisible = folderObject.isUserFolder
        if (folderObject.isTrashFolder){
            menu.getItem(0).isVisible = false
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // When the feature is disabled for the account every menu item opens the premium dialog
        // instead and the click counts as handled.
        val me = AccountDetails.getSelectedAccount().me
        if (me.getDisabledFeatures().contains("OnlineStorage")) {
            openDisabledFeaturesDialog()
            return true
        }
        when (item.itemId) {
            R.id.menu_btn_add_storage_subfolder -> {
                val addFolderFragment = OnlineStorageAddFolderFragment.addSubFolder(folderObject)
                val fragmentTag: String = addFolderFragment.javaClass.simpleName
                nav.showBackIconInToolbar(true)
                nav.fm.beginTransaction().replace(R.id.fragment_container, addFolderFragment, fragmentTag)
                    .addToBackStack(fragmentTag).commit()
                return super.onOptionsItemSelected(item)
            }
            R.id.menu_btn_storage_edit_files -> {
                requireActivity().startActionMode(mActionModeCallback)
                return true
            }
            R.id.menu_btn_storage_upload_file -> {
                if (isNetworkAvailable(requireContext())) {
                    val te: String = get(R.string.upload_file_dialog_title)
                    // The chosen file comes back through onActivityResult.
                    FilePicker.show(this, te, ChooseFileType.ALL_FILES, false, true, false)
                } else {
                    showNoConnectionDialog(activity)
                }
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Everything needed to rebuild the screen is saved: action mode, selection, file type, folder,
     * refresh flag and date, pick mode and dialog title.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(PARAM_ACTIONMODE, isInActionMode)
        outState.putStringArrayList(PARAM_SELECTEDITEMS, ArrayList(mAdapter.myCheckedIds))
        outState.putSerializable(PARAM_FILETYPE, mFileType)
        outState.putSerializable(ARG_FILES, folderObject)
        outState.putBoolean(PARAM_IS_REFRESHING, isRefreshing)
        outState.putBoolean(PARAM_DIALOG_PICK_FILE, pickFile)
        outState.putString(PARAM_REFRESH_DATE, refreshDate)
        outState.putString(PARAM_DIALOG_TITLE, dialogtitle)
        // Clears any target fragment reference before the state is kept.
        if (targetFragment != null) {
            setTargetFragment(null, -1)
        }
    }

    /**
     * Action mode is the multi-select state: while it is active rows show as editable, taps toggle
     * selection, and the list and pull-to-refresh stop taking clicks.
     */
    private val mActionModeCallback: ActionMode.Callback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            isInActionMode = true
            mActionMode = mode

            // The guard covers the start from onCreate, which happens before onCreateView has
            // inflated the binding.
            if (::binding.isInitialized) {
                binding.storageList.isClickable = false
                binding.refreshStorageFileList.isClickable = false
                binding.refreshStorageFileList.isEnabled = false
            }

            mAdapter.isEditing = true
            mAdapter.notifyDataSetChanged()

            val inflater = mode.menuInflater
            inflater.inflate(R.menu.online_storage_files_actionmode, menu)

            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            // Returning false tells the framework that the menu did not change and needs no
            // update.
            return false
        }

        // Each action requires at least one row and one checked id; the result is always true, so
        // the click counts as handled even when nothing happens.
        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            val me = AccountDetails.getSelectedAccount().me
            if (me.getDisabledFeatures().contains("OnlineStorage")) {
                openDisabledFeaturesDialog()
                return true
            }
            when (item.itemId) {
                R.id.menu_btn_delete_file -> {
                    if (mAdapter.itemCount != 0 && mAdapter.myCheckedIds.isNotEmpty()) {
                        if (!isNetworkAvailable(requireContext())) {
                            showNoConnectionDialog(activity)
                        } else {

                            if (folderObject.isTrashFolder) {
                                showDeleteConfirmDialog()
                            } else {
                                deleteFiles()
                            }
                        }
                    }
                }
                R.id.menu_btn_move_file -> {
                    if (mAdapter.itemCount != 0 && mAdapter.myCheckedIds.isNotEmpty()) {
                        if (!isNetworkAvailable(requireContext())) {
                            showNoConnectionDialog(activity)
                        } else {
                            moveFiles()
                        }
                    }
                }
                R.id.menu_btn_send_links -> {
                    if (mAdapter.itemCount != 0 && mAdapter.myCheckedIds.isNotEmpty()) {
                        sendFiles()
                    }
                }
            }
            return true
        }

        // Ending the mode clears the checked ids, so callers that still need the selection must
        // read it before calling finish().
        override fun onDestroyActionMode(mode: ActionMode) {
            isInActionMode = false
            mActionMode = null
            mAdapter.isEditing = false
            mAdapter.myCheckedIds.clear()

            binding.storageList.isClickable = true
            binding.refreshStorageFileList.isClickable = true
            binding.refreshStorageFileList.isEnabled = true

            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Informs the user that the storage feature needs premium; a purchase button is added only
     * when the mail_de or acdc resource flag is true, and it opens BillingFragment in the dialog
     * container with its own back stack entry.
     */
    private fun openDisabledFeaturesDialog() {
        val builder = AlertDialog.Builder(activity)
        builder.setMessage(get(R.string.online_storage_only_premium))
        builder.setCancelable(false)
        builder.setNegativeButton(get(R.string.buy_premium_dialog_button_back)) { dialog: DialogInterface?, which: Int -> }
            val isMailDe = resources.getBoolean(R.bool.mail_de)
        val isACDC = resources.getBoolean(R.bool.acdc)
        if (isMailDe || isACDC) {
            builder.setPositiveButton(get(R.string.buy_premium_dialog_title)) { dialog: DialogInterface?, which: Int ->
                nav.fm
                    .beginTransaction()
                    .setCustomAnimations(
                        R.anim.push_bottom_in,
                        R.anim.nothing,
                        R.anim.push_bottom_in,
                        R.anim.push_bottom_out
                    )
                    .add(R.id.dialog_container, BillingFragment())
                    .addToBackStack("BillingFragment")
                    .commit()
            }
        }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * A timestamp of -1 from the cache is treated as "no timestamp", and the date line is then
     * left unchanged.
     */
    private fun readCache() {
        showFiles(OnlineStorageFileCache.read(folderObject))
        val timeInMillis = OnlineStorageFileCache.getTimeStamp(folderObject)
        if (timeInMillis != -1L) {
            updateTime(timeInMillis)
        }
    }

    /**
     * The spinner is shown when the list is empty or the fragment is not a dialog; setting it is
     * posted to the view's queue so it runs after the current layout pass.
     */
    internal fun readFilesFromApi() {
        binding.layoutNoFiles.visibility = View.GONE
        if (mAdapter.itemCount == 0 || dialog == null) {
            binding.refreshStorageFileList.post {
                binding.refreshStorageFileList.isRefreshing = true
                isRefreshing = true
            }
        }

        // The request is built inside the token refresh callback so that it uses the account's
        // current tokens.
        NetworkHelper.refreshTokenIfNeeded(
            requireContext(),
            AccountDetails.getSelectedAccount().email
        ) {
            val account =
                AccountDetails.getSelectedAccount()
            var bundle: TokenBundle? = null
            if (account != null) {
                bundle = account.tokens
            }
            // Trash uses its own list endpoint without a folder parameter; every other folder,
            // user folder or not, uses the list-all endpoint with its global name.
            if (folderObject.isUserFolder) {
                fileRequest = ApiRequest(ONLINESTORAGE_FILES_LIST_ALL, account, bundle)
                fileRequest!!.addParameter("folder", folderObject.globalName)
            } else {
                when {
                    folderObject.isTrashFolder -> {
                        fileRequest = ApiRequest(ONLINESTORAGE_FILES_LIST_TRASH, account, bundle)
                    }
                    else -> {
                        fileRequest = ApiRequest(ONLINESTORAGE_FILES_LIST_ALL, account, bundle)
                        fileRequest!!.addParameter("folder", folderObject.globalName)
                    }
                }
            }
            fileRequest!!.executeRequest(
                requireContext(),
                object : ApiResultListener {
                    // A non-null result updates the refresh time and replaces the list and the
                    // cache; a null result shows an empty list and leaves both the cache and the
                    // time unchanged.
                    override fun onResult(output: JsonElement?) {

                        if (activity == null || requireActivity().isFinishing) {
                            return
                        }
                        activity?.runOnUiThread {
                            binding.refreshStorageFileList.isRefreshing = false
                            isRefreshing = false
                            if (output != null) {
                                updateTime(System.currentTimeMillis())
                                showFiles(createCacheFile(output))
                            } else {
                                showFiles(ArrayList<StorageFileObject>())
                            }
                        }
                    }

                    // On error only the spinner stops; the list shown before stays and
                    // checkFileCount is not called.
                    override fun onError(e: Throwable) {

                        if (activity == null || requireActivity().isFinishing) {
                            return
                        }
                        activity?.runOnUiThread {
                            binding.refreshStorageFileList.isRefreshing = false
                            isRefreshing = false
                        }
                    }
                })
        }
    }

    /**
     * The date and time are formatted in medium style with the default locale and inserted into
     * the refresh_date string; the result is also kept in refreshDate for saving.
     */
    internal fun updateTime(time: Long) {
        val date = Date(time)
        val df = SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM)
        val tf = SimpleDateFormat.getTimeInstance(SimpleDateFormat.MEDIUM)
        refreshDate = get(R.string.refresh_date, df.format(date), tf.format(date))
        binding.tvDate.text = refreshDate
    }

    private fun showFiles(list: List<StorageFileObject>) {

        // Files are only shown once a file type is known.
        if (mFileType != null) {
            // Without a file type the adapter keeps its old data, but checkFileCount below still
            // runs.
            mAdapter.setData(list, mFileType!!)
        }

        // Stop refreshing and update the empty view.
        checkFileCount()
    }

    /**
     * The plural texts are used when more than one file is checked; "no" closes the dialog and
     * keeps the selection as it was.
     */
    private fun showDeleteConfirmDialog() {
        val builder = AlertDialog.Builder(activity)
        if (mAdapter.myCheckedIds.size > 1) {
            builder.setTitle(get(R.string.delete_files_dialog_title))
            builder.setMessage(get(R.string.delete_files_dialog_message))
        } else {
            builder.setTitle(get(R.string.delete_file))
            builder.setMessage(get(R.string.delete_file_dialog_message))
        }
        builder.setCancelable(false)
        builder.setPositiveButton(get(R.string.yes)) { dialog: DialogInterface?, which: Int -> deleteFiles() }
        builder.setNegativeButton(get(R.string.no)) { dialog: DialogInterface?, which: Int -> }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * The progress dialog is shown before the token refresh so it covers the whole operation; the
     * ids are sent as one comma-separated string, for example "a,b,c".
     */
    private fun deleteFiles() {
        val progressDialog = ProgressDialog(activity)
        if (mAdapter.myCheckedIds.size > 1) {
            progressDialog.setMessage(get(R.string.delete_files_progress))
        } else {
            progressDialog.setMessage(get(R.string.delete_file_progress))
        }
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.show()

        // Prepare fileIds to delete
        val myCheckedIds =
            mAdapter.myCheckedIds
        val fileIds = TextUtils.join(",", myCheckedIds)

        // Refresh token if needed and then delete the files
        NetworkHelper.refreshTokenIfNeeded(
            requireContext(),
            AccountDetails.getSelectedAccount().email
        ) {
            val account =
                AccountDetails.getSelectedAccount()
            var bundle: TokenBundle? = null
            if (account != null) {
                bundle = account.tokens
            }
            when {
                // Inside the trash the files are deleted for good; anywhere else they are moved to
                // the folder named "Trash".
                folderObject.isTrashFolder -> {
                    deleteRequest = ApiRequest(ONLINESTORAGE_FILES_DELETE, account, bundle)
                }
                else -> {
                    deleteRequest = ApiRequest(ONLINESTORAGE_FILES_MOVE, account, bundle)
                    deleteRequest!!.addParameter("targetFolder", "Trash")
                }
            }
            deleteRequest!!.addParameter("ids", fileIds)
                .executeRequest(
                    requireContext(),
                    object : ApiResultListener {
                        override fun onResult(output: JsonElement?) {

                            if (activity == null || requireActivity().isFinishing) {
                                return
                            }
                            activity?.runOnUiThread {
                                try {
                                    // Cancelling is wrapped in try so a dialog whose window is
                                    // already gone cannot break the result handling.
                                    progressDialog.cancel()
                                } catch (e: Exception) {
                                }
                                // The successful ids are decompressed and compared with the
                                // selection size; for example with 3 selected and 2 successful the
                                // plural error toast is shown, yet those 2 are still removed
                                // below.
                                if (has(output, "successfulIds")) {
                                    val successfulIds = getArray(output, "successfulIds")
                                    val list = decompressUniqueIds(successfulIds)
                                    if (list.size != myCheckedIds.size) {
                                        if (myCheckedIds.size > 1) {
                                            showToast(R.string.delete_files_error)
                                        } else {
                                            showToast(R.string.delete_file_error)
                                        }
                                    } else {
                                        if (myCheckedIds.size > 1) {
                                            showToast(R.string.delete_files_success)
                                        } else {
                                            showToast(R.string.delete_file_success)
                                        }
                                    }
                                    val files =
                                        OnlineStorageFileCache.read(folderObject)

                                    val filesFromTrash = OnlineStorageFileCache.read(trash)

                                    // For each successful id the first matching cached entry of
                                    // this folder is appended to the trash cache list.
                                    for (id in list) for (file in files) {
                                        if (file.id == id) {
                                            filesFromTrash.add(file)
                                            break
                                        }
                                    }

                                    // Remove successfully deleted files from adapter and cache
                                    for (id in list) {
                                        mAdapter.removeFile(id)
                                        var deleteFile: StorageFileObject?
                                        val iterator: MutableIterator<StorageFileObject> = files.iterator()
                                        while (iterator.hasNext()) {
                                            deleteFile = iterator.next()
                                            if (deleteFile.id == id) {
                                                iterator.remove()
                                                break
                                            }
                                        }
                                    }
                                    updateTime(System.currentTimeMillis())

                                    // Update cache
                                    OnlineStorageFileCache.write(folderObject, files)
                                    // The trash cache is only written when the files came from
                                    // another folder; a permanent delete inside the trash updates
                                    // only that folder's cache.
                                    if (!folderObject.isTrashFolder) OnlineStorageFileCache.write(trash, filesFromTrash)
                                    mAdapter.notifyDataSetChanged()
                                } else {
                                    showToast(R.string.delete_files_unknown_error)
                                }
                                checkFileCount()
                            }
                        }

                        // On error no file is removed; the progress dialog closes, a generic error
                        // toast appears and the empty view is updated.
                        override fun onError(e: Throwable) {

                            if (activity == null || requireActivity().isFinishing) {
                                return
                            }
                            activity?.runOnUiThread {
                                try {
                                    progressDialog.cancel()
                                } catch (ce: Exception) {
                                }
                                showToast(R.string.delete_files_unknown_error)
                                checkFileCount()
                            }
                        }
                    })
        }
    }

    /**
     * Expects "files" to be an object keyed by file id, each key building one StorageFileObject.
     * If "files" is present but not an object, an empty list is written to the cache and replaces
     * the old one; if it is absent the cache is left as it was and an empty list is returned.
     */
    private fun createCacheFile(output: JsonElement): List<StorageFileObject> {
        val fileObjects = ArrayList<StorageFileObject>()
        if (has(output, "files")) {
            val element = output.asJsonObject["files"]
            if (element.isJsonObject) {
                val jsonFiles = getObject(output, "files")
                for ((key, fileElement) in jsonFiles.entrySet()) {
                    val fileObject = fileElement.asJsonObject
                    val file = StorageFileObject(key, fileObject)
                    fileObjects.add(file)
                }
            }

            // Save newly fetched list for this folder to cache.
            OnlineStorageFileCache.write(folderObject, fileObjects)
        }
        return fileObjects
    }

    /**
     * Opens the folder picker with a plural or singular title; its tag "YourDialog" is the one
     * onCreateView looks up to re-attach moveListener after recreation.
     */
    private fun moveFiles() {
        val title: String?
        title = if (mAdapter.myCheckedIds.size > 1) {
            get(R.string.move_files)
        } else {
            get(R.string.move_file)
        }
        OnlineStorageFolderFragment.newDialogInstance(moveListener, folderObject, title).show(nav.fm, "YourDialog")
    }

    /**
     * Assigned in initActions on every view creation, so it always refers to the current instance.
     */
    private lateinit var moveListener: OnlineStorageFolderSelectionListener

    /**
     * Sends every checked id in one move request; result handling is left to
     * moveFilesResultListener, which receives this fragment, the progress dialog, the ids and the
     * target folder.
     */
    private fun moveFiles(targetFolder: StorageFolderObject) {
        val myCheckedIds: Set<String> = mAdapter.myCheckedIds
        val progressDialog = ProgressDialog(activity)
        if (myCheckedIds.size > 1) {
            progressDialog.setMessage(get(R.string.move_files_progress))
        } else {
            progressDialog.setMessage(get(R.string.move_file_progress))
        }
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.show()

        // Prepare fileIds to move
        val fileIds = TextUtils.join(",", myCheckedIds)

        // Refresh token if needed and then move the files
        NetworkHelper.refreshTokenIfNeeded(
            requireContext(),
            AccountDetails.getSelectedAccount().email
        ) {
            val account =
                AccountDetails.getSelectedAccount()
            var bundle: TokenBundle? = null
            if (account != null) {
                bundle = account.tokens
            }
            moveRequest = ApiRequest(ONLINESTORAGE_FILES_MOVE, account, bundle)
            moveRequest!!.addParameter("ids", fileIds)
                .addParameter("targetFolder", targetFolder.globalName)
                .executeRequest(
                    requireContext(),
                    moveFilesResultListener(
                        this,
                        progressDialog,
                        myCheckedIds,
                        targetFolder
                    )
                )
        }
    }

    /**
     * Offers send as mail (index 0), share as link (1) and, only with exactly one checked file
     * found in the adapter that is a PDF or an image of type "image" with a gif, jpg or png
     * ending, send as fax (2).
     */
    private fun sendFiles() {
        if (activity != null) {
            val builder = AlertDialog.Builder(activity)
            if (mAdapter.myCheckedIds.size > 1) {
                builder.setTitle(get(R.string.send_files))
            } else {
                builder.setTitle(get(R.string.send_file))
            }
            val fileIds: Set<String> = mAdapter.myCheckedIds

            // Create File list
            val mIds: List<String> = ArrayList(fileIds)

            // Check if FAX send actionmode button shall be displayed
            val firstFile = mAdapter.getFileById(mIds[0])
            val type = firstFile?.filetype
            // The name is lowercased so that, for example, "Scan.PDF" still counts as a PDF.
            val path = firstFile?.filename?.lowercase()
            val isPdf = path!!.endsWith(".pdf")
            val isJpg = path.endsWith("jpg") || path.endsWith("jpeg")
            val isGif = path.endsWith("gif")
            val isPng = path.endsWith("png")
            val isImage = type == "image" && (isGif || isJpg || isPng)

            // Only a single image or PDF file offers the action to send it as FAX
            val selectionListener =
                DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                    when (which) {
                        0 -> {
                            sendMail()
                        }
                        1 -> {
                            shareLink()
                        }
                        2 -> {
                            sendFax()
                        }
                    }
                }
            if (mIds.size == 1 && mAdapter.getFileById(mIds[0]) != null && (isImage || isPdf)) {
                builder.setItems(R.array.online_storage_send_fax, selectionListener)
            } else {
                builder.setItems(R.array.online_storage_send, selectionListener)
            }
            val sendDialog = builder.create()
            sendDialog.show()
        }
    }

    /**
     * The selected files are collected before finish(), because ending action mode clears the
     * checked ids; ids no longer in the adapter are skipped.
     */
    private fun sendMail() {
        val activity = activity as MainActivity?
        if (activity != null) {
            val fileIds: Set<String> = mAdapter.myCheckedIds
            val fileList = ArrayList<StorageFileObject>()
            for (id in fileIds) {
                if (mAdapter.getFileById(id) != null) {
                    val file = mAdapter.getFileById(id)
                    if (file != null) {
                        fileList.add(file)
                    }
                }
            }
            if (isInActionMode) {
                mActionMode!!.finish()
            }
            val attachmentList = ArrayList<Attachment>()
            for (storageFileObject in fileList) {
                val attachment = fromStorage(storageFileObject)
                attachmentList.add(attachment)
            }
            // The shared compose view model is reset to a new MailObject and marked as a first
            // start before the new mail screen opens with the attachments under
            // "NewMailFragment_attachments".
            val newMailViewModel = ViewModelProvider(requireActivity())[NewMailViewModel::class.java]
            newMailViewModel.firstStart = true
            newMailViewModel.setObject(MailObject())
            val newMailFragment = NewMailFragment()
            val bundle = Bundle()
            bundle.putSerializable("NewMailFragment_attachments", attachmentList)
            newMailFragment.arguments = bundle
            nav.fm
                .beginTransaction()
                .replace(R.id.fragment_container, newMailFragment, "NewMailFragment")
                .addToBackStack("NewMailFragment")
                .commit()
            nav.showBackIconInToolbar(true)
        }
    }

    /**
     * Collects the selected files on a background thread and starts the link chain with the first
     * file and no previous links.
     */
    private fun shareLink() {
        if (isNetworkAvailable(requireContext())) {
            Thread {
                val fileIds: Set<String> = mAdapter.myCheckedIds

                // Create list of selected files
                val fileList = ArrayList<StorageFileObject>()
                for (id in fileIds) {
                    if (mAdapter.getFileById(id) != null) {
                        val file = mAdapter.getFileById(id)
                        if (file != null) {
                            fileList.add(file)
                        }
                    }
                }

                // Create share link
                shareLink(fileList, fileList[0], "")
            }.start()
        } else {
            showNoConnectionDialog(activity)
        }
    }

    /**
     * Shows the share progress dialog on the UI thread if none is showing, then requests a link
     * for one file with a fixed limit of 35 downloads and 30 days of validity; the file list, the
     * current file and the links gathered so far are passed on to shareLinkResultListener.
     */
    internal fun shareLink(
        fileList: List<StorageFileObject>,
        file: StorageFileObject,
        previousLinks: String
    ) {
        if (activity != null && !requireActivity().isFinishing) {
            activity?.runOnUiThread {
                if (shareProgressDialog?.isShowing != true) {
                    shareProgressDialog =
                        MailApp.getInstance().getProgressDialog(
                            activity
                        )
                    shareProgressDialog!!.setMessage(get(R.string.file_share_progress))
                    shareProgressDialog!!.show()
                }
            }
        }

        // Refresh token if needed and then create the share link
        NetworkHelper.refreshTokenIfNeeded(
            requireContext(),
            AccountDetails.getSelectedAccount().email
        ) {
            val account =
                AccountDetails.getSelectedAccount()
            var bundle: TokenBundle? = null
            if (account != null) {
                bundle = account.tokens
            }
            shareRequest = ApiRequest(
                ONLINESTORAGE_CREATE_LINK,
                account,
                bundle
            )
            shareRequest!!.addParameter("ids", file.id)
                .addParameter("name", file.filename)
                .addParameter("downloads", "35")
                .addParameter("daysValid", "30")
                .executeRequest(
                    requireContext(),
                    shareLinkResultListener(
                        this,
                        fileList,
                        file,
                        previousLinks
                    )
                )
        }
    }

    /**
     * Reads linkInfo[fileId].dl from the response and appends it, prefixed with
     * ONLINESTORAGE_LINK_LOCATION, to previousLinks. The first link stands alone and each further
     * link follows after a blank line; if the entry is missing previousLinks is returned
     * unchanged.
     */
    internal fun createLinks(
        output: JsonElement,
        fileId: String,
        previousLinks: String
    ): String {
        var links = previousLinks
        if (has(output, "linkInfo")) {
            val linkInfoContainer = getObject(output, "linkInfo")
            if (linkInfoContainer.has(fileId)) {
                val linkInfo = linkInfoContainer[fileId].asJsonObject
                val downloadUrl = linkInfo["dl"].asString

                // Create link text
                links = if (links == "") {
                    // First link
                    "$ONLINESTORAGE_LINK_LOCATION$downloadUrl"
                } else {
                    // Prepend linebreak
                    "$links\n\n$ONLINESTORAGE_LINK_LOCATION$downloadUrl"
                }
            }
        }
        return links
    }

    /**
     * Ends action mode and opens a new mail with the collected links as its body, using the same
     * view model reset as sendMail.
     */
    internal fun share(links: String) {
        if (isInActionMode) {
            mActionMode!!.finish()
        }
        val newMailViewModel = ViewModelProvider(requireActivity())[NewMailViewModel::class.java]
        val mailObject = MailObject()
        newMailViewModel.firstStart = true
        newMailViewModel.setObject(mailObject)
        val newMailFragment = NewMailFragment()
        val bundle = Bundle()
        bundle.putString("body", links)
        newMailFragment.arguments = bundle
        nav.fm
            .beginTransaction()
            .replace(R.id.fragment_container, newMailFragment, "NewMailFragment")
            .addToBackStack("NewMailFragment")
            .commit()
        nav.showBackIconInToolbar(true)
    }

    /**
     * The id list is read before the mode ends because ending it clears the selection; if the id
     * is no longer in the adapter, null id and name are passed to the fax screen.
     */
    private fun sendFax() {
        val fileIds: Set<String> = mAdapter.myCheckedIds
        val mIds: List<String> = ArrayList(fileIds)
        val file = mAdapter.getFileById(mIds[0])
        if (isInActionMode) {
            mActionMode!!.finish()
        }
        val fragment = NewFaxFragment.sendOnlineStorageFile(file?.id, file?.filename)
        val fragmentTag: String = fragment.javaClass.simpleName
        nav.fm.beginTransaction().replace(R.id.fragment_container, fragment, fragmentTag)
            .addToBackStack(fragmentTag).commit()
    }

    /**
     * Request code 1 takes the file from FilePicker.currentPhoto instead of the intent; any other
     * code needs a content URI in the result. Cancelled results are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                checkFile(FilePicker.currentPhoto)
            } else if (data != null && data.data != null) {
                addFile(data.data!!)
            }
        }
    }

    /**
     * Copies the picked content into the app's external files directory under its display name and
     * then checks it. File(...).name keeps only the last path segment, for example
     * "../x/report.pdf" becomes "report.pdf", and require throws when the resolved parent differs
     * from the base directory; that, a null cursor or a failed copy all end in the error toast.
     */
    private fun addFile(uri: Uri) {
        try {
            val returnCursor = requireActivity().contentResolver.query(uri, null, null, null, null)
            val fileName = returnCursor!!.use {
                val nameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                it.moveToFirst()
                it.getString(nameIndex)
            }
            val baseDir = requireActivity().getExternalFilesDir(null)!!
            val file = File(baseDir, File("$fileName").name)
            require(file.canonicalFile.parentFile == baseDir.canonicalFile) { "Invalid file name" }
            copyFileStream(file, uri, context)
            checkFile(file)
        } catch (e: Exception) {
            showToast(R.string.pick_file_open_error)
            e.printStackTrace()
        }
    }

    /**
     * Empty files are rejected with a toast. Files of 2^31 bytes (2147483648) or more, or files
     * beyond the account's free space or traffic, lead to the upload error dialog; any other file
     * goes to the rename dialog with the cursor placed after the whole name.
     */
    private fun checkFile(file: File?) {
        if (file!!.length() <= 0) {
            showToast(R.string.pick_file_empty)
            return
        }
        val tooBig = file.length() >= Math.pow(
            2.0,
            31.0
        ) // max file size for online storage
        val isInsufficientSpace =
            !AccountDetails.getSelectedAccount().me.isEnoughFreeSpace(file.length().toInt())
        val isInsufficientTraffic =
            !AccountDetails.getSelectedAccount().me.isEnoughFreeTraffic(file.length().toInt())
        if (tooBig || isInsufficientSpace || isInsufficientTraffic) {
            showUploadErrorDialog()
        } else {
            val name = file.name
            showRenameDialog(file, name, name.length, name.length)
        }
    }

    /**
     * The plural message is chosen by the number of checked list rows, not by the file being
     * uploaded.
     */
    private fun showUploadErrorDialog() {

        val builder = AlertDialog.Builder(activity)
        builder.setTitle(get(R.string.upload_error_dialog_title))
        if (mAdapter.myCheckedIds.size > 1) {
            builder.setMessage(get(R.string.upload_files_error_dialog_message))
        } else {
            builder.setMessage(get(R.string.upload_file_error_dialog_message))
        }
        builder.setCancelable(false)
        builder.setNeutralButton(get(R.string.ok), null)
        val errorDialog = builder.create()
        errorDialog.show()
    }

    /**
     * The extension is the text after the last dot, or the whole name when there is none. On OK an
     * empty name keeps the default, a longer name already ending in the extension is used as
     * typed, and anything else gets it appended; for "photo.jpg", typing "holiday" uploads
     * "holiday.jpg" and typing ".jpg" uploads ".jpg.jpg".
     */
    private fun showRenameDialog(
        file: File?,
        defaultName: String,
        selStart: Int,
        selEnd: Int
    ) {
        uploadFile = file
        val builder =
            AlertDialog.Builder(requireActivity())
        val binding = OnlinestorageRenameDialogBinding.inflate(LayoutInflater.from(requireActivity()), null, false)
        builder.setView(binding.root)
        builder.setCancelable(false)
        builder.setNegativeButton(get(R.string.cancel), { dialog: DialogInterface?, which: Int -> uploadFile = null })
        val fileExtension = file!!.name.substring(file.name.lastIndexOf(".") + 1)
        binding.onlineStorageRenameFile.setText(defaultName)
        binding.onlineStorageRenameFile.setSelection(selStart, selEnd)
        builder.setPositiveButton(get(R.string.ok)) { dialog: DialogInterface?, which: Int ->
                val newName = binding.onlineStorageRenameFile.text.toString()
                val inputManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(binding.onlineStorageRenameFile.windowToken, 0)
                val extension = ".$fileExtension"
                if (newName == "") {
                    upload(file, defaultName)
                } else if (newName.length > extension.length && newName.endsWith(extension)) {
                    upload(file, newName)
                } else {
                    upload(file, newName + extension)
                }
            uploadFile = null
        }
        renameDialog = builder.create()
        // The keyboard is requested 200 ms after the dialog shows, once the text field can take
        // focus.
        renameDialog!!.setOnShowListener {
            binding.onlineStorageRenameFile.postDelayed(
                {
                    val inputManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputManager.showSoftInput(binding.onlineStorageRenameFile, 0)
                },
                200
            )
        }
        renameDialog!!.setOnCancelListener { uploadFile = null }
        renameDialog!!.show()
    }

    /**
     * Shows a progress dialog, then after the token refresh sends the whole file content as the
     * multipart part "file" named newFileName into this folder. Upload progress rewrites the
     * dialog text with a percentage on the UI thread, and the result goes to uploadResultListener
     * together with the account read before the refresh.
     */
    private fun upload(file: File?, newFileName: String) {
        val account: Account = AccountDetails.getSelectedAccount()
        val progressMessage = get(R.string.file_upload_progress, newFileName)
        showProgressDialog(progressMessage)

        NetworkHelper.refreshTokenIfNeeded(
            requireContext(),
            account.email
        ) { refreshedAccount ->
            val bundle = refreshedAccount.tokens
            val request = ApiRequest(
                ONLINESTORAGE_FILES_UPLOAD,
                refreshedAccount, bundle
            )
            request.setProgressListener { progress ->
                if (activity != null) {
                    requireActivity().runOnUiThread {
                        sProgressDialog.setMessage(
                            get(
                                R.string.file_upload_progress,
                                newFileName
                            ) + " " + progress + "%"
                        )
                    }
                }
            }
            request.addParameter("folder", folderObject.globalName)
            val type = getMediaType(file!!.name)
            // The full file is read into memory before the request body is built.
            val fileContent = getBytesFromFile(file)
            val fileBody =
                fileContent.toRequestBody(type)
            request.addFile("file", newFileName, fileBody)
            request.executeRequest(
                requireContext(),
                uploadResultListener(
                    this,
                    account
                )
            )
        }
    }

    /**
     * The dialog can be closed with back but not by touching outside; any exception while building
     * or showing it is swallowed, which leaves no dialog on screen.
     */
    private fun showProgressDialog(progressMessage: String) {
        try {
            sProgressDialog = MailApp.getInstance().getProgressDialog(requireActivity())
            sProgressDialog.setCanceledOnTouchOutside(false)
            sProgressDialog.setCancelable(true)
            sProgressDialog.setMessage("$progressMessage 0%")
            sProgressDialog.show()
        } catch (e: Exception) {
        }
    }

    /**
     * The try also covers the case where showProgressDialog never assigned the dialog.
     */
    internal fun cancelProgressDialog() {
        try {
            sProgressDialog.cancel()
        } catch (e: Exception) {
        }
    }

    companion object {

        const val PICK_FILE_FRAGMENT_TAG = "pickFileDialogFragment"

        /**
         * Bundle keys for the folder argument and the saved instance state values.
         */
        private const val ARG_FILES = "folderObject"

        private const val PARAM_ACTIONMODE = "storage_files_isInActionMode"
        private const val PARAM_SELECTEDITEMS = "storage_files_selectedItems"
        private const val PARAM_FILETYPE = "storage_files_filetype"
        private const val PARAM_IS_REFRESHING = "storage_files_refreshing"
        private const val PARAM_REFRESH_DATE = "storage_files_refresh_date"
        private const val PARAM_DIALOG_PICK_FILE = "storage_files_dialog_pic_file"
        private const val PARAM_DIALOG_TITLE = "storage_files_dialog_title"

        /**
         * The folder travels in the arguments, while the file type is set directly on the instance
         * and survives recreation only through onSaveInstanceState.
         */
        fun newInstance(folder: StorageFolderObject, fileType: ChooseFileType): OnlineStorageFilesFragment {
            val fragment =  OnlineStorageFilesFragment()
            val args = Bundle()
            args.putSerializable(ARG_FILES, folder)
            fragment.arguments = args
            fragment.mFileType = fileType
            return fragment
        }

        /**
         * Creates the picker variant: pickFile makes a click return the file, and the title is
         * shown on the dialog window in onResume.
         */
        fun newDialogInstance(
            folder: StorageFolderObject,
            fileType: ChooseFileType
        ): OnlineStorageFilesFragment {
            val fragment = OnlineStorageFilesFragment()
            val args = Bundle()
            args.putSerializable(ARG_FILES, folder)
            fragment.arguments = args
            fragment.pickFile = true
            fragment.dialogtitle = get(R.string.file_from_online_storage)
            fragment.mFileType = fileType
            return fragment
        }
    }
}
