/*
 * Lists one contact's data as rows and returns a tapped mail address to the screen that opened it.
 * The contact comes from the activity-scoped ContactDetailsViewModel, which the opening screen
 * fills before it navigates here. The fragment's own arguments only say whether device numbers
 * must be read first. Rows are filled in a coroutine after the binding is returned, so the list
 * appears once any device read has finished, and the contact icon is loaded last.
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
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.app.BaseViewModelFragment
import de.pelraro.android.mailapp.databinding.FragmentContactDetailsBinding
import de.pelraro.android.mailapp.databinding.ItemContactDetailsBinding
import de.pelraro.android.mailapp.model.Contact
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.ContactDetailsViewModel
import de.pelraro.android.mailapp.viewstate.ContactDetailsViewState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One contact's addresses and numbers, opened from a compose screen (the contact of
 * ContactDetailsViewModel). Tapping a mail address hands it back ("email_result" {email, contact}).
 * A device contact ([PickContactDetailsFragmentArgs.isMailDeContact] false) gets its numbers read
 * from the device first.
 */
@AndroidEntryPoint(BaseViewModelFragment::class)
class PickContactDetailsFragment : Hilt_PickContactDetailsFragment<ContactDetailsViewState, Unit>() {

    /**
     * The activity scope lets this screen see the contact that the picker set; a model scoped to
     * this fragment would start without it.
     */
    override val viewModel: ContactDetailsViewModel by activityViewModels()

    private lateinit var binding: FragmentContactDetailsBinding
    private lateinit var args: PickContactDetailsFragmentArgs

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read in onCreate so that args is set before createBinding uses it. A bundle without
        // isMailDeContact throws here.
        args = PickContactDetailsFragmentArgs.fromBundle(requireArguments())
        mainViewModel.setupTitle(getString(R.string.pick_contact), true)
        setHasOptionsMenu(true)
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ViewDataBinding {
        binding = FragmentContactDetailsBinding.inflate(inflater, container, false)
        // The shared details layout is reused, and its toolbar and delete button are hidden
        // because this screen only picks.
        binding.toolbar.visibility = View.GONE
        binding.deleteContact.visibility = View.GONE
        binding.cancel.setSafeOnClickListener { navigateTo(PresentationDestination.Back) }
        val contact = viewModel.getContact()
        binding.tvDisplayNameDetails.text = ContactNameComparator.listName(contact)
        // The !! requires a selected account while picking; without one this line throws.
        val account = mainViewModel.getSelectedAccount()!!
        lifecycleScope.launch {
            // For a device contact the numbers are read on the IO dispatcher first, so the rows
            // built below include them.
            if (!args.isMailDeContact) {
                withContext(Dispatchers.IO) { contactsViewModel.readAndroidContactNumbers(contact) }
            }
            // withContext has returned to the main thread by this point, so views can be changed
            // here.
            fillRows(contact)
            val icon = withContext(Dispatchers.IO) { contactsViewModel.getContactsIcon(account, contact, 120f, 50f) }
            binding.ivMailIcon.setImageBitmap(icon)
        }
        return binding
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes whatever items the menu holds, so the picker shows none of them.
        menu.clear()
        super.onCreateOptionsMenu(menu, inflater)
    }

    private fun addRow(type: String?, data: String?, onClick: (() -> Unit)?) {
        // Null or empty data adds no row, so a contact without a fax number shows no empty fax
        // line.
        if (data.isNullOrEmpty()) return
        val row = ItemContactDetailsBinding.inflate(layoutInflater, binding.lvContactDetails, false)
        row.tvDetailContactType.text = type
        row.tvDetailContactData.text = data
        // Only mail rows get a listener; number and postal rows are for display only.
        onClick?.let { click -> row.root.setSafeOnClickListener { click() } }
        binding.lvContactDetails.addView(row.root)
    }

    private fun fillRows(contact: Contact) {
        // The list is cleared first so that a second call does not duplicate rows.
        binding.lvContactDetails.removeAllViews()
        // Labels are picked by index. types uses 0 for private and 1 otherwise. phoneTypes works
        // in pairs: mobile 0/1, phone 2/3 and fax 4/5, with the even index for private. For
        // example, a business fax uses phoneTypes[5].
        val types = resources.getStringArray(R.array.type_values)
        val phoneTypes = resources.getStringArray(R.array.phone_values)
        for (mail in contact.mMailAddresses) {
            // An entry without an address is skipped.
            val address = mail.mMailAddress ?: continue
            addRow(types[if (mail.mIsPrivate) 0 else 1], address) {
                // The result carries both the address and the whole contact under "email_result",
                // and the screen then goes back.
                setFragmentResult("email_result", bundleOf("email" to address, "contact" to contact))
                navigateTo(PresentationDestination.Back)
            }
        }
        contact.mMobilePhones.forEach { addRow(phoneTypes[if (it.mIsPrivate) 0 else 1], it.mNumber, null) }
        contact.mPhones.forEach { addRow(phoneTypes[if (it.mIsPrivate) 2 else 3], it.mNumber, null) }
        contact.mFaxes.forEach { addRow(phoneTypes[if (it.mIsPrivate) 4 else 5], it.mNumber, null) }
        for (address in contact.mAddresses) {
            // Blank parts are dropped. An empty zip code with the city "Bonn" gives " Bonn", which
            // is trimmed to "Bonn", and the remaining parts are joined one per line.
            val lines = listOf(address.mCompanyName, address.mStreet, address.mSecondAddress,
                "${address.mZipCode} ${address.mCity}".trim(), address.mCountry).filter { it.isNotBlank() }
            addRow(types[if (address.mIsPrivate) 0 else 1], lines.joinToString("\n"), null)
        }
    }
}
