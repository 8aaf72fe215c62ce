/*
 * Shows the user folders nested below one mail folder and lets the user create, rename and delete
 * them. The full folder list comes from the activity-scoped MailFolderViewModel, is observed in
 * createBinding, and is filtered in showFolders to descendants of args.currentFolder before
 * MailFolderAdapter displays it. Create, rename and delete each drive a non-cancelable
 * ProgressDialog through a showProgress callback and map AppError values to dialogs or toasts.
 * Invalid-name and already-exists errors reopen the input dialog so the user can retry. args is
 * set in onCreate, which runs before createBinding and before any request reads it.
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
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.databinding.FragmentMailListSubfoldersBinding
import de.pelraro.android.mailapp.model.FolderObject
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.MailFolderViewModel
import de.pelraro.android.mailapp.viewmodel.MailSubFolderViewModel
import de.pelraro.android.mailapp.viewstate.MailSubFolderViewState

@AndroidEntryPoint(MailbaseFragment::class)
class MailSubFolderFragment : Hilt_MailSubFolderFragment<MailSubFolderViewState, Unit>() {

	private lateinit var mAdapter: MailFolderAdapter

	/**
	 * Parsed once in onCreate. A successful rename overwrites currentFolder's names in place, so
	 * later filtering and renames use the new global name.
	 */
	private lateinit var args: MailSubFolderFragmentArgs

	private val mailSubFolderViewModel: MailSubFolderViewModel by viewModels()
	/**
	 * Activity-scoped, so this is the same instance any fragment of the activity gets through
	 * activityViewModels, and it outlives this fragment's view.
	 */
	private val folderVm: MailFolderViewModel by activityViewModels()

	private lateinit var binding: FragmentMailListSubfoldersBinding

	override val viewModel: MailSubFolderViewModel
		get() = mailSubFolderViewModel

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		args = MailSubFolderFragmentArgs.fromBundle(requireArguments())
		mainViewModel.setupTitle(args.title, true)
	}

	override fun createBinding(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): ViewDataBinding {
		binding = FragmentMailListSubfoldersBinding.inflate(inflater, container, false)
		// The first callback opens a clicked folder and looks up its parent by global name among
		// the folders the adapter currently holds. The third deletes a folder, but only when the
		// network is reported available. The second and fourth callbacks do nothing.
		mAdapter = MailFolderAdapter(
			{ newCurrentFolder ->
				val parentFolder = mAdapter.getFolderByGlobalName(newCurrentFolder.parent)
				navigateTo(PresentationDestination.ShowMailSubfolder(newCurrentFolder.toString(), newCurrentFolder, parentFolder, true))
			},
			{ },
			{
				if (!mainViewModel.isNetworkAvailable) {
					MailApp.dialogHelper.showNoConnectionDialog()
				} else {
					deleteSubFolder(it)
				}
			},
			{ }
		)
		mAdapter.setEditing()
		binding.folderList.adapter = mAdapter
		val accentColor = ContextCompat.getColor(
			requireActivity(),
			R.color.checkbox_background
		)
		binding.swipeFolderListRefresh.setColorSchemeColors(
			accentColor,
			Color.WHITE,
			accentColor,
			Color.WHITE
		)
		// Pull-to-refresh reloads the whole folder list. The spinner is cleared by the refreshing
		// observer below, not here.
		binding.swipeFolderListRefresh.setOnRefreshListener {
			folderVm.listFolders(mainViewModel::showError)
		}

		binding.newSubFolder.setSafeOnClickListener {
			onNewFolderClicked()
		}

		binding.renameFolder.setSafeOnClickListener {
			onRenameFolderClicked()
		}

		folderVm.folders.observe(viewLifecycleOwner) {
			showFolders(it)
		}
		folderVm.refreshing.observe(viewLifecycleOwner) {
			binding.swipeFolderListRefresh.isRefreshing = it
		}
		setHasOptionsMenu(false)
		// Loads on every view creation, so returning to this screen refetches. Load errors are
		// routed to mainViewModel.showError.
		folderVm.listFolders(mainViewModel::showError)

		return binding
	}

	/**
	 * Prefilled with the current local name. The text is not checked locally, so an empty or
	 * unchanged name is sent exactly as typed.
	 */
	private fun onRenameFolderClicked() {
		val builder = AlertDialog.Builder(requireContext())
		val input = EditText(requireContext())
		input.setText(args.currentFolder?.localName)

		builder.setCancelable(false)
		builder.setTitle(R.string.folder_rename_message)
		builder.setView(input)

		builder.setNegativeButton(android.R.string.cancel, null)
		builder.setPositiveButton(android.R.string.ok) { _, _ -> renameFolderRequest(input.text.toString()) }

		builder.setCancelable(false)
		val dialog = builder.create()
		dialog.setCanceledOnTouchOutside(false)
		dialog.show()
	}

	private fun onNewFolderClicked() {
		val builder = AlertDialog.Builder(requireContext())
		val input = EditText(requireContext())
		builder.setTitle(R.string.new_folder_message)
		builder.setView(input)

		builder.setNegativeButton(android.R.string.cancel, null)
		builder.setPositiveButton(android.R.string.ok) { _, _ -> addSubFolderRequest(input.text.toString()) }

		builder.setCancelable(false)
		val dialog = builder.create()
		dialog.setCanceledOnTouchOutside(false)
		dialog.show()
	}

	/**
	 * currentFolder is force-unwrapped, so a missing folder argument throws here. Only
	 * NoNetworkError and the two known ApiError codes get specific feedback. Any other AppError
	 * subtype falls through the when statement with no message at all.
	 */
	private fun renameFolderRequest(newName: String) {
		val progressDialog = ProgressDialog(activity)
		progressDialog.setMessage(MailApp.get(R.string.rename_folder_progress_message))
		progressDialog.setCancelable(false)
		progressDialog.setCanceledOnTouchOutside(false)

		folderVm.renameFolder(
			args.currentFolder!!,
			args.parentFolder,
			newName,
			showProgress = {
				if (it) progressDialog.show()
				else progressDialog.dismiss()
			},
			onResult = {
				args.currentFolder?.globalName = it.globalName
				args.currentFolder?.localName = it.localName
				mainViewModel.setupTitle(it.localName!!, true)
			},
			onFailure = {
				when (it) {
					is AppError.NoNetworkError -> MailApp.dialogHelper.showNoConnectionDialog()
					is AppError.ApiError ->when (it.error) {
						"invalid_folder_name" -> showRenameErrorDialog(R.string.folder_invalid_name)
						"folder_already_exists" -> showRenameErrorDialog(R.string.folder_already_exists)
						else -> MailApp.showToast(R.string.rename_folder_error)
					}
				}
			}
		)

	}

	/**
	 * OK reopens the rename dialog, prefilled with the unchanged old name, so the user can retry
	 * until they cancel.
	 */
	private fun showRenameErrorDialog(messageRes: Int) {
		val builder = AlertDialog.Builder(requireActivity())
		builder.setTitle(R.string.folder_rename_message)
		builder.setMessage(messageRes)
		builder.setCancelable(false)
		builder.setPositiveButton(R.string.ok) { _, _ -> onRenameFolderClicked() }
		val dialog = builder.create()
		dialog.setCanceledOnTouchOutside(false)
		dialog.show()
	}

	@Deprecated("Deprecated in Java")
	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		super.onCreateOptionsMenu(menu, inflater)
		menu.clear()
		inflater.inflate(R.menu.menu_mail_folders, menu)
	}

	/**
	 * The edit item is consumed here without any action.
	 */
	@Deprecated("Deprecated in Java")
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		return when (item.itemId) {
			R.id.edit -> true
			else -> super.onOptionsItemSelected(item)
		}
	}

	/**
	 * Create-side retry: OK reopens an empty new-folder dialog.
	 */
	private fun showInvalidFolderNameDialog() {
		val builder = AlertDialog.Builder(requireActivity())
		builder.setTitle(R.string.create_folder)
		builder.setMessage(R.string.folder_invalid_name)
		builder.setCancelable(false)
		builder.setPositiveButton(R.string.ok) { _, _ -> onNewFolderClicked() }
		val dialog = builder.create()
		dialog.setCanceledOnTouchOutside(false)
		dialog.show()
	}

	/**
	 * Same retry path as showInvalidFolderNameDialog, for a name that already exists.
	 */
	private fun showDialogFolderExists() {
		val builder = AlertDialog.Builder(requireActivity())
		builder.setTitle(R.string.create_folder)
		builder.setMessage(R.string.folder_already_exists)
		builder.setPositiveButton(R.string.ok) { _, _ -> onNewFolderClicked() }
		builder.setCancelable(false)
		val dialog = builder.create()
		dialog.setCanceledOnTouchOutside(false)
		dialog.show()
	}

	/**
	 * Example: if the current folder is "INBOX/Work" with folderLevel 1, a folder needs level 2 or
	 * more and the prefix "INBOX/Work/". "INBOX/Work/A" and "INBOX/Work/A/B" are both kept, so
	 * every descendant is listed, not just direct children. "INBOX/Workshop" is rejected because
	 * of the trailing slash.
	 */
	private fun showFolders(folders: ArrayList<FolderObject>) {
		val filteredFolders = ArrayList<FolderObject>()
		val currentFolderGlobalName = args.currentFolder!!.globalName
		val parentFolderLevel = args.currentFolder!!.folderLevel + 1
		for (folder in folders) {
			// user folders nested below the current folder, excluding the current folder itself
			if (folder.isUserFolder && folder.folderLevel >= parentFolderLevel && folder.globalName
					.startsWith(currentFolderGlobalName + "/")
			) {
				if (folder != args.currentFolder) {
					filteredFolders.add(folder)
				}
			}
		}
		mAdapter.setFolders(filteredFolders)

		checkFolderCount()
	}

	/**
	 * Shows the empty-state view whenever the adapter holds no folders. It runs after every
	 * setFolders.
	 */
	private fun checkFolderCount() {
		if (mAdapter.folders.isNotEmpty()) {
			binding.noSubfolders.visibility = View.GONE
		} else {
			binding.noSubfolders.visibility = View.VISIBLE
		}
	}


	/**
	 * No confirmation is shown here before the request starts. There is no success callback; a
	 * NoNetworkError opens the connection dialog and every other failure shows a generic toast.
	 */
	private fun deleteSubFolder(folder: FolderObject) {
		val progressDialog = ProgressDialog(activity)
		progressDialog.setMessage(MailApp.get(R.string.folder_delete_progress))
		progressDialog.setCancelable(false)
		progressDialog.setCanceledOnTouchOutside(false)

		folderVm.deleteFolder(
			folder,
			showProgress = {
				if (it) progressDialog.show() else progressDialog.dismiss()
			},
			onFailure = {
				when (it) {
					is AppError.NoNetworkError -> MailApp.dialogHelper.showNoConnectionDialog()
					else -> MailApp.showToast(R.string.folder_delete_error)
				}
			}
		)
	}


	/**
	 * The new folder is created under the current folder's global name. A null current folder
	 * sends an empty parent name instead. As with rename, failures other than NoNetworkError and
	 * ApiError produce no feedback.
	 */
	private fun addSubFolderRequest(name: String) {
		val progressDialog = ProgressDialog(activity)
		progressDialog.setMessage(MailApp.get(R.string.create_folder_progress_message))
		progressDialog.setCancelable(false)
		progressDialog.setCanceledOnTouchOutside(false)

		folderVm.createFolder(
			args.currentFolder?.globalName ?: "",
			name,
			showProgress = {
				if (it) progressDialog.show()
				else progressDialog.dismiss()
			},
			onFailure = {
				when (it) {
					is AppError.NoNetworkError -> MailApp.dialogHelper.showNoConnectionDialog()
					is AppError.ApiError -> when (it.error) {
						"invalid_folder_name" -> showInvalidFolderNameDialog()
						"folder_already_exists" -> showDialogFolderExists()
						else -> MailApp.showToast(R.string.create_folder_error)
					}
				}
			}
		)
	}


}
