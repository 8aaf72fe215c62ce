package de.pelraro.android.mailapp.mails.list

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.ConnectivityManager.NetworkCallback
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import dagger.hilt.android.AndroidEntryPoint

import de.pelraro.android.mailapp.MainActivity
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.app.BaseViewModelFragment
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.databinding.DialogMarkBinding
import de.pelraro.android.mailapp.databinding.DialogMoreBinding
import de.pelraro.android.mailapp.databinding.FragmentMailListBinding
import de.pelraro.android.mailapp.hideKeyboard
import de.pelraro.android.mailapp.model.FolderObject
import de.pelraro.android.mailapp.model.MailHeader
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.MailListViewModel
import de.pelraro.android.mailapp.viewstate.MailListViewState

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

@AndroidEntryPoint(BaseViewModelFragment::class)
class MailListFragment : Hilt_MailListFragment<MailListViewState, AppError>(), androidx.appcompat.widget.SearchView.OnQueryTextListener, MenuItem.OnActionExpandListener {
    override val viewModel : MailListViewModel by viewModels()
    private lateinit var binding: FragmentMailListBinding
    private lateinit var args: MailListFragmentArgs
    internal lateinit var mMailListAdapter: MailListAdapter
    /**
     * Must be set before onViewCreated uses it for the refresh spinner colors.
     */
    private var blueColor = 0 // initialized in onCreate
    private var searchItem: MenuItem? = null
    private var searchView: androidx.appcompat.widget.SearchView? = null
    private var progressDialog: ProgressDialog? = null
    private var editMenuItem: MenuItem? = null

    private fun editModeChanged(isEdit: Boolean) {
        if (isEdit) {
            if (context != null) {
                editMenuItem?.setIcon(ContextCompat.getDrawable(requireContext(), R.drawable.ic_checkmark_white))
            }
        } else {
            if (context != null) {
                editMenuItem?.setIcon(ContextCompat.getDrawable(requireContext(), R.drawable.edit))
            }
        }
        mainViewModel.setMainViewState(!isEdit, !isEdit)
        binding.editMailsLayout.visibility = if (isEdit) View.VISIBLE else View.GONE
        searchItem?.isVisible = !isEdit
        mMailListAdapter.notifyDatasetChanged()
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ViewDataBinding {
        binding = FragmentMailListBinding.inflate(inflater, container, false)
        // statusBarColor only takes effect with this flag set.
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        requireActivity().window.statusBarColor = ContextCompat.getColor(requireContext(), R.color.toolbar)
        return binding
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainViewModel.setupTitle(args.title ?: MailApp.get(R.string.inbox), true)
        mainViewModel.setMainViewState(true, true, true)
        mainViewModel.setShouldKeepSplashOnScreen(false)
        binding.btnEmptyTrash.visibility = if (args.folderGlobalName == "Trash") View.VISIBLE else View.GONE
        binding.vm = mailViewModel
        binding.list.setHasFixedSize(true)
        binding.searchView.setOnCloseListener {
            editMenuItem?.isVisible = true
            true
        }
        binding.swipeListRefresh.setColorSchemeColors(blueColor, Color.WHITE, blueColor, Color.WHITE)

        // swipe refresh
        binding.swipeListRefresh.setOnRefreshListener {
            mailViewModel.refreshMailList(mainViewModel::showError)
        }

        // segment selection buttons
        binding.mark.setSafeOnClickListener { dialogMark() }

        binding.move.setSafeOnClickListener { onMoveClicked() }

        binding.deleteAll.setSafeOnClickListener { onDeleteAllClicked() }

        binding.deleteSelected.setSafeOnClickListener { onDeleteSelectedClicked() }

        binding.btnEmptyTrash.setSafeOnClickListener { emptyTrash() }
        mailViewModel.setEditModeListener { isEdit -> editModeChanged(isEdit) }
        initListAdapter()
        observeViewModel()
        // Data is loaded only on first creation. After rotation the view models still hold the
        // list.
        if (savedInstanceState == null) { // Before rotation
            initData()
        }
    }

    private fun observeViewModel() {
        mailViewModel.loadingNextHeaders.observe(viewLifecycleOwner) { showProgress -> mMailListAdapter.showProgressItem(showProgress) }

        // swipe refresh
        mailViewModel.isLoading().observe(viewLifecycleOwner) { isRefreshing -> binding.swipeListRefresh.isRefreshing = isRefreshing }

        mailViewModel.mailListData.observe(viewLifecycleOwner) { mailListData ->
            binding.tvNoMails.visibility = if (mailListData.globalUidList.isEmpty()) View.VISIBLE else View.GONE
            mMailListAdapter.submitList(mailListData.mailHeaders)
            showRefreshTime(mailListData.refreshDate)
        }
        mailViewModel.currentMail.observe(viewLifecycleOwner) { currentMailData ->
            val currentPosition = mailViewModel.currentGlobalUids.indexOf(currentMailData.globalUid)
            mMailListAdapter.setCurrentHighlightedPosition(currentPosition)
        }

        // dispatch navigation
        viewModel.destination.observe(viewLifecycleOwner) { destination -> navigateTo(destination) }

        //viewState
        viewModel.viewState.observe(viewLifecycleOwner) { state -> showAttachmentLoadingDialog(state.loadingAttachments)}
        //notification
        viewModel.notification.observe(viewLifecycleOwner) { appError -> mainViewModel.showError(appError) }
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first avoids duplicate items when the menu is rebuilt.
        menu.clear()
        inflater.inflate(R.menu.menu_mail_folders, menu)
        editMenuItem = menu.findItem(R.id.edit)
        searchItem = menu.findItem(R.id.search)

        // search
        searchView = searchItem!!.actionView as androidx.appcompat.widget.SearchView
        searchView!!.setOnQueryTextListener(this)
        // Restores an expanded search after recreation. setQuery with submit=false refills the
        // text without searching again, and clearFocus keeps the keyboard closed.
        if (mailViewModel.searchViewExpanded) {
            searchItem!!.expandActionView()
            searchView!!.setQuery(mailViewModel.lastSearch, false)
            searchView!!.clearFocus()
        } else {
            editMenuItem?.isVisible = true
            if (searchItem != null && searchItem!!.isActionViewExpanded) {
                searchItem!!.collapseActionView()
            }
        }
        // The listener is attached after expandActionView above, so restoring the expanded state
        // does not run onMenuItemActionExpand.
        searchItem!!.setOnActionExpandListener(this)
        super.onCreateOptionsMenu(menu, inflater)
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var result = true
        if (item.itemId == R.id.edit) {
            mailViewModel.setEdit(!mailViewModel.isEditing)
        } else {
            result = super.onOptionsItemSelected(item)
        }
        return result
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Parsed here so args is ready before onViewCreated and the menu callbacks use it.
        args = MailListFragmentArgs.fromBundle(requireArguments())
        if (args.globalSearch != null) {
            mailViewModel.lastSearch = args.globalSearch!!
        }
        blueColor = ContextCompat.getColor(requireActivity(), R.color.mail_blue)
        setHasOptionsMenu(true)
        // The widget or notification intent is handled only on first creation. gotoMail then
        // clears it.
        if (savedInstanceState == null) { // Before rotation
            val action = if (requireActivity().intent.action != null) requireActivity().intent.action!! else ""
            // Widget actions are matched by prefix, the notification action exactly.
            if (action.startsWith("widget_intent_openMail") || action == "NOTIFICATION_ACTION_OPEN_MAIL") {
                gotoMail()
            }
        }
    }

    /**
     * Leaves edit mode so the shared view model does not stay in it after this fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        mailViewModel.setEdit(false)
    }

    /**
     * Edit mode is cleared before returning to the folder list.
     */
    override fun onNavigateUp() {
        mailViewModel.setEdit(false)
        navigateTo(PresentationDestination.BackToMailFolders())
    }

    override fun onResume() {
        super.onResume()
        // A fresh callback is created and registered on every resume and unregistered in onPause,
        // so registrations stay paired. Losing the network stops the timer and clears
        // autoRefreshMails. A regained network schedules a refresh one interval later.
        networkCallback = object : NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                startAutoMailRefresh()
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                stopAutoMailRefresh()
            }
        }
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback as NetworkCallback)
        // Auto refresh is not started while a search is active. Since stopAutoMailRefresh clears
        // the flag, each resume after a pause starts it again.
        if (!mailViewModel.searchActive && !autoRefreshMails) {
            autoRefreshMails = true
            startAutoMailRefresh()
        }
    }

    override fun onPause() {
        super.onPause()
        if (networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback!!)
            networkCallback = null
        }
        stopAutoMailRefresh()
    }

    // SearchView callbacks
    override fun onQueryTextSubmit(query: String): Boolean {
        var result = true
        // Queries shorter than 3 characters are rejected with a toast. Returning false leaves the
        // submit to the SearchView's default handling.
        if (query.length < 3) {
            Toast.makeText(activity, MailApp.get(R.string.search_to_short_message), Toast.LENGTH_SHORT).show()
            result = false
        } else {
            search(query)
        }
        return result
    }

    /**
     * Typing alone never searches; only submit does.
     */
    override fun onQueryTextChange(query: String): Boolean {
        return true
    }

    override fun onMenuItemActionExpand(item: MenuItem): Boolean {
        mailViewModel.searchViewExpanded = true
        editMenuItem?.isVisible = false
        return true
    }

    /**
     * Collapsing the search leaves search mode. A global search returns to the previous screen,
     * and a folder search reloads that folder.
     */
    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
        editMenuItem?.isVisible = true
        mailViewModel.searchViewExpanded = false
        mailViewModel.exitSearch(mainViewModel::showError)
        if (args.globalSearch != null) {
            navigateTo(PresentationDestination.Back)
        } else {
            mailViewModel.loadMails(args.folderGlobalName, mainViewModel::showError)
        }
        return true
    }

    private fun initData() {
        if (mailViewModel.searchActive) {
            search(mailViewModel.lastSearch)
        } else {
            mailViewModel.loadMails(args.folderGlobalName, mainViewModel::showError)
        }
    }

    private fun initListAdapter() {
        mMailListAdapter = MailListAdapter(mailViewModel.previewMaxLines, mailViewModel.isAdvancedAppearance, mailViewModel, contactsViewModel,
            { mail -> onMailClicked(mail) },
            { mail -> onMailLongClicked(mail) },
            { mail -> onSwipeMoreClicked(mail) },
            { mail -> onSwipeDeleteClicked(mail) })

        // Saved scroll position is restored only once the adapter has items, so an empty first
        // frame does not consume it.
        mMailListAdapter.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
        mMailListAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                onMailItemRangeInserted(positionStart)
            }
        })

        binding.list.adapter = mMailListAdapter
        binding.list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                onMailsScrolled()
            }
        })
    }

    private fun onMailsScrolled() {
        if (binding.list.layoutManager != null) {
            val layoutManager: LinearLayoutManager = binding.list.layoutManager as LinearLayoutManager
            val visibleItems = layoutManager.childCount
            val totalItems = layoutManager.itemCount
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            mailViewModel.onScrolled(visibleItems, totalItems, firstVisibleItemPosition, lastVisibleItemPosition, mainViewModel::showError)
        }
    }

    private fun gotoMail() {
        // Resetting the action and removing the extras keeps a later recreation of this fragment
        // from opening the same mail again.
        requireActivity().intent.action = "android.intent.action.MAIN"
        val uid = if (requireActivity().intent.getStringExtra("uid") != null) requireActivity().intent.getStringExtra("uid") else ""
        val args = requireActivity().intent.extras
        var globalUid = args?.getString("NOTIFICATION_GLOBAL_UID") ?: ""
        val folder = if (requireActivity().intent.getStringExtra("NOTIFICATION_FOLDER") != null) requireActivity().intent.getStringExtra("NOTIFICATION_FOLDER")!! else "INBOX"
        var uidGlobalUid = ""
        if (uid != "") {
            // Builds a folder-qualified id from the widget uid: the folder name's UTF-8 bytes in
            // Base64, then "|" and the uid. For folder "INBOX" and uid "42" this gives
            // "SU5CT1g=|42". NO_WRAP keeps line breaks out of the id.
            uidGlobalUid = Base64.encodeToString(folder.toByteArray(), Base64.NO_WRAP) + "|" + uid
            requireActivity().intent.removeExtra("uid") // Prevent retrigger
        }
        // A global uid from a notification takes precedence. The widget-derived id is used only
        // when the notification extra is absent or empty.
        if (globalUid != "") {
            requireActivity().intent.removeExtra("NOTIFICATION_GLOBAL_UID") // Prevent retrigger
            requireActivity().intent.removeExtra("NOTIFICATION_FOLDER") // Prevent retrigger
        } else {
            globalUid = uidGlobalUid
        }
        // The !! throws if no account is selected when the widget or notification intent arrives.
        mailViewModel.showMailFromWidgetOrNotification(mainViewModel.selectedAccount!!, folder, globalUid, mainViewModel::showError)
    }

    private fun emptyTrash() {
        // With no mails listed there is nothing to delete and no progress dialog is shown.
        if (mailViewModel.currentGlobalUidsSize == 0) {
            return
        }
        // The progressDialog field is shared with the attachment loading dialog.
        progressDialog = ProgressDialog(requireContext())
        progressDialog!!.setMessage(MailApp.get(R.string.mails_delete_progress))
        progressDialog!!.setCancelable(false)
        progressDialog!!.setCanceledOnTouchOutside(false)
        progressDialog!!.show()
        mailViewModel.clearTrash({
            if (progressDialog != null) {
                progressDialog!!.dismiss()
            }
        }, mainViewModel::showError)
    }

    private fun onMailItemRangeInserted(positionStart: Int) {
        // When new mails are inserted at the top while the first item is visible, scrolling to 0
        // keeps them in view. Without it the list keeps its anchor and the new rows sit above the
        // viewport.
        if (mMailListAdapter.itemCount == 0) {
            return
        }
        val layoutManager = binding.list.layoutManager as LinearLayoutManager
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        if (positionStart == 0 && firstVisibleItemPosition == 0) {
            binding.list.scrollToPosition(0)
        }
    }

    private fun search(lastSearch: String) {
        val globalFolder = args.globalSearch != null
        (requireActivity() as MainActivity).hideKeyboard()
        // A global search sends an empty folder name together with the global flag.
        val folder = if (globalFolder) "" else args.folderGlobalName
        mailViewModel.searchHeaders(lastSearch, folder, globalFolder, mainViewModel::showError)
    }

    private fun showRefreshTime(unixUtc: Long) {
        val refreshDate: String
        // -1 marks an unknown refresh time.
        refreshDate = if (unixUtc == -1L) {
            MailApp.get(R.string.refresh_date_unknown)
        } else {
            val date = Date(unixUtc)
            MailApp.get(
                R.string.refresh_date,
                SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM).format(date),
                SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT).format(date)
            )
        }
        binding.tvRefreshDate.text = refreshDate
    }

    private fun onMoveClicked() {
        // Drafts and Sent are never offered as targets. The current folder is excluded only
        // outside search, because search results are not limited to one folder.
        val excludedFolders = ArrayList<String>()
        excludedFolders.add("Drafts")
        excludedFolders.add("Sent")
        if (!mailViewModel.searchActive) {
            excludedFolders.add(args.folderGlobalName)
        }
        pickMailFolder(excludedFolders) { targetMailFolder ->
            if (!mainViewModel.isNetworkAvailable) {
                MailApp.dialogHelper.showNoConnectionDialog()
            } else {
                moveSelectedMailsToFolder(targetMailFolder.globalName)
            }
        }
    }

    private fun pickMailFolder(excludedFolders: ArrayList<String>, response: (FolderObject) -> Unit) {
        // The result listener is registered on the activity's fragment manager under
        // "mail_folder_select_result" and scoped to this view's lifecycle. Registering again under
        // the same key replaces the earlier one, so only the latest response runs.
        requireActivity().supportFragmentManager.setFragmentResultListener("mail_folder_select_result", viewLifecycleOwner) {
            _, bundle ->
            if(bundle.containsKey("mail_folder")) {
                val mailFolder = bundle["mail_folder"] as FolderObject
                response(mailFolder)
            }
        }
        navigateTo(PresentationDestination.PickMailFolder(excludedFolders.toTypedArray()))
    }

    private fun moveSelectedMailsToFolder(destFolderGlobalName: String) {
        val selectedGlobalIds = mailViewModel.selectedGlobalIds
        mailViewModel.moveSelectedMailsToFolder(selectedGlobalIds, args.folderGlobalName, destFolderGlobalName, mainViewModel::showError)
    }

    private fun dialogMark() {
        val buildDialog = AlertDialog.Builder(activity)
        val inflater = LayoutInflater.from(activity)
        val dialogMarkBinding = DialogMarkBinding.inflate(inflater, null, false)
        buildDialog.setView(dialogMarkBinding.root)
        val mark_dialog = buildDialog.create()
        val window = mark_dialog.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val markMail = getString(R.string.markMail)
        val unmarkMail = getString(R.string.unmarkMail)
        val setMailSeen = getString(R.string.setMailSeen)
        val setMailUnseen = getString(R.string.setMailUnseen)
        val globalUidMap = mMailListAdapter.getMailListData().associateBy { it.globalUid }
        val selectedHeaders = mailViewModel.selectedGlobalIds.map { globalUidMap[it] }
        // True only if every selected mail is flagged. Selected ids not found in the adapter's
        // list map to null and count as not flagged. With 3 selected and 2 flagged, mark is false,
        // so the button offers markMail and sets the flag on all 3. An empty selection gives true
        // for both mark and read.
        val mark = !selectedHeaders.map { it?.isFlagged == true }.contains(false)
        val read = !selectedHeaders.map { it?.isSeen == true }.contains(false)
        dialogMarkBinding.btnMark.text = if (mark) unmarkMail else  markMail
        dialogMarkBinding.btnRead.text = if (read) setMailUnseen else  setMailSeen
        dialogMarkBinding.btnSpam.visibility = if (args.folderGlobalName == "Spam") View.GONE else View.VISIBLE
        //Configure gravity
        val windowParams = window?.attributes
        windowParams?.gravity = Gravity.BOTTOM
        window?.attributes = windowParams
        dialogMarkBinding.btnMark.setSafeOnClickListener {
            // Passing !mark makes the whole selection uniform. It is flagged if any was unflagged,
            // otherwise all are unflagged.
            mailViewModel.setFlagForSelectedMails("\\Flagged", !mark, mainViewModel::showError)
            mark_dialog.dismiss()
        }
        dialogMarkBinding.btnRead.setSafeOnClickListener {
            mailViewModel.setFlagForSelectedMails("\\Seen", !read, mainViewModel::showError)
            mark_dialog.dismiss()
        }
        dialogMarkBinding.btnSpam.setSafeOnClickListener {
            mark_dialog.dismiss()
            moveSelectedMailsToFolder("Spam")
        }
        dialogMarkBinding.btnCancel.setSafeOnClickListener { mark_dialog.dismiss() }
        mark_dialog.show()
    }

    private fun onReplyClicked(alertDialog: AlertDialog, mailHeader: MailHeader, replyAll: Boolean) {
        alertDialog.dismiss()
        viewModel.replyToMail(mailHeader, replyAll)
    }

    private fun onForwardClicked(mailHeader: MailHeader?) {
        if (mailHeader == null) return
        // Only mails with attachments ask whether to include them.
        if (mailHeader.attachmentCount > 0) {
            // ask if forwarding with or without attachments
            val alertDialogBuilder = AlertDialog.Builder(activity)
            alertDialogBuilder.setTitle(MailApp.get(R.string.forward_mail_with_attachment_dialog_title))
            alertDialogBuilder.setMessage(MailApp.get(R.string.forward_mail_with_attachment_dialog_text))
            alertDialogBuilder.setPositiveButton(MailApp.get(R.string.apply)) { _, _ -> viewModel.forwardMail(mailHeader, true) }
            alertDialogBuilder.setNegativeButton(MailApp.get(R.string.dont_apply)) { _, _ -> viewModel.forwardMail(mailHeader, false) }
            val alertDialog = alertDialogBuilder.create()
            alertDialog.show()
        } else {
            //forward with no attachments
            viewModel.forwardMail(mailHeader, false)
        }
    }

    private fun showAttachmentLoadingDialog(show: Boolean) {
        if (show) {
            progressDialog = ProgressDialog(requireContext())
            progressDialog!!.setMessage(MailApp.get(R.string.load_attachments_progress))
            progressDialog!!.setCancelable(false)
            progressDialog!!.setCanceledOnTouchOutside(false)
            progressDialog!!.show()
        } else {
            // Dismissing also clears the reference so a later hide does nothing.
            if (progressDialog != null) {
                progressDialog!!.dismiss()
                progressDialog = null
            }
        }
    }

    private fun onMarkClicked(mailHeader: MailHeader?) {
        if (mailHeader != null) {
            mailViewModel.setMailFlag(mailHeader, "\\Flagged", !mailHeader.isFlagged, mainViewModel::showError)
        }
    }

    private fun onReadClicked(mailHeader: MailHeader?) {
        if (mailHeader != null) {
            mailViewModel.setMailFlag(mailHeader, "\\Seen", !mailHeader.isSeen, mainViewModel::showError)
        }
    }

    /**
     * Swipe-delete adds this mail to the current selection and then deletes everything selected,
     * so mails already selected are included.
     */
    private fun onSwipeDeleteClicked(mailHeader: MailHeader) {
        mailViewModel.setMailSelected(mailHeader.globalUid, true)
        onDeleteSelectedClicked()
    }

    private fun onMailClicked(mailHeader: MailHeader) {
        if (mailViewModel.isEditing) {
            // In edit mode a click toggles the mail's selection instead of opening it.
            val state = !mailViewModel.selectedGlobalIds.contains(mailHeader.globalUid)
            setMailSelected(binding.list, mailHeader, state)
        } else {
            // Drafts open for editing rather than in the reader.
            if (mailHeader.folder == "Drafts") {
                viewModel.loadDraft(mailHeader)
            } else {
                showMail(mailHeader.globalUid)
            }
        }
    }

    private fun showMail(globalUid: String) {
        mailViewModel.setCurrentGlobalUid(globalUid, mainViewModel::showError)
        // On tablets only the current uid changes. There is no navigation.
        if (!resources.getBoolean(R.bool.isTablet)) {
            navigateTo(PresentationDestination.ShowMail(args.folderGlobalName, globalUid))
        }
    }

    /**
     * A long click enters edit mode and selects the pressed mail. During edit mode it does
     * nothing.
     */
    private fun onMailLongClicked(mailHeader: MailHeader) {
        if (!mailViewModel.isEditing) {
            mailViewModel.setEdit(true)
            setMailSelected(binding.list, mailHeader, true)
        }
    }

    private fun onSwipeMoreClicked(header: MailHeader) {
        setMailSelected(binding.list, header, true)
        // Reply-all is shown only for more than one To plus Cc recipient, so 1 To and 1 Cc gives 2
        // and shows it.
        val recipientCount = header.toArray.size + header.ccArray.size
        val buildDialog = AlertDialog.Builder(activity)
        val inflater = LayoutInflater.from(activity)
        val dialogMoreBinding = DataBindingUtil.inflate<DialogMoreBinding>(inflater, R.layout.dialog_more, null, false)
        buildDialog.setView(dialogMoreBinding.root)
        val mark_dialog = buildDialog.create()
        val window = mark_dialog.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val markMail = getString(R.string.markMail)
        val unmarkMail = getString(R.string.unmarkMail)
        val setMailSeen = getString(R.string.setMailSeen)
        val setMailUnseen = getString(R.string.setMailUnseen)
        dialogMoreBinding.btnMark.text = if (header.isFlagged) unmarkMail else markMail
        dialogMoreBinding.btnRead.text = if (header.isSeen) setMailUnseen else setMailSeen
        dialogMoreBinding.btnReplyAll.visibility = if (recipientCount > 1) View.VISIBLE else View.GONE

        //Configure gravity
        val windowParams = window?.attributes
        windowParams?.gravity = Gravity.BOTTOM
        window?.attributes = windowParams
        dialogMoreBinding.btnReply.setSafeOnClickListener { onReplyClicked(mark_dialog, header, false) }
        dialogMoreBinding.btnReplyAll.setSafeOnClickListener { onReplyClicked(mark_dialog, header, true) }
        dialogMoreBinding.btnCancel.setSafeOnClickListener { mark_dialog.dismiss() }
        dialogMoreBinding.btnForward.setSafeOnClickListener {
            mark_dialog.dismiss()
            onForwardClicked(header)
        }
        dialogMoreBinding.btnMark.setSafeOnClickListener {
            onMarkClicked(header)
            mark_dialog.dismiss()
        }
        dialogMoreBinding.btnRead.setSafeOnClickListener {
            onReadClicked(header)
            mark_dialog.dismiss()
        }
        dialogMoreBinding.btnMove.setSafeOnClickListener {
            mark_dialog.dismiss()
            onMoveClicked()
        }
        mark_dialog.show()
    }

    private fun setMailSelected(recyclerView: RecyclerView, mailHeader: MailHeader, isSelected: Boolean) {
        // The position comes from an equality lookup in the adapter's list.
        val mailPosition = mMailListAdapter.getMailListData().indexOf(mailHeader)
        mailViewModel.setMailSelected(mailHeader.globalUid, isSelected)
        val viewHolder = recyclerView.findViewHolderForAdapterPosition(mailPosition)
        // A bound row gets its checkbox updated directly. Otherwise the row is rebound when it is
        // next shown.
        if (viewHolder != null) {
            (viewHolder as MailListAdapter.MailViewHolder).binding.cbSelectMail.isChecked = isSelected
        } else {
            mMailListAdapter.notifyItemChanged(mailPosition)
        }
    }

    private fun onDeleteAllClicked() {
        val isTrash = args.folderGlobalName == "Trash"
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(MailApp.get(R.string.delete_mails_title))
        builder.setMessage(MailApp.get(if (isTrash) R.string.delete_all_mails_message else R.string.move_all_to_trash_message))
        builder.setCancelable(false)
        // All mails currently listed become selected. In Trash they are deleted permanently,
        // elsewhere they are moved to Trash.
        builder.setPositiveButton(MailApp.get(R.string.yes)) { dialog, arg1 ->
            mailViewModel.setSelectedMails(mailViewModel.currentGlobalUids)
            if (isTrash) {
                val selectedGlobalIds = mailViewModel.selectedGlobalIds
                mailViewModel.deleteSelectedMails(selectedGlobalIds, args.folderGlobalName, onError = mainViewModel::showError)
            } else {
                moveSelectedMailsToFolder("Trash")
            }
        }
        builder.setNegativeButton(MailApp.get(R.string.no), null)
        val alertDialog = builder.create()
        alertDialog.show()
    }

    private fun onDeleteSelectedClicked() {
        if (args.folderGlobalName == "Trash") {
            val builder = AlertDialog.Builder(requireActivity())
            // The wording is plural only for more than one selected mail.
            if (mailViewModel.selectedGlobalIds.size > 1) {
                builder.setTitle(MailApp.get(R.string.delete_mails_title))
                builder.setMessage(MailApp.get(R.string.delete_selected_mails_message))
            } else {
                builder.setTitle(MailApp.get(R.string.delete_mail_title))
                builder.setMessage(MailApp.get(R.string.delete_mail_message))
            }
            builder.setCancelable(false)
            builder.setPositiveButton(MailApp.get(R.string.yes)) { dialog, arg1 ->
                val selectedGlobalIds = mailViewModel.selectedGlobalIds
                mailViewModel.deleteSelectedMails(selectedGlobalIds, args.folderGlobalName, onError = mainViewModel::showError)
            }
            builder.setNegativeButton(MailApp.get(R.string.no), null)
            val alertDialog = builder.create()
            alertDialog.show()
        } else {
            moveSelectedMailsToFolder("Trash")
        }
    }

    /**
     * 60000 ms is one refresh per minute.
     */
    private var mailRefreshIntervalMillis = 60000L
    private var autoRefreshMails = false
    private var networkCallback: NetworkCallback? = null
    /**
     * The getter builds a new request on each access. A network with either Wi-Fi or cellular
     * transport matches.
     */
    private val networkRequest: NetworkRequest
        get() = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build()
    private val connectivityManager: ConnectivityManager
        get() = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private var refreshHandler = Handler(Looper.getMainLooper())
    /**
     * Skips the refresh while the list is scrolling or a search is active, but still reschedules
     * while autoRefreshMails is true. When no account is selected it returns without rescheduling,
     * so the cycle stops until something calls startAutoMailRefresh again.
     */
    private var refreshMailRunnable = Runnable {
        if (mainViewModel.selectedAccount == null) return@Runnable else {
            if (binding.list.scrollState == RecyclerView.SCROLL_STATE_IDLE && !mailViewModel.searchActive) {
                mailViewModel.refreshMailList(mainViewModel::showError)
            }
            if (autoRefreshMails) {
                startAutoMailRefresh()
            }
        }
    }

    private fun startAutoMailRefresh() {
        // Removing any pending run before posting keeps at most one refresh queued, even though
        // onResume, the network callback and the runnable itself can all call this.
        refreshHandler.removeCallbacks(refreshMailRunnable)
        refreshHandler.postDelayed(refreshMailRunnable, mailRefreshIntervalMillis)
    }

    private fun stopAutoMailRefresh() {
        autoRefreshMails = false
        refreshHandler.removeCallbacks(refreshMailRunnable)
    }
}
