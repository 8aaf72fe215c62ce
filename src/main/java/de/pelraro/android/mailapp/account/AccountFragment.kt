/*
 * Shows every account in a list where rows can be dragged to reorder, opened, logged out or
 * deleted, and it replaces itself with the login screen once no account is left. A
 * RecyclerListAdapter reports clicks, drag starts and delete requests back here, and an
 * ItemTouchHelper moves the rows. The toolbar's edit item turns on the adapter's editing state and
 * starts an action mode. Ending that mode turns editing off again. Theme changes restyle the add
 * button, and changes to the current account redraw the list.
 */
package de.pelraro.android.mailapp.account

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.pelraro.android.mailapp.MainActivity
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.app.MailDeDialogFragment
import de.pelraro.android.mailapp.cache.Cache
import de.pelraro.android.mailapp.databinding.FragmentAccountBinding
import de.pelraro.android.mailapp.interfaces.Consumer
import de.pelraro.android.mailapp.login.LoginFragment
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.settings.AccountAddFragment
import de.pelraro.android.mailapp.settings.AccountAddFragmentArgs
import de.pelraro.android.mailapp.settings.NotificationSettings
import de.pelraro.android.mailapp.settings.SwipeAndDragHelper
import de.pelraro.android.mailapp.settings.ThemeManager

class AccountFragment : MailDeDialogFragment(), ActionMode.Callback, RecyclerListAdapter.OnStartDragListener {
    private var editButton: MenuItem? = null

    private lateinit var binding: FragmentAccountBinding
    private lateinit var adapter: RecyclerListAdapter
    private lateinit var mItemTouchHelper: ItemTouchHelper
    private var mMode: ActionMode? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentAccountBinding.inflate(inflater, container, false)

        // The adapter gets the full account list, this fragment as its drag listener, and a
        // Consumer that sends delete requests to deleteAccount.
        adapter = RecyclerListAdapter(requireActivity() as MainActivity,
                AccountDetails.allAccounts,
                this,
                Consumer { account -> deleteAccount(account) })
        binding.accountEditList.layoutManager = LinearLayoutManager(activity)
        binding.accountEditList.adapter = adapter
        // The !! means the theme LiveData must already hold a value when the view is created; the
        // observer further down applies later theme changes.
        setBackground(mvm.currentTheme.value!!)
        val callback = SwipeAndDragHelper(adapter) { true }
        mItemTouchHelper = ItemTouchHelper(callback)
        // Attaching the helper to the list is what lets onStartDrag hand rows to it.
        mItemTouchHelper.attachToRecyclerView(binding.accountEditList)

        setHasOptionsMenu(true)

        initActions()

        // Any change of the current account redraws the whole list, so selection and login markers
        // stay current.
        AccountDetails.observeCurrentAccount().observe(viewLifecycleOwner,
                {
                    adapter.notifyDataSetChanged()
                })
        nav.setTitle(getString(R.string.accounts))
        nav.setCurrentMailTitleInvisible()
        mvm.currentTheme.observe(viewLifecycleOwner,
                { setBackground(it) })
        nav.hideDetailView()
        return binding.root
    }

    /**
     * The adapter calls this to start dragging a row through the shared ItemTouchHelper.
     */
    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        mItemTouchHelper.startDrag(viewHolder)
    }

    private fun initActions() {
        binding.addAccount.setOnClickListener {
            val fragment = AccountAddFragment().apply { arguments = AccountAddFragmentArgs(add = true).toBundle() }
            val tag = fragment.javaClass.simpleName
            nav.fm.beginTransaction().replace(R.id.fragment_container, fragment, tag).addToBackStack(tag).commit()
        }

        // Tapping a logged-in account asks whether to log it out; any other account opens
        // AccountAddFragment with add=false. Both screens go on the back stack, tagged with the
        // fragment's class name.
        adapter.setOnAccountObjectClickListener { account: Account ->
            if (account.loggedIn) {
                showLogoutDialog(account)
            } else {
                val fragment = AccountAddFragment().apply { arguments = AccountAddFragmentArgs(add = false).toBundle() }
                val tag: String = fragment.javaClass.simpleName
                nav.fm.beginTransaction().replace(R.id.fragment_container, fragment, tag).addToBackStack(tag).commit()
            }
        }
    }

    private fun showLogoutDialog(account: Account) {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(getString(R.string.logout_account_dialog_title))
        builder.setMessage(getString(R.string.logout_account_dialog_text, account.email))
        // The dialog is not cancelable, so only Cancel or OK can close it.
        builder.setCancelable(false)
        builder.setNegativeButton(getString(R.string.cancel), null)
        // After logout, if another account is selected, its theme is loaded and the list is
        // redrawn; if none is selected, the PIN is removed and LoginFragment replaces this screen
        // without a back-stack entry.
        builder.setPositiveButton(getString(R.string.ok)) { _, _ ->
            AccountDetails.logout(requireContext(), account.email)
            val newAccount = AccountDetails.getSelectedAccount()
            if (newAccount != null) AccountDetails.checkTheme(newAccount, { theme -> mvm.loadColorWorld(theme) })
            if (AccountDetails.getSelectedAccount() != null) {
                adapter.notifyDataSetChanged()
            } else {
                MailApp.getInstance().pinRepository.removePin()
                nav.fm.beginTransaction().replace(R.id.fragment_container, LoginFragment()).commit()
            }
        }
        val alert = builder.create()
        alert.show()
    }

    /**
     * Runs in this order: notification channel, logout, prefs, cache, then removal. The tag and
     * the selected flag are read before logout and removal, so the later steps use the values from
     * before deletion.
     */
    private fun deleteAccount(account: Account) {
        NotificationSettings.deleteChannel(MailApp.getInstance().applicationContext, account)
        val tag = account.mailMd5
        val context = requireContext()
        val selected = account.selected
        AccountDetails.logout(context, account)
        val prefs = MailApp.getInstance().prefs
        // The user's keys under the tag are cleared both in the app prefs and in the
        // "PushFragment" preferences file.
        val prefs2 = MailApp.getInstance().getSharedPreferences("PushFragment", Context.MODE_PRIVATE)
        AccountDetails.clearUserPrefs(prefs!!, tag)
        AccountDetails.clearUserPrefs(prefs2!!, tag)
        Cache.clearUserCache(tag)
        AccountDetails.removeAccount(context, account.email)
        val accounts = AccountDetails.loggedInAccounts
        // With no logged-in account left, the action mode ends, the selection is cleared, the PIN
        // is removed and the login screen takes over.
        if (accounts.isEmpty()) {
            mMode?.finish()
            AccountDetails.clearSelectedAccount()
            MailApp.getInstance().pinRepository.removePin()
            nav.fm.beginTransaction().replace(R.id.fragment_container, LoginFragment()).commit()
        } else if (selected) {
            val newAccount = accounts[0]
            if (!newAccount.loggedIn || newAccount.tokens == null || TextUtils.isEmpty(newAccount.tokens?.accessToken)) {
                // the next account can only be selected with a valid access token
                throw RuntimeException("token problem")
            } else {
                AccountDetails.setSelectedAccount(newAccount, "delete " + newAccount.email)
                nav.loadContactsData.run()
                mMode?.finish()
                // The edit item shows only when the adapter has more than two items; with exactly
                // two, for example, it is hidden.
                editButton?.isVisible = adapter.itemCount > 2
            }
        }
    }

    private fun startActionMode() {
        (requireActivity() as AppCompatActivity).startSupportActionMode(this)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // This reads the framework action bar, which may be null, so hiding the title is skipped
        // in that case.
        val appActionBar = requireActivity().actionBar
        appActionBar?.setDisplayShowTitleEnabled(false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing the menu first leaves only the accounts menu items.
        menu.clear()
        inflater.inflate(R.menu.accounts, menu)
        editButton = menu.findItem(R.id.editAccounts)
        editButton?.isVisible = adapter.itemCount > 2
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Editing turns on before the action mode starts; onDestroyActionMode turns it off again.
        return if (id == R.id.editAccounts) {
            adapter.setEditing(true)
            startActionMode()
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        // The mode is kept so deleteAccount can finish it. Returning true with an empty menu
        // starts the mode with no action items.
        mMode = mode
        menu.clear()
        return true
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        // The mode has no items, so no click is handled.
        return false
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        return false
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        adapter.setEditing(false)
    }

    private fun setBackground(themeName: String) {
        // The theme name is turned into a themed context so that the button drawable attribute
        // resolves for that theme.
        val theme = ContextThemeWrapper(requireActivity(), ThemeManager.getStyle(themeName)).theme
        binding.addAccount.setBackgroundResource(ThemeManager.getDrawableRessource(theme, R.attr.buttonEnabledDisabled))
    }

    companion object {
        fun newInstance() = AccountFragment()
    }
}
