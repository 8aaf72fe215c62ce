/*
 * Shows an alphabetised contact list with two tabs. One tab holds contacts from the mail account's
 * web API, read first from ContactCache and then refreshed over the network. The other holds
 * contacts read from the device's ContactsContract provider on a background thread. Both paths end
 * in setupListData, which sorts the contacts, interleaves Section header rows with Item rows for
 * the AlphabetListAdapter, and records per-letter row ranges in mAlphabet and mSections.
 * updateList turns mAlphabet into a side index, and displayListItem maps a touch on it back to a
 * list position. The active tab lives in the companion's TAB_ACTIVE, and background or network
 * results reach the views through runOnUiThread only while the activity exists and is not
 * finishing.
 */
package de.pelraro.android.mailapp.addressbook

import android.Manifest
import android.content.ContentResolver
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.database.Cursor
import android.graphics.Color
import android.os.Bundle
import android.provider.BaseColumns
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout.LayoutParams
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider

import com.google.gson.Gson
import com.google.gson.JsonElement

import de.pelraro.android.mailapp.MainActivity
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.account.Account
import de.pelraro.android.mailapp.account.AccountDetails
import de.pelraro.android.mailapp.addressbook.AlphabetListAdapter.Item
import de.pelraro.android.mailapp.addressbook.AlphabetListAdapter.Row
import de.pelraro.android.mailapp.addressbook.AlphabetListAdapter.Section
import de.pelraro.android.mailapp.addressbook.Contact.Address
import de.pelraro.android.mailapp.addressbook.Contact.MailAddress
import de.pelraro.android.mailapp.addressbook.Contact.Number
import de.pelraro.android.mailapp.addressbook.Contact.Website
import de.pelraro.android.mailapp.api.ApiRequest
import de.pelraro.android.mailapp.api.ApiResultListener
import de.pelraro.android.mailapp.api.JsonHelper
import de.pelraro.android.mailapp.api.NetworkHelper
import de.pelraro.android.mailapp.app.Constants
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.app.MailDeFragment
import de.pelraro.android.mailapp.cache.contact.ContactCache
import de.pelraro.android.mailapp.databinding.FragmentAdressbookBinding
import de.pelraro.android.mailapp.navigation.NavigationDrawerItem
import de.pelraro.android.mailapp.settings.ThemeManager

import java.util.Collections
import java.util.Locale
import java.util.regex.Pattern

import kotlin.math.floor

/**
 * Handles clicks on both tab buttons and on list rows itself; both listeners are wired in
 * initActions.
 */
class AddressbookFragment : MailDeFragment(), View.OnClickListener,
    AdapterView.OnItemClickListener {

    /**
     * Assigned in onCreateView; every method that touches views depends on that having run, and
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentAdressbookBinding

    /**
     * Read from the EMAIL_DATA argument on each onResume; when non-null it hides the new-contact
     * menu item and makes a row tap on the account tab open NewContactFragment.editContactWithData
     * instead of the detail view.
     */
    private var mEmailData: String? = null
    /**
     * Holds the most recent request built by doApiRequest; each refresh replaces it.
     */
    private var mApiRequest: ApiRequest? = null
    /**
     * Set only in onConfigurationChanged, so it stays 0 (Configuration.ORIENTATION_UNDEFINED)
     * until the first configuration change, and the landscape label-and-bullet pattern in
     * updateList is not used before then.
     */
    private var mOrientation = 0
    /**
     * Copy of mAlphabet.size taken by updateList; displayListItem divides the side-index height by
     * it to get the height of one slot.
     */
    private var mIndexListSize = 0
    /**
     * Side-index view height, read again before each touch lookup.
     */
    private var mSideIndexHeight = 0
    /**
     * Set when a row is tapped and cleared at the end of onResume. Because initData runs before
     * that reset, the resume that follows a detail view still sees true, which lets
     * refreshGoogleContacts draw the cached device list at once.
     */
    private var mWasDetailViewShown = false

    /**
     * One entry per letter group, each an array of the upper-cased key, the row index of its
     * Section header and the index of its last row. For rows A-header, Alex, Anna, B-header, bert
     * the entries are [A, 0, 2] and [B, 3, 4]. Rebuilt by setupListData, read by updateList and
     * displayListItem.
     */
    private val mAlphabet: MutableList<Array<String>> = ArrayList()
    /**
     * Maps an upper-cased key to the row index of its Section header, used by displayListItem to
     * scroll; entries are overwritten but never removed, so keys from an earlier list stay.
     */
    private val mSections = HashMap<String, Int>()

    /**
     * One email row per contact id: the address and its ContactsContract Email type code.
     */
    private class MailBundle(var data: String, var type: Long)

    /**
     * Draws the cached account address book first, then starts the network fetch. Without a
     * selected account or with an empty mailMd5 it only stops the spinner, and that stop is posted
     * so it runs after any isRefreshing = true that initData has already posted.
     */
    private fun refreshMailDeContacts() {
        val account = AccountDetails.getSelectedAccount()
        if (account == null || TextUtils.isEmpty(account.mailMd5)) {
            binding.swipeContactListRefresh.post {
                binding.swipeContactListRefresh.isRefreshing = false
            }
            return
        }
        // The cache is keyed by the account's mailMd5, and whatever it returns replaces
        // contactsVm.addressbook before the list is drawn.
        val cachedAddressbook = ContactCache.read(account.mailMd5)
        contactsVm.addressbook = cachedAddressbook
        // Drawn only while the account tab is active, so this load never replaces the device list
        // on screen.
        if (TAB_ACTIVE == TAB_MAIL_DE) {
            setupListData(ArrayList(contactsVm.addressbook.contactsById.values))
        }
        // The fetch runs even after a cache hit, so the list is drawn twice: first cached, then
        // fresh from doApiRequest.
        if (MailApp.isNetworkAvailable(requireContext())) {
            doApiRequest()
        } else {
            // Offline, initData posts no spinner start, so a direct stop is enough; it also ends a
            // refresh started by a swipe.
            binding.swipeContactListRefresh.isRefreshing = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_adressbook,
            container,
            false
        )

        // initComponents installs the AlphabetListAdapter before the theme observer is registered,
        // because setBackground casts the list adapter and would fail if none were set yet.
        initComponents()
        initActions()
        mvm.currentTheme.observe(viewLifecycleOwner) { themeName ->
            setBackground(themeName)
        }
        // Presents the address book as a top-level screen: detail pane hidden, no back icon, and
        // the drawer entry for the address book marked.
        nav.hideDetailView()
        nav.showBackIconInToolbar(false)
        (requireActivity() as MainActivity).navigationAdapter.setSelectedItem(
            NavigationDrawerItem.ADDRESSBOOK
        )

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        val title = resources.getString(R.string.title_adressbook)
        nav.setTitle(title)
        nav.setCurrentMailTitleVisible()
        // Re-read on every resume, so a fragment created with EMAIL_DATA keeps that mode while its
        // arguments hold the value.
        arguments?.let {
            mEmailData = it.getString(EMAIL_DATA)
        }
        // Runs on every resume, so returning from a detail or edit screen reloads the active tab.
        initData()
        mWasDetailViewShown = false
    }

    @Deprecated("Deprecated in Java")
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val mainActivity = requireActivity() as MainActivity
        val actionBar = mainActivity.supportActionBar
        // Hides the action bar's built-in title each time the menu is prepared.
        actionBar?.setDisplayShowTitleEnabled(false)
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu is rebuilt from scratch whenever onTabChanged invalidates it, so items from the
        // other tab never linger.
        menu.clear()
        // New contact is offered only on the account tab and only when the fragment was not opened
        // with EMAIL_DATA.
        if (TAB_ACTIVE != TAB_GOOGLE && mEmailData == null) {
            inflater.inflate(R.menu.message_addresbook_main, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every menu item, including those handled by super, is blocked while offline; returning
        // true consumes the selection.
        if (!MailApp.isNetworkAvailable(requireContext())) {
            MailApp.showNoConnectionDialog(requireActivity())
            return true
        }
        if (item.itemId == R.id.newContact) {
            val newContactFragment = NewContactFragment.newContact()
            requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, newContactFragment, "NewContactFragment")
                .addToBackStack("NewContactFragment")
                .commit()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(v: View) {
        // Only a real switch triggers onTabChanged and initData; tapping the tab that is already
        // active does nothing.
        var tabChanged = false
        when (v.id) {
            R.id.btn_address_tab_left -> if (TAB_ACTIVE != TAB_MAIL_DE) {
                TAB_ACTIVE = TAB_MAIL_DE
                tabChanged = true
            }

            // Without READ_CONTACTS the tap only asks for it and TAB_ACTIVE stays unchanged;
            // onRequestPermissionsResult repeats the click once it is granted.
            R.id.btn_address_tab_right -> if (ContextCompat.checkSelfPermission(
                    requireActivity(), Manifest.permission.READ_CONTACTS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions(
                    arrayOf(Manifest.permission.READ_CONTACTS),
                    MY_PERMISSIONS_REQUEST_READ_CONTACTS
                )
            } else if (TAB_ACTIVE != TAB_GOOGLE) {
                TAB_ACTIVE = TAB_GOOGLE
                tabChanged = true
            }
        }
        if (tabChanged) {
            onTabChanged()
            initData()
        }
    }

    override fun onItemClick(adapterView: AdapterView<*>?, view: View, position: Int, id: Long) {
        // Read by refreshGoogleContacts through initData on the next resume.
        mWasDetailViewShown = true
        val adapter = binding.lvAddressbook.adapter as AlphabetListAdapter
        // Rows are Section headers and Item wrappers; the contact comes from the Item's mContact.
        val item = adapter.getItem(position) as Item
        when (TAB_ACTIVE) {
            // With EMAIL_DATA present, the contact opens in NewContactFragment together with that
            // data instead of the detail view.
            TAB_MAIL_DE -> if (mEmailData != null) {
                val contactFragment = NewContactFragment.editContactWithData(item.mContact, mEmailData)
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, contactFragment, "NewContactFragment")
                    .addToBackStack("NewContactFragment").commit()
            } else {
                // The contact is placed in an activity-scoped ContactDetailsViewModel, the only
                // channel this code uses to pass it on, since ContactDetailsFragment is created
                // without arguments.
                ViewModelProvider(requireActivity())[ContactDetailsViewModel::class.java]
                    .setMContact(item.mContact)
                nav.showBackIconInToolbar(true)
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.fragment_container,
                        ContactDetailsFragment(),
                        "ContactDetailsFragment"
                    )
                    .addToBackStack("ContactDetailsFragment")
                    .commit()
            }

            // Device contacts in the list carry only id, name and at most one email, so
            // loadGoogleContactDetails queries the remaining fields before the detail view opens.
            TAB_GOOGLE -> loadGoogleContactDetails(item.mContact)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The only place mOrientation is set; updateList uses it to choose alternating labels and
        // bullets.
        mOrientation = newConfig.orientation
        val theme = ContextThemeWrapper(
            requireActivity(),
            ThemeManager.getStyle(mvm.currentTheme.value)
        ).theme
        // Redraws the side index, since the column height and orientation may have changed.
        updateList(theme!!)
    }

    private fun initComponents() {
        when {
            // The left tab label comes from the first brand boolean resource that is true; if none
            // is, the layout's own text stays.
            resources.getBoolean(R.bool.mail_de) -> {
                binding.layoutStatusbar.btnAddressTabLeft.text = "Mail.de"
            }
            resources.getBoolean(R.bool.mail_ch) -> {
                binding.layoutStatusbar.btnAddressTabLeft.text = "Mail.ch"
            }
            resources.getBoolean(R.bool.mail_fr) -> {
                binding.layoutStatusbar.btnAddressTabLeft.text = "Mail.fr"
            }
            resources.getBoolean(R.bool.mail_co_uk) -> {
                binding.layoutStatusbar.btnAddressTabLeft.text = "Mail.co.uk"
            }
        }
        val theme = ContextThemeWrapper(
            requireActivity(),
            ThemeManager.getStyle(mvm.currentTheme.value)
        ).theme
        // Created once per view with a themed wrapper; setBackground later swaps its theme rather
        // than replacing the adapter.
        binding.lvAddressbook.adapter = AlphabetListAdapter(activity, theme)
        val default =
            ContextCompat.getColor(requireActivity(), R.color.checkbox_background)
        // The refresh spinner alternates between the checkbox background color and white.
        binding.swipeContactListRefresh.setColorSchemeColors(default, Color.WHITE, default, Color.WHITE)
        // Applies the stored TAB_ACTIVE to menu, scroll position and tab colors when the view is
        // first built.
        onTabChanged()
    }

    private fun onTabChanged() {
        // Makes onCreateOptionsMenu run again so the new-contact item matches the new tab.
        requireActivity().invalidateOptionsMenu()
        // Jumps to the top so the old scroll position is not carried over to the other tab's list.
        binding.lvAddressbook.setSelection(0)
        setTabColor()
    }

    private fun initData() {
        when (TAB_ACTIVE) {
            // On the account tab the spinner starts only when online, and refreshMailDeContacts
            // stops it again. The start and the hiding of the empty text are posted, so they run
            // later on the view's message queue.
            TAB_MAIL_DE -> {if (MailApp.isNetworkAvailable(requireContext())) {
                binding.swipeContactListRefresh.post {
                    binding.swipeContactListRefresh.isRefreshing = true
                    binding.tvNoContacts.visibility = View.GONE
                }}
                refreshMailDeContacts()
            }
            // The device tab always shows the spinner, since its data comes from the local
            // provider and not the network.
            TAB_GOOGLE -> {
                binding.swipeContactListRefresh.post {
                    binding.swipeContactListRefresh.isRefreshing = true
                    binding.tvNoContacts.visibility = View.GONE
                }
                refreshGoogleContacts()
            }
        }
    }

    private fun setTabColor() {
        val theme = ContextThemeWrapper(
            requireActivity(),
            ThemeManager.getStyle(mvm.currentTheme.value)
        ).theme
        // background0 is the selected style and background1 the normal one; the active tab gets
        // the selected one.
        val background0 = ThemeManager.getDrawableRessource(theme, R.attr.buttonSelected)
        val background1 = ThemeManager.getDrawableRessource(theme, R.attr.buttonNormal)
        binding.layoutStatusbar.btnAddressTabLeft
            .setBackgroundResource(if (TAB_ACTIVE == TAB_MAIL_DE) background0 else background1)
        binding.layoutStatusbar.btnAddressTabRight
            .setBackgroundResource(if (TAB_ACTIVE == TAB_MAIL_DE) background1 else background0)
    }

    private fun initActions() {
        binding.layoutStatusbar.btnAddressTabLeft.setOnClickListener(this)
        binding.layoutStatusbar.btnAddressTabRight.setOnClickListener(this)
        binding.lvAddressbook.onItemClickListener = this
        // Pull-to-refresh reloads only the active tab.
        binding.swipeContactListRefresh.setOnRefreshListener {
            when (TAB_ACTIVE) {
                TAB_MAIL_DE -> {refreshMailDeContacts()}
                TAB_GOOGLE -> {refreshGoogleContacts()}
            }
        }
        // Returning true claims the gesture, so move events keep arriving and the list follows the
        // finger along the index. The y position is stored in the shared mSideIndexY before
        // displayListItem reads it.
        binding.llSideindex.setOnTouchListener { _, event ->
            mSideIndexY = event.y
            displayListItem()
            true
        }
    }

    /**
     * Derived from the display rotation, not from mOrientation; updateList uses it only to pick
     * the smaller label size.
     */
    private val isLandscapeOrientation: Boolean
        get() {
            val rotation =
                requireActivity().windowManager.defaultDisplay.rotation
            return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270
        }

    private fun loadGoogleContactDetails(contact: Contact) {
        // Five provider queries run on a plain thread to stay off the main thread. Each helper
        // catches its own exceptions, so a failing query leaves its fields as they were and the
        // remaining queries still run.
        Thread(Runnable {
            val id = contact.mId
            // Without a resolver the thread ends and no detail view opens.
            val cr = MailApp.getInstance().contentResolver ?: return@Runnable
            getName(id!!, cr, contact)
            getPhones(id, cr, contact)
            getAddress(id, cr, contact)
            getOrganisation(id, cr, contact)
            getWebsiteForContact(id, cr, contact)
            // The fragment may have been detached while the queries ran, so the view model update
            // and fragment transaction are posted only while the activity is still there.
            if (activity != null && !requireActivity().isFinishing) {
                requireActivity().runOnUiThread {
                    ViewModelProvider(requireActivity())[ContactDetailsViewModel::class.java]
                        .setMContact(contact)
                    nav.showBackIconInToolbar(true)
                    requireActivity().supportFragmentManager.beginTransaction()
                        .replace(
                            R.id.fragment_container,
                            ContactDetailsFragment(),
                            "ContactDetailsFragment"
                        )
                        .addToBackStack("ContactDetailsFragment")
                        .commit()
                }
            }
        }).start()
    }

    private fun refreshGoogleContacts() {
        // After returning from a detail view the previous device list is drawn at once from
        // contactsVm.CONTACTS_GOOGLE while the full reload runs.
        if (mWasDetailViewShown) {
            setupListData(contactsVm.CONTACTS_GOOGLE)
        }
        Thread(Runnable {
            val contacts: MutableList<Contact> = ArrayList()
            val cr = MailApp.getInstance().contentResolver
            var phones: Cursor? = null
            // Per contact only the id and the alternative display name are read; the other fields
            // are loaded on tap.
            val forOneEntry = arrayOf(
                BaseColumns._ID,
                ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE
            )
            // The provider sorts case-insensitively; setupListData sorts once more with
            // ContactNameComparator.
            val orderBy =
                ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE + " COLLATE NOCASE ASC"
            try {
                phones = cr.query(
                    ContactsContract.Contacts.CONTENT_URI,
                    forOneEntry, null, null, orderBy
                )
                // All email rows are loaded in one query up front instead of one query per
                // contact.
                val mailIdToContent = readAllMails()
                while (phones != null && phones.moveToNext()) {
                    val idColumn = phones.getColumnIndex(BaseColumns._ID)
                    val nameColumn =
                        phones.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE)
                    val id = phones.getString(idColumn)
                    val name = phones.getString(nameColumn)
                    val contact = Contact()
                    val mailAddress = MailAddress()
                    // A contact without a name gets a placeholder string, so it still has a first
                    // letter to group by.
                    if (name == null) {
                        contact.mDisplayName =
                            getString(R.string.addressbook_no_contact_name)
                    } else {
                        contact.mDisplayName = name
                    }
                    contact.mId = id
                    contact.mMailAddresses = ArrayList()
                    // Each contact gets at most one address, the one readAllMails kept for its id;
                    // it counts as private unless its type is work.
                    if (mailIdToContent.containsKey(id)) {
                        val bundle = mailIdToContent[id]
                        mailAddress.mMailAddress = bundle!!.data
                        mailAddress.mIsPrivate =
                            bundle.type != CommonDataKinds.Email.TYPE_WORK.toLong()
                        contact.mMailAddresses.add(mailAddress)
                    }
                    contacts.add(contact)
                }
                // Closed here on success; finally closes the cursor only when an exception came
                // first.
                phones?.close()
            } catch (e: Exception) {
                // Any exception ends the loop, but the contacts collected up to then are still
                // published below.
                e.printStackTrace()
            } finally {
                if (phones != null && !phones.isClosed) {
                    phones.close()
                }
            }
            if (activity != null && !requireActivity().isFinishing) {
                requireActivity().runOnUiThread {
                    // Stored for the quick redraw that refreshGoogleContacts does after a detail
                    // view.
                    contactsVm.CONTACTS_GOOGLE = contacts
                    setupListData(contacts)
                }
            }
        }).start()
    }

    /**
     * Builds a map from contact id to email out of every row in the Email table. A contact with
     * several addresses keeps only the last row read, since each row overwrites the map entry. A
     * row with a null id or address throws on !!, which ends the loop; rows read before it are
     * kept.
     */
    private fun readAllMails(): Map<String, MailBundle> {
        val mailIdToData = HashMap<String, MailBundle>()
        val cr = MailApp.getInstance().contentResolver
        val phones: Cursor?
        val forOneEntry = arrayOf(
            CommonDataKinds.Phone.CONTACT_ID,
            CommonDataKinds.Phone.DISPLAY_NAME,
            CommonDataKinds.Email.DATA1,
            CommonDataKinds.Email.DATA2
        )
        // Email.DATA1 holds the address and DATA2 its type code.
        phones = cr.query(CommonDataKinds.Email.CONTENT_URI, forOneEntry, null, null, null)
        if (phones != null) {
            try {
                val idColumn =
                    phones.getColumnIndex(CommonDataKinds.Phone.CONTACT_ID)
                val dataColumn = phones.getColumnIndex(CommonDataKinds.Email.DATA1)
                val typeColumn = phones.getColumnIndex(CommonDataKinds.Email.DATA2)
                while (phones.moveToNext()) {
                    val id = phones.getString(idColumn)
                    val mailAddress = phones.getString(dataColumn)
                    val type = phones.getInt(typeColumn).toLong()
                    mailIdToData[id!!] = MailBundle(mailAddress!!, type)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Closed on success and on error alike.
                phones.close()
            }
        }
        return mailIdToData
    }

    /**
     * Fills first and family name from the contact's first StructuredName data row; the loop
     * breaks after one pass, so it acts as an if. Errors are ignored and the fields stay
     * unchanged.
     */
    private fun getName(id: String, cr: ContentResolver, contact: Contact) {
        var nameCur: Cursor? = null
        try {
            // The contact id and the mime type go in as bound arguments to the LIKE selection.
            val selectionArgs = arrayOf(id, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
            nameCur = cr.query(
                ContactsContract.Data.CONTENT_URI,
                arrayOf(
                    CommonDataKinds.StructuredName.GIVEN_NAME,
                    CommonDataKinds.StructuredName.FAMILY_NAME
                ),
                ContactsContract.Data.CONTACT_ID + " LIKE ? AND " + ContactsContract.Data.MIMETYPE + " LIKE ?",
                selectionArgs,
                null
            )
            while (nameCur != null && nameCur.moveToFirst()) {
                contact.mFirstname = nameCur.getString(0)
                contact.mSurname = nameCur.getString(1)
                break
            }
        } catch (e: Exception) {
        } finally {
            nameCur?.close()
        }
    }

    /**
     * Sorts the contact's numbers into three lists by type: phones (custom, work, home, other),
     * mobiles (mobile, work mobile) and faxes (work fax, home fax). Home, mobile and home fax are
     * marked private, and types not listed are skipped. A list replaces the contact's field only
     * when it got at least one number, so an empty result leaves the old value in place.
     */
    private fun getPhones(id: String, cr: ContentResolver, contact: Contact) {
        var phoneCur: Cursor? = null
        try {
            phoneCur = cr.query(
                CommonDataKinds.Phone.CONTENT_URI, arrayOf(
                    CommonDataKinds.Phone.NUMBER,
                    CommonDataKinds.Phone.TYPE
                ), ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " LIKE ?",
                arrayOf(id), null
            )
            if (phoneCur != null && phoneCur.count > 0) {
                val phonesList: MutableList<Number> = ArrayList()
                val mobilePhonesList: MutableList<Number> = ArrayList()
                val faxesList: MutableList<Number> = ArrayList()
                while (phoneCur.moveToNext()) {
                    val type = phoneCur.getInt(1)
                    when (type) {
                        CommonDataKinds.Phone.TYPE_CUSTOM -> {
                            val numberC = Number()
                            numberC.mNumber = phoneCur.getString(0)
                            phonesList.add(numberC)
                        }

                        CommonDataKinds.Phone.TYPE_WORK -> {
                            val numberW = Number()
                            numberW.mNumber = phoneCur.getString(0)
                            phonesList.add(numberW)
                        }

                        CommonDataKinds.Phone.TYPE_WORK_MOBILE -> {
                            val numberMW = Number()
                            numberMW.mNumber = phoneCur.getString(0)
                            mobilePhonesList.add(numberMW)
                        }

                        CommonDataKinds.Phone.TYPE_MOBILE -> {
                            val numberMP = Number()
                            numberMP.mNumber = phoneCur.getString(0)
                            numberMP.mIsPrivate = true
                            mobilePhonesList.add(numberMP)
                        }

                        CommonDataKinds.Phone.TYPE_FAX_WORK -> {
                            val numberFW = Number()
                            numberFW.mNumber = phoneCur.getString(0)
                            faxesList.add(numberFW)
                        }

                        CommonDataKinds.Phone.TYPE_FAX_HOME -> {
                            val numberFH = Number()
                            numberFH.mNumber = phoneCur.getString(0)
                            numberFH.mIsPrivate = true
                            faxesList.add(numberFH)
                        }

                        CommonDataKinds.Phone.TYPE_HOME -> {
                            val numberH = Number()
                            numberH.mNumber = phoneCur.getString(0)
                            numberH.mIsPrivate = true
                            phonesList.add(numberH)
                        }

                        CommonDataKinds.Phone.TYPE_OTHER -> {
                            val numberO = Number()
                            numberO.mNumber = phoneCur.getString(0)
                            phonesList.add(numberO)
                        }
                    }
                }
                if (phonesList.size > 0) {
                    contact.mPhones = ArrayList(phonesList)
                }
                if (mobilePhonesList.size > 0) {
                    contact.mMobilePhones = ArrayList(mobilePhonesList)
                }
                if (faxesList.size > 0) {
                    contact.mFaxes = ArrayList(faxesList)
                }
            }
        } catch (e: Exception) {
        } finally {
            phoneCur?.close()
        }
    }

    /**
     * Reads every postal address of the contact; each is private unless its type is work, and the
     * list replaces mAddresses only when it is non-empty.
     */
    private fun getAddress(id: String, cr: ContentResolver, contact: Contact) {
        var addrCur: Cursor? = null
        try {
            addrCur = cr.query(
                CommonDataKinds.StructuredPostal.CONTENT_URI, arrayOf(
                    CommonDataKinds.StructuredPostal.TYPE,
                    CommonDataKinds.StructuredPostal.STREET,
                    CommonDataKinds.StructuredPostal.POSTCODE,
                    CommonDataKinds.StructuredPostal.CITY,
                    CommonDataKinds.StructuredPostal.COUNTRY
                ), ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " LIKE ?",
                arrayOf(id), null
            )
            val addressList: MutableList<Address> = ArrayList()
            while (addrCur != null && addrCur.moveToNext()) {
                val address = Address()
                val type = addrCur.getInt(0)
                address.mStreet = addrCur.getString(1)
                address.mZipCode = addrCur.getString(2)
                address.mCity = addrCur.getString(3)
                address.mCountry = addrCur.getString(4)
                address.mIsPrivate = type != CommonDataKinds.StructuredPostal.TYPE_WORK
                addressList.add(address)
            }
            if (addressList.size > 0) {
                contact.mAddresses = ArrayList(addressList)
            }
        } catch (e: Exception) {
        } finally {
            addrCur?.close()
        }
    }

    /**
     * Scans all organization rows; a later row's non-null title, company or job description
     * overwrites an earlier one, and a null never clears a value.
     */
    private fun getOrganisation(id: String, cr: ContentResolver, contact: Contact) {
        var organizationCur: Cursor? = null
        try {
            organizationCur = cr.query(
                ContactsContract.Data.CONTENT_URI, arrayOf(
                    CommonDataKinds.Organization.TITLE,
                    CommonDataKinds.Organization.COMPANY,
                    CommonDataKinds.Organization.JOB_DESCRIPTION
                ),
                ContactsContract.Data.CONTACT_ID + " LIKE ? AND " + ContactsContract.Data.MIMETYPE + " LIKE ?",
                arrayOf(id, CommonDataKinds.Organization.CONTENT_ITEM_TYPE),
                null
            )
            while (organizationCur != null && organizationCur.moveToNext()) {
                if (organizationCur.getString(0) != null) {
                    contact.mTitle = organizationCur.getString(0)
                }
                if (organizationCur.getString(1) != null) {
                    contact.mCompanyGoogle = organizationCur.getString(1)
                }
                if (organizationCur.getString(2) != null) {
                    contact.mJobDescriptionGoogle = organizationCur.getString(2)
                }
            }
        } catch (e: Exception) {
        } finally {
            organizationCur?.close()
        }
    }

    /**
     * Reads every website row; each is private unless typed work. Unlike the other helpers it
     * always assigns mWebsites, so a contact without websites ends up with an empty list; after an
     * exception the assignment is skipped.
     */
    private fun getWebsiteForContact(id: String, cr: ContentResolver, contact: Contact) {
        var organizationCur: Cursor? = null
        try {
            val selectionArgs = arrayOf(id, CommonDataKinds.Website.CONTENT_ITEM_TYPE)
            organizationCur = cr.query(
                ContactsContract.Data.CONTENT_URI,
                arrayOf(CommonDataKinds.Website.URL, CommonDataKinds.Website.TYPE),
                ContactsContract.Data.CONTACT_ID + " LIKE ? AND " + ContactsContract.Data.MIMETYPE + " LIKE ?",
                selectionArgs,
                null
            )
            val websites: MutableList<Website> = ArrayList()
            while (organizationCur != null && organizationCur.moveToNext()) {
                val website = Website()
                website.mLink = organizationCur.getString(0)
                website.mIsPrivate = organizationCur.getInt(1) != CommonDataKinds.Website.TYPE_WORK
                websites.add(website)
            }
            contact.mWebsites = ArrayList(websites)
        } catch (e: Exception) {
        } finally {
            organizationCur?.close()
        }
    }

    /**
     * Refreshes the token if needed, then fetches the contact list from
     * Constants.ADDRESS_LIST_CONTACTS_URL. Every outcome, whether result, error or failed token
     * refresh, ends by stopping the spinner on the main thread, provided the activity is still
     * alive.
     */
    private fun doApiRequest() {
        val account = AccountDetails.getSelectedAccount()
        val tokenHashMap = account?.tokens
        NetworkHelper.refreshTokenIfNeeded(requireContext(), account!!.email,
            { _: Account ->
                val url = Constants.ADDRESS_LIST_CONTACTS_URL
                mApiRequest = ApiRequest(url, account, tokenHashMap)
                // The request runs with the application instance as context; the listener moves
                // all view work onto the main thread.
                mApiRequest!!.executeRequest(MailApp.getInstance(), object : ApiResultListener {
                    override fun onResult(output: JsonElement?) {
                        if (activity != null && !requireActivity().isFinishing) {
                            requireActivity().runOnUiThread {
                                binding.swipeContactListRefresh.isRefreshing = false
                                // A response without a contacts member leaves the current list and
                                // cache as they are.
                                if (JsonHelper.has(output, "contacts")) {
                                    val gson = Gson()
                                    // Gson maps the whole response object onto Addressbook, which
                                    // is then written through ContactCache, so the next
                                    // refreshMailDeContacts can draw it before the network
                                    // answers.
                                    val addressbook = gson.fromJson(
                                        output!!.asJsonObject,
                                        Addressbook::class.java
                                    )
                                    contactsVm.addressbook = addressbook
                                    ContactCache.write(contactsVm.addressbook)
                                    // Drawn only if the user is still on the account tab when the
                                    // answer arrives.
                                    if (TAB_ACTIVE == TAB_MAIL_DE) {
                                        setupListData(ArrayList(contactsVm.addressbook.contactsById.values))
                                    }
                                }
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (activity != null && !requireActivity().isFinishing) {
                            requireActivity().runOnUiThread {
                                binding.swipeContactListRefresh.isRefreshing = false
                            }
                        }
                    }
                })
            }) {
            // A failed refresh only stops the spinner
            if (activity != null && !requireActivity().isFinishing) {
                requireActivity().runOnUiThread {
                    binding.swipeContactListRefresh.isRefreshing = false
                }
            }
        }
    }

    /**
     * Sorts contacts in place with ContactNameComparator, so the list passed in must be mutable.
     * It then sets the empty-list text for the tab, fills the adapter with Section and Item rows,
     * and rebuilds mAlphabet and mSections before redrawing the side index.
     */
    fun setupListData(contacts: List<Contact>) {
        binding.swipeContactListRefresh.isRefreshing = false
        Collections.sort(contacts, ContactNameComparator())
        // The empty-state text depends on the tab and, on the account tab, on connectivity:
        // offline it shows the no-internet title and message on two lines.
        if (TAB_ACTIVE == TAB_GOOGLE) {
            binding.tvNoContacts.text =
                MailApp.get(R.string.no_google_contacts_available)
        } else {
            if (MailApp.isNetworkAvailable(requireContext())) {
                when {
                    resources.getBoolean(R.bool.mail_de) -> {
                        binding.tvNoContacts.text = MailApp.get(R.string.no_mailde_contacts_available, "Mail.de")
                    }
                    resources.getBoolean(R.bool.mail_ch) -> {
                        binding.tvNoContacts.text = MailApp.get(R.string.no_mailde_contacts_available, "Mail.ch")
                    }
                    resources.getBoolean(R.bool.mail_fr) -> {
                        binding.tvNoContacts.text = MailApp.get(R.string.no_mailde_contacts_available, "Mail.fr")
                    }
                    resources.getBoolean(R.bool.mail_co_uk) -> {
                        binding.tvNoContacts.text = MailApp.get(R.string.no_mailde_contacts_available, "Mail.co.uk")
                    }
                }
            } else {
                val title = MailApp.get(R.string.no_internet_dialog_title)
                val text = MailApp.get(R.string.no_internet_dialog_message)
                binding.tvNoContacts.text = "$title\n$text"
            }
        }
        // The text is shown only for an empty list; it is set above first so the right message
        // appears.
        binding.tvNoContacts.visibility =
            if (contacts.isEmpty()) View.VISIBLE else View.GONE
        mAlphabet.clear()
        val items: MutableList<Row> = ArrayList()
        var pos = 0
        var key = ""
        var firstRun = true
        // A first character that is a single digit groups under #.
        val pattern = Pattern.compile("[0-9]")
        for (addressbookDummy in contacts) {
            var name: String
            if (!TextUtils.isEmpty(addressbookDummy.mDisplayName)) {
                // Only the first character of the display name is used; an empty name groups under
                // a blank key.
                name = addressbookDummy.mDisplayName!!.substring(0, 1)
            } else {
                name = " "
            }
            val firstCharName = if (pattern.matcher(name).matches()) "#" else name
            val previousKey: String
            // Only the first key is upper-cased; later keys keep their case but are compared
            // ignoring case, so anna after Alex stays in the A group, while mSections and
            // mAlphabet always store the upper-cased form.
            if (firstRun) {
                key = firstCharName.uppercase(Locale.GERMAN)
                previousKey = key
            } else {
                previousKey = key
                key = firstCharName
            }
            // On a key change the finished group is closed: its start row pos and last row
            // items.size - 1 go into mAlphabet, and pos moves to where the new header is about to
            // be added.
            if (key.compareTo(previousKey, ignoreCase = true) != 0) {
                val result = arrayOf(
                    previousKey.uppercase(Locale.GERMAN), pos.toString(), (items.size - 1).toString()
                )
                mAlphabet.add(result)
                pos = items.size
            }
            // A header row is added for the first contact and at each key change, and mSections
            // points its upper-cased key at that header row.
            if (firstRun || key.compareTo(previousKey, ignoreCase = true) != 0) {
                firstRun = false
                items.add(Section(key))
                val upper = key.uppercase(Locale.GERMAN)
                mSections[upper] = pos
            }
            items.add(Item(addressbookDummy))
        }
        // Closes the last group after the loop. With an empty list this adds a single entry with
        // an empty key and range 0 to -1, which displayListItem skips through its empty check.
        val result = arrayOf(
            key.uppercase(Locale.GERMAN), pos.toString(), (items.size - 1).toString()
        )
        mAlphabet.add(result)
        // Rows go to the existing adapter rather than a new one, so its theme is kept.
        val adapter = binding.lvAddressbook.adapter as AlphabetListAdapter
        adapter.setRows(items)
        adapter.notifyDataSetChanged()
        val theme = ContextThemeWrapper(
            requireActivity(),
            ThemeManager.getStyle(mvm.currentTheme.value)
        ).theme
        updateList(theme!!)
    }

    /**
     * Maps a touch on the side index to a group. With an index 400 px high and 10 groups each slot
     * is 40 px; a touch at y = 130 gives slot 3, so the list jumps to the header of mAlphabet[3].
     * The slot size uses the full group count even when updateList drew only every second group.
     */
    private fun displayListItem() {
        mSideIndexHeight = binding.llSideindex.height
        // Single item height
        val eachIndexItemHeightInSideindex = (mSideIndexHeight.toDouble()
                / mIndexListSize.toDouble())
        // Find the item position
        val itemPosition = (mSideIndexY / eachIndexItemHeightInSideindex).toInt()
        // Touches below the last slot are ignored.
        if (itemPosition < mAlphabet.size) {
            val selectedIndexItem = mAlphabet[itemPosition][0]
            // Skips the empty-key entry that setupListData adds for an empty list.
            if (!TextUtils.isEmpty(selectedIndexItem)) {
                val position = mSections[selectedIndexItem]!!
                binding.lvAddressbook.setSelection(position)
            }
        }
    }

    /**
     * Rebuilds the side index as one TextView per shown group, each with equal layout weight so
     * they share the column height. Nothing is drawn when mAlphabet is empty.
     */
    private fun updateList(theme: Resources.Theme) {
        binding.llSideindex.removeAllViews()
        mIndexListSize = mAlphabet.size
        if (mIndexListSize < 1) {
            return
        }
        // Allows about 20 px per label and halves the group count until it fits. With a 300 px
        // column, 15 labels fit, so 26 groups halve to 13, delta is 2.0 and groups 1, 3, 5 up to
        // 25 are drawn. Before layout the height is 0, the count halves down to 0, delta stays 1.0
        // and every group is drawn.
        var indexMaxSize =
            floor((binding.llSideindex.height / 20).toDouble()).toInt()
        var tmpIndexListSize = mIndexListSize
        while (tmpIndexListSize > indexMaxSize) {
            tmpIndexListSize /= 2
        }
        var delta = 1.0
        if (tmpIndexListSize > 0) {
            delta = (mIndexListSize / tmpIndexListSize).toDouble()
        }
        // i counts groups from 1 and advances by delta; each label is the key of mAlphabet[i - 1].
        var i = 1.0
        while (i <= mIndexListSize) {
            val index = mAlphabet[i.toInt() - 1]
            val indexItem = index[0]
            val tvSideIndex = TextView(requireActivity())
            // After a change to landscape, and with delta 1, slots i = 2, 4 and so on show a
            // bullet instead of their key.
            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                val isEmpty = (i - 1) % 2 == 0.0
                if (isEmpty) {
                    tvSideIndex.text = indexItem
                } else {
                    tvSideIndex.text = "•"
                }
            } else {
                tvSideIndex.text = indexItem
            }
            tvSideIndex.gravity = Gravity.CENTER
            val textSize = 12F
            val textSizeSmall = 9F
            // Labels drop from 12 to 9 sp when the display is rotated to landscape and there are
            // more than 18 groups.
            tvSideIndex.textSize = if (isLandscapeOrientation && mIndexListSize > 18f) {
                textSizeSmall
            } else {
                textSize
            }
            tvSideIndex.setTextColor(ThemeManager.getColor(theme, R.attr.emphasizeColor))
            val params = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f
            )
            // Each label gets the right margin from alphabet_index_scroll_margin.
            params.rightMargin = MailApp.getInstance().resources
                .getDimension(R.dimen.alphabet_index_scroll_margin).toInt()
            tvSideIndex.layoutParams = params
            binding.llSideindex.addView(tvSideIndex)
            i += delta
        }
        mSideIndexHeight = binding.llSideindex.height
    }

    /**
     * Runs from the theme observer: sets the background image for the theme, hands the adapter the
     * new theme, then redraws the side index and tab buttons in its colors.
     */
    private fun setBackground(themeName: String) {
        val theme =
            ContextThemeWrapper(requireActivity(), ThemeManager.getStyle(themeName)).theme
        val background = ThemeManager.getDrawableRessource(theme, R.attr.colorworld_background)
        binding.background.setImageResource(background)
        binding.background.scaleType = ImageView.ScaleType.CENTER_CROP
        val adapter = binding.lvAddressbook.adapter as AlphabetListAdapter
        adapter.setTheme(theme)
        updateList(theme!!)
        setTabColor()
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An interrupted request delivers empty results
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // performClick runs onClick again, which now finds the permission granted and switches
            // to the device tab.
            binding.layoutStatusbar.btnAddressTabRight.performClick()
        }
    }

    companion object {
        /**
         * Request code sent with the READ_CONTACTS permission request.
         */
        private const val MY_PERMISSIONS_REQUEST_READ_CONTACTS = 9998
        const val EMAIL_DATA = "emailData"
        const val TAB_GOOGLE = 1
        const val TAB_MAIL_DE = 0
        /**
         * Companion state starting as TAB_MAIL_DE, so the chosen tab is shared by all instances
         * and survives the fragment being recreated.
         */
        var TAB_ACTIVE = 0
        /**
         * Last touch y on the side index, also companion state; written by the touch listener and
         * read right away by displayListItem.
         */
        private var mSideIndexY = 0f

        @JvmStatic
        fun newInstance(): AddressbookFragment {
            return AddressbookFragment()
        }
    }
}
