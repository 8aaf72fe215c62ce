/*
 * Shows one contact's details as a stack of rows and offers actions on them. The contact comes
 * from the activity-scoped ContactDetailsViewModel. createBinding builds the screen and calls
 * fillContactDetailsList, which clears and refills lvContactDetails; the same method runs again
 * when the edit screen sends a "contactResult" fragment result. Tapping a mail, phone, mobile, fax
 * or website row goes through onContactDetailsClicked, which checks the network before acting.
 * Deletion starts from a confirmation dialog, may first ask for WRITE_CONTACTS, and hands the work
 * to contactsViewModel while a progress dialog follows its waiting callback.
 */
package de.pelraro.android.mailapp.addressbook

import android.Manifest
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.MainActivity
import de.pelraro.android.mailapp.app.BaseViewModelFragment
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.databinding.DividerSpaceBinding
import de.pelraro.android.mailapp.databinding.FragmentContactDetailsBinding
import de.pelraro.android.mailapp.databinding.ItemContactDateParentBinding
import de.pelraro.android.mailapp.databinding.ItemContactDetailsBinding
import de.pelraro.android.mailapp.databinding.ItemContactDetailsDatesBinding
import de.pelraro.android.mailapp.model.Contact
import de.pelraro.android.mailapp.model.ContactData
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.ContactDetailsViewModel
import de.pelraro.android.mailapp.viewstate.ContactDetailsViewState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Hilt generates the Hilt_ContactDetailsFragment base on top of BaseViewModelFragment. So
 * mainViewModel, contactsViewModel and navigateTo used below come from that chain, not from this
 * class.
 */
@AndroidEntryPoint(BaseViewModelFragment::class)
class ContactDetailsFragment: Hilt_ContactDetailsFragment<ContactDetailsViewState, Unit>() {

    /**
     * Assigned only in createBinding. fillContactDetailsList and the icon coroutine it starts both
     * write into it, so neither may run before createBinding.
     */
    lateinit var binding: FragmentContactDetailsBinding

    /**
     * Parsed in onCreate. The options menu, the delete permission check and deleteContact all read
     * isMailDeContact from it, so those paths depend on onCreate having run first.
     */
    private lateinit var args: ContactDetailsFragmentArgs

    /**
     * Scoped to the activity, so getContact() returns whatever contact the activity's shared view
     * model currently holds. It is not a copy made for this fragment.
     */
    override val viewModel: ContactDetailsViewModel by activityViewModels()

    // A device contact is deleted through the device's contacts, which needs WRITE_CONTACTS.
    // Refused, nothing is deleted and the details stay.
    private val requestWriteContactsPermissionLauncher = registerForActivityResult(RequestPermission()) { isGranted: Boolean ->
        if (isGranted) {
            // Reads the contact from the view model again at grant time, rather than using the one
            // the dialog captured.
            deleteContact(viewModel.getContact())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws IllegalStateException when the fragment was created without an
        // arguments bundle.
        args = ContactDetailsFragmentArgs.fromBundle(requireArguments())
        mainViewModel.setupTitle(getString(R.string.title_adressbook), true)
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ViewDataBinding {
        // Both branches inflate the same layout without attaching it (attachToRoot false). Only
        // the first branch passes the container as layout parent.
        if (dialog != null) {
            binding = FragmentContactDetailsBinding.inflate(inflater, container, false)
        } else {
            binding = FragmentContactDetailsBinding.inflate(layoutInflater, null, false)
            dialog?.setContentView(binding.root)
        }
        // The fragment's own toolbar stays hidden; the title is set through mainViewModel in
        // onCreate instead.
        binding.toolbar.visibility = View.GONE
        binding.cancel.setOnClickListener {
            navigateTo(PresentationDestination.Back)
        }
        setHasOptionsMenu(true)
        // The contact is read once here and captured by the delete button's listener. A later
        // refresh after editing rebuilds the rows but does not rebind this listener.
        val contact = viewModel.getContact()
        fillContactDetailsList(contact)
        binding.deleteContact.visibility = View.VISIBLE
        binding.deleteContact.setSafeOnClickListener {
            onDeleteContactClicked(contact)
        }
        // Forwards every navigation event the view model posts, such as any raised by writeMail,
        // to the same navigateTo used elsewhere in this class.
        viewModel.destination.observe(viewLifecycleOwner) {
            navigateTo(it)
        }
        return binding
    }

    /**
     * Offline, only the no-connection dialog appears and nothing is deleted. Online, a yes/no
     * dialog is shown. On yes, a contact that is not isMailDeContact and lacks WRITE_CONTACTS goes
     * through the permission launcher; every other case deletes at once.
     */
    private fun onDeleteContactClicked(contact: Contact) {
        if (!mainViewModel.isNetworkAvailable()) {
            MailApp.getDialogHelper().showNoConnectionDialog()
        } else {
            // A null activity skips the dialog entirely. The cast throws if the host activity is
            // not a MainActivity.
            val activity: MainActivity? = activity as MainActivity?
            activity?.let {
                val builder = AlertDialog.Builder(it)
                builder.setMessage(MailApp.get(R.string.contact_delete_dialog_text))
                builder.setPositiveButton(
                    MailApp.get(R.string.yes)
                ) { dialog, _ ->
                    if (!args.isMailDeContact && ContextCompat.checkSelfPermission(it, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                        requestWriteContactsPermissionLauncher.launch(Manifest.permission.WRITE_CONTACTS)
                    } else {
                        deleteContact(contact)
                    }
                    // Closing is best effort; a failure is only printed, and deleteContact (or the
                    // permission request before it) has already been started.
                    try {
                        dialog.cancel()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                builder.setNegativeButton(
                    MailApp.get(R.string.no)
                ) { dialog, _ ->
                    try {
                        // The no button only closes the dialog, with the same best-effort handling
                        // as the yes button.
                        dialog.cancel()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                val dialog = builder.create()
                dialog.show()

            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Cleared first so items from earlier inflations are not kept. Only isMailDeContact
        // contacts get the edit menu, so other contacts cannot be edited from here.
        menu.clear()
        if (args.isMailDeContact) {
            inflater.inflate(R.menu.message_addressbook_edit, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The network check wraps every item. Offline, any selected item, including ones this
        // class does not handle, shows the no-connection dialog and is reported as consumed by
        // returning true.
        if (mainViewModel.isNetworkAvailable()) {
            when (item.itemId) {
                R.id.editContact -> {
                    // Refresh the shown details once the edit screen reports back
                    setFragmentResultListener("contactResult") { _, _ ->
                        val contact = viewModel.getContact()
                        fillContactDetailsList(contact)
                    }
                    val title = getString(R.string.edit_contact)
                    navigateTo(PresentationDestination.NewContact(title, true, false, false, null))
                    return true
                }
                else -> return super.onOptionsItemSelected(item)
            }
        } else {
            MailApp.getDialogHelper().showNoConnectionDialog()
            return true
        }
    }

    private fun fillContactDetailsList(contact: Contact) {
        // Null parts become empty strings and each part is trimmed, then joined with one space.
        // For example, " Anna" and "Berg " give "Anna Berg".
        var name: MutableList<String> = mutableListOf(contact.mFirstname ?: "", contact.mSurname ?: "")
        name = name.map {it.trim()}.toMutableList()
        binding.tvDisplayNameDetails.text = name.joinToString(" ")
        // Removing all rows first lets this method run again after an edit without duplicating
        // rows.
        binding.lvContactDetails.removeAllViews()
        // The initials icon is built on the IO dispatcher and set on Main. getSelectedAccount()
        // must not be null here, or the !! throws inside the coroutine.
        lifecycleScope.launch(Dispatchers.IO) {
            val initialsBitmap: Bitmap =
                contactsViewModel.getContactsIcon(mainViewModel.getSelectedAccount()!!, contact, 120f, 50f)
            withContext(Dispatchers.Main) {
                binding.ivMailIcon.setImageBitmap(initialsBitmap)
            }
        }
        // The loop below joins the non-empty parts with single spaces. For example, parts
        // ["a", "b", "c"] give "a b c", and a single part "Anna" gives "Anna".
        val parts = contact.mDisplayName.split(Regex("[,\\s]"))
        // Adjacent separators leave empty strings after the split, and the loop skips them. For
        // example, "Berg, Anna" splits to ["Berg", "", "Anna"] and gives "Berg Anna".
        var displayName = ""
        for (i in parts.indices) {
            if (parts[i].isNotEmpty()) {
                if (displayName.isNotEmpty()) displayName += " "
                displayName += parts[i]
            }
        }
        // The display-name row is always added, even when the joined name is empty. All later rows
        // follow in a fixed order: title, mails, mobiles, phones, faxes, messengers, social
        // networks, addresses, Google company, websites, dates, notice.
        val displayNameBinding = ItemContactDetailsBinding.inflate(layoutInflater,binding.lvContactDetails,false)
        displayNameBinding.tvDetailContactType.text = MailApp.get(R.string.displayname)
        displayNameBinding.tvDetailContactData.text = displayName
        binding.lvContactDetails.addView(displayNameBinding.root)
        // TextUtils.isEmpty is true for null and for "", so the title row appears only when there
        // is text.
        if (!android.text.TextUtils.isEmpty(contact.mTitle)) {
            val titleBinding = ItemContactDetailsBinding.inflate(layoutInflater,binding.lvContactDetails,false)
            titleBinding.tvDetailContactType.text = MailApp.get(R.string.title)
            titleBinding.tvDetailContactData.text = contact.mTitle
            binding.lvContactDetails.addView(titleBinding.root)
        }
        // Mail rows set no type label. Tapping one reaches onContactDetailsClicked, which passes
        // the address to viewModel.writeMail.
        for (i in 0 until contact.mMailAddresses.size) {
            val mailAddress = contact.mMailAddresses[i]
            val data = ContactData(ContactData.Type.mail, mailAddress.mMailAddress, mailAddress.mIsPrivate)
            val mailAddressBinding = ItemContactDetailsBinding.inflate(layoutInflater,binding.lvContactDetails,false)
            mailAddressBinding.root.setSafeOnClickListener {
                onContactDetailsClicked(contact, data)
            }
            mailAddressBinding.tvDetailContactData.text = data.data
            binding.lvContactDetails.addView(mailAddressBinding.root)
        }
        for (i in 0 until contact.mMobilePhones.size) {
            // phone_values entry 0 labels private mobiles and entry 1 the rest, so the order of
            // that array decides the labels. Both entries are read again on every iteration.
            val type1 = MailApp.getInstance().resources.getStringArray(R.array.phone_values)[0]
            val type2 = MailApp.getInstance().resources.getStringArray(R.array.phone_values)[1]
            val mobile = contact.mMobilePhones[i]
            val data = ContactData(ContactData.Type.mobile, mobile.mNumber, mobile.mIsPrivate)

            val mobileBinding = ItemContactDetailsBinding.inflate(layoutInflater,binding.lvContactDetails,false)
            mobileBinding.root.setSafeOnClickListener {
                onContactDetailsClicked(contact, data)
            }
            mobileBinding.tvDetailContactData.text = data.data
            mobileBinding.tvDetailContactType.text =
                if (data.isPrivate()) type1 else type2
            binding.lvContactDetails.addView(mobileBinding.root)
        }
        // Phone rows get no type label. A tap dials directly through startCall, with no chooser.
        for (i in 0 until contact.mPhones.size) {
            val phone = contact.mPhones[i]
            val data = ContactData(ContactData.Type.phone, phone.mNumber, phone.mIsPrivate)

            val phoneBinding = ItemContactDetailsBinding.inflate(layoutInflater,binding.lvContactDetails,false)
            phoneBinding.root.setSafeOnClickListener {
                onContactDetailsClicked(contact, data)
            }
            phoneBinding.tvDetailContactData.text = data.data
            binding.lvContactDetails.addView(phoneBinding.root)
        }
        for (i in 0 until contact.mFaxes.size) {
            // Faxes use phone_values entries 4 for private and 5 otherwise. A tap goes to the fax
            // branch of onContactDetailsClicked.
            val type1 = MailApp.getInstance().resources.getStringArray(R.array.phone_values)[4]
            val type2 = MailApp.getInstance().resources.getStringArray(R.array.phone_values)[5]
            val fax = contact.mFaxes[i]
            val data = ContactData(ContactData.Type.fax, fax.mNumber, fax.mIsPrivate)

            val faxBinding = ItemContactDetailsBinding.inflate(layoutInflater,binding.lvContactDetails,false)
            faxBinding.root.setSafeOnClickListener {
                onContactDetailsClicked(contact, data)
            }
            faxBinding.tvDetailContactType.text =
                if (data.isPrivate()) type1 else type2

            faxBinding.tvDetailContactData.text = data.data
            binding.lvContactDetails.addView(faxBinding.root)
        }
        for (i in 0 until contact.mInstantMessengers.size) {
            val type1 = MailApp.getInstance().resources.getStringArray(R.array.type_values)[0]
            val type2 = MailApp.getInstance().resources.getStringArray(R.array.type_values)[1]

            val messenger = contact.mInstantMessengers[i]
            // trimIndent drops the blank first and last lines and the shared indent, leaving
            // provider and number on two lines. For example, "Chat" and "123" give "Chat\n123".
            val info = ("""
                ${messenger.mProvider}
                ${messenger.mNumber}
                """.trimIndent())
            val data = ContactData(ContactData.Type.messenger, info, messenger.mIsPrivate)
            // Messenger rows get no click listener, so tapping them does nothing.
            val messengerBinding = ItemContactDetailsBinding.inflate(layoutInflater,binding.lvContactDetails,false)
            messengerBinding.tvDetailContactType.text =
                if (data.isPrivate()) type1 else type2
            messengerBinding.tvDetailContactData.text = data.data
            binding.lvContactDetails.addView(messengerBinding.root)
        }
        for (i in 0 until contact.mSocialNetworks.size) {
            val socialNetwork = contact.mSocialNetworks[i]
            // Social network rows use the provider as the label and the link as the text. They
            // have no click listener, unlike website rows.
            val socialNetworkViewBinding = ItemContactDetailsBinding.inflate(layoutInflater,binding.lvContactDetails,false)
            socialNetworkViewBinding.tvDetailContactType.text = socialNetwork.mProvider
            socialNetworkViewBinding.tvDetailContactData.text = socialNetwork.mLink
            binding.lvContactDetails.addView(socialNetworkViewBinding.root)
        }
        for (i in 0 until contact.mAddresses.size) {
            val address = contact.mAddresses[i]
            // Private addresses leave out company name and position. Business addresses list those
            // two first, then the same five address lines, all joined with line breaks.
            val lines = if (address.mIsPrivate)
                mutableListOf(
                    address.mStreet,
                    address.mSecondAddress,
                    address.mZipCode,
                    address.mCity,
                    address.mCountry
                )
            else
                mutableListOf(
                    address.mCompanyName,
                    address.mCompanyPosition,
                    address.mStreet,
                    address.mSecondAddress,
                    address.mZipCode,
                    address.mCity,
                    address.mCountry )
            val body =  android.text.TextUtils.join("\n", lines)
            val data = ContactData(
                ContactData.Type.address,  body,
                address.mIsPrivate
            )
            val addressBinding = ItemContactDetailsBinding.inflate(layoutInflater,binding.lvContactDetails,false)
            addressBinding.tvDetailContactData.text = data.data
            binding.lvContactDetails.addView(addressBinding.root)
        }
        if (!android.text.TextUtils.isEmpty(contact.mCompanyGoogle)) {
            var content: String? = contact.mCompanyGoogle
            // trimIndent removes the surrounding blank lines, so the job description lands on the
            // line after the company. For example, "Acme" and "Sales" give "Acme\nSales".
            if (contact.mJobDescriptionGoogle != null) {
                content += """
        
        ${contact.mJobDescriptionGoogle}
        """.trimIndent()
            }
            val typeGoogleBinding = ItemContactDetailsBinding.inflate(layoutInflater,binding.lvContactDetails,false)
            typeGoogleBinding.tvDetailContactType.text = contact.mTypeGoogle
            typeGoogleBinding.tvDetailContactData.text = content
            binding.lvContactDetails.addView(typeGoogleBinding.root)
        }
        // Website rows are the only link rows that react to taps; they open a browser through
        // onContactDetailsClicked.
        for (i in 0 until contact.mWebsites.size) {
            val website = contact.mWebsites[i]
            val data = ContactData(ContactData.Type.url, website.mLink, website.mIsPrivate)
            val socialNetworkViewBinding = ItemContactDetailsBinding.inflate(layoutInflater,binding.lvContactDetails,false)
            socialNetworkViewBinding.root.setSafeOnClickListener {
                onContactDetailsClicked(contact, data)
            }
            socialNetworkViewBinding.tvDetailContactData.text = data.data
            binding.lvContactDetails.addView(socialNetworkViewBinding.root)
        }
        // All dates share one parent view. A divider goes between entries but not after the last,
        // so three dates get two dividers.
        if (contact.mDates.isNotEmpty()) {
            val datesBinding = ItemContactDateParentBinding.inflate(layoutInflater, binding.lvContactDetails, false)
            for (i in 0 until contact.mDates.size) {
                val date = contact.mDates[i]
                // Known type strings map to date_values entries 0, 1, 3 and 2 in the order listed
                // here, so Anniversary and WeddingAnniversary do not follow array order. Any other
                // type gives a null title.
                val type = when (date.mType) {
                    "DateOfBirth" -> MailApp.getInstance().resources.getStringArray(R.array.date_values)[0]
                    "NameDay" -> MailApp.getInstance().resources.getStringArray(R.array.date_values)[1]
                    "Anniversary" -> MailApp.getInstance().resources.getStringArray(R.array.date_values)[3]
                    "WeddingAnniversary" -> MailApp.getInstance().resources.getStringArray(R.array.date_values)[2]
                    else -> null
                }
                // Dashes in the date become dots; for example, "1990-05-17" is shown as
                // "1990.05.17".
                val data = ContactData(ContactData.Type.date, type, date.mDate.replace("-", "."))
                val datesTypesBinding = ItemContactDetailsDatesBinding.inflate(layoutInflater, datesBinding.rlContactItemDataContainer, false)
                datesTypesBinding.dateType.text = data.title
                datesTypesBinding.date.text = data.data
                datesBinding.rlContactItemDataContainer.addView(datesTypesBinding.root)

                // A divider is inflated on every pass, but the check below attaches it only when
                // another date follows.
                val dividerSpaceBinding = DividerSpaceBinding.inflate(layoutInflater, datesBinding.rlContactItemDataContainer, false)
                if (i < contact.mDates.size-1)
                    datesBinding.rlContactItemDataContainer.addView(dividerSpaceBinding.root)
            }
            binding.lvContactDetails.addView(datesBinding.root)
        }
        if (!android.text.TextUtils.isEmpty(contact.mNotice)) {
            val typeNoticeBinding = ItemContactDetailsBinding.inflate(layoutInflater,binding.lvContactDetails,false)
            typeNoticeBinding.tvDetailContactType.text = MailApp.get(R.string.notice)
            typeNoticeBinding.tvDetailContactData.text = contact.mNotice
            binding.lvContactDetails.addView(typeNoticeBinding.root)
        }
    }

    /**
     * Every action needs the network, even dialing. Offline, the no-connection dialog appears only
     * while the fragment has an activity. Types with no branch here, such as date or address, do
     * nothing.
     */
    private fun onContactDetailsClicked(contact: Contact, data : ContactData) {
        if (mainViewModel.isNetworkAvailable()) {
            when (data.type) {
                ContactData.Type.phone -> startCall(data)
                ContactData.Type.mobile -> showAlertDialog(data)
                ContactData.Type.fax -> {
                    // With the fax feature hidden, a fax tap does nothing at all. Otherwise it
                    // opens a new fax only when mainViewModel reports fax as possible, and shows
                    // an error dialog when it does not.
                    if (!mainViewModel.isFaxHiddenFeature()) {
                        if (mainViewModel.isFaxPossible()) {
                            navigateTo(PresentationDestination.NewFax(data.data))
                        } else {
                            MailApp.getDialogHelper().showNoFaxNumberErrorDialog()
                        }
                    }
                }
                ContactData.Type.mail -> viewModel.writeMail(data.data)
                ContactData.Type.url -> {
                    var url = data.data
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://$url"
                    }
                    val browse = Intent(Intent.ACTION_VIEW)
                    browse.data = Uri.parse(url)
                    startActivity(browse)
                }
                else -> {}
            }
        } else if (activity != null) {
            MailApp.getDialogHelper().showNoConnectionDialog()
        }
    }

    /**
     * The numeric cases match positions in the contacts_number_action array: 0 for the SMS path
     * and 1 for a call. Reordering that array would swap the actions.
     */
    private fun showAlertDialog(data: ContactData) {
        val listener = DialogInterface.OnClickListener { _, item: Int ->
            when (item) {
                0 -> {
                    // When the in-app SMS feature is hidden, the number goes to the external SMS
                    // app along with an empty string. Otherwise the app navigates to its own SMS
                    // screen.
                    if (mainViewModel.isSmsHiddenFeature()){
                        MailApp.openSmsApp(requireContext(), "", data.data)
                    } else {
                        navigateTo(PresentationDestination.NewSms(data.data))
                    }
                }
                1 -> startCall(data)
            }
        }
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(MailApp.get(R.string.choose_action))
        builder.setItems(R.array.contacts_number_action, listener)
        val alert = builder.create()
        alert.show()
    }

    /**
     * ACTION_DIAL opens a dialer with the number filled in rather than placing the call. If no app
     * handles it, the exception is caught and nothing happens.
     */
    private fun startCall(data: ContactData) {
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data.data))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }

    /**
     * requireActivity throws if the fragment is detached, and the selected account must not be
     * null. The callbacks work as follows: on success, a toast is shown and the app navigates
     * back, ignoring IllegalStateException from navigation; waiting true shows a progress dialog
     * that cannot be cancelled; waiting false closes it if it is showing; and errors go to
     * mainViewModel.showError.
     */
    private fun deleteContact(mContact: Contact) {
        val md = ProgressDialog(requireActivity())
        val selectedAccount = mainViewModel.getSelectedAccount()!!
        contactsViewModel.deleteContact(selectedAccount, mContact, {
            MailApp.showToast(R.string.contact_deleted)
            try {
                navigateTo(PresentationDestination.Back)
            } catch (e: IllegalStateException) {
            }
        }, { waiting ->
            if (waiting) {
                md.setMessage(MailApp.get(R.string.contact_delete_progress_message))
                md.setCanceledOnTouchOutside(false)
                md.setCancelable(false)
                md.show()
            } else {
                try {
                    if (md.isShowing)
                        md.cancel()
                } catch (e: Exception) {
                }
            }
        }, mainViewModel::showError, args.isMailDeContact)
    }
}
