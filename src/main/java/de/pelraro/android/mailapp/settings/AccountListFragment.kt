/*
 * Shows the device's accounts and routes every user action to AccountListViewModel, which answers
 * in three streams that this fragment observes. The view state redraws the rows, the edit menu
 * item and the progress dialog. Notifications either set up a newly selected account or send the
 * user to the login screen. Destinations are handed to navigateTo. Drag and swipe go through an
 * ItemTouchHelper that reads the editing flag on each gesture, and the row handles start drags
 * through onStartDrag.
 */
package de.pelraro.android.mailapp.settings

import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.MainActivity
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.app.BaseViewModelFragment
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.databinding.FragmentSettingsAccountsBinding
import de.pelraro.android.mailapp.loadAddressBook
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.model.ContactCategory
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.AccountListViewModel
import de.pelraro.android.mailapp.viewstate.AccountListViewState

/**
 * The accounts on this device: tap to switch, log out, add one (login form), and in edit mode
 * (menu) reorder them by their handles or delete them.
 */
@AndroidEntryPoint(BaseViewModelFragment::class)
class AccountListFragment : Hilt_AccountListFragment<AccountListViewState, AccountListNotification>(),
    AccountListAdapter.OnStartDragListener {

    /**
     * Scoped to this fragment, so the list state lives as long as the fragment and not longer.
     */
    override val viewModel: AccountListViewModel by viewModels()
    private lateinit var binding: FragmentSettingsAccountsBinding
    private lateinit var adapter: AccountListAdapter
    private lateinit var itemTouchHelper: ItemTouchHelper
    /**
     * Null until the menu is inflated; state that arrives earlier is applied from the current view
     * state in onCreateOptionsMenu.
     */
    private var editButton: MenuItem? = null
    /**
     * Kept so the same dialog can be dismissed when loading ends or the view goes away.
     */
    private var progressDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainViewModel.setupTitle(getString(R.string.settings_accounts), true)
        // Without this the options menu callbacks below are never called, and the edit item never
        // appears.
        setHasOptionsMenu(true)
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ViewDataBinding {
        binding = FragmentSettingsAccountsBinding.inflate(inflater, container, false)
        // This fragment is passed as the drag listener, so a row's handle reaches onStartDrag and
        // from there the ItemTouchHelper.
        adapter = AccountListAdapter(
            true,
            this,
            onClick = { viewModel.onAccountClicked(it) },
            onLogout = { showLogoutDialog(it) },
            onDelete = { email, position -> showDeleteDialog(email, position) },
            onSortOrderChanged = { viewModel.onSortOrderChanged(it) },
        )
        binding.accountEditList.adapter = adapter
        // The lambda is read again on every gesture, so switching edit mode turns drag and swipe
        // on or off without reattaching the helper; no state yet counts as not editing.
        itemTouchHelper = ItemTouchHelper(SwipeAndDragHelper(adapter) { viewModel.viewState.value?.editing == true })
        itemTouchHelper.attachToRecyclerView(binding.accountEditList)
        // The view model answers through the destination stream observed below, which does the
        // navigation.
        binding.addAccount.setSafeOnClickListener { viewModel.onAddAction() }

        viewModel.viewState.observe(viewLifecycleOwner) { state ->
            adapter.setAccounts(state.accounts, state.editing)
            editButton?.setTitle(if (state.editing) R.string.settings_accounts_done else R.string.settings_accounts_edit)
            // With fewer than two accounts the edit item is hidden, e.g. a single account shows no
            // edit entry.
            editButton?.isVisible = state.accounts.size > 1
            // Every state emission while loading calls showProgressDialog, which opens at most one
            // dialog; dismiss does nothing when no dialog exists yet.
            if (state.loading) showProgressDialog() else progressDialog?.dismiss()
        }
        viewModel.notification.observe(viewLifecycleOwner) { notification ->
            when (notification) {
                is AccountListNotification.OnAccountChanged -> initNewAccount(notification.account)
                is AccountListNotification.NoAccountLeft -> {
                    (requireActivity() as MainActivity).gotoLogin("last account logged out")
                }
            }
        }
        // Navigation requests from the view model, such as the add action, arrive here.
        viewModel.destination.observe(viewLifecycleOwner) { navigateTo(it) }
        return binding
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from another screen hands the view model a fresh
        // enter.
        viewModel.onEnter()
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Drops items already in the menu so the accounts menu is not added twice.
        menu.clear()
        inflater.inflate(R.menu.accounts, menu)
        editButton = menu.findItem(R.id.editAccounts)
        val state = viewModel.viewState.value
        // Before the first state arrives the count falls back to 0, which hides the edit item.
        editButton?.isVisible = (state?.accounts?.size ?: 0) > 1
        editButton?.setTitle(if (state?.editing == true) R.string.settings_accounts_done else R.string.settings_accounts_edit)
        super.onCreateOptionsMenu(menu, inflater)
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.editAccounts) {
            // Only toggles the mode in the view model; the title and the rows change when the new
            // state comes back.
            viewModel.onEditAction()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        // Long-press drag is off in SwipeAndDragHelper, so this call is the only way a drag
        // starts.
        itemTouchHelper.startDrag(viewHolder)
    }

    private fun showLogoutDialog(email: String) {
        // An email the repository no longer knows is ignored.
        val account = MailApp.getInstance().accountRepository.getAccount(email) ?: return
        if (!account.loggedIn) {
            // For an account that is not logged in, the logout button acts like a tap on the row.
            viewModel.onAccountClicked(email)
            return
        }
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.logout_account_dialog_title)
            .setMessage(getString(R.string.logout_account_dialog_text, email))
            .setCancelable(false)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.ok) { _, _ -> viewModel.logout(email) }
            .show()
    }

    /**
     * The position is needed to redraw the swiped row if the user cancels.
     */
    private fun showDeleteDialog(email: String, position: Int) {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.delete_account_dialog_title)
            .setMessage(getString(R.string.delete_account_dialog_text, email))
            .setCancelable(false)
            // A swiped row comes back when the delete is cancelled.
            .setNegativeButton(android.R.string.cancel) { _, _ -> adapter.notifyItemChanged(position) }
            .setPositiveButton(R.string.ok) { _, _ -> viewModel.delete(email) }
            .show()
    }

    private fun showProgressDialog() {
        // Repeated loading states must not stack dialogs; the stored dialog is replaced only after
        // the old one has closed.
        if (progressDialog?.isShowing == true) return
        progressDialog = AlertDialog.Builder(requireContext(), R.style.WrapContentDialog)
            .setView(R.layout.dialog_small_progress)
            .setCancelable(false)
            .show()
    }

    /** The same steps as after a switch on the settings screen: the new account's push, contacts, channel, ads, theme. */
    private fun initNewAccount(account: Account) {
        mailViewModel.clearCurrentMail()
        val activity = requireActivity() as MainActivity
        activity.activatePush(account)
        activity.loadAddressBook(account, ContactCategory.BOTH)
        (activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
        NotificationSettings.createChannel(MailApp.instance.applicationContext, account)
        activity.initAds(account)
        // Posted to the main looper rather than called directly, so the theme check runs after the
        // current notification handler has returned.
        Handler(Looper.getMainLooper()).post {
            activity.checkTheme("AccountListFragment::switchToAccount")
        }
    }

    override fun onDestroyView() {
        // Dismissed here so a dialog still open when the view is destroyed is not left attached to
        // a dead window.
        progressDialog?.dismiss()
        super.onDestroyView()
    }
}
