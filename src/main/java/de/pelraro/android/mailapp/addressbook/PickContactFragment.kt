/*
 * Lists contacts to pick from and acts on the pick according to its arguments. load asks the
 * activity to fetch the address book. The contacts LiveData and the tab listener both call
 * showList, which filters and sorts the selected source into the AlphabetListAdapter. A tap
 * reaches onContactPicked. That method either sets a fragment result and goes back, or puts the
 * contact into the activity-scoped ContactDetailsViewModel before navigating on, so the next
 * screen can read it.
 */
package de.pelraro.android.mailapp.addressbook

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.MainActivity
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.app.BaseViewModelFragment
import de.pelraro.android.mailapp.databinding.FragmentContactListBinding
import de.pelraro.android.mailapp.loadAddressBook
import de.pelraro.android.mailapp.model.Contact
import de.pelraro.android.mailapp.model.ContactCategory
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.utilities.setSafeOnTabListener
import de.pelraro.android.mailapp.viewmodel.AdressbookViewModel
import de.pelraro.android.mailapp.viewmodel.ContactDetailsViewModel
import de.pelraro.android.mailapp.viewstate.AdressbookViewState

/**
 * Picks a contact for another screen (PickContactFragmentArgs): for a mail one of its addresses
 * ("email_result" {email, contact}; several addresses open PickContactDetails), for a postcard one
 * with a postal address ("address_result" {contact}), or the contact that a mail's address
 * ([PickContactFragmentArgs.email]) is added to (the contact form opens).
 */
@AndroidEntryPoint(BaseViewModelFragment::class)
class PickContactFragment : Hilt_PickContactFragment<AdressbookViewState, Unit>() {

    /**
     * This model is scoped to the fragment, unlike contactDetailsViewModel, which must outlive
     * this screen to pass the contact on.
     */
    override val viewModel: AdressbookViewModel by viewModels()
    private val contactDetailsViewModel: ContactDetailsViewModel by activityViewModels()

    private lateinit var binding: FragmentContactListBinding
    private lateinit var args: PickContactFragmentArgs
    private lateinit var adapter: AlphabetListAdapter

    /** Only a mail address can come from the device's contacts too (their other details are not read here). */
    private val withDeviceTab: Boolean
        get() = args.isSendTo && args.pickMail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Parsed in onCreate because withDeviceTab and the click handling read args. A missing
        // flag throws here.
        args = PickContactFragmentArgs.fromBundle(requireArguments())
        mainViewModel.setupTitle(getString(R.string.pick_contact), true)
        setHasOptionsMenu(true)
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ViewDataBinding {
        binding = FragmentContactListBinding.inflate(inflater, container, false)
        binding.dialogToolbar.visibility = View.GONE
        binding.cancel.setSafeOnClickListener { navigateTo(PresentationDestination.Back) }
        binding.llContainer.getTabAt(TAB_APP)?.text = getString(R.string.app_name)
        // The tab row is hidden unless device contacts are offered, which is why isDeviceTab
        // checks withDeviceTab as well as the position.
        binding.llContainer.visibility = if (withDeviceTab) View.VISIBLE else View.GONE
        adapter = AlphabetListAdapter(
            contactsViewModel, mainViewModel.getSelectedAccount()!!, args.pickMail, args.pickAddress,
            { item -> onContactPicked(item.mContact) }, lifecycleScope
        )
        binding.rvContacts.adapter = adapter
        // Pull to refresh runs load again. The loading LiveData below drives the spinner, and new
        // contacts arrive through the observers.
        binding.swipeContactListRefresh.setOnRefreshListener { load() }
        binding.llContainer.setSafeOnTabListener { showList() }
        contactsViewModel.loading.observe(viewLifecycleOwner) { binding.swipeContactListRefresh.isRefreshing = it }
        // A change in either source runs showList again. showList reads whichever tab is selected,
        // so an update to the other source just rebuilds the same list.
        contactsViewModel.mailDeContacts.observe(viewLifecycleOwner) { showList() }
        contactsViewModel.androidContacts.observe(viewLifecycleOwner) { showList() }
        // The empty-list text names what the list was filtered for. pickMail is checked first, in
        // the same order as showList.
        binding.tvNoContacts.text = getString(
            when {
                args.pickMail -> R.string.contact_no_mail_address
                args.pickAddress -> R.string.contact_no_address
                else -> R.string.contacts_none
            }
        )
        load()
        return binding
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Position TAB_DEVICE counts only while the device tab is offered; otherwise the app list is
     * shown whatever the tab state.
     */
    private fun isDeviceTab() = withDeviceTab && binding.llContainer.selectedTabPosition == TAB_DEVICE

    /**
     * Requests ContactCategory.BOTH only when the device tab exists, so device contacts are not
     * loaded otherwise.
     */
    private fun load() {
        (requireActivity() as MainActivity).loadAddressBook(
            mainViewModel.getSelectedAccount()!!,
            if (withDeviceTab) ContactCategory.BOTH else ContactCategory.APP
        )
    }

    /** The selected tab's contacts that have what is to be picked, sorted by name. */
    private fun showList() {
        val source = if (isDeviceTab()) contactsViewModel.androidContacts else contactsViewModel.mailDeContacts
        // source.value is null until the first load arrives; orEmpty then gives an empty list and
        // the empty text shows.
        val contacts = ArrayList(source.value.orEmpty().filter { contact ->
            when {
                // With pickMail, a contact needs at least one non-empty mail address. With
                // pickAddress, it needs at least one postal address entry. With neither flag,
                // every contact stays.
                args.pickMail -> contact.mMailAddresses.any { !it.mMailAddress.isNullOrEmpty() }
                args.pickAddress -> contact.mAddresses.isNotEmpty()
                else -> true
            }
        })
        // The sources' order is not relied on, so the list is sorted here. Copying into an
        // ArrayList gives sortWith a mutable list.
        contacts.sortWith(ContactNameComparator())
        binding.tvNoContacts.visibility = if (contacts.isEmpty()) View.VISIBLE else View.GONE
        adapter.setData(contacts)
    }

    private fun onContactPicked(contact: Contact) {
        // The cases are tried in order. Adding a mail's address to a contact wins over both pick
        // modes, and pickAddress wins over pickMail. When none matches, the tap does nothing.
        when {
            !args.isSendTo && args.email != null -> {
                contactDetailsViewModel.setContact(contact)
                navigateTo(PresentationDestination.NewContact(getString(R.string.edit_contact), true, false, false, args.email))
            }
            args.pickAddress -> {
                setFragmentResult("address_result", bundleOf("contact" to contact))
                navigateTo(PresentationDestination.Back)
            }
            args.pickMail -> {
                // Null and empty entries are dropped before counting, the same test as the filter
                // in showList.
                val addresses = contact.mMailAddresses.mapNotNull { it.mMailAddress }.filter { it.isNotEmpty() }
                // With exactly one address, the result returns at once. Two or more open the
                // details list. Zero cannot occur for contacts that passed showList's pickMail
                // filter.
                if (addresses.size == 1) {
                    setFragmentResult("email_result", bundleOf("email" to addresses[0], "contact" to contact))
                    navigateTo(PresentationDestination.Back)
                } else {
                    contactDetailsViewModel.setContact(contact)
                    // The flag tells the details screen whether the contact came from the app tab.
                    // A device contact (false) has its numbers read there first.
                    navigateTo(PresentationDestination.PickContactDetails(!isDeviceTab()))
                }
            }
        }
    }

    companion object {
        /**
         * Tab positions in llContainer: the app list is first and the device list second.
         */
        private const val TAB_APP = 0
        private const val TAB_DEVICE = 1
    }
}
