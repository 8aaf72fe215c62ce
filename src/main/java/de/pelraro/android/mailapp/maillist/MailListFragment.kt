/*
 * Shows the mails of one folder and lets the user refresh them, search the folder or all folders,
 * select mails in an action mode to delete, move or flag them, and open mails, drafts, replies and
 * forwards. onCreate takes the folder name and any mail to open from the arguments, the saved
 * state and the launching intent. onCreateView builds the adapter and observes vm.emailListData_2,
 * which feeds the adapter and switches the empty-state texts. initData then starts getMailList →
 * readData → requestMailList, and a main-thread Handler repeats the fetch every minute between
 * onResume and onPause. Selection lives in the activity-scoped vm.selectedGlobalIds, and most
 * actions strip inbox ads from that set before they use it. Attachments for drafts and forwards
 * are reused from, or downloaded one at a time into, cacheDir/cid/filename before the composer
 * opens.
 */
package de.pelraro.android.mailapp.maillist

import android.app.AlertDialog
import android.app.Dialog
import android.app.NotificationManager
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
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
import android.widget.Toast

import androidx.activity.addCallback
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider

import com.daimajia.swipe.util.Attributes
import com.google.gson.JsonElement

import de.pelraro.android.mailapp.MainActivity
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.account.Account
import de.pelraro.android.mailapp.account.AccountDetails
import de.pelraro.android.mailapp.api.ApiController
import de.pelraro.android.mailapp.api.JsonHelper
import de.pelraro.android.mailapp.api.NetworkHelper
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.app.MailDeFragment
import de.pelraro.android.mailapp.cache.mail.MailListCache
import de.pelraro.android.mailapp.compose.NewMailFragment
import de.pelraro.android.mailapp.compose.NewMailViewModel
import de.pelraro.android.mailapp.databinding.DialogMoreBinding
import de.pelraro.android.mailapp.databinding.FragmentMailListMailsBinding
import de.pelraro.android.mailapp.interfaces.Consumer
import de.pelraro.android.mailapp.interfaces.MailSelectionListener
import de.pelraro.android.mailapp.mail.Attachment
import de.pelraro.android.mailapp.mail.MailHeaderHelper
import de.pelraro.android.mailapp.mail.MailObject
import de.pelraro.android.mailapp.maildetails.MailDetailSwipe
import de.pelraro.android.mailapp.maildetails.MailDetailSwipeViewmodel
import de.pelraro.android.mailapp.mailfolder.EditFolderFragment
import de.pelraro.android.mailapp.mailfolder.FolderObject
import de.pelraro.android.mailapp.mailfolder.MailFolderFragment
import de.pelraro.android.mailapp.navigation.NavigationDrawerItem
import de.pelraro.android.mailapp.navigation.NavigationViewModel
import de.pelraro.android.mailapp.settings.ThemeManager

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Fragment to show a list of all the mails of one mail folder
 */
class MailListFragment : MailDeFragment(),
    ActionMode.Callback,
    MailSelectionListener,
    MailFolderFragment.MailFolderSelectionListener,
    SearchView.OnQueryTextListener,
    MenuItem.OnActionExpandListener {
    /**
     * Delay between automatic refreshes: 60 * 1000 = 60000 ms, one minute. Each reschedule in
     * startAutoMailRefresh uses this value.
     */
    private var mailRefreshIntervalMillis = 60 * 1000L
    /**
     * Bound to the main looper, so refreshMailRunnable runs on the UI thread and may touch the
     * views and the adapter.
     */
    private val refreshHandler = Handler(Looper.getMainLooper())

    /**
     * Set while showDraftWithAttachment gathers attachments; newMailFromDraft ignores further
     * drafts that have attachments until the finish callback clears it.
     */
    private var isLoadingDraft = false
    /**
     * Holds the draft body between newMailFromDraft and the later onDownloadFinished callback,
     * which reads it when it builds the composer arguments.
     */
    private var draftBody = ""
    /**
     * True while a refresh is scheduled. onResume starts the loop only when this is false, and
     * stopAutoMailRefresh resets it so the runnable stops reposting itself.
     */
    private var autoRefreshMails = false
    /**
     * Mirrors whether the selection action mode is open. It is saved in onSaveInstanceState so
     * that the mode is restarted after recreation.
     */
    private var isInActionMode = false

    private lateinit var binding: FragmentMailListMailsBinding
    /**
     * Built in onCreateView; the click handlers and observers use it only after that.
     */
    lateinit var mailListAdapter: MailListAdapter
    /**
     * Created in initActions. setLoading writes its loading flag, so setLoading must not run
     * before initActions has run.
     */
    lateinit var lazyLoader: LazyLoader

    /**
     * Scoped to the activity, so list data, search state and selection outlive this fragment when
     * it is replaced or recreated.
     */
    lateinit var vm: MailListViewModel
    private lateinit var detailVm: MailDetailSwipeViewmodel

    /**
     * Shown during attachment downloads. download dismisses it when its queue runs empty, and
     * onSaveInstanceState dismisses it so that no showing dialog is carried across recreation.
     */
    var progressDialog: ProgressDialog? = null
    private var searchView: SearchView? = null
    private var flagMenuItem: MenuItem? = null
    private var searchItem: MenuItem? = null
    /**
     * The uid of a mail to open, taken from the launching intent.
     * clickMailFromWidgetOrNotification uses it once and then empties it.
     */
    private var gotoUid = ""

    //disable multiple openings on one mail
    var draftClicked: Boolean = false

    // the running action mode, if any
    private var mMode: ActionMode? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both view models come from the activity, so other fragments of the same activity see the
        // same navigation and list state.
        nav = ViewModelProvider(requireActivity())[NavigationViewModel::class.java]
        vm = ViewModelProvider(requireActivity())[MailListViewModel::class.java]

        // The arguments set the folder first; the saved-state block below may overwrite it.
        if (arguments != null) {
            vm.folderGlobalName = requireArguments().getString(PARAM_GLOBAL_FOLDER_NAME, "")
        }

        // maintain search in rotation and comming back
        if (savedInstanceState != null && !vm.globalSearch) {
            // Skipped when the shared view model already reports a global search. The live
            // view-model state then wins over the saved copy.
            vm.globalSearch = savedInstanceState.getBoolean(PARAM_GLOBAL_SEARCH, false)
            vm.refreshDate = savedInstanceState.getString(PARAM_REFRESH_DATE, "")
            vm.folderGlobalName = savedInstanceState.getString(PARAM_GLOBAL_FOLDER_NAME, "")
        }
        // Two intent extras can name a mail. NOTIFICATION_MAIL_ID is checked second, so it wins
        // when both are present. Each extra is removed so that a later recreation does not open
        // the same mail again.
        val uidStr = requireActivity().intent.getStringExtra("uid") ?: ""
        val bundle = requireActivity().intent.extras
        val notificationID = bundle?.getString("NOTIFICATION_MAIL_ID") ?: ""
        if (uidStr != "") {
            gotoUid = uidStr
            requireActivity().intent.removeExtra("uid")
        }
        if (notificationID != "") {
            gotoUid = notificationID
            requireActivity().intent.removeExtra("NOTIFICATION_MAIL_ID")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_mail_list_mails,
            container,
            false
        )
        // Restores the editing look of the rows when the view is rebuilt while the action mode is
        // still marked as open.
        if (isInActionMode) {
            mailListAdapter.setEditing(true)
            mailListAdapter.notifyDataSetChanged()
        }

        // ensure no mails layout is on top
        binding.tvNoMails.bringToFront()
        binding.swipeMailListRefresh.isClipChildren = true
        val color = ContextCompat.getColor(
            requireActivity(),
            R.color.checkbox_background
        )
        // The refresh spinner alternates between the checkbox background color and white.
        binding.swipeMailListRefresh.setColorSchemeColors(color, Color.WHITE, color, Color.WHITE)
        val activity = requireActivity()
        // A theme resolved from the current theme setting; the adapter uses it to style the rows.
        val theme = ContextThemeWrapper(
            activity, ThemeManager.getStyle(mvm.currentTheme.value)
        ).theme
        // The adapter reports row taps, long presses and swipe buttons by position; each listener
        // forwards the position to its handler below.
        val clickListener = ClickListener { position -> onMailClicked(position) }
        val longClickListener = ClickListener { position -> onMailLongClicked(position) }
        val onSwipeMoreClickListener = ClickListener { position -> onSwipeMoreClicked(position) }
        val onSwipeDeleteClickListener =
            ClickListener { position -> onSwipeDeleteClicked(position) }

        mailListAdapter = MailListAdapter(
            requireActivity(),
            vm,
            theme,
            clickListener,
            longClickListener,
            onSwipeMoreClickListener,
            onSwipeDeleteClickListener
        )
        // Single mode of the swipe library keeps at most one row swiped open at a time.
        mailListAdapter.mode = Attributes.Mode.Single

        detailVm = ViewModelProvider(requireActivity())[MailDetailSwipeViewmodel::class.java]

        // In single-pane layout no row is marked as the open mail. In dual pane the row whose
        // global uid the detail view shows is marked.
        detailVm.currentGlobalUid.observe(viewLifecycleOwner, { uid ->
            if (!nav.dualPaneAllowed) {
                mailListAdapter.setCurrentGlobalUid(null)
            } else {
                mailListAdapter.setCurrentGlobalUid(uid)
            }
        })

        // initActions reads the list's layout manager and needs mailListAdapter, so it runs after
        // the adapter is attached.
        binding.mailList.adapter = mailListAdapter
        initActions()
        val fm = nav.fm
        // When a folder fragment already exists under its tag, this fragment becomes its selection
        // listener, so picking a folder calls onFolderSelected.
        val folderFragment =
            fm.findFragmentByTag(MailFolderFragment.TAG) as MailFolderFragment?
        folderFragment?.apply { setFolderSelectedListener(this@MailListFragment) }
        if (savedInstanceState != null) {
            // Restarting the mode calls onCreateActionMode, which switches the adapter back into
            // editing.
            isInActionMode = savedInstanceState.getBoolean(PARAM_ACTION_MODE, false)
            if (isInActionMode) {
                requireActivity().startActionMode(this)
            }
        }

        // noMailsGlobal is true for a finished global search with no hits, or outside a search for
        // an empty folder. noMailsSearch is true for a finished folder-only search with no hits.
        // For example, a folder search that returns nothing shows only tvNoMailsGlobalSearch,
        // which initActions wires to start a global search. Both texts stay hidden while the
        // refresh spinner runs.
        vm.emailListData_2.observe(viewLifecycleOwner, {
            val noMailsGlobal = (vm.searchActive && vm.searchFinished && vm.globalSearch && it.isEmpty()) ||
                    (!vm.searchActive && it.isEmpty())
            val noMailsSearch = vm.searchActive && vm.searchFinished && !vm.globalSearch && it.isEmpty()
            // An empty list leaves nothing to select, so an open action mode is closed.
            if (it.isEmpty() && mMode != null)
                mMode!!.finish()
            // Every list delivery also cancels the account's mail notification and stamps the
            // current time as the refresh time.
            cancelNotifications()
            updateRefreshTime(System.currentTimeMillis())
            binding.tvNoMails.visibility =
                if (binding.swipeMailListRefresh.isRefreshing) View.GONE else if (noMailsGlobal) View.VISIBLE else View.GONE
            binding.tvNoMailsGlobalSearch.visibility =
                if (binding.swipeMailListRefresh.isRefreshing) View.GONE else if (noMailsSearch) View.VISIBLE else View.GONE
            // The empty-trash button only reacts when the list has mails.
            binding.emptyTrashLayout.isEnabled = it.isNotEmpty()
            val mailGlobalMap = vm.mailObjectsByGlobalUid

            // The adapter gets the list together with the map from global uid to mail object.
            mailListAdapter.setData(it, mailGlobalMap)
        })

        // The background and the colors are restyled on every theme change while the view exists.
        mvm.currentTheme.observe(viewLifecycleOwner, { themeStyle ->
            setBackground(themeStyle)
        })

        // Tied to the view lifecycle, so the back callback is removed together with the view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressed = backPressCallback(fm))

        setHasOptionsMenu(true)
        // initData touches both binding and mailListAdapter, so it must follow their creation
        // above.
        initData()
        nav.showDetailView()
        nav.showBackIconInToolbar(true)
        (requireActivity() as MainActivity).navigationAdapter.selectedItem =
            NavigationDrawerItem.MAILS
        return binding.root
    }

    /**
     * Opens the pending mail from the intent once, then clears it so that later calls do nothing.
     */
    internal fun clickMailFromWidgetOrNotification() {
        if (gotoUid.isNotEmpty()) {
            mailClicked(gotoUid)
            gotoUid = ""
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        menu.clear()
        // menu.clear removes items from earlier inflations, so the menu is built from scratch each
        // time.
        inflater.inflate(R.menu.mail_list, menu)
        searchItem = menu.findItem(R.id.search)
        searchView = searchItem!!.actionView as SearchView
        searchView!!.setOnQueryTextListener(this)
        // Restores the search box: if it was open, it is expanded again with the last query, which
        // is not resubmitted, and focus is dropped so the keyboard stays closed. Otherwise the
        // search is collapsed.
        if (vm.searchViewExpanded) {
            searchItem!!.expandActionView()
            searchView!!.setQuery(vm.lastSearch, false)
            searchView!!.clearFocus()
        } else {
            closeSearch()
        }
        // Registered after the restore, so the expand or collapse above does not call
        // onMenuItemActionExpand or onMenuItemActionCollapse; the collapse handler would reset the
        // search.
        searchItem!!.setOnActionExpandListener(this)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        // Queries shorter than three characters are refused with a toast. Returning false lets the
        // SearchView do its default handling. For example, "ab" is refused and "abc" starts a
        // search.
        if (query.length < 3) {
            Toast.makeText(activity, MailApp.get(R.string.search_to_short_message), Toast.LENGTH_SHORT).show()
            return false
        } else {
            vm.onSearchQueryTextSubmit(query, true, vm.globalSearch)
            // An empty folder name searches all folders when globalSearch is set; otherwise the
            // search covers only the current folder.
            startSearch(query, if (vm.globalSearch) "" else vm.folderGlobalName)
            return true
        }
    }

    override fun onQueryTextChange(query: String): Boolean {
        // Typing alone does nothing; a search starts only on submit.
        return true
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.edit -> {
                // Opening the selection mode calls onCreateActionMode.
                requireActivity().startActionMode(this)
                true
            }
            R.id.newFolder -> {
                val fragment =
                    EditFolderFragment.addFolder()
                val tag = fragment.javaClass.simpleName
                requireActivity().supportFragmentManager
                    .beginTransaction().replace(R.id.fragment_container, fragment, tag)
                    .addToBackStack(tag).commit()
                true
            }
            R.id.newMail -> {
                // The shared composer view model gets an empty MailObject and firstStart = true
                // before NewMailFragment is shown.
                ViewModelProvider(requireActivity())[NewMailViewModel::class.java].also {
                    it.firstStart = true
                    it.setObject(MailObject())
                }
                val tag = "NewMailFragment"
                nav.fm.beginTransaction().replace(R.id.fragment_container, NewMailFragment(), tag)
                    .addToBackStack(tag).commit()
                nav.showBackIconInToolbar(true)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // Clears the guard against double taps on drafts each time the fragment comes back, for
        // example from the composer.
        draftClicked = false
        val activity = activity as MainActivity? ?: return
        // Starts the loop only when none is scheduled, so repeated resumes do not stack runnables.
        if (!autoRefreshMails) {
            autoRefreshMails = true
            startAutoMailRefresh()
        }
        val ab = activity.supportActionBar
        ab?.setDisplayShowTitleEnabled(false)
    }

    override fun onPause() {
        super.onPause()
        // Stops the loop and clears its flag, so the next onResume starts it again.
        stopAutoMailRefresh()
    }

    private fun startAutoMailRefresh() {
        // A single delayed post; refreshMailRunnable reposts itself to form the loop.
        refreshHandler.postDelayed(refreshMailRunnable, mailRefreshIntervalMillis)
    }

    private fun stopAutoMailRefresh() {
        autoRefreshMails = false
        refreshHandler.removeCallbacks(refreshMailRunnable)
    }

    /**
     * Each tick fetches the list with headers but without flag updates, and passes an empty
     * callback. It reschedules only when an account is selected, so with no selected account the
     * loop ends.
     */
    private val refreshMailRunnable = Runnable {
        val account = AccountDetails.getSelectedAccount()
        if (account != null) {
            requestMailList(account, true, false) { }
            if (autoRefreshMails) {
                startAutoMailRefresh()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(PARAM_GLOBAL_SEARCH, vm.globalSearch)
        outState.putBoolean(PARAM_ACTION_MODE, isInActionMode)
        outState.putString(PARAM_REFRESH_DATE, vm.refreshDate)
        outState.putString(PARAM_GLOBAL_FOLDER_NAME, vm.folderGlobalName)
        // A showing dialog is dismissed here so that it does not remain attached to a window that
        // is being torn down.
        val dialog = progressDialog
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    /**
     * Called by the folder picker. The target's global name goes to moveMail(String), which moves
     * the current selection.
     */
    override fun onFolderSelected(folder: FolderObject) {
        if (!MailApp.isNetworkAvailable(requireContext())) {
            MailApp.showNoConnectionDialog(requireActivity())
        } else {
            val globalName = folder.globalName
            moveMail(globalName)
        }
    }

    override fun onMenuItemActionExpand(item: MenuItem): Boolean {
        // Opening the search closes the left drawer. The refresh date is hidden only while search
        // results are shown.
        vm.searchViewExpanded = true
        nav.closeLeftDrawer.run()
        if (vm.searchActive) {
            binding.tvDate.visibility = View.GONE
        }
        return true
    }

    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
        // Collapsing ends the search entirely: the view-model search state, the pending request,
        // the global flag and both hints are reset. The folder list is then read again through
        // listVm.
        vm.exitSearch()
        MailApp.cancelSearchRequest()
        binding.tvDate.visibility = View.VISIBLE
        vm.globalSearch = false
        binding.tvNoMailsGlobalSearch.visibility = View.GONE
        binding.tvGlobalSearch.visibility = View.GONE
        listVm.read(listVm.folderGlobalName)
        return true
    }

    /**
     * After the row is toggled, inbox ads are dropped from the selection. The mark button reads
     * "mark all" when nothing remains selected, which matches the dialog in onActionItemClicked,
     * where an empty selection means all messages.
     */
    override fun onMailSelected(mail: MailObject, selected: Boolean) {
        mailListAdapter.setMailSelected(mail, selected)
        if (flagMenuItem != null) {
            val selectedGlobalIds = vm.selectedGlobalIds
            val itr = selectedGlobalIds.iterator()
            while (itr.hasNext()) {
                if (itr.next().isInboxAd()) {
                    itr.remove()
                }
            }

            if (selectedGlobalIds.isEmpty()) {
                val title = MailApp.get(R.string.mark_all).uppercase(Locale.getDefault())
                flagMenuItem!!.title = title
            } else {
                flagMenuItem!!.title = MailApp.get(R.string.mark)
            }
        }
    }

    /**
     * In action mode the adapter shows its editing state, and pull-to-refresh is disabled so the
     * list cannot reload while mails are being selected. The mark item is kept so that
     * onMailSelected can retitle it.
     */
    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        mMode = mode
        isInActionMode = true
        mailListAdapter.setEditing(true)
        mailListAdapter.notifyDataSetChanged()
        binding.mailList.isClickable = false
        binding.swipeMailListRefresh.isClickable = false
        binding.swipeMailListRefresh.isEnabled = false
        val inflater = mode.menuInflater
        inflater.inflate(R.menu.message_actionmode_maillist, menu)
        flagMenuItem = menu.findItem(R.id.menu_btn_mark)
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        // Returning false tells the framework that the menu was not changed after creation.
        return false
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        // Inbox ads are stripped first, so every action below works only on real mails.
        val selectedGlobalIds = vm.selectedGlobalIds
        val itr = selectedGlobalIds.iterator()
        while (itr.hasNext()) {
            if (itr.next().isInboxAd()) {
                itr.remove()
            }
        }
        return when (item.itemId) {
            R.id.menu_btn_delete -> {
                onDeleteClicked()
                true
            }
            R.id.menu_btn_mark -> {
                // The dialog title follows the selection size: 0 gives "mark all messages as", 1
                // the singular and 2 or more the plural.
                val dialog = Dialog(requireActivity())
                dialog.setContentView(R.layout.popuop_mark)
                if (selectedGlobalIds.isEmpty()) {
                    dialog.setTitle(MailApp.get(R.string.mark_all_messages_as))
                } else if (selectedGlobalIds.size == 1) {
                    dialog.setTitle(MailApp.get(R.string.mark_message_as))
                } else {
                    dialog.setTitle(MailApp.get(R.string.mark_messages_as))
                }
                dialog.findViewById<View>(R.id.btn_read).setOnClickListener {
                    if (MailApp.isNetworkAvailable(requireContext())) {
                        // The dialog's four buttons set or clear the IMAP \Seen and \Flagged flags
                        // on the selection, each with its own completion callback. Each needs a
                        // network connection.
                        setFlagForSelectedMails(
                            requireActivity(),
                            vm.selectedGlobalIds,
                            "\\Seen",
                            true,
                            markSeenDone(this)
                        )
                    } else {
                        MailApp.showNoConnectionDialog(requireActivity())
                    }
                    // The selection is cleared and the dialog closed even when the device was
                    // offline and nothing was sent.
                    vm.selectedGlobalIds.clear()
                    dialog.cancel()
                }
                dialog.findViewById<View>(R.id.btn_recent).setOnClickListener {
                    if (MailApp.isNetworkAvailable(requireContext())) {
                        setFlagForSelectedMails(
                            requireActivity(),
                            vm.selectedGlobalIds,
                            "\\Seen",
                            false,
                            markUnseenDone(this)
                        )
                    } else {
                        MailApp.showNoConnectionDialog(requireActivity())
                    }
                    vm.selectedGlobalIds.clear()
                    dialog.cancel()
                }
                dialog.findViewById<View>(R.id.btn_mark).setOnClickListener {
                    if (MailApp.isNetworkAvailable(requireContext())) {
                        setFlagForSelectedMails(
                            requireActivity(),
                            vm.selectedGlobalIds,
                            "\\Flagged",
                            true,
                            markFlaggedDone(this)
                        )
                    } else {
                        MailApp.showNoConnectionDialog(requireActivity())
                    }
                    vm.selectedGlobalIds.clear()
                    dialog.cancel()
                }
                dialog.findViewById<View>(R.id.btn_remove_mark).setOnClickListener {
                    if (MailApp.isNetworkAvailable(requireContext())) {
                        setFlagForSelectedMails(
                            requireActivity(),
                            vm.selectedGlobalIds,
                            "\\Flagged",
                            false,
                            markUnflaggedDone(this)
                        )
                    } else {
                        MailApp.showNoConnectionDialog(requireActivity())
                    }
                    vm.selectedGlobalIds.clear()
                    dialog.cancel()
                }
                dialog.findViewById<View>(R.id.btn_select).setOnClickListener {
                    // Marks every row as selected and redraws the list; the mode stays open.
                    mailListAdapter.setAllMailsSelected(true)
                    mailListAdapter.notifyDataSetChanged()
                    dialog.cancel()
                }
                dialog.show()
                true
            }
            R.id.menu_btn_move -> {
                // Moving needs a non-empty selection and a network connection; moveMail then opens
                // the folder picker.
                if (selectedGlobalIds.isNotEmpty()) {
                    if (!MailApp.isNetworkAvailable(requireContext())) {
                        MailApp.showNoConnectionDialog(requireActivity())
                    } else {
                        moveMail()
                    }
                }
                true
            }
            else -> false
        }
    }

    /**
     * The cached list is loaded through listVm.read first, then a fresh list is requested with
     * headers and flag updates and no callback.
     */
    private fun readData(selectedAccount: Account?, folder: String) {
        if (selectedAccount != null) {
            listVm.read(folder)

            requestMailList(selectedAccount, true, true, null)
        }
    }

    /**
     * Offline, the spinner is stopped and the method returns. Online, loading is shown and the
     * token of the selected account's email is refreshed if needed. The account, the flags and the
     * callback are then handed to the callback built by requestMailListCallback.
     */
    private fun requestMailList(
        account: Account,
        withHeader: Boolean,
        updateFlags: Boolean,
        callback: Consumer<Boolean>?
    ) {
        if (!MailApp.isNetworkAvailable(requireActivity())) {
            setLoading(false)
            return
        }
        setLoading(true)
        NetworkHelper.refreshTokenIfNeeded(
            requireActivity(),
            AccountDetails.getSelectedAccount()!!.email,
            requestMailListCallback(
                account, this, withHeader = withHeader,
                updateFlags = updateFlags, callback = callback
            )
        )
    }

    /**
     * The uids are joined with commas: ["12","15"] becomes "12,15". After the token refresh that
     * string goes to headersCallback.
     */
    private fun getHeaders(account: Account?, requestUIds: List<String>) {
        val requestUIdsString = TextUtils.join(",", requestUIds)
        NetworkHelper.refreshTokenIfNeeded(
            requireActivity(),
            AccountDetails.getSelectedAccount()!!.email,
            headersCallback(account, requestUIdsString, this)
        )
    }

    /**
     * Turning loading off also hides the adapter's progress row. lazyLoader.loading always follows
     * the same flag.
     */
    internal fun setLoading(isLoading: Boolean) {
        binding.swipeMailListRefresh.isRefreshing = isLoading
        if (!isLoading) {
            mailListAdapter.showProgressItem(false)
        }
        lazyLoader.loading = isLoading
    }

    /**
     * Every global uid begins with the Base64 of its folder name followed by "|", as mailClicked
     * builds it. If any selected uid decodes to Trash or Spam, the confirmation dialog decides.
     * Otherwise ads are deleted and the real mails are moved to Trash.
     */
    private fun onDeleteClicked() {
        val selectedGlobalId = vm.selectedGlobalIds
        if (selectedGlobalId.isNotEmpty()) {
            if (!MailApp.isNetworkAvailable(requireContext())) {
                MailApp.showNoConnectionDialog(
                    requireActivity()
                )
                return
            }
            var needToShowDeleteConfirm = false
            for (global in selectedGlobalId) {
                // split("|")[0] takes the encoded folder part of the global uid.
                val mailFolderGlobalName =
                    String(android.util.Base64.decode(global.globalUId.split("|")[0].toByteArray(), android.util.Base64.NO_WRAP))
                if (mailFolderGlobalName == "Trash" || mailFolderGlobalName == "Spam") {
                    needToShowDeleteConfirm = true
                    break
                }
            }
            if (needToShowDeleteConfirm) {
                showDeleteConfirmDialog()
            } else {
                // vm.deleteAds reads the same selection set, so it runs before ads are removed
                // from that set and the rest is moved.
                deleteSelectedAds()
                val itr = selectedGlobalId.iterator()
                while (itr.hasNext()) {
                    if (itr.next().isInboxAd()) {
                        itr.remove()
                    }
                }
                // The move goes to the "Trash" folder, and afterwards every row is deselected.
                vm.moveSelectedMails(requireActivity(), selectedGlobalId, "Trash")
                mailListAdapter.setAllMailsSelected(false)
            }
        }
    }

    private fun deleteSelectedAds() {
        val selectedGlobalId = vm.selectedGlobalIds
        // Passes the whole selection, ads and mails alike, to vm.deleteAds.
        vm.deleteAds(selectedGlobalId)
    }

    /**
     * Undoes onCreateActionMode: editing is switched off, every row is deselected, and the list
     * and pull-to-refresh work again.
     */
    override fun onDestroyActionMode(mode: ActionMode) {
        isInActionMode = false
        mMode = null
        flagMenuItem = null
        mailListAdapter.setEditing(false)
        mailListAdapter.setAllMailsSelected(false)
        mailListAdapter.notifyDataSetChanged()
        binding.mailList.isClickable = true
        binding.swipeMailListRefresh.isClickable = true
        binding.swipeMailListRefresh.isEnabled = true
    }

    private fun setTitle() {
        // In dual pane with an open mail, the title of that mail stays and the folder title is not
        // set.
        if (nav.dualPaneAllowed && detailVm.currentGlobalUid.value != null) {
            nav.setCurrentMailTitleVisible()
            return
        }
        // Known folders get localized names. Any other folder shows its last path segment, so
        // "Work/Projects" becomes "Projects", while "Archive" stays as it is.
        val folderName = when (vm.folderGlobalName) {
            "INBOX" -> {
                MailApp.getInstance().resources.getString(R.string.inbox)
            }
            "Bulk" -> {
                MailApp.getInstance().resources.getString(R.string.bulk)
            }
            "Trash" -> {
                MailApp.getInstance().resources.getString(R.string.trash)
            }
            "Drafts" -> {
                MailApp.getInstance().resources.getString(R.string.drafts)
            }
            "Sent" -> {
                MailApp.getInstance().resources.getString(R.string.sent)
            }
            "Spam" -> {
                MailApp.getInstance().resources.getString(R.string.spam)
            }
            else -> {
                val slashIndex = vm.folderGlobalName.lastIndexOf("/")
                if (slashIndex == -1) vm.folderGlobalName else vm.folderGlobalName.substring(
                    slashIndex + 1
                )
            }
        }
        nav.setTitle(folderName)
        nav.setCurrentMailTitleVisible()
    }

    private fun initActions() {
        // Both global-search hints switch to global mode and rerun the last query across all
        // folders, which is the empty folder name.
        val startGlobalSearch =
            View.OnClickListener { v: View? ->
                vm.globalSearch = true
                binding.tvGlobalSearch.visibility = View.GONE
                startSearch(vm.lastSearch, "")
            }
        binding.tvGlobalSearch.setOnClickListener(startGlobalSearch)
        binding.tvNoMailsGlobalSearch.setOnClickListener(startGlobalSearch)
        // Pull to refresh stops at once when offline. During a search it reruns the query in the
        // same scope; otherwise it reloads the folder.
        binding.swipeMailListRefresh.setOnRefreshListener {
            if (!MailApp.isNetworkAvailable(requireContext())) {
                binding.swipeMailListRefresh.isRefreshing = false
            } else {
                if (vm.searchActive) {
                    val searchFolder = if (vm.globalSearch) "" else vm.folderGlobalName
                    startSearch(vm.lastSearch, searchFolder)
                } else {
                    getMailList(vm.folderGlobalName)
                }
            }
        }
        // The lazy loader is registered as a scroll listener on the mail list.
        lazyLoader =
            lazyLoaderFor(
                this, mailListAdapter,
                binding.mailList.layoutManager
            )
        binding.mailList.addOnScrollListener(lazyLoader)
        binding.emptyTrashLayout.setOnClickListener {
            onEmptyTrashClicked()
        }
    }

    private fun startSearch(query: String, folder: String) {
        // Observed for the view's lifetime. While the search is in progress the spinner shows, the
        // keyboard, the search focus and the empty-trash button are hidden, and a successful
        // result goes to onSearchSuccessful. Any other result only stops the spinner.
        ApiController.startSearch(requireContext(), query, folder).observe(viewLifecycleOwner) {
            binding.swipeMailListRefresh.isRefreshing = it.isInProgress
            if (it.isInProgress) {
                val currentView = requireActivity().currentFocus
                if (currentView != null) {
                    val imm = MailApp.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(currentView.windowToken, 0)
                    searchView!!.clearFocus()
                }
                binding.emptyTrashLayout.visibility = View.GONE
            } else if (it.isSuccessful) {
                onSearchSuccessful(it.searchUids, it.searchMailObjects)
            }
        }
    }

    /**
     * Hands the result to the view model and switches the hints. tvNoMails shows for an empty
     * global search, and tvNoMailsGlobalSearch for an empty folder search.
     */
    fun onSearchSuccessful(ids: ArrayList<String>, objects: List<MailObject>) {
        binding.tvDate.visibility = View.GONE
        mailListAdapter.showProgressItem(false)
        vm.onSearchSuccess(ids, objects)
        binding.tvGlobalSearch.visibility =
            if (!requireArguments().getBoolean("inNavContainer", false)) {
                if (nav.dualPaneAllowed && !vm.globalSearch && ids.isNotEmpty()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            } else View.GONE
        binding.tvNoMails.visibility = if (vm.globalSearch && ids.isEmpty()) View.VISIBLE else View.GONE
        binding.tvNoMailsGlobalSearch.visibility = if (vm.searchActive && !vm.globalSearch && ids.isEmpty()) View.VISIBLE else View.GONE
        binding.emptyTrashLayout.visibility = View.GONE
    }

    private fun onEmptyTrashClicked() {
        // The confirmation cannot be dismissed by tapping outside it. Only "yes" empties the trash
        // through the view model.
        if (!isDetached) {
            val builder = AlertDialog.Builder(requireActivity())
            builder.setTitle(MailApp.get(R.string.delete_mails_title))
            builder.setMessage(MailApp.get(R.string.empty_trash_warning))
            builder.setCancelable(false)
            builder.setPositiveButton(MailApp.get(R.string.yes)) { _, _ ->
                vm.emptyTrash(requireContext())
            }
            builder.setNegativeButton(MailApp.get(R.string.no), null)
            builder.create().show()
        }
    }

    /**
     * Runs only with a selected account. During a search the existing results are kept and the
     * date and trash button are hidden. Otherwise the trash button shows only for "Trash", a
     * cached refresh time is shown, and the folder is loaded. The title is set in both cases.
     */
    fun initData() {
        val selectedAccount = AccountDetails.getSelectedAccount()
        if (selectedAccount != null) {
            val isSearch = vm.searchActive
            if (isSearch) {
                binding.emptyTrashLayout.visibility = View.GONE
                binding.tvDate.visibility = View.GONE
            } else {
                binding.emptyTrashLayout.visibility =
                    if (vm.folderGlobalName == "Trash") View.VISIBLE else View.GONE
                // The cached timestamp is turned into a Long; -1 means that no time is stored, and
                // the date text is then left unchanged.
                val refreshTime = MailListCache.getTimeStamp(
                    vm.folderGlobalName,
                    selectedAccount.mailMd5
                ).toLong()
                if (refreshTime != -1L) {
                    updateRefreshTime(refreshTime)
                }
                mailListAdapter.showProgressItem(false)
                binding.tvDate.visibility = View.VISIBLE
                getMailList(vm.folderGlobalName)
            }
            setTitle()
        }
    }

    /**
     * Shows the spinner and hides the global-search hint at once, before readData starts the load.
     */
    private fun getMailList(folderGlobalName: String) {
        val account = AccountDetails.getSelectedAccount() ?: return
        binding.tvGlobalSearch.visibility = View.GONE
        binding.swipeMailListRefresh.isRefreshing = true
        readData(account, folderGlobalName)
    }

    /**
     * Requests headers for the given uids for the currently selected account.
     */
    internal fun getNextMails(requestUIds: List<String>) {
        val account = AccountDetails.getSelectedAccount()
        getHeaders(account, requestUIds)
    }

    /**
     * The notification id is stored in the preferences under "notificationId_<email>". It is
     * cancelled when present and not -1; the preference entry itself is kept.
     */
    private fun cancelNotifications() {
        val account = AccountDetails.getSelectedAccount()
        if (account != null) {
            val email = account.email
            val prefs = MailApp.getInstance().prefs
            if (prefs.contains("notificationId_$email")) {
                val notificationId = prefs.getInt("notificationId_$email", -1)
                val notificationManager = MailApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if (notificationId != -1) {
                    notificationManager.cancel(notificationId)
                }
            }
        }
    }

    /**
     * Formats the time as a medium date and a medium time in the device locale and fills the
     * refresh_date string. The text is also kept in vm.refreshDate so that it is saved with the
     * state. Any exception is printed and the old text stays.
     */
    private fun updateRefreshTime(time: Long) {
        try {
            val date = Date(time)
            val dateFormat = SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM)
            val timeFormat = SimpleDateFormat.getTimeInstance(SimpleDateFormat.MEDIUM)
            vm.refreshDate =
                MailApp.get(
                    R.string.refresh_date,
                    dateFormat.format(date), timeFormat.format(date)
                )
            binding.tvDate.text = vm.refreshDate
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setBackground(themeStyle: String) {
        // The theme attributes are resolved from a wrapper around the activity; the adapter gets
        // the same theme and redraws.
        val theme = ContextThemeWrapper(requireActivity(), ThemeManager.getStyle(themeStyle)).theme
        binding.background.setImageResource(ThemeManager.getDrawableRessource(theme, R.attr.colorworld_background))
        binding.background.scaleType = ImageView.ScaleType.CENTER_CROP
        binding.tvDate.setTextColor(ThemeManager.getColor(theme, R.attr.textColor))
        binding.tvNoMails.setTextColor(ThemeManager.getColor(theme, R.attr.lightTextColor))
        binding.tvNoMailsGlobalSearch.setTextColor(ThemeManager.getColor(theme, R.attr.lightTextColor))
        binding.tvGlobalSearch.setTextColor(ThemeManager.getColor(theme, R.attr.lightTextColor))
        binding.refreshSeperator.setBackgroundColor(ThemeManager.getColor(theme, R.attr.separatorColor))
        binding.emptyTrashLayout.setBackgroundResource(ThemeManager.getDrawableRessource(theme, R.attr.buttonEnabledDisabled))
        mailListAdapter.setTheme(theme)
        mailListAdapter.notifyDataSetChanged()
    }

    /**
     * In action mode a tap toggles the selection. In Drafts it opens the draft in the composer;
     * otherwise the detail view opens.
     */
    private fun onMailClicked(position: Int) {
        val mail = mailListAdapter.getItem(position)
        if (isInActionMode) {
            onMailSelected(mail, !mailListAdapter.isMailSelected(mail))
        } else if (mail.folderName == "Drafts") {
            draftMailClicked(position)
        } else {
            val uid = mailListAdapter.getItem(position).uId
            mailClicked(uid)
        }
    }

    /**
     * A long press selects a real mail and starts the action mode if needed; inbox ads ignore long
     * presses.
     */
    private fun onMailLongClicked(position: Int) {
        val mail = mailListAdapter.getItem(position)
        if (!mail.isInboxAd()) {
            mailListAdapter.setMailSelected(mail, true)
            if (!isInActionMode) {
                binding.mailList.startActionMode(this)
            }
            mailListAdapter.notifyDataSetChanged()
        }
    }

    /**
     * draftClicked blocks double taps. It is reset whenever no composer is opened, and in
     * onResume. A cached header and body open the composer at once, with the HTML body turned into
     * plain text. uid "-1" shows "not found". Online the body is fetched through
     * draftBodyCallback; offline nothing happens.
     */
    private fun draftMailClicked(position: Int) {
        if (draftClicked) {
            return
        }
        draftClicked = true
        val draft = mailListAdapter.getItem(position)
        val uid = draft.uId
        val draftFolderName = draft.folderName
        val body = MailListCache.getBody(draftFolderName, uid, AccountDetails.getSelectedAccount()!!.mailMd5)
        val header = draft.header
        val hasHeaderAndBody =
            header != null && !(header.toString() == "") && !TextUtils.isEmpty(body)
        if (hasHeaderAndBody) {
            newMailFromDraft(
                MailObject("drafts", uid, header), Html.fromHtml(body).toString()
            )
        } else if (uid == "-1") {
            MailApp.showToast(R.string.draft_not_found)
            draftClicked = false
        } else if (MailApp.isNetworkAvailable(requireContext())) {
            NetworkHelper.refreshTokenIfNeeded(requireContext(), AccountDetails.getSelectedAccount()!!.email,
                draftBodyCallback(draft, uid, this))
        } else {
            draftClicked = false
        }
    }

    /**
     * In dual pane with an existing detail fragment, only the shared detail view model changes, to
     * Base64(folder) + "|" + uid, the same format that onDeleteClicked decodes. Otherwise a new
     * MailDetailSwipe replaces the detail container in dual pane or the main container in single
     * pane, and goes on the back stack.
     */
    private fun mailClicked(uid: String) {
        if (activity == null) return
        val fragment = requireActivity().supportFragmentManager.findFragmentByTag(
            MailDetailSwipe::class.java.name
        )
        if (nav.dualPaneAllowed && fragment != null) {
            val globalUid =
                android.util.Base64.encodeToString(listVm.folderGlobalName.toByteArray(),
                    android.util.Base64.NO_WRAP) + "|" + uid
            detailVm.setCurrentGlobalUid(globalUid)
        } else {
            val ft = requireActivity().supportFragmentManager.beginTransaction()
            ft.replace(
                if (nav.dualPaneAllowed) R.id.fragment_detail_container else R.id.fragment_container,
                MailDetailSwipe.newInstance(vm.folderGlobalName, uid),
                MailDetailSwipe::class.java.name
            ).addToBackStack(MailDetailSwipe::class.java.name).commit()
            nav.showBackIconInToolbar(true)
        }
    }

    internal fun newMailFromDraft(draft: MailObject, body: String) {
        // attachmentCount "0" opens the composer at once. Otherwise the body is kept and the
        // attachments are gathered, unless a draft load is already running; a tap during that load
        // is ignored.
        if (JsonHelper.getString(draft.header, "attachmentCount") == "0") {
            ViewModelProvider(requireActivity())[NewMailViewModel::class.java].also {
                it.firstStart = true
                it.setObject(draft)
            }
            val newMailFragment = NewMailFragment()
            val args = Bundle()
            args.putString("body", body)
            args.putBoolean("fromDraft", true)
            newMailFragment.arguments = args
            nav.fm.beginTransaction()
                .replace(R.id.fragment_container, newMailFragment, "NewMailFragment")
                .addToBackStack("NewMailFragment").commit()
            draftClicked = false
        } else if (!isLoadingDraft) {
            draftBody = body
            showDraftWithAttachment(draft)
        }
    }

    /**
     * Each attachmentInfo entry maps to cacheDir/cid/filename. Files that exist there are reused,
     * and the others are queued for download. Once all files are collected, the composer opens
     * with them as attachments.
     */
    private fun showDraftWithAttachment(draft: MailObject) {
        isLoadingDraft = true

        val attachmentInfo = JsonHelper.getArray(draft.header, "attachmentInfo")

        val downloadedAttachments = ArrayList<File>()
        val attachmentsToDownload = ArrayList<JsonElement>()

        for (i in 0 until attachmentInfo.size()) {
            val infos = attachmentInfo[i]
            val name = JsonHelper.getString(infos, "filename")
            val contentID = JsonHelper.getString(infos, "cid")
            val cachedFile = File(File(requireActivity().cacheDir, contentID), name)
            // A name whose canonical path leaves the cache directory, such as a filename
            // containing "../", is queued instead of reused; download later skips it.
            if (isInCacheDir(cachedFile) && cachedFile.exists()) {
                downloadedAttachments.add(cachedFile)
            } else {
                attachmentsToDownload.add(infos)
            }
        }

        val onDownloadFinished: (ArrayList<File>) -> Unit = { attachmentFiles: ArrayList<File> ->
            val attachments = ArrayList<Attachment>()
            for (file in attachmentFiles) {
                attachments.add(Attachment.fromLocalFile(file))
            }
            isLoadingDraft = false
            ViewModelProvider(requireActivity())[NewMailViewModel::class.java].also {
                it.firstStart = true
                it.setObject(draft)
            }
            val newMailFragment = NewMailFragment()
            val args = Bundle()
            args.putString("body", draftBody)
            args.putBoolean("fromDraft", true)
            if (attachmentInfo != null) {
                args.putSerializable("NewMailFragment_attachments", attachments)
            }
            newMailFragment.arguments = args
            nav.fm.beginTransaction()
                .replace(R.id.fragment_container, newMailFragment, "NewMailFragment")
                .addToBackStack("NewMailFragment").commit()
        }

        if (attachmentsToDownload.isNotEmpty()) {
            progressDialog = ProgressDialog(requireContext()).apply {
                setMessage(MailApp.get(R.string.load_attachments_progress))
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                show()
            }

            // Downloads from the "Drafts" folder using the draft's uid.
            download("Drafts", draft.uId, attachmentsToDownload, downloadedAttachments, onDownloadFinished)
        } else {
            onDownloadFinished(downloadedAttachments)
        }
        // Cleared while the download may still run; isLoadingDraft alone blocks a second load of a
        // draft with attachments.
        draftClicked = false

    }

    /**
     * The selection is narrowed to this mail, so mark, read and move act on it alone. "Reply all"
     * shows when the to and cc counts add up to more than 1: to 1 plus cc 1 gives 2, so it shows;
     * to 1 with no cc hides it.
     */
    private fun onSwipeMoreClicked(position: Int) {
        val clickedMail = mailListAdapter.getItem(position)

        mailListAdapter.setAllMailsSelected(false)
        mailListAdapter.setMailSelected(clickedMail, true)
        val recipientsOneLine = if (JsonHelper.has(clickedMail.header, "toArray"))
            JsonHelper.getArray(clickedMail.header, "toArray").size() else 0
        val recipientsMultipleLines = if (JsonHelper.has(clickedMail.header, "ccArray"))
            recipientsOneLine + JsonHelper.getArray(clickedMail.header, "ccArray").size() else recipientsOneLine
        val builder = AlertDialog.Builder(activity)
        val binding: DialogMoreBinding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.dialog_more, null, false)
        builder.setView(binding.root)
        val dialog = builder.create()
        val flag = getString(R.string.markMail)
        val dflag = getString(R.string.unmarkMail)
        val read = getString(R.string.setMailSeen)
        val dread = getString(R.string.setMailUnseen)
        // Each button label offers the opposite of the mail's current flag state.
        val isFlagged = MailHeaderHelper.isFlagged(clickedMail.header)
        val isSeen = MailHeaderHelper.isSeen(clickedMail.header)

        binding.btnMark.text = if (isFlagged) dflag else flag
        binding.btnRead.text = if (isSeen) dread else read
        binding.btnReplyAll.visibility = if (recipientsMultipleLines > 1) View.VISIBLE else View.GONE

        binding.btnReply.setOnClickListener {
            onReplyClicked(dialog, clickedMail, false)
        }

        binding.btnReplyAll.setOnClickListener {
            onReplyClicked(dialog, clickedMail, true)
        }

        // Forwarding uses the cached body when one exists; otherwise, online only, the body is
        // fetched and forwardBodyLoaded continues. Offline the tap does nothing more than close
        // the dialog.
        binding.btnForward.setOnClickListener {
            dialog.dismiss()
            val uId = clickedMail.uId
            val folderName = clickedMail.folderName
            val body =
                MailListCache.getBody(
                    folderName,
                    uId,
                    AccountDetails.getSelectedAccount()!!.mailMd5
                )
            if (body != null) {
                onForwardClicked(clickedMail, body)
            } else {
                if (MailApp.isNetworkAvailable(requireContext())) {
                    vm.requestMailBody(requireActivity(), AccountDetails.getSelectedAccount()!!, clickedMail.globalUId, true,
                        forwardBodyLoaded(this, clickedMail)
                    )
                }
            }
        }

        // Sets \Flagged to the opposite of the current state on the selection, which holds only
        // this mail.
        binding.btnMark.setOnClickListener {
            if (MailApp.isNetworkAvailable(requireContext())) {
                val isFlagged = MailHeaderHelper.isFlagged(clickedMail.header)
                setFlagForSelectedMails(requireActivity(), vm.selectedGlobalIds, "\\Flagged", !isFlagged,
                    toggleFlagDone(this)
                )
            } else {
                MailApp.showNoConnectionDialog(requireActivity())
            }
            vm.selectedGlobalIds.clear()
            dialog.dismiss()
        }

        binding.btnRead.setOnClickListener {
            if (MailApp.isNetworkAvailable(requireContext())) {
                val isSeen = MailHeaderHelper.isSeen(clickedMail.header)
                setFlagForSelectedMails(requireActivity(), vm.selectedGlobalIds, "\\Seen", !isSeen,
                    toggleSeenDone(this)
                )
            } else {
                MailApp.showNoConnectionDialog(requireActivity())
            }
            vm.selectedGlobalIds.clear()
            dialog.dismiss()
        }

        binding.btnMove.setOnClickListener {
            // The mail stays selected, so the folder picked in the dialog receives it through
            // onFolderSelected.
            dialog.dismiss()
            moveMail()
        }
        dialog.show()
    }

    /**
     * A reply counts as from Sent when vm.folder is "Sent". A cached body opens the composer with
     * "reply" or "reply_all". Otherwise the body is fetched online, and the returned object is
     * used when it is non-null. Offline nothing happens.
     */
    private fun onReplyClicked(dialog: AlertDialog, clickedMail: MailObject, isReplyAll: Boolean) {
        dialog.dismiss()
        val folder = vm.folder
        val replyFromSent = folder == "Sent"
        val uid = clickedMail.uId
        val folderName = clickedMail.folderName
        val body = MailListCache.getBody(folderName, uid, AccountDetails.getSelectedAccount()!!.mailMd5)
        if (body != null) {
            ViewModelProvider(requireActivity())[NewMailViewModel::class.java].also {
                it.firstStart = true
                it.setObject(clickedMail)
            }
            val newMailFragment = NewMailFragment()
            val args = Bundle()
            if (isReplyAll) {
                args.putBoolean("reply_all", true)
            } else {
                args.putBoolean("reply", true)
            }
            args.putBoolean("NewMailFragment_replyFromSent", replyFromSent)
            args.putString("body", body)
            newMailFragment.arguments = args
            nav.fm.beginTransaction().replace(
                R.id.fragment_container,
                newMailFragment, "NewMailFragment"
            )
                .addToBackStack("NewMailFragment").commit()
        } else {
            if (MailApp.isNetworkAvailable(requireContext())) {
                vm.requestMailBody(requireActivity(), AccountDetails.getSelectedAccount()!!, clickedMail.globalUId, true) { obj: MailObject?, bodyString: String ->
                    ViewModelProvider(requireActivity())[NewMailViewModel::class.java].also {
                        it.firstStart = true
                        it.setObject(obj ?: clickedMail)
                    }
                    val fragment =
                        NewMailFragment()
                    val arg = Bundle()
                    arg.putString("body", bodyString)
                    if (isReplyAll) {
                        arg.putBoolean("reply_all", true)
                    } else {
                        arg.putBoolean("reply", true)
                    }
                    arg.putBoolean("NewMailFragment_replyFromSent", replyFromSent)
                    fragment.arguments = arg
                    nav.fm.beginTransaction().replace(
                        R.id.fragment_container,
                        fragment, "NewMailFragment"
                    )
                        .addToBackStack("NewMailFragment").commit()
                }
            }
        }
    }

    internal fun onForwardClicked(obj: MailObject, body: String) {
        // With attachments the user chooses: "apply" forwards with them through
        // forwardWithAttachment, and "don't apply" opens the composer with an empty attachment
        // list. Without attachments the composer opens directly.
        if (JsonHelper.getArray(obj.header, "attachmentInfo").size() > 0) {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(MailApp.get(R.string.forward_mail_with_attachment_dialog_title))
            builder.setMessage(MailApp.get(R.string.forward_mail_with_attachment_dialog_text))
            builder.setPositiveButton(MailApp.get(R.string.apply)) { _, _ ->
                forwardWithAttachment(obj, body)
            }
            builder.setNegativeButton(MailApp.get(R.string.dont_apply)) { _, _ ->
                val attachments = ArrayList<Attachment>()
                ViewModelProvider(requireActivity())[NewMailViewModel::class.java].also {
                    it.firstStart = true
                    it.setObject(obj)
                }
                val newMailFragment = NewMailFragment()
                val args = Bundle()
                args.putString("body", body)
                args.putBoolean("forward", true)
                args.putSerializable("NewMailFragment_attachments", attachments)
                newMailFragment.arguments = args
                nav.fm.beginTransaction()
                    .replace(R.id.fragment_container, newMailFragment, "NewMailFragment")
                    .addToBackStack("NewMailFragment").commit()
            }
            builder.create().show()
        } else {
            val attachments = ArrayList<Attachment>()
            ViewModelProvider(requireActivity())[NewMailViewModel::class.java].also {
                it.firstStart = true
                it.setObject(obj)
            }
            val newMailFragment = NewMailFragment()
            val args = Bundle()
            args.putString("body", body)
            args.putBoolean("forward", true)
            args.putSerializable("NewMailFragment_attachments", attachments)
            newMailFragment.arguments = args
            nav.fm.beginTransaction()
                .replace(R.id.fragment_container, newMailFragment, "NewMailFragment")
                .addToBackStack("NewMailFragment").commit()
        }
    }

    /**
     * Uses the same reuse-or-download scheme as drafts, with the mail's own folder and uid.
     */
    private fun forwardWithAttachment(obj: MailObject, body: String) {
        val attachmentInfo = JsonHelper.getArray(obj.header, "attachmentInfo")

        val downloadedAttachments = ArrayList<File>()
        val attachmentsToDownload = ArrayList<JsonElement>()

        for (i in 0 until attachmentInfo.size()) {
            val infos = attachmentInfo[i]
            val name = JsonHelper.getString(infos, "filename")
            val contentID = JsonHelper.getString(infos, "cid")
            val cachedFile = File(File(requireActivity().cacheDir, contentID), name)
            if (isInCacheDir(cachedFile) && cachedFile.exists()) {
                downloadedAttachments.add(cachedFile)
            } else {
                attachmentsToDownload.add(infos)
            }
        }

        val onDownloadFinished = { attachmentFiles: ArrayList<File> ->
            val attachments = ArrayList<Attachment>()
            for (file in attachmentFiles) {
                attachments.add(Attachment.fromLocalFile(file))
            }
            ViewModelProvider(requireActivity())[NewMailViewModel::class.java].also {
                it.firstStart = true
                it.setObject(obj)
            }
            val newMailFragment = NewMailFragment()
            val args = Bundle()
            args.putBoolean("forward", true)
            args.putSerializable("NewMailFragment_attachments", attachments)
            args.putString("body", body)
            newMailFragment.arguments = args
            nav.fm.beginTransaction()
                .replace(R.id.fragment_container, newMailFragment, "NewMailFragment")
                .addToBackStack("NewMailFragment").commit()
            nav.showBackIconInToolbar(true)
        }

        if (attachmentsToDownload.isNotEmpty()) {
            progressDialog = ProgressDialog(requireContext()).apply {
                setMessage(MailApp.get(R.string.load_attachments_progress))
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                show()
            }

            download(obj.folderName, obj.uId, attachmentsToDownload, downloadedAttachments, onDownloadFinished)
        } else {
            onDownloadFinished(downloadedAttachments)
        }
    }

    /**
     * Handles queue[0], so the queue must not be empty; both callers check this. An entry outside
     * the cache directory is dropped and the next one handled; when the queue runs out, the
     * progress dialog is dismissed and onFinish receives the collected files.
     */
    internal fun download(
        fullPath: String,
        uid: String,
        queue: ArrayList<JsonElement>,
        downloaded: ArrayList<File>,
        onFinish: (ArrayList<File>) -> Unit
    ) {
        val element = queue[0]
        val fileName = JsonHelper.getString(element, "filename")
        val section = JsonHelper.getString(element, "section")
        val contentID = JsonHelper.getString(element, "cid")
        val folder = File(requireActivity().cacheDir, contentID)
        val file = File(folder, fileName)
        if (!isInCacheDir(file)) {
            queue.removeAt(0)
            if (queue.isEmpty()) {
                progressDialog?.dismiss()
                onFinish(downloaded)
            } else {
                download(fullPath, uid, queue, downloaded, onFinish)
            }
            return
        }
        // After the token refresh, downloadCallback gets the section, the target file, the
        // collected list, the queue and onFinish, and continues the process from there.
        NetworkHelper.refreshTokenIfNeeded(
            requireContext(), AccountDetails.getSelectedAccount()!!.email,
            downloadCallback(fullPath, uid, section, this, folder, file, downloaded, queue, onFinish)
        )
    }

    /**
     * Canonical paths resolve ".." and symbolic links. The trailing separator rejects a sibling
     * such as "cache2", and the base directory itself does not match.
     */
    private fun isInCacheDir(file: File): Boolean {
        val base = requireActivity().cacheDir.canonicalPath + File.separator
        return file.canonicalPath.startsWith(base)
    }

    /**
     * An ad is deleted directly. A real mail is selected and goes through onDeleteClicked,
     * including the Trash and Spam confirmation.
     */
    private fun onSwipeDeleteClicked(position: Int) {
        val clickedMail = mailListAdapter.getItem(position)
        if (clickedMail.isInboxAd()) {
            vm.deleteAd(clickedMail)
        } else {
            mailListAdapter.setMailSelected(clickedMail, true)
            onDeleteClicked()
        }
    }

    /**
     * Ads are stripped, the remaining mails are moved to the target folder, and every row is
     * deselected.
     */
    private fun moveMail(targetFolder: String) {
        val selectedGlobalId = vm.selectedGlobalIds
        val itr = selectedGlobalId.iterator()
        while (itr.hasNext()) {
            if (itr.next().isInboxAd()) {
                itr.remove()
            }
        }
        if (selectedGlobalId.isNotEmpty()) {
            vm.moveSelectedMails(requireActivity(), selectedGlobalId, targetFolder)
            mailListAdapter.setAllMailsSelected(false)
        }
    }

    private fun showDeleteConfirmDialog() {
        val alertDialogBuilder = AlertDialog.Builder(requireActivity())
        val selectedGlobalId = vm.selectedGlobalIds
        val itr = selectedGlobalId.iterator()
        while (itr.hasNext()) {
            if (itr.next().isInboxAd()) {
                itr.remove()
            }
        }
        // The title and text are chosen after ads are removed: more than one mail gives the
        // plural, otherwise the singular.
        if (selectedGlobalId.size > 1) {
            alertDialogBuilder.setTitle(MailApp.get(R.string.delete_mails_title))
            alertDialogBuilder.setMessage(MailApp.get(R.string.delete_mails_message))
        } else {
            alertDialogBuilder.setTitle(MailApp.get(R.string.delete_mail_title))
            alertDialogBuilder.setMessage(MailApp.get(R.string.delete_mail_message))
        }
        alertDialogBuilder.setCancelable(false)
        // "Yes" runs deleteSelectedAds and vm.deleteSelectedMails on the selection, then deselects
        // every row.
        alertDialogBuilder.setPositiveButton(MailApp.get(R.string.yes)) { dialog, _ ->
            deleteSelectedAds()
            vm.deleteSelectedMails(requireActivity(), selectedGlobalId)
            mailListAdapter.setAllMailsSelected(false)
        }
        alertDialogBuilder.setNegativeButton(MailApp.get(R.string.no), null)
        alertDialogBuilder.create().show()
    }

    private fun moveMail() {
        // The distinct source folders are collected. If there is more than one, the list is
        // emptied; INBOX and Spam together give [], while INBOX alone gives ["INBOX"]. The list
        // goes to the picker together with the skip list.
        val allSelectedMailGlobal = vm.selectedGlobalIds
        val folders = mutableListOf<String>()
        for (global in allSelectedMailGlobal) {
            if (!folders.contains(global.folderName)) {
                folders.add(global.folderName)
            }
        }
        if (folders.size > 1) {
            folders.clear()
        }
        val itr = allSelectedMailGlobal.iterator()
        while (itr.hasNext()) {
            if (itr.next().isInboxAd()) {
                itr.remove()
            }
        }
        if (allSelectedMailGlobal.size >= 1) {
            val title = if (allSelectedMailGlobal.size > 1)
                MailApp.get(R.string.move_mails)
            else
                MailApp.get(R.string.move_mail)
            // Drafts and Sent are never offered as targets. The current folder is also skipped
            // unless a search is active, because search results may come from several folders.
            val skip = ArrayList<String>()
            skip.add("Drafts")
            skip.add("Sent")
            if (!vm.searchActive) {
                skip.add(vm.folderGlobalName)
            }
            // An IllegalStateException from showing the dialog is caught, and no picker appears.
            try {
                val mailFolderFragment =
                    MailFolderFragment.newDialogInstance(this, skip, folders, title)
                mailFolderFragment.show(nav.fm, MailFolderFragment::class.java.name)
            } catch (e: IllegalStateException) {
                // the dialog can't be shown in the current state, so it is skipped
            }
        }
    }

    private fun closeSearch() {
        // Collapses only an expanded search. A collapse calls onMenuItemActionCollapse if that
        // listener is already set.
        if (searchItem != null && searchItem!!.isActionViewExpanded) {
            searchItem!!.collapseActionView()
        }
    }

    companion object {
        /**
         * Keys for the arguments and the saved state; the folder key serves both.
         */
        private const val PARAM_GLOBAL_FOLDER_NAME = "MailListFragment_global_foldername"
        private const val PARAM_ACTION_MODE = "MailListFragment_isInActionMode"
        private const val PARAM_GLOBAL_SEARCH = "MailListFragment_globalSearch"
        private const val PARAM_REFRESH_DATE = "MailListFragment_param_refresh_date"
        @JvmStatic
        fun newInstance(folderGlobalName: String?): MailListFragment {
            val args = Bundle()
            args.putString(PARAM_GLOBAL_FOLDER_NAME, folderGlobalName)
            val fragment = MailListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
