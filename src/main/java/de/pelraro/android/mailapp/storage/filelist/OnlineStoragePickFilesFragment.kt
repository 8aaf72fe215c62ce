/*
 * Shows the files of one online storage folder in a list so the user can pick one, and returns the
 * chosen file to the screen that opened it. Navigation arguments are read in onCreate and copied
 * into fields in onViewCreated. Then the list, the refresh gesture and the view model observers
 * are set up, and a first listing is requested. File lists arrive through the view model's files
 * LiveData and go to the adapter, and each change rechecks the empty state. A click on an item
 * toggles its checkbox in edit mode; otherwise, in pick mode, it posts a fragment result and
 * navigates back.
 */
package de.pelraro.android.mailapp.storage.filelist

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.api.ChooseFileType
import de.pelraro.android.mailapp.app.MailDeFragment
import de.pelraro.android.mailapp.databinding.FragmentOnlineStorageFilesBinding
import de.pelraro.android.mailapp.model.StorageFile
import de.pelraro.android.mailapp.model.StorageFolderObject
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.OnlineStorageFilesViewModel
import de.pelraro.android.mailapp.viewstate.OnlineStorageFilesViewState

@AndroidEntryPoint(MailDeFragment::class)
class OnlineStoragePickFilesFragment : Hilt_OnlineStoragePickFilesFragment<OnlineStorageFilesViewState, Unit>() {

    override val viewModel: OnlineStorageFilesViewModel by viewModels()

    private lateinit var args: OnlineStoragePickFilesFragmentArgs
    private lateinit var binding: FragmentOnlineStorageFilesBinding

    private lateinit var mAdapter: OnlineStorageFilesAdapter
    /**
     * Stays null until onViewCreated copies it from the arguments; while it is null, showFiles
     * passes nothing to the adapter.
     */
    private var mFileType: ChooseFileType? = null

    lateinit var folderObject: StorageFolderObject
    /**
     * When false, a click outside edit mode does nothing.
     */
    var pickFile = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        args = OnlineStoragePickFilesFragmentArgs.fromBundle(requireArguments())

        // The first callback loads a preview for a row, caches the bitmap in previewMap under the
        // item id and puts it on that row's icon; errors go to the main view model. The last
        // callback gets the checked items and enables the move, delete and send buttons only while
        // at least one item is checked.
        mAdapter = OnlineStorageFilesAdapter(
            requireActivity(),
            { item, holder ->
                viewModel.getPreview(
                    item,
                    onComplete = {
                        mAdapter.previewMap[item.id] = it
                        holder.binding.storageItemIcon.setImageBitmap(it)
                    },
                    onError = mainViewModel::showError,
                )
            },
            { item -> onStorageItemClicked(item) },
            {},
            {},
            {},
            { numChecked ->
                binding.move.isEnabled = numChecked.isNotEmpty()
                binding.delete.isEnabled = numChecked.isNotEmpty()
                binding.send.isEnabled = numChecked.isNotEmpty()
            },
        )
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        if (dialog != null) {
            binding = FragmentOnlineStorageFilesBinding.inflate(inflater, container, false)
        } else {
            binding = FragmentOnlineStorageFilesBinding.inflate(layoutInflater, null, false)
            dialog?.setContentView(binding.root)
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        folderObject = args.folder
        mFileType = args.choose
        pickFile = args.pickFile

        initComponents()
        initActions()
        initData()

        binding.dialogToolbar.visibility = View.VISIBLE
        // The file input folder and the trash get fixed localized titles; any other folder shows
        // its own name.
        binding.title.text = if (args.folder.isFileInputFolder()) {
            getString(R.string.file_inbox)
        } else if (args.folder.isTrashFolder()) {
            getString(R.string.trash)
        } else {
            args.folder.name
        }
        // Two Back steps are issued, which leaves both this screen and the one beneath it.
        binding.cancel.setSafeOnClickListener {
            navigateTo(PresentationDestination.Back)
            navigateTo(PresentationDestination.Back)
        }
        binding.back.setSafeOnClickListener {
            navigateTo(PresentationDestination.Back)
        }
    }

    private fun initComponents() {
        binding.storageList.adapter = mAdapter
        val primary = ContextCompat.getColor(requireActivity(), R.color.checkbox_background)
        binding.refreshStorageFileList.setColorSchemeColors(primary, Color.WHITE, primary, Color.WHITE)

        // All three actions start disabled until the adapter reports a checked item.
        binding.move.isEnabled = false
        binding.delete.isEnabled = false
        binding.send.isEnabled = false
    }

    private fun initActions() {
        binding.move.setSafeOnClickListener {
        }
        binding.delete.setSafeOnClickListener {
        }
        binding.send.setSafeOnClickListener {
        }
        binding.refreshStorageFileList.setOnRefreshListener {
            // Needs a selected account; the !! throws if none is set.
            viewModel.listFiles(mainViewModel.selectedAccount!!, folderObject, mainViewModel::showError)
        }
    }

    private fun onStorageItemClicked(item: StorageFile) {
        if (mAdapter.isEditing) {
            val checked = mAdapter.myCheckedIds.contains(item)
            mAdapter.setItemChecked(item, !checked)
        } else {
            itemClicked(item)
        }
    }

    private fun initData() {
        binding.noFilesFound.visibility = View.GONE
        // The observers are tied to the view lifecycle and are registered before the first
        // listFiles call, so the refresh indicator and the resulting file list both reach this
        // view.
        viewModel.refreshing.observe(viewLifecycleOwner) {
            binding.refreshStorageFileList.isRefreshing = it
        }
        viewModel.files.observe(viewLifecycleOwner) {
            showFiles(it)
        }
        viewModel.listFiles(mainViewModel.selectedAccount!!, folderObject, mainViewModel::showError)
    }

    private fun itemClicked(item: StorageFile) {
        if (pickFile) {
            // The result key and the "storage_file" bundle key must match the keys used by the
            // listener that receives this result.
            setFragmentResult(
                "pick_storage_file_result",
                bundleOf("storage_file" to item)
            )
            navigateTo(PresentationDestination.Back)
            navigateTo(PresentationDestination.Back)
        }
    }

    private fun checkFileCount() {
        // When no items are left, edit mode is switched off so the list is not stuck in selection
        // mode, and the empty message is shown.
        if (mAdapter.itemCount == 0) {
            if (mAdapter.isEditing) {
                mAdapter.toggleEditing()
            }
        }
        binding.noFilesFound.visibility = if (mAdapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first keeps items from being added twice when the menu is recreated.
        menu.clear()
        inflater.inflate(R.menu.online_storage_files, menu)
        checkFileCount()
        super.onCreateOptionsMenu(menu, inflater)
    }

    private fun showFiles(files: List<StorageFile>) {
        // If no file type was passed, the list keeps its old data, but the empty state is still
        // rechecked.
        mFileType?.let { mAdapter.setData(files, it) }
        checkFileCount()
    }
}
