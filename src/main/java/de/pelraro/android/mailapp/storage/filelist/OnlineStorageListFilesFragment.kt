/*
 * Shows the files of one online storage folder for the selected account and lets the user open,
 * multi-select, move, delete, send, share links for and upload them. onCreate builds the adapter
 * with callbacks back into the fragment for preview loading, taps, swipe actions, edit-mode
 * changes and selection changes. createBinding then resolves the folder and wires views, click
 * actions and view-model observers, in that order, because the first list request and the
 * observers need folderObject and binding. The current selection lives in the adapter's
 * myCheckedIds, which move, delete, send, share and fax all read. Uploads go from a camera or
 * picker result through checkFile and a rename dialog to upload, which refreshes the account and
 * then the list.
 */
package de.pelraro.android.mailapp.storage.filelist

import android.app.Activity.RESULT_OK
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.api.ChooseFileType
import de.pelraro.android.mailapp.api.response.ExternalStorateLinkResponse
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.app.MailApp.Companion.dialogHelper
import de.pelraro.android.mailapp.app.MailApp.Companion.get
import de.pelraro.android.mailapp.app.MailApp.Companion.showToast
import de.pelraro.android.mailapp.app.BaseViewModelFragment
import de.pelraro.android.mailapp.databinding.FragmentOnlineStorageFilesBinding
import de.pelraro.android.mailapp.databinding.OnlinestorageRenameDialogBinding
import de.pelraro.android.mailapp.model.StorageFile
import de.pelraro.android.mailapp.model.StorageFolderObject
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.usecases.storage.DeleteFilesUseCase
import de.pelraro.android.mailapp.usecases.storage.MoveFilesUseCase
import de.pelraro.android.mailapp.utilities.FilePickHelper
import de.pelraro.android.mailapp.utilities.FileUtils
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.OnlineStorageFilesViewModel
import de.pelraro.android.mailapp.viewstate.OnlineStorageFilesViewState
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.pow

/**
 * The generated Hilt_ superclass sits between this class and BaseViewModelFragment, so field
 * injection is done before onCreate runs.
 */
@AndroidEntryPoint(BaseViewModelFragment::class)
class OnlineStorageListFilesFragment :
  Hilt_OnlineStorageListFilesFragment<OnlineStorageFilesViewState, Unit>() {

  /**
   * Scoped to this fragment by viewModels(), so it outlives view recreation, while its LiveData is
   * re-observed with each new viewLifecycleOwner.
   */
  override val viewModel: OnlineStorageFilesViewModel by viewModels()
  /**
   * Read once in onCreate; its title, folder and choose values drive the screen title, the listed
   * folder and the adapter's type filter.
   */
  private lateinit var args: OnlineStorageListFilesFragmentArgs
  private lateinit var binding: FragmentOnlineStorageFilesBinding

  /**
   * Set in createBinding from args.folder, or StorageFolderObject.fileInput when none is given;
   * every list, delete, move and upload request targets it, and trash folders change the delete
   * and upload behaviour.
   */
  private lateinit var folderObject: StorageFolderObject
  /**
   * Type filter from args.choose; while it is null, showFiles never hands the loaded files to the
   * adapter.
   */
  private var mFileType: ChooseFileType? = null
  /**
   * When true, a tap returns the file through the "pick_storage_file_result" fragment result and
   * pops back twice instead of opening a preview.
   */
  private var pickFile: Boolean = false
  /**
   * Holds the edit flag, the checked files in myCheckedIds and previewMap, the bitmap cache keyed
   * by file id.
   */
  private lateinit var mAdapter: OnlineStorageFilesAdapter
  /**
   * Assigned only in onCreateOptionsMenu, while the edit-mode callback writes its visibility, so
   * the menu must be inflated before editing is toggled.
   */
  private lateinit var uploadMenuItem: MenuItem
  /**
   * Nullable so that checkFileCount and the edit-mode callback can run before the menu exists.
   */
  private var editMenuItem: MenuItem? = null
  /**
   * Shared by the chained shareLink calls; a new one is created only when none is showing, so one
   * dialog covers the whole chain.
   */
  private var shareProgressDialog: ProgressDialog? = null
  /**
   * Upload progress dialog, created in showProgressDialog and updated with the percentage from the
   * upload callback.
   */
  private lateinit var sProgressDialog: ProgressDialog
  /**
   * Holds the photo target between takePhoto and onActivityResult, and then the file being
   * renamed; reset when the rename dialog closes.
   */
  private var uploadFile: File? = null
  private var renameDialog: AlertDialog? = null

  /**
   * onActivityResult branches only on REQUEST_IMAGE_CAPTURE; any other successful request, video
   * capture included, is read from the returned intent's data URI.
   */
  private val REQUEST_IMAGE_CAPTURE = 101
  private val REQUEST_VIDEO_CAPTURE = 102

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // requireArguments throws if the fragment was created without an arguments bundle.
    args = OnlineStorageListFilesFragmentArgs.fromBundle(requireArguments())

    // Falls back to the file inbox title when the arguments carry none.
    mainViewModel.setupTitle(args.title ?: get(R.string.file_inbox), true)

    val context = requireActivity()
    // The lambdas are passed by position, in this order: preview loading, tap, swipe move, swipe
    // delete, edit-mode change and selection change.
    mAdapter = OnlineStorageFilesAdapter(
      context,
      { file, holder ->
        viewModel.getPreview(
          file,
          { bitmap ->
            mAdapter.previewMap[file.id] = bitmap
            // Caches the bitmap under the file id in the adapter, then sets it on the holder
            // passed in with the request.
            holder.binding.storageItemIcon.setImageBitmap(bitmap)
          },
          mainViewModel::showError
        )
      },
      { item ->
        onStorageItemClicked(item)
      },
      { item ->
        onSwipeMoveClicked(item)
      },
      { item ->
        onSwipeDeleteClicked(item)
      },
      { isEditing ->
        if (isEditing) {
          // While editing, the edit menu icon becomes a checkmark; leaving edit mode restores the
          // pencil icon.
          editMenuItem?.icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_checkmark_white)
        } else {
          editMenuItem?.icon = ContextCompat.getDrawable(requireContext(), R.drawable.edit)
        }
        // Passes the inverse of the edit flag for both arguments, so both are false while editing
        // and true otherwise.
        mainViewModel.setMainViewState(!isEditing, !isEditing)
        binding.editLayout.visibility = if (isEditing) View.VISIBLE else View.GONE
        // Upload stays hidden while editing and always in a trash folder, the same trash rule
        // onCreateOptionsMenu applies.
        uploadMenuItem.isVisible = !isEditing && !folderObject.isTrashFolder()
      },
      { checkedIds ->
        binding.move.isEnabled = checkedIds.isNotEmpty()
        // The three bulk buttons are enabled only while at least one file is checked; unchecking
        // the last file disables all three.
        binding.delete.isEnabled = checkedIds.isNotEmpty()
        binding.send.isEnabled = checkedIds.isNotEmpty()
      }
    )
    // Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected would not be
    // called.
    setHasOptionsMenu(true)
  }

  override fun createBinding(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): ViewDataBinding {
    // attachToParent is false because the fragment framework adds the returned root view to the
    // container itself.
    binding = FragmentOnlineStorageFilesBinding.inflate(inflater, container, false)
    mainViewModel.setMainViewState(true, true, true)

    // Uses the folder from the arguments, or the default file input folder when none was passed.
    folderObject = if (args.folder != null) args.folder!! else StorageFolderObject.fileInput
    mFileType = args.choose

    // initComponents must run before initData so the adapter is attached to the list before the
    // first files arrive.
    initComponents()
    initActions()
    initData()
    // Turns on pull-to-refresh, whose listener is set in initActions.
    binding.refreshStorageFileList.isEnabled = true

    // Navigation requested by the view model is forwarded to the fragment's navigateTo.
    viewModel.destination.observe(viewLifecycleOwner) {
      navigateTo(it)
    }
    return binding
  }

  /**
   * Up leads to the storage folder list rather than simply popping the back stack.
   */
  override fun onNavigateUp() {
    navigateTo(PresentationDestination.StorageFolders())
  }

  private fun initComponents() {
    binding.storageList.adapter = mAdapter
    // The refresh spinner alternates between the checkbox colour and white.
    val refreshColor = ContextCompat.getColor(requireActivity(), R.color.checkbox_background)
    binding.refreshStorageFileList.setColorSchemeColors(
      refreshColor,
      Color.WHITE,
      refreshColor,
      Color.WHITE
    )
    // Nothing is checked yet, so the bulk buttons start disabled until the selection callback
    // enables them.
    binding.move.isEnabled = false
    binding.delete.isEnabled = false
    binding.send.isEnabled = false
  }

  private fun initActions() {
    // Move needs a non-empty selection and a network connection; without a connection only the
    // no-connection dialog appears.
    binding.move.setSafeOnClickListener {
      if (mAdapter.myCheckedIds.isNotEmpty()) {
        if (!mainViewModel.isNetworkAvailable()) {
          dialogHelper.showNoConnectionDialog()
        } else {
          moveFiles()
        }
      }
    }

    // In a trash folder a confirmation comes first; elsewhere deletion starts at once. An empty
    // selection ends at the early return in deleteFiles.
    binding.delete.setSafeOnClickListener {
      if (!mainViewModel.isNetworkAvailable()) {
        dialogHelper.showNoConnectionDialog()
      } else {
        if (folderObject.isTrashFolder()) {
          showDeleteConfirmDialog()
        } else {
          deleteFiles()
        }
      }
    }

    binding.send.setSafeOnClickListener {
      // Send only opens its dialog when the list has items and at least one of them is checked.
      if (mAdapter.itemCount != 0 && mAdapter.myCheckedIds.isNotEmpty()) {
        sendFiles()
      }
    }

    binding.refreshStorageFileList.setOnRefreshListener {
      // Reloads the folder; the refreshing LiveData observed in initData stops the spinner.
      // selectedAccount!! throws if no account is selected.
      viewModel.listFiles(
        mainViewModel.selectedAccount!!,
        folderObject,
        mainViewModel::showError
      )
    }
  }

  private fun onStorageItemClicked(item: StorageFile) {
    // In edit mode a tap flips the file's checked state instead of opening it.
    if (mAdapter.isEditing) {
      val isChecked = mAdapter.myCheckedIds.contains(item)
      mAdapter.setItemChecked(item, !isChecked)
    } else {
      itemClicked(item)
    }
  }

  private fun initData() {
    // Hidden until the first result arrives; checkFileCount shows it again for an empty list.
    binding.noFilesFound.visibility = View.GONE

    // bind to the refresh state and to changes of files
    viewModel.refreshing.observe(viewLifecycleOwner) {
      // The view model's refreshing state drives the pull-to-refresh spinner, including the
      // initial load below.
      binding.refreshStorageFileList.isRefreshing = it
    }
    viewModel.files.observe(viewLifecycleOwner) { files ->
      showFiles(files)
    }
    // Starts the first listing; results come back through the files observer above.
    viewModel.listFiles(
      mainViewModel.selectedAccount!!,
      folderObject,
      mainViewModel::showError
    )
  }

  private fun onSwipeMoveClicked(item: StorageFile) {
    // When the OnlineStorage feature is disabled, the dialog's callback calls this method again
    // with the same item, so the feature check runs once more before acting.
    if (mainViewModel.selectedAccount!!.me!!.disabledFeatures.contains("OnlineStorage")) {
      dialogHelper.showDisabledFeaturesDialog("OnlineStorage", this) {
        onSwipeMoveClicked(item)
      }
    } else {
      if (!mainViewModel.isNetworkAvailable()) {
        dialogHelper.showNoConnectionDialog()
      } else {
        // Marks the swiped file as checked; the move then acts on all of myCheckedIds, which now
        // includes it.
        mAdapter.setItemChecked(item, true)
        moveFiles()
      }
    }
  }

  private fun onSwipeDeleteClicked(item: StorageFile) {
    if (mainViewModel.selectedAccount!!.me!!.disabledFeatures.contains("OnlineStorage")) {
      dialogHelper.showDisabledFeaturesDialog("OnlineStorage", this) {
        onSwipeDeleteClicked(item)
      }
    } else {
      if (!mainViewModel.isNetworkAvailable()) {
        dialogHelper.showNoConnectionDialog()
      } else {
        // Same pattern as swipe move: check the swiped file, then run the normal delete path, with
        // confirmation in trash.
        mAdapter.setItemChecked(item, true)
        if (folderObject.isTrashFolder()) {
          showDeleteConfirmDialog()
        } else {
          deleteFiles()
        }
      }
    }
  }

  // called by recyclerview when clicking on an storage file
  private fun itemClicked(item: StorageFile) {
    // In pick mode the tapped file goes back as a fragment result and two back steps leave this
    // screen and the one before it.
    if (pickFile) {
      setFragmentResult(
        "pick_storage_file_result",
        bundleOf("storage_file" to item)
      )
      navigateTo(PresentationDestination.Back)
      navigateTo(PresentationDestination.Back)
    } else {
      // Skips the tap when the fragment is no longer attached to an activity.
      if (activity != null) {
        if (mainViewModel.selectedAccount!!.me!!.disabledFeatures.contains("OnlineStorage")) {
          dialogHelper.showDisabledFeaturesDialog("OnlineStorage", this) {
            itemClicked(item)
          }
        } else {
          // Opens the file view with its name, the current folder and the file itself.
          navigateTo(
            PresentationDestination.ShowStorageFile(
              item.filename,
              folderObject,
              item
            )
          )
        }
      }
    }
  }

  private fun checkFileCount() {
    // The edit action only makes sense with files, so it is hidden for an empty list.
    editMenuItem?.isVisible = mAdapter.itemCount != 0

    if (mAdapter.itemCount == 0) {
      // leave the edit mode if there are no files
      if (mAdapter.isEditing) {
        // Leaving edit mode on an empty list goes through toggleEditing, so the edit-mode callback
        // restores the menu and main view state.
        mAdapter.toggleEditing()
      }
    }
    // display no files found if no files were found
    binding.noFilesFound.visibility = if (mAdapter.itemCount == 0) View.VISIBLE else View.GONE
  }

  @Deprecated("Deprecated in Java")
  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    // Clears items inflated earlier so this fragment's menu is not added twice.
    menu.clear()
    // Inflate the menu; this adds items to the action bar if it is present.
    inflater.inflate(R.menu.online_storage_files, menu)
    editMenuItem = menu.findItem(R.id.menu_btn_storage_edit_files)
    uploadMenuItem = menu.findItem(R.id.menu_btn_storage_upload_file)
    // Upload is never offered inside a trash folder.
    uploadMenuItem.isVisible = !folderObject.isTrashFolder()
    // The list may have loaded before the menu existed, so the edit item's visibility is synced
    // here.
    checkFileCount()
    super.onCreateOptionsMenu(menu, inflater)
  }

  @Deprecated("Deprecated in Java")
  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // Returns true to consume the selection while the disabled-feature dialog is shown; its
    // callback runs this method again with the same item.
    if (mainViewModel.selectedAccount!!.me!!.disabledFeatures.contains("OnlineStorage")) {
      dialogHelper.showDisabledFeaturesDialog("OnlineStorage", this) {
        onOptionsItemSelected(item)
      }
      return true
    } else {
      when (item.itemId) {
        R.id.menu_btn_storage_upload_file -> {
          if (mainViewModel.isNetworkAvailable()) {
            val builder = AlertDialog.Builder(requireActivity())
            // The dialog's which index follows this list order: 0 photo, 1 video, 2 file picker.
            val availableOptions: MutableList<CharSequence> = mutableListOf()
            availableOptions.add(getString(R.string.capture_photo))
            availableOptions.add(getString(R.string.capture_video))
            availableOptions.add(getString(R.string.choose_file))
            builder.setTitle(R.string.upload_file_dialog_title)
              .setItems(availableOptions.toTypedArray()) { _, which ->
                when (which) {
                  0 -> takePhoto()
                  1 -> takeVideo()
                  2 -> FilePickHelper.pickFile(this, ChooseFileType.ALL_FILES)
                }
              }
            // Create and show the AlertDialog
            builder.create().show()
          } else {
            dialogHelper.showNoConnectionDialog()
          }
          return true
        }
        R.id.menu_btn_storage_edit_files -> {
          mAdapter.toggleEditing()
          return true
        }
        else -> return super.onOptionsItemSelected(item)
      }
    }
  }

  // capture a new photo to upload
  private fun takePhoto() {
    // resolveActivity returns null when no app handles image capture, and then nothing happens.
    val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

    // any activity available for this intent?
    takePictureIntent.resolveActivity(requireActivity().packageManager)?.also {
      // Create the File where the photo should go
      val timeStamp: String = SimpleDateFormat(
        "yyyyMMdd_HHmmss", Locale.getDefault()
      ).format(Date())
      // The pattern yyyyMMdd_HHmmss gives a name such as a digits_digits.jpg string built from the
      // current local time.
      val fileName = timeStamp + ".jpg"
      // Kept in uploadFile because the camera writes to EXTRA_OUTPUT, and onActivityResult reads
      // the photo from this file, not from the returned intent.
      uploadFile = File(requireActivity().cacheDir, fileName)

      // The authority is the package name plus ".provider"; FileProvider.getUriForFile throws
      // IllegalArgumentException when no provider with that authority covers the cache directory.
      val photoURI: Uri = FileProvider.getUriForFile(
        requireActivity(),
        requireActivity().applicationContext.packageName + ".provider",
        uploadFile!!
      )

      takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
      takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
      // The result arrives in onActivityResult under REQUEST_IMAGE_CAPTURE.
      startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE)
    }
  }

  // capture a new video to upload
  private fun takeVideo() {
    // No output file is set here, so the video result is read from the intent's data URI and
    // handed to addFile.
    Intent(MediaStore.ACTION_VIDEO_CAPTURE).also { takeVideoIntent ->
      takeVideoIntent.resolveActivity(requireActivity().packageManager)?.also {
        startActivityForResult(takeVideoIntent, REQUEST_VIDEO_CAPTURE)
      }
    }
  }

  private fun showFiles(files: List<StorageFile>) {
    // Files reach the adapter only when a type filter was given, and the adapter applies that type
    // to them.
    if (mFileType != null) {
      mAdapter.setData(files, mFileType!!)
    }
    // Runs for every list update, so the empty label, edit item and edit mode follow the current
    // item count.
    checkFileCount()
  }

  private fun showDeleteConfirmDialog() {
    // show a are you sure you want to delete, prompt
    val builder = AlertDialog.Builder(activity)

    // check how many files will be deleted
    if (mAdapter.myCheckedIds.size > 1) {
      builder.setTitle(get(R.string.delete_files_dialog_title))
      builder.setMessage(get(R.string.delete_files_dialog_message))
    } else {
      builder.setTitle(get(R.string.delete_file))
      builder.setMessage(get(R.string.delete_file_dialog_message))
    }
    // Not cancelable, so the dialog closes only through yes, which deletes, or no, which does
    // nothing.
    builder.setCancelable(false)
    builder.setPositiveButton(get(R.string.yes)) { _, _ ->
      deleteFiles()
    }
    builder.setNegativeButton(get(R.string.no), null)
    builder.create().show()
  }

  // deletes the selected files
  private fun deleteFiles() {
    // Nothing selected means no dialog and no request.
    if (mAdapter.myCheckedIds.isEmpty()) {
      return
    }

    // Touches outside do not dismiss the progress dialog; it is closed in both callbacks below.
    val dialog = ProgressDialog(activity)
    // check how many files will be deleted to get singular or plural message
    if (mAdapter.myCheckedIds.size > 1) {
      dialog.setMessage(get(R.string.delete_files_progress))
    } else {
      dialog.setMessage(get(R.string.delete_file_progress))
    }
    dialog.setCanceledOnTouchOutside(false)
    dialog.show()
    // This is the adapter's own collection, not a copy, so later changes to the selection are seen
    // through it.
    val myCheckedIds = mAdapter.myCheckedIds
    viewModel.deleteFile(
      mainViewModel.selectedAccount!!,
      folderObject,
      myCheckedIds,
      { result ->
        try {
          // The cancel call is wrapped so that an exception from it cannot stop the result
          // handling below.
          dialog.cancel()
        } catch (e: Exception) {
        }
        // Only full success clears the selection; after a partial or failed delete the checked
        // files stay checked.
        when (result) {
          DeleteFilesUseCase.Result.DELETED_MULTIPLE_SUCCESS -> {
            mAdapter.myCheckedIds.clear()
            MailApp.showToast(R.string.delete_files_success)
          }
          DeleteFilesUseCase.Result.DELETED_SINGLE_SUCCESS -> {
            mAdapter.myCheckedIds.clear()
            MailApp.showToast(R.string.delete_file_success)
          }
          DeleteFilesUseCase.Result.DELETED_MULTIPLE_PARTIAL -> {
            MailApp.showToast(R.string.delete_files_error)
          }
          DeleteFilesUseCase.Result.DELETED_SINGLE_FAILED -> {
            MailApp.showToast(R.string.delete_file_error)
          }
        }
        // Redraws the whole list, then checkFileCount updates the empty label and edit state for
        // the new count.
        mAdapter.notifyDataSetChanged()
        checkFileCount()
      },
      {
        try {
          dialog.cancel()
        } catch (e: Exception) {
        }

        // showError returns false when it did not handle the error, and then a generic delete
        // error toast is shown.
        if (!mainViewModel.showError(it)) {
          MailApp.showToast(R.string.delete_files_unknown_error)
        }
      }
    )
  }

  // move the selected files
  private fun moveFiles() {
    // start the move to folder dialog
    setFragmentResultListener("storage_move_result") { _, result ->
      moveResult(result["storage_folder"] as StorageFolderObject)
    }
    // The listener registered above waits for "storage_move_result" and reads the target under
    // "storage_folder"; the picker opens with the current folder passed in its folder array.
    navigateTo(
      PresentationDestination.PickStorageFolder(
        ChooseFileType.ALL_FILES,
        false,
        true,
        arrayOf(folderObject)
      )
    )
  }

  /**
   * A move into the trash is carried out as a delete of the current selection.
   */
  private fun moveResult(folder: StorageFolderObject) {
    if (!mainViewModel.isNetworkAvailable()) {
      dialogHelper.showNoConnectionDialog()
    } else {
      if (folder.isTrashFolder()) {
        deleteFiles()
      } else {
        moveFiles(folder)
      }
    }
  }

  // move the selected files
  private fun moveFiles(targetFolder: StorageFolderObject) {
    // Same shared reference as in deleteFiles; the selection is read when the request is made.
    val myCheckedIds = mAdapter.myCheckedIds
    val dialog = ProgressDialog(activity)
    // check how many files will be moved to get singular or plural message
    if (myCheckedIds.size > 1) {
      dialog.setMessage(get(R.string.move_files_progress))
    } else {
      dialog.setMessage(get(R.string.move_file_progress))
    }
    dialog.setCanceledOnTouchOutside(false)
    dialog.show()
    viewModel.moveFile(
      mainViewModel.selectedAccount!!,
      folderObject,
      myCheckedIds,
      targetFolder,
      { result ->
        try {
          dialog.cancel()
        } catch (e: Exception) {
        }
        // As with delete, only full success clears the selection; partial or failed moves keep the
        // files checked.
        when (result) {
          MoveFilesUseCase.Result.MOVE_MULTIPLE_SUCCESS -> {
            MailApp.showToast(R.string.move_files_success)
            mAdapter.myCheckedIds.clear()
          }
          MoveFilesUseCase.Result.MOVE_SINGLE_SUCCESS -> {
            MailApp.showToast(R.string.move_file_success)
            mAdapter.myCheckedIds.clear()
          }
          MoveFilesUseCase.Result.MOVE_MULTIPLE_PARTIAL -> {
            MailApp.showToast(R.string.move_files_error)
          }
          MoveFilesUseCase.Result.MOVE_SINGLE_FAILED -> {
            MailApp.showToast(R.string.move_file_error)
          }
        }
        // Unlike deleteFiles, this does not call checkFileCount afterwards.
        mAdapter.notifyDataSetChanged()
      },
      {
        try {
          dialog.cancel()
        } catch (e: Exception) {
        }

        if (!mainViewModel.showError(it)) {
          MailApp.showToast(R.string.move_unknown_error)
        }
      }
    )
  }

  private fun sendFiles() {
    // Needs an attached activity and at least one checked file.
    if (activity != null && mAdapter.myCheckedIds.isNotEmpty()) {
      // start the alert dialog
      val builder = AlertDialog.Builder(activity)

      // adjust the title based on selected file count
      if (mAdapter.myCheckedIds.size > 1) {
        builder.setTitle(get(R.string.send_files))
      } else {
        builder.setTitle(get(R.string.send_file))
      }

      // File type is taken from the first checked file only; fax is offered only when exactly one
      // file is checked, so only that case uses it.
      val file = mAdapter.myCheckedIds.first()
      val fileType = file.filetype
      val lowerCaseFilename = file.filename.lowercase(Locale.ROOT)
      val isPdf = lowerCaseFilename.endsWith(".pdf")
      // The PDF check includes the dot, but the image checks test only the raw suffix; for example
      // "scan.JPEG" becomes "scan.jpeg" and matches.
      val isJPG = lowerCaseFilename.endsWith("jpg") || lowerCaseFilename.endsWith("jpeg")
      val isGIF = lowerCaseFilename.endsWith("gif")
      val isPNG = lowerCaseFilename.endsWith("png")

      // Both the server file type "image" and a GIF, JPEG or PNG suffix are required.
      val isImage = fileType == "image" && (isGIF || isJPG || isPNG)

      // The which index assumes both string arrays list mail, link and then fax, if present, in
      // that order.
      val onSendOption: (DialogInterface, Int) -> Unit = { _, which ->
        when (which) {
          // send as mail
          0 -> viewModel.sendMail(mAdapter.myCheckedIds.toList())

          // share link to receiver
          1 -> shareLink()

          // send as fax
          2 -> sendFax()
        }
      }
      // only a single pdf or picture type file can be sent as fax, and only if the feature is not hidden
      if (mainViewModel.isFaxHiddenFeature() || mAdapter.myCheckedIds.size != 1 || (!isImage && !isPdf)) {
        // The fax option is left out when fax is hidden, more than one file is checked, or the
        // file is neither image nor PDF; two checked PDFs, for example, get no fax option.
        builder.setItems(R.array.online_storage_send, onSendOption)
      } else {
        // offer the send fax option as well
        builder.setItems(R.array.online_storage_send_fax, onSendOption)
      }
      // Create and show the AlertDialog
      builder.create().show()
    }
  }

  private fun shareLink() {
    if (mainViewModel.isNetworkAvailable()) {
      // run on background thread
      Thread {
        val files = ArrayList<StorageFile>()
        for (storageFile in mAdapter.myCheckedIds) {
          files.add(storageFile)
        }
        // Starts with the first file and no links gathered yet.
        shareLink(files, files[0], "")
      }.start()
    } else {
      dialogHelper.showNoConnectionDialog()
    }
  }

  // share links recursive per selected file
  private fun shareLink(
    fileList: MutableList<StorageFile>,
    file: StorageFile,
    links: String
  ) {
    // show activity indicator on main thread
    activity?.let { act ->
      if (!act.isFinishing) {
        // The dialog must be touched on the UI thread; a new one is created only when none is
        // showing.
        activity?.runOnUiThread {
          if (shareProgressDialog?.isShowing != true) {
            shareProgressDialog =
              MailApp.instance.getProgressDialog(activity)
            shareProgressDialog!!.setMessage(get(R.string.file_share_progress))
            shareProgressDialog!!.show()
          }
        }
      }
    }

    // Links are requested one file at a time; each success removes that file and calls this method
    // again for the next one.
    viewModel.createExternalStorateLink(
      mainViewModel.selectedAccount!!,
      file,
      {
        // remove the loaded file
        fileList.remove(file)

        // Adds this file's link, if the response has one, to the text gathered so far.
        val newLinks = createLinks(it, file.id, links)

        // check if all links where loaded or if there are still some left to load
        if (fileList.isEmpty()) {
          // cancel progress
          try {
            // All files are done, so the progress dialog closes and the gathered text goes to the
            // share step.
            shareProgressDialog!!.cancel()
          } catch (e: Exception) {
          }
          // start share dialog
          viewModel.share(newLinks)
        } else {
          // load next link
          shareLink(fileList, fileList[0], newLinks)
        }
      },
      {
        // An error ends the chain, and the remaining files are not requested.
        try {
          shareProgressDialog?.cancel()
        } catch (e: Exception) {
        }

        if (!mainViewModel.showError(it)) {
          MailApp.showToast(R.string.file_share_error)
        }
      }
    )
  }

  private fun createLinks(
    output: ExternalStorateLinkResponse?,
    fileId: String,
    previousLinksVar: String
  ): String {
    // Returns previousLinksVar unchanged when the response is null or has no entry for fileId.
    var previousLinks = previousLinksVar
    val linkInfo = output?.linkInfo
    if (linkInfo != null && linkInfo.containsKey(fileId)) {
      val link = linkInfo[fileId]!!
      val dl = link.dl
      // Entries are the location label plus the dl value, separated by a blank line; two files
      // give label+dl1, "\n\n", label+dl2.
      previousLinks = if (previousLinks == "") {
        get(R.string.onlinestorage_link_location) + dl
      } else {
        previousLinks + "\n\n" + get(R.string.onlinestorage_link_location) + dl
      }
    }
    return previousLinks
  }

  private fun sendFax() {
    // Without fax capability an error dialog is shown; otherwise the first checked file opens a
    // new fax.
    if (mainViewModel.isFaxPossible()) {
      val myCheckedIds = ArrayList(mAdapter.myCheckedIds)
      val storageFile = myCheckedIds[0]
      navigateTo(
        PresentationDestination.NewFax(
          null,
          null,
          null,
          storageFile
        )
      )
    } else {
      dialogHelper.showNoFaxNumberErrorDialog()
    }
  }

  // file pick result
  @Deprecated("Deprecated in Java")
  override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
    // Cancelled or failed results are ignored.
    if (resultCode == RESULT_OK) {
      if (requestCode == REQUEST_IMAGE_CAPTURE) {
        // uploadFile was set by takePhoto before the camera started.
        checkFile(uploadFile!!)
      } else {
        // A result without a data URI ends here without any message.
        if (intent == null || intent.data == null) {
          return
        }
        val data = intent.data
        addFile(data!!)
      }
    }
  }

  // add a file by uri
  private fun addFile(uri: Uri) {
    try {
      // The picked content is copied under its own name into the app's external files directory
      // before checking.
      val fileName = FileUtils.getFileName(uri)
      // getExternalFilesDir can return null, and the !! then throws; the catch below turns that
      // into a toast.
      val dirPath = requireActivity().getExternalFilesDir(null)!!.toString()
      val file = File("$dirPath/$fileName")
      val baseDirPath = File(dirPath).canonicalPath + File.separator
      // Canonical paths resolve ".." and separators, so a name such as "../x" ends up outside
      // dirPath, fails this test and is rejected.
      if (!file.canonicalPath.startsWith(baseDirPath)) {
        throw IllegalArgumentException("File name points outside of the files directory")
      }
      // Copies the content from the URI into the target file, then runs the size and quota checks.
      FileUtils.copyFileStream(file, uri, requireContext())
      checkFile(file)
    } catch (e: Exception) {
      // Any failure in resolving, copying or checking ends in the same open-error toast.
      showToast(R.string.pick_file_open_error)
      e.printStackTrace()
    }
  }

  // check the provided file
  private fun checkFile(file: File) {
    // make sure the file is not empty
    if (file.length() <= 0) {
      // File.length returns 0 for a missing file too, so both empty and missing files end here.
      showToast(R.string.pick_file_empty)
      return
    }

    // check if the file is not above 2 gb
    val moreThan2GB = file.length() >= 2.0.pow(31)

    // check if the file is enough free space and free traffic
    val notEnoughFilespace =
      !mainViewModel.selectedAccount!!.me!!.isEnoughFreeSpace(file.length().toInt())
    // moreThan2GB compares against 2^31 = 2,147,483,648 bytes; at that size it is true no matter
    // what the quota checks, given file.length().toInt(), return.
    val notEnoughtTraffic =
      !mainViewModel.selectedAccount!!.me!!.isEnoughFreeTraffic(file.length().toInt())
    // Too large, too little free space or too little traffic all lead to the same error dialog.
    if (moreThan2GB || notEnoughFilespace || notEnoughtTraffic) {
      showUploadErrorDialog()
    } else {
      // Opens a dialog and asks for the file name to be uploaded
      val currentName = file.name
      // Both selection bounds equal the name length, so the cursor sits at the end and nothing is
      // selected.
      showRenameDialog(file, currentName, currentName.length, currentName.length)
    }
  }

  private fun showUploadErrorDialog() {
    // show an upload error prompt
    val builder = AlertDialog.Builder(activity)
    builder.setTitle(get(R.string.upload_error_dialog_title))

    // check how many files are selected
    if (mAdapter.myCheckedIds.size > 1) {
      builder.setMessage(get(R.string.upload_files_error_dialog_message))
    } else {
      builder.setMessage(get(R.string.upload_file_error_dialog_message))
    }
    builder.setCancelable(false)
    // A single OK button only closes the dialog.
    builder.setNeutralButton(get(R.string.ok), null)
    builder.create().show()
  }

  private fun showRenameDialog(file: File, defaultName: String, selStart: Int, selEnd: Int) {
    // Stored so the cancel paths can clear it.
    uploadFile = file
    val builder = AlertDialog.Builder(requireActivity())
    val renameBinding =
      OnlinestorageRenameDialogBinding.inflate(
        LayoutInflater.from(requireActivity()),
        null,
        false
      )
    builder.setView(renameBinding.root)
    builder.setCancelable(false)
    builder.setNegativeButton(get(R.string.cancel)) { _, _ ->
      uploadFile = null
    }

    // Everything after the last dot; "IMG.jpg" gives "jpg", and a name with no dot gives the whole
    // name.
    val fileExtension = file.name.substring(file.name.lastIndexOf(".") + 1)

    renameBinding.onlineStorageRenameFile.setText(defaultName)
    renameBinding.onlineStorageRenameFile.setSelection(selStart, selEnd)

    builder.setPositiveButton(get(R.string.ok)) { _, _ ->
      val newName = renameBinding.onlineStorageRenameFile.text.toString()
      val imm =
        requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
      imm.hideSoftInputFromWindow(renameBinding.onlineStorageRenameFile.windowToken, 0)

      val ext = ".$fileExtension"

      // Examples with ext ".jpg": empty input uploads as defaultName, "trip.jpg" is kept, "trip"
      // becomes "trip.jpg", and ".jpg" alone becomes ".jpg.jpg".
      when {
        // if name is empty, fallback to standard name
        newName == "" -> {
          upload(file, defaultName)
        }
        // if name is not only file name but always contain a file that matches extension of the original file
        newName.length > ext.length && newName.endsWith(ext) -> {
          upload(file, newName)
        }
        // otherwise the file name is an invalid file name, so we add proper file extension
        else -> {
          upload(file, newName + ext)
        }
      }
      // Cleared once the upload has been started.
      uploadFile = null
    }

    renameDialog = builder.create()
    renameDialog?.setOnShowListener {
      // Waits 200 ms after the dialog appears before asking for the soft keyboard on the name
      // field.
      renameBinding.onlineStorageRenameFile.postDelayed({
        val imm =
          requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(renameBinding.onlineStorageRenameFile, 0)
      }, 200)
    }
    // Clears the pending file when the dialog is cancelled rather than confirmed.
    renameDialog?.setOnCancelListener {
      uploadFile = null
    }
    renameDialog?.show()
  }

  private fun upload(file: File, name: String) {
    // The dialog opens before the request with the upload text and 0%.
    showProgressDialog(get(R.string.file_upload_progress, name))
    viewModel.uploadFile(
      mainViewModel.selectedAccount!!,
      folderObject,
      file,
      name,
      { progress ->
        activity?.runOnUiThread {
          // Progress is posted to the UI thread; a value of 42 makes the message end in " 42%".
          sProgressDialog.setMessage(
            get(R.string.file_upload_progress, name) + " " + progress + "%"
          )
        }
      },
      {
        // On success the account data is refreshed first, and the dialog closes and the list
        // reloads only in updateMe's callback.
        mainViewModel.updateMe(false) {
          cancelProgressDialog()
          viewModel.listFiles(
            mainViewModel.selectedAccount!!,
            folderObject,
            mainViewModel::showError
          )
        }
      },
      {
        cancelProgressDialog()

        // Errors that showError does not handle fall back to a generic upload error toast.
        if (!mainViewModel.showError(it)) {
          MailApp.showToast(R.string.file_upload_unknown_error)
        }
      }
    )
  }

  // shows the progress dialog
  private fun showProgressDialog(progressMessage: String) {
    // Any exception while creating or showing the dialog is swallowed, so the upload still
    // proceeds.
    try {
      sProgressDialog = MailApp.instance.getProgressDialog(requireActivity())
      sProgressDialog.setCanceledOnTouchOutside(false)
      sProgressDialog.setCancelable(true)
      sProgressDialog.setMessage("$progressMessage 0%")
      sProgressDialog.show()
    } catch (e: Exception) {
    }
  }

  // cancels the progress dialog
  private fun cancelProgressDialog() {
    try {
      // Also swallows the exception thrown when sProgressDialog was never initialized.
      sProgressDialog.cancel()
    } catch (e: Exception) {
    }
  }

  @Deprecated("Deprecated in Java")
  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>,
    grantResults: IntArray
  ) {
    // Only passes the result on to the superclass.
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
  }
}
