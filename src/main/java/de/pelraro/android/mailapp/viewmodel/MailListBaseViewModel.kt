/*
 * Keeps the mail list of the selected account as an ordered list of globalUids plus a map of the
 * headers loaded so far, and hands both to the UI through publish as MailListData. loadMails shows
 * the cached headers first and then lets fetchList merge the server's list; onScrolled fills in
 * missing headers in chunks; searchHeaders replaces the whole state with the server's results.
 * Every list, search and exit bumps a shared generation counter, so an answer that arrives for an
 * older request is dropped. The selection drives the edit bar flags through updateButtons. Flag,
 * move and delete calls change the server first, then memory and the list, then the local cache.
 */
package de.pelraro.android.mailapp.viewmodel

import androidx.databinding.ObservableBoolean
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.model.FolderObject
import de.pelraro.android.mailapp.model.MailDetailData
import de.pelraro.android.mailapp.model.MailHeader
import de.pelraro.android.mailapp.model.MailListData
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.repository.AccountRepository
import de.pelraro.android.mailapp.repository.LocalMailListDataSource
import de.pelraro.android.mailapp.repository.MailFolderRepository
import de.pelraro.android.mailapp.repository.MailHeaders
import de.pelraro.android.mailapp.repository.MailSearchCriteria
import de.pelraro.android.mailapp.repository.RemoteMailListDataSource
import kotlinx.coroutines.launch

/**
 * The mail list part of the activity's MailViewModel: the folder (or search result) on show, its
 * headers (cached in Room, filled page by page from the server), the search state, edit mode with
 * the selection, and the calls on selected mails (flag, move, delete) and on the trash.
 */
abstract class MailListBaseViewModel(
    protected val accountRepository: AccountRepository,
    protected val localMailListDataSource: LocalMailListDataSource,
    protected val remoteMailListDataSource: RemoteMailListDataSource,
    protected val mailFolderRepository: MailFolderRepository,
) : ViewModel() {

    // fragment_mail_list (edit bar)
    val markButtonEnabled = ObservableBoolean(false)
    /**
     * Like markButtonEnabled, these flags are written only by updateButtons, from whether the
     * selection is empty.
     */
    val moveButtonEnabled = ObservableBoolean(false)
    val deleteSelectedButtonVisible = ObservableBoolean(false)
    val deleteAllButtonVisible = ObservableBoolean(false)

    /**
     * Written by gotoMailList and showMailFromWidgetOrNotification; the UI sees it as read-only
     * LiveData.
     */
    private val mutableDestination = SingleLiveEvent<PresentationDestination>()
    /** Where the mail screens go next (a search opens the list of its results). */
    val destination: LiveData<PresentationDestination>
        get() = mutableDestination

    // search
    var searchViewExpanded = false
    /**
     * The query that refreshMailList runs again and that gotoMailList hands on.
     */
    var lastSearch = ""
    /**
     * While true, loadMails resets the list even for the same folder, refreshMailList searches
     * again, and paged headers are not cached.
     */
    var searchActive = false
    var globalSearch = false

    /** The folder on show ("" for a search in all folders). */
    var currentFolder = ""
        /**
         * Written only by loadMails, searchHeaders and exitSearch; the "" that exitSearch leaves
         * makes the next loadMails of any folder reset the list.
         */
        private set
    /**
     * The whole list in the server's order; it can hold uids whose header has not been loaded yet.
     */
    private var globalUids: List<String> = emptyList()
    /**
     * Headers keyed by globalUid; holds at most what globalUids lists, often fewer while paging.
     */
    private val headers = HashMap<String, MailHeader>()
    /**
     * Stays -1 until a server answer arrives, then holds that answer's time in milliseconds.
     */
    private var refreshDate = -1L
    // Answers of a list or search that was replaced in the meantime are dropped.
    private var generation = 0

    /**
     * Set only in publish, so every change to globalUids or headers needs a publish afterwards to
     * reach the UI.
     */
    private val _mailListData = MutableLiveData<MailListData>()
    val mailListData: LiveData<MailListData>
        get() = _mailListData

    private val loading = MutableLiveData(false)
    fun isLoading(): LiveData<Boolean> = loading

    /**
     * Makes onScrolled ask for only one chunk at a time.
     */
    private val _loadingNextHeaders = MutableLiveData(false)
    val loadingNextHeaders: LiveData<Boolean>
        get() = _loadingNextHeaders

    val currentGlobalUids: List<String>
        get() = globalUids
    val currentGlobalUidsSize: Int
        get() = globalUids.size

    // edit mode and selection
    var isEditing = false
        private set
    /**
     * Keeps the order of selection and holds each uid once, however often it is added.
     */
    private val selection = LinkedHashSet<String>()
    private var editModeListener: ((Boolean) -> Unit)? = null
    /**
     * toList hands out a copy, so callers keep a snapshot while the set changes.
     */
    val selectedGlobalIds: Collection<String>
        get() = selection.toList()

    private val _currentMail = MutableLiveData<MailDetailData>()
    /** The mail that is open (the list highlights it on tablets). */
    val currentMail: LiveData<MailDetailData>
        get() = _currentMail

    /**
     * Read again on every use, so each call works on the account selected at that moment.
     */
    private val selectedAccount: Account?
        get() = accountRepository.getSelectedAccount()

    // list look (settings): per account, like the app's other settings
    val previewMaxLines: Int
        get() = selectedAccount?.let { MailApp.getInstance().prefs.getInt("${it.mailMd5}@email_preview_max_lines", 1) } ?: 1

    /**
     * Without a selected account the value is not stored; the key is per account, and apply writes
     * in the background.
     */
    fun setPreviewMaxLines(lines: Int) {
        val account = selectedAccount ?: return
        MailApp.getInstance().prefs.edit().putInt("${account.mailMd5}@email_preview_max_lines", lines).apply()
    }

    var isAdvancedAppearance: Boolean
        get() = selectedAccount?.let { MailApp.getInstance().prefs.getBoolean("${it.mailMd5}@advanced_appearance", false) } ?: false
        set(value) {
            // Like setPreviewMaxLines, a change is ignored while no account is selected.
            val account = selectedAccount ?: return
            MailApp.getInstance().prefs.edit().putBoolean("${account.mailMd5}@advanced_appearance", value).apply()
        }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // loading

    /** Shows the folder: its cached headers at once, then the server's list. */
    fun loadMails(folder: String, onError: (AppError) -> Unit) {
        val account = selectedAccount ?: return
        // The new generation makes any list, search or paging answer that is still running be
        // dropped.
        val gen = ++generation
        // Example: after exitSearch currentFolder is "", so loading "INBOX" resets; loading the
        // folder already shown outside a search keeps its list and only fetches again.
        if (folder != currentFolder || searchActive) {
            currentFolder = folder
            globalUids = emptyList()
            headers.clear()
            refreshDate = -1L
            selection.clear()
            updateButtons()
        }
        viewModelScope.launch {
            // The cache is read only after a reset or on a first load; a reload of the same folder
            // goes straight to the server.
            if (globalUids.isEmpty()) {
                val cached = localMailListDataSource.getHeaders(account.mailMd5, folder)
                // The cache read suspends; a newer call in the meantime wins.
                if (gen != generation) return@launch
                cached.forEach { headers[it.globalUid] = it }
                globalUids = cached.map { it.globalUid }
                publish()
            }
            fetchList(account, folder, gen, onError)
        }
    }

    /** Reads the list again from the server (pull to refresh, the timer): a search runs again. */
    fun refreshMailList(onError: (AppError) -> Unit) {
        val account = selectedAccount ?: return
        if (searchActive) {
            searchHeaders(lastSearch, currentFolder, globalSearch, onError)
            return
        }
        val gen = ++generation
        viewModelScope.launch { fetchList(account, currentFolder, gen, onError) }
    }

    /**
     * Sends the uids already known so the server can answer their flags; new headers and removed
     * mails come back in the same answer.
     */
    private suspend fun fetchList(account: Account, folder: String, gen: Int, onError: (AppError) -> Unit) {
        loading.value = true
        val known = globalUids.mapNotNull { headers[it] }
        val result = accountRepository.authorized(account) { auth ->
            remoteMailListDataSource.listMails(account, auth, folder, known.map { it.uid })
        }
        // An answer for a replaced list or search changes nothing.
        if (gen != generation) return
        result.onSuccess { answer ->
            val ids = answer.globalUids.toSet()
            // filter copies the keys first; removing from the HashMap while iterating its key view
            // would throw.
            val gone = headers.keys.filter { it !in ids }
            gone.forEach { headers.remove(it) }
            // Selected mails that left the list can no longer be selected.
            selection.retainAll(ids)
            updateButtons()
            // Flags of the mails asked for: a flag listed for a mail is set, one not listed is cleared.
            val changed = ArrayList<MailHeader>()
            if (answer.flags.isNotEmpty()) {
                for (header in known) {
                    val current = headers[header.globalUid] ?: continue
                    var updated = current
                    // Example: flags {"\\Seen": [5, 7]} and known uids 5 and 6 give mail 5 the
                    // flag and clear it on mail 6.
                    answer.flags.forEach { (flag, uids) -> updated = MailHeaders.withFlag(updated, flag, header.uid in uids) }
                    // Compared as sets, so a change in flag order alone is not saved.
                    if (updated.flags.toSet() != current.flags.toSet()) {
                        headers[header.globalUid] = updated
                        changed.add(updated)
                    }
                }
            }
            // New or resent headers replace any older copy.
            answer.headers.forEach { headers[it.globalUid] = it }
            globalUids = answer.globalUids
            refreshDate = System.currentTimeMillis()
            publish()
            // The cache is written after publish, so the list shows before the database calls
            // finish; only changed and new headers are saved.
            localMailListDataSource.deleteHeaders(account.mailMd5, gone)
            localMailListDataSource.saveHeaders(changed + answer.headers)
        }.onFailure { onError(it.toMailError()) }
        loading.value = false
    }

    /**
     * Paging: once the last visible row is within one chunk (10) of the headers loaded, the
     * headers of the next 10 mails without one are asked for.
     */
    fun onScrolled(visibleItems: Int, totalItems: Int, firstVisible: Int, lastVisible: Int, onError: (AppError) -> Unit) {
        val account = selectedAccount ?: return
        if (_loadingNextHeaders.value == true) return
        val shown = globalUids.count { headers.containsKey(it) }
        // Example: 20 headers loaded, CHUNK_SIZE 10: row 9 returns here, row 10 or later starts a
        // load.
        if (lastVisible < shown - CHUNK_SIZE) return
        // The first 10 uids in list order that still lack a header, wherever they stand.
        val missing = globalUids.filter { !headers.containsKey(it) }.take(CHUNK_SIZE)
        if (missing.isEmpty()) return
        // Paging takes the current generation without bumping it, so it does not cancel a running
        // list call, but a new list or search drops its answer.
        val gen = generation
        _loadingNextHeaders.value = true
        viewModelScope.launch {
            val result = accountRepository.authorized(account) { auth ->
                remoteMailListDataSource.getHeaders(account, auth, missing)
            }
            // Reset before the generation check, so a dropped answer still frees the next page.
            _loadingNextHeaders.value = false
            if (gen != generation) return@launch
            result.onSuccess { loaded ->
                loaded.forEach { headers[it.globalUid] = it }
                // Mails the server no longer knows leave the list.
                val unknown = missing.filter { !headers.containsKey(it) }.toSet()
                if (unknown.isNotEmpty()) globalUids = globalUids.filter { it !in unknown }
                publish()
                if (!searchActive) localMailListDataSource.saveHeaders(loaded)
            }.onFailure { onError(it.toMailError()) }
        }
    }

    private fun publish() {
        // Example: uids [a, b, c] with headers for a and c publish the uids [a, b, c] and the
        // headers [a, c].
        _mailListData.value = MailListData(globalUids, globalUids.mapNotNull { headers[it] }, refreshDate)
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // search

    /** Searches [folder] ("" = all folders) with the criteria of [query] (MailSearchCriteria). */
    fun searchHeaders(query: String, folder: String, isGlobal: Boolean, onError: (AppError) -> Unit) {
        val account = selectedAccount ?: return
        searchActive = true
        globalSearch = isGlobal
        lastSearch = query
        currentFolder = folder
        // The generation is taken before the call, so a search started later replaces this one's
        // answer.
        val gen = ++generation
        viewModelScope.launch {
            loading.value = true
            val result = accountRepository.authorized(account) { auth ->
                remoteMailListDataSource.search(account, auth, MailSearchCriteria.build(query), folder)
            }
            if (gen == generation) {
                result.onSuccess { answer ->
                    headers.clear()
                    answer.headers.forEach { headers[it.globalUid] = it }
                    globalUids = answer.globalUids
                    selection.retainAll(answer.globalUids.toSet())
                    updateButtons()
                    refreshDate = System.currentTimeMillis()
                    publish()
                }.onFailure { onError(it.toMailError()) }
                // A dropped answer leaves loading as the newer call sets it.
                loading.value = false
            }
        }
    }

    /** Leaves the search; the next loadMails shows the folder again. */
    fun exitSearch(onError: (AppError) -> Unit) {
        // Returns at once when no search is on.
        if (!searchActive && !globalSearch) return
        searchActive = false
        globalSearch = false
        lastSearch = ""
        // Pending search answers are dropped; nothing is published, so the old results stay on
        // screen until the next loadMails.
        generation++
        currentFolder = ""
        globalUids = emptyList()
        headers.clear()
        loading.value = false
    }

    /** Opens the list of the search that the folder screen started (in all folders). */
    fun gotoMailList() {
        // "" is the all-folders value that searchHeaders also takes.
        mutableDestination.value = PresentationDestination.ListMails(lastSearch, "", lastSearch)
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // edit mode and selection

    fun setEditModeListener(listener: (Boolean) -> Unit) {
        editModeListener = listener
    }

    /**
     * Leaving edit mode clears the selection; the buttons are refreshed even when the mode stays
     * the same, and the listener hears only real changes.
     */
    fun setEdit(edit: Boolean) {
        if (!edit) selection.clear()
        updateButtons()
        if (edit == isEditing) return
        isEditing = edit
        editModeListener?.invoke(edit)
    }

    fun setMailSelected(globalUid: String, selected: Boolean) {
        if (selected) selection.add(globalUid) else selection.remove(globalUid)
        updateButtons()
    }

    /**
     * Replaces the selection; duplicate uids collapse in the set.
     */
    fun setSelectedMails(globalUids: List<String>) {
        selection.clear()
        selection.addAll(globalUids)
        updateButtons()
    }

    fun isMailSelected(header: MailHeader): Boolean = selection.contains(header.globalUid)

    /**
     * Example: one mail selected enables mark and move, shows delete-selected and hides
     * delete-all; none selected does the reverse.
     */
    private fun updateButtons() {
        val any = selection.isNotEmpty()
        markButtonEnabled.set(any)
        moveButtonEnabled.set(any)
        deleteSelectedButtonVisible.set(any)
        deleteAllButtonVisible.set(!any)
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // calls on mails

    /** Sets or clears [flag] ("\\Seen", "\\Flagged", ...) on the selected mails, then leaves edit mode. */
    fun setFlagForSelectedMails(flag: String, set: Boolean, onError: (AppError) -> Unit) {
        // The ids are copied before setEdit(false) clears the selection; in the other order the
        // call would get no ids.
        val ids = selection.toList()
        setEdit(false)
        setFlag(ids, flag, set, onError)
    }

    fun setMailFlag(header: MailHeader, flag: String, set: Boolean, onError: (AppError) -> Unit) {
        setFlag(listOf(header.globalUid), flag, set, onError)
    }

    private fun setFlag(ids: List<String>, flag: String, set: Boolean, onError: (AppError) -> Unit) {
        val account = selectedAccount ?: return
        // An empty list sends nothing to the server.
        if (ids.isEmpty()) return
        viewModelScope.launch {
            accountRepository.authorized(account) { auth -> remoteMailListDataSource.setFlag(account, auth, ids, flag, set) }
                .onSuccess {
                    // Only mails whose header is loaded change in memory and in the cache; the
                    // open mail is updated as well when it is one of them.
                    val changed = ids.mapNotNull { id -> headers[id]?.let { MailHeaders.withFlag(it, flag, set) } }
                    changed.forEach { headers[it.globalUid] = it }
                    _currentMail.value?.let { mail ->
                        if (mail.globalUid in ids && mail.header != null) {
                            _currentMail.value = mail.copy(header = MailHeaders.withFlag(mail.header, flag, set))
                        }
                    }
                    publish()
                    localMailListDataSource.saveHeaders(changed)
                }.onFailure { onError(it.toMailError()) }
        }
    }

    /** Moves the mails to [destFolder]; they leave this list (and the cache) and edit mode ends. */
    fun moveSelectedMailsToFolder(ids: Collection<String>, srcFolder: String, destFolder: String, onError: (AppError) -> Unit) {
        val account = selectedAccount ?: return
        val moved = ids.toList()
        // An empty selection sends nothing.
        if (moved.isEmpty()) return
        viewModelScope.launch {
            accountRepository.authorized(account) { auth -> remoteMailListDataSource.moveMails(account, auth, moved, destFolder) }
                .onSuccess {
                    // The list changes only after the server has moved the mails; a failure leaves
                    // list and edit mode as they are.
                    removeMails(account, moved)
                    setEdit(false)
                }.onFailure { onError(it.toMailError()) }
        }
    }

    /**
     * Deletes the mails: the server deletes mails in Trash, Spam and Drafts for good and moves the
     * others to the trash. They leave this list and edit mode ends.
     */
    fun deleteSelectedMails(ids: Collection<String>, folder: String, onSuccess: () -> Unit = {}, onError: (AppError) -> Unit) {
        val account = selectedAccount ?: return
        val deleted = ids.toList()
        if (deleted.isEmpty()) return
        viewModelScope.launch {
            accountRepository.authorized(account) { auth -> remoteMailListDataSource.deleteMails(account, auth, deleted) }
                .onSuccess {
                    // onSuccess runs after the mails have left the list and edit mode has ended.
                    removeMails(account, deleted)
                    setEdit(false)
                    onSuccess()
                }.onFailure { onError(it.toMailError()) }
        }
    }

    /** Empties the trash; [onDone] follows in any case. */
    fun clearTrash(onDone: () -> Unit, onError: (AppError) -> Unit) {
        // Without an account onDone still runs, and nothing is sent.
        val account = selectedAccount ?: return onDone()
        viewModelScope.launch {
            val result = accountRepository.authorized(account) { auth ->
                mailFolderRepository.emptyFolder(account, auth, FolderObject.TRASH)
            }
            result.onSuccess {
                // The cached trash uids are read only after the server has emptied the folder; a
                // failure leaves list and cache untouched.
                val trash = localMailListDataSource.getHeaders(account.mailMd5, FolderObject.TRASH).map { it.globalUid }
                // Every mail on show leaves the list only while the trash folder is shown outside
                // a search.
                if (currentFolder == FolderObject.TRASH && !searchActive) removeMails(account, globalUids)
                localMailListDataSource.deleteHeaders(account.mailMd5, trash)
            }
            // onDone runs before onError.
            onDone()
            result.onFailure { onError(it.toMailError()) }
        }
    }

    /**
     * Memory, selection and buttons change first, the list is published, and only then does the
     * cache delete run, which is why this suspends.
     */
    private suspend fun removeMails(account: Account, ids: Collection<String>) {
        val gone = ids.toSet()
        globalUids = globalUids.filter { it !in gone }
        gone.forEach { headers.remove(it) }
        selection.removeAll(gone)
        updateButtons()
        publish()
        localMailListDataSource.deleteHeaders(account.mailMd5, gone)
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // the open mail

    /** Opens the mail: its header at once, then its body from the server (which marks it seen). */
    fun setCurrentGlobalUid(globalUid: String, onError: (AppError) -> Unit) {
        val account = selectedAccount ?: return
        // A uid from which MailHeaders.folderOf gets no folder opens nothing.
        val folder = MailHeaders.folderOf(globalUid) ?: return
        val known = headers[globalUid]
        // The header shows at once with a null body until the server answers.
        _currentMail.value = MailDetailData(globalUid, known, null)
        viewModelScope.launch {
            accountRepository.authorized(account) { auth ->
                remoteMailListDataSource.viewMail(account, auth, folder, MailHeaders.uidOf(globalUid), true)
            }.onSuccess { answer ->
                if (_currentMail.value?.globalUid != globalUid) return@onSuccess
                // The server's header wins over the known one; either is marked seen locally
                // because viewMail is asked to mark it.
                val header = (answer.header ?: known)?.let { MailHeaders.withFlag(it, SEEN, true) }
                // Only a mail that is in the current list updates the list and the cache.
                if (header != null && headers.containsKey(globalUid)) {
                    headers[globalUid] = header
                    publish()
                    localMailListDataSource.saveHeaders(listOf(header))
                }
                _currentMail.value = MailDetailData(globalUid, header, answer.body.ifEmpty { "<br>" })
            }.onFailure { onError(it.toMailError()) }
        }
    }

    /** A mail from the widget or a notification: the account's mail opens. */
    fun showMailFromWidgetOrNotification(account: Account, folder: String, globalUid: String, onError: (AppError) -> Unit) {
        // An empty uid opens nothing.
        if (globalUid.isEmpty()) return
        // The account change is stored before setCurrentGlobalUid, which reads the selected
        // account.
        if (selectedAccount != account) {
            account.selected = true
            accountRepository.update(account)
        }
        setCurrentGlobalUid(globalUid, onError)
        mutableDestination.value = PresentationDestination.ShowMail(folder, globalUid)
    }

    fun clearCurrentMail() {
        // The empty globalUid stands for no open mail; MailViewModel's delete and move check for
        // it.
        _currentMail.value = MailDetailData("", null, null)
    }

    companion object {
        /**
         * Both the paging threshold and the number of headers asked for at once.
         */
        const val CHUNK_SIZE = 10
        /**
         * The flag that setCurrentGlobalUid sets on an opened mail.
         */
        const val SEEN = "\\Seen"
    }
}
