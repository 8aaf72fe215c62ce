/*
 * Shows an address book with two tabs: the app's own contacts at index 0 and the device's contacts
 * at index 1. Tapping a contact opens its details. Selecting a tab points one observer at the
 * matching contact list in the contacts view model and asks the activity to reload that category.
 * Each list the observer receives is sorted, given to the adapter and used to show or hide the
 * empty-list message. An app contact goes straight to the activity-scoped details view model,
 * while a device contact is first filled in on a worker thread by several ContentResolver queries.
 */
package de.pelraro.android.mailapp.addressbook

import android.content.ContentResolver
import android.database.Cursor
import android.graphics.Color
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.MainActivity
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.app.BaseViewModelFragment
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.databinding.FragmentContactListBinding
import de.pelraro.android.mailapp.loadAddressBook
import de.pelraro.android.mailapp.model.Address
import de.pelraro.android.mailapp.model.Contact
import de.pelraro.android.mailapp.model.ContactCategory
import de.pelraro.android.mailapp.model.ContactsUris
import de.pelraro.android.mailapp.model.Number
import de.pelraro.android.mailapp.model.Website
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.utilities.setSafeOnTabListener
import de.pelraro.android.mailapp.viewmodel.AdressbookViewModel
import de.pelraro.android.mailapp.viewmodel.ContactDetailsViewModel
import de.pelraro.android.mailapp.viewstate.AdressbookViewState
import java.util.Collections

@AndroidEntryPoint(BaseViewModelFragment::class)
class AdressbookFragment : Hilt_AdressbookFragment<AdressbookViewState, Unit>() {

    /**
     * Scoped to the activity, so the contact set here is still there for the details screen after
     * navigation.
     */
    private val contactDetailsViewModel: ContactDetailsViewModel by activityViewModels()
    override val viewModel: AdressbookViewModel by viewModels<AdressbookViewModel>()

    private lateinit var adapter: AlphabetListAdapter
    private lateinit var binding: FragmentContactListBinding

    /**
     * Tab indices match the tab order in the layout; every tab decision in this class compares
     * selectedTabPosition against these two values.
     */
    private var tabMailDe = 0
    private val tabAndroid = 1

    /**
     * Shared by both contact lists; setupListData keeps it attached to only one of them at a time.
     */
    private val addressbookObserver = Observer<ArrayList<Contact>> { addressbook ->
        Collections.sort(addressbook, ContactNameComparator())
        binding.tvNoContacts.visibility =
            if (addressbook.isEmpty()) View.VISIBLE else View.GONE
        // Stops the spinner that refreshContacts started once data has arrived.
        binding.swipeContactListRefresh.isRefreshing = false
        adapter.setData(addressbook)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainViewModel.setupTitle(getString(R.string.title_adressbook), false)
        mainViewModel.setMainViewState(true, true, false)
        // Without this, onCreateOptionsMenu is never called and the new-contact action never
        // appears.
        setHasOptionsMenu(true)
    }

    override fun onNavigateUp() {
        if (dialog == null) {
            // With no dialog, "up" leaves the address book for the mail folders rather than
            // popping one step back.
            navigateTo(PresentationDestination.BackToMailFolders())
        } else {
            navigateTo(PresentationDestination.Back)
        }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ViewDataBinding {

        if (dialog == null) {
            binding = FragmentContactListBinding.inflate(layoutInflater, null, false)
            dialog?.setContentView(binding.root)
        } else {
            binding = FragmentContactListBinding.inflate(inflater, container, false)
        }

        binding.dialogToolbar.visibility = View.GONE
        binding.cancel.setSafeOnClickListener {
            navigateTo(PresentationDestination.Back)
        }

        // Only the first tab is relabelled with the app name; the second keeps its layout text.
        val tab = binding.llContainer.getTabAt(tabMailDe)
        tab?.text = getString(R.string.app_name)

        // Needs an account to be selected: the !! throws if selectedAccount is null. Row clicks
        // are routed to onContactClicked.
        adapter = AlphabetListAdapter(
            contactsViewModel,
            mainViewModel.selectedAccount!!,
            false,
            false,
            { item ->
                onContactClicked(item)
            }, lifecycleScope
        )
        binding.rvContacts.adapter = adapter

        val accentColor = ContextCompat.getColor(requireActivity(), R.color.checkbox_background)
        // The spinner alternates between the accent colour and white.
        binding.swipeContactListRefresh.setColorSchemeColors(
            accentColor,
            Color.WHITE,
            accentColor,
            Color.WHITE
        )

        binding.swipeContactListRefresh.setOnRefreshListener {
            refreshContacts()
        }

        binding.llContainer.setSafeOnTabListener {
            // Rebuilds the options menu so the new-contact item shows only on the app tab, then
            // swaps the observed list and reloads.
            requireActivity().invalidateOptionsMenu()
            setupListData()
        }

        // The loading flag can also start or stop the spinner, independently of the list observer.
        contactsViewModel.loading.observe(viewLifecycleOwner) {
            binding.swipeContactListRefresh.isRefreshing = it
        }

        // Registers the list observer and triggers the first load for whichever tab is selected.
        initData()

        return binding
    }

    private fun onContactClicked(item: AlphabetListAdapter.Item) {
        val selectedTab = binding.llContainer.selectedTabPosition
        // An app contact is already complete, so it is shown directly. A device contact must first
        // be read from the contacts provider, which loadAndroidContactDetails does off the main
        // thread.
        if (selectedTab == tabMailDe) {
            contactDetailsViewModel.setContact(item.mContact)
            navigateTo(PresentationDestination.ShowContactDetails(true))
        } else if (selectedTab == tabAndroid) {
            loadAndroidContactDetails(item.mContact)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first means repeated invalidateOptionsMenu calls on tab switches never stack
        // duplicate items.
        menu.clear()
        if (binding.llContainer.selectedTabPosition == tabMailDe) {
            inflater.inflate(R.menu.message_addresbook_main, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any menu item that reaches this method is consumed while offline, and a no-connection
        // dialog is shown instead.
        if (!mainViewModel.isNetworkAvailable) {
            MailApp.dialogHelper.showNoConnectionDialog()
            return true
        }

        if (item.itemId == R.id.newContact) {
            // An empty Contact starts the editor blank. The result listener redraws the list when
            // the editor posts under "contactResult".
            contactDetailsViewModel.setContact(Contact())
            setFragmentResultListener("contactResult") { _, _ ->
                adapter.notifyDataSetChanged()
            }
            navigateTo(
                PresentationDestination.NewContact(
                    getString(R.string.new_contact),
                    isSendTo = false, favouriteContactsOnly = true
                )
            )
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initData() {
        binding.tvNoContacts.visibility = View.GONE
        setupListData()
    }

    private fun refreshContacts() {
        binding.swipeContactListRefresh.isRefreshing = true
        // The selected tab picks the category: tab 1 loads ContactCategory.ANDROID, anything else
        // loads ContactCategory.APP.
        val isAndroidContacts = binding.llContainer.selectedTabPosition == tabAndroid
        (requireActivity() as MainActivity).loadAddressBook(
            mainViewModel.selectedAccount!!,
            if (isAndroidContacts) ContactCategory.ANDROID else ContactCategory.APP
        )
    }

    private fun loadAndroidContactDetails(contact: Contact) {

        // The provider queries run on a plain thread and all write into the same Contact instance.
        // That instance is handed to the view model only after every query has finished.
        Thread {

            val mId: String = contact.mId
            val contentResolver = MailApp.instance.contentResolver
            getName(mId, contentResolver, contact)
            getPhones(mId, contentResolver, contact)
            getAddress(mId, contentResolver, contact)
            getOrganisation(mId, contentResolver, contact)
            getWebsiteForContact(mId, contentResolver, contact)

            // Posting to the UI happens only while the fragment is still attached and its activity
            // is not finishing, because requireActivity throws when detached.
            if (activity != null && !requireActivity().isFinishing) {
                requireActivity().runOnUiThread {
                    contactDetailsViewModel.setContact(contact)
                    navigateTo(PresentationDestination.ShowContactDetails(false))
                }
            }
        }.start()
    }

    private fun getName(cid: String, resolver: ContentResolver, contact: Contact) {

        var cur: Cursor? = null
        try {
            // The selection arguments pass the contact id plus the structured-name MIME type, so
            // only name rows of that contact match.
            cur = resolver.query(
                ContactsUris.DATA_STRUCTURED_NAME_URI,
                ContactsUris.PROJECTION_DATA_STRUCTURED_NAME,
                ContactsUris.SELECTION_DATA_STRUCTURED_NAME,
                arrayOf(cid, ContactsUris.STRUCTURED_NAME_CONTENT_ITEM_TYPE),
                null
            )
            // Only the first row is used. Column 0 becomes the first name and column 1 the
            // surname, with null mapped to "".
            if (cur != null && cur.moveToFirst()) {
                contact.mFirstname = cur.getString(0) ?: ""
                contact.mSurname = cur.getString(1) ?: ""
            }
        } catch (_: Exception) {
        } finally {
            // Any query or read error leaves the contact with the fields it had. The cursor is
            // closed on every path.
            cur?.close()
        }
    }

    private fun getPhones(cid: String, resolver: ContentResolver, contact: Contact) {

        var cur: Cursor? = null
        try {
            cur = resolver.query(
                ContactsUris.DATA_PHONE_URI,
                ContactsUris.PROJECTION_DATA_PHONE,
                ContactsUris.SELECTION_DATA_PHONE,
                arrayOf(cid),
                null
            )
            // The cursor starts before the first row, so the moveToNext loop below visits every
            // row.
            if (cur != null && cur.count > 0) {
                val mPhones = ArrayList<Number>()
                val mMobilePhones = ArrayList<Number>()
                val mFaxes = ArrayList<Number>()

                while (cur.moveToNext()) {
                    val phoneType = cur.getInt(1)
                    // Column 1 is the phone type and column 0 the number. Types with no branch,
                    // such as a pager, are dropped. Example: rows HOME, MOBILE and PAGER give one
                    // private entry in mPhones, one private entry in mMobilePhones, and nothing
                    // for the pager.
                    when (phoneType) {
                        // Custom, work and other numbers count as non-private landlines.
                        ContactsContract.CommonDataKinds.BaseTypes.TYPE_CUSTOM,
                        ContactsContract.CommonDataKinds.Phone.TYPE_WORK,
                        ContactsContract.CommonDataKinds.Phone.TYPE_OTHER -> {
                            val number = Number()
                            number.mNumber = cur.getString(0)
                            mPhones.add(number)
                        }
                        ContactsContract.CommonDataKinds.Phone.TYPE_HOME -> {
                            val number = Number()
                            number.mNumber = cur.getString(0)
                            number.mIsPrivate = true
                            mPhones.add(number)
                        }
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE -> {
                            val number = Number()
                            number.mNumber = cur.getString(0)
                            number.mIsPrivate = true
                            mMobilePhones.add(number)
                        }
                        // Work mobiles go to the mobile list but, unlike TYPE_MOBILE, are not
                        // marked private.
                        ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE -> {
                            val number = Number()
                            number.mNumber = cur.getString(0)
                            mMobilePhones.add(number)
                        }
                        ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK -> {
                            val number = Number()
                            number.mNumber = cur.getString(0)
                            mFaxes.add(number)
                        }
                        ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME -> {
                            val number = Number()
                            number.mNumber = cur.getString(0)
                            number.mIsPrivate = true
                            mFaxes.add(number)
                        }
                    }
                }

                // Each list replaces the contact's value only when it is non-empty; otherwise the
                // existing value stays.
                if (mPhones.size > 0) {
                    contact.mPhones = ArrayList(mPhones)
                }

                if (mMobilePhones.size > 0) {
                    contact.mMobilePhones = ArrayList(mMobilePhones)
                }

                if (mFaxes.size > 0) {
                    contact.mFaxes = ArrayList(mFaxes)
                }
            }
        } catch (_: Exception) {
        } finally {
            cur?.close()
        }
    }

    private fun getAddress(cid: String, resolver: ContentResolver, contact: Contact) {

        var cur: Cursor? = null
        try {
            cur = resolver.query(
                ContactsUris.DATA_POSTAL_URI,
                ContactsUris.PROJECTION_DATA_POSTAL,
                ContactsUris.SELECTION_DATA_POSTAL,
                arrayOf(cid),
                null
            )
            val mAddresses = ArrayList<Address>()
            // Columns are read by position as type, street, ZIP code, city and country, so they
            // depend on the order of PROJECTION_DATA_POSTAL.
            while (cur != null && cur.moveToNext()) {
                val address = Address()
                val type = cur.getInt(0)
                address.mStreet = cur.getString(1)
                address.mZipCode = cur.getString(2)
                address.mCity = cur.getString(3)
                address.mCountry = cur.getString(4)
                // Only TYPE_WORK counts as business, so home, other and custom addresses are all
                // marked private.
                address.mIsPrivate = type != ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK
                mAddresses.add(address)
            }
            if (mAddresses.size > 0) {
                contact.mAddresses = ArrayList(mAddresses)
            }
        } catch (_: Exception) {
        } finally {
            cur?.close()
        }
    }

    private fun getOrganisation(cid: String, resolver: ContentResolver, contact: Contact) {

        var cur: Cursor? = null
        try {
            cur = resolver.query(
                ContactsUris.DATA_ORGANIZATION_URI,
                ContactsUris.PROJECTION_DATA_ORGANIZATION,
                ContactsUris.SELECTION_DATA_ORGANIZATION,
                arrayOf(cid, ContactsUris.ORGANIZATION_CONTENT_ITEM_TYPE),
                null
            )
            // Every row is visited and a later non-null value overwrites an earlier one. For each
            // of title, company and job description, the last row with a value wins.
            while (cur != null && cur.moveToNext()) {
                if (cur.getString(0) != null) {
                    contact.mTitle = cur.getString(0)
                }
                if (cur.getString(1) != null) {
                    contact.setMCompanyGoogle(cur.getString(1))
                }
                if (cur.getString(2) != null) {
                    contact.setMJobDescriptionGoogle(cur.getString(2))
                }
            }
        } catch (_: Exception) {
        } finally {
            cur?.close()
        }
    }

    /**
     * Any type other than TYPE_WORK is marked private.
     */
    private fun getWebsiteForContact(
        cid: String,
        resolver: ContentResolver,
        contact: Contact
    ) {

        var cur: Cursor? = null
        try {
            cur = resolver.query(
                ContactsUris.DATA_WEBSITE_URI,
                ContactsUris.PROJECTION_DATA_WEBSITE,
                ContactsUris.SELECTION_DATA_WEBSITE,
                arrayOf(cid, ContactsUris.WEBSITE_CONTENT_ITEM_TYPE),
                null
            )
            val mWebsites = ArrayList<Website>()

            while (cur != null && cur.moveToNext()) {
                val website = Website()
                website.mLink = cur.getString(0)
                val typeOfWebsite = cur.getInt(1)
                website.mIsPrivate = typeOfWebsite != ContactsContract.CommonDataKinds.Website.TYPE_WORK
                mWebsites.add(website)
            }
            // Unlike the other readers, this assigns even when no rows matched, replacing
            // mWebsites with an empty list. An exception skips the assignment.
            contact.mWebsites = ArrayList(mWebsites)
        } catch (_: Exception) {
        } finally {
            cur?.close()
        }
    }

    private fun setupListData() {
        // The empty-list text depends on the tab: a fixed message for device contacts, or for app
        // contacts a message naming the app when online and the no-internet title and message on
        // two lines when offline.
        if (binding.llContainer.selectedTabPosition == tabAndroid) {
            binding.tvNoContacts.text =
                MailApp.get(R.string.no_android_contacts_available)
        } else {
            if (mainViewModel.isNetworkAvailable) {
                val appName = getString(R.string.app_name)
                binding.tvNoContacts.text =
                    MailApp.get(R.string.no_mailde_contacts_available, appName)
            } else {
                val title = MailApp.get(R.string.no_internet_dialog_title)
                val message = MailApp.get(R.string.no_internet_dialog_message)
                binding.tvNoContacts.text = "$title\n$message"
            }
        }

        // Re-register the observer on the contact list of the selected tab.
        contactsViewModel.mailDeContacts.removeObserver(addressbookObserver)
        // Detaching from both lists before attaching to one keeps the list of the other tab from
        // overwriting the adapter with its own updates.
        contactsViewModel.androidContacts.removeObserver(addressbookObserver)

        val contactList = when (binding.llContainer.selectedTabPosition == tabMailDe) {
            true -> contactsViewModel.mailDeContacts
            else -> contactsViewModel.androidContacts
        }
        // Bound to the view lifecycle, so the observer is dropped with the view even if the tab is
        // never switched again.
        contactList.observe(viewLifecycleOwner, addressbookObserver)

        // Every tab switch, and the first setup through initData, starts a fresh load of the
        // selected category.
        refreshContacts()
    }
}
