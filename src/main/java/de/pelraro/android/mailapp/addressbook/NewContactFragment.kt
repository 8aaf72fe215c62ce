/*
 * Builds an editable form from a Contact, with one inflated row binding for each mail, phone,
 * address, messenger, social network, website and date entry. The bindings are kept in per-kind
 * lists that collectForm reads back into the working copy. onCreate picks the unchanged contact
 * and the copy, and createBinding fills the form from the copy. Opening the photo screen and
 * saving both run collectForm first. Validation runs locally before the network check and the view
 * model's save, and server refusals come back through onSaveError.
 */
package de.pelraro.android.mailapp.addressbook

import android.app.AlertDialog
import android.app.ProgressDialog
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.core.os.bundleOf
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.app.BaseViewModelFragment
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.databinding.FragmentContactEditBinding
import de.pelraro.android.mailapp.databinding.ItemContactNewAddressBinding
import de.pelraro.android.mailapp.databinding.ItemContactNewDateBinding
import de.pelraro.android.mailapp.databinding.ItemContactNewEmailBinding
import de.pelraro.android.mailapp.databinding.ItemContactNewInstantMsgrBinding
import de.pelraro.android.mailapp.databinding.ItemContactNewNoticeBinding
import de.pelraro.android.mailapp.databinding.ItemContactNewPhoneBinding
import de.pelraro.android.mailapp.databinding.ItemContactNewSocialNtwBinding
import de.pelraro.android.mailapp.databinding.ItemContactNewWebsiteBinding
import de.pelraro.android.mailapp.model.Address
import de.pelraro.android.mailapp.model.Contact
import de.pelraro.android.mailapp.model.ContactDate
import de.pelraro.android.mailapp.model.InstantMessenger
import de.pelraro.android.mailapp.model.MailAddress
import de.pelraro.android.mailapp.model.Number
import de.pelraro.android.mailapp.model.SocialNetwork
import de.pelraro.android.mailapp.model.Website
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.ContactDetailsViewModel
import de.pelraro.android.mailapp.viewstate.ContactDetailsViewState
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The contact form: creates the contact of ContactDetailsViewModel when it has no id, else edits (and
 * can delete) it. The form works on a copy; saving stores it at the server, sets the stored contact in
 * the view model and answers "contactResult". The photo screen changes the copy and answers
 * "photo_result" (a cropped file is uploaded with the save).
 */
@AndroidEntryPoint(BaseViewModelFragment::class)
class NewContactFragment : Hilt_NewContactFragment<ContactDetailsViewState, Unit>() {

    /**
     * Set in createBinding; every add…Row method reads its containers, so none of them may run
     * before it.
     */
    internal lateinit var binding: FragmentContactEditBinding
    private lateinit var args: NewContactFragmentArgs

    /**
     * Shared with the activity, so it outlives a configuration change of this fragment; onCreate
     * relies on that when restoring the copy.
     */
    override val viewModel: ContactDetailsViewModel by activityViewModels()

    /**
     * original is the contact as the form opened it: cancel puts it back, delete sends it, and
     * isEdit reads its id. editing is the copy the form writes into and save sends.
     */
    private lateinit var original: Contact
    private lateinit var editing: Contact
    /**
     * Set only by the photo screen's answer; save passes it on only while the copy's pictureType
     * is "custom".
     */
    private var pictureFile: File? = null

    /**
     * One row binding per entry, in screen order. A row's remove button takes it out of both its
     * list and its container, and collectForm reads only what these lists still hold.
     */
    private val mailRows = ArrayList<ItemContactNewEmailBinding>()
    private val phoneRows = ArrayList<ItemContactNewPhoneBinding>()
    private val addressRows = ArrayList<ItemContactNewAddressBinding>()
    private val messengerRows = ArrayList<ItemContactNewInstantMsgrBinding>()
    private val socialNetworkRows = ArrayList<ItemContactNewSocialNtwBinding>()
    private val websiteRows = ArrayList<ItemContactNewWebsiteBinding>()
    private val dateRows = ArrayList<ItemContactNewDateBinding>()
    /**
     * fillForm always creates exactly one notice row; it is null only before the form is first
     * filled.
     */
    private var noticeRow: ItemContactNewNoticeBinding? = null

    /**
     * A contact with an empty id has never been stored, so the form creates it instead of editing
     * it and hides the delete button.
     */
    private val isEdit: Boolean
        get() = original.mId.isNotEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws when the fragment has no arguments; args supplies the title and
        // an optional address to prefill.
        args = NewContactFragmentArgs.fromBundle(requireArguments())
        mainViewModel.setupTitle(args.title, true)
        // After a recreation, the saved original comes back from the state bundle, while the copy
        // is still the view model's contact because onCreate put it there before. On a fresh start
        // both come from the view model, and the copy is taken before the view model is pointed at
        // it.
        val restored = savedInstanceState?.get(KEY_ORIGINAL) as? Contact
        original = restored ?: viewModel.contact
        editing = if (restored != null) viewModel.contact else original.copy()
        // A passed-in address is added as a private entry only when containsEmail does not report
        // it, so a recreation on the same copy does not add it twice.
        args.email?.let { email ->
            if (!editing.containsEmail(email)) {
                editing.mMailAddresses.add(MailAddress().apply { mMailAddress = email; mIsPrivate = true })
            }
        }
        // The photo screen works on the contact of the view model: that is the form's copy now.
        viewModel.contact = editing
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ViewDataBinding {
        binding = FragmentContactEditBinding.inflate(inflater, container, false)
        binding.tvTitle.text = args.title
        binding.cancel.setSafeOnClickListener { onNavigateUp() }
        binding.save.setSafeOnClickListener { save() }
        binding.preview.setSafeOnClickListener { openPhoto() }
        binding.deleteContact.visibility = if (isEdit) View.VISIBLE else View.GONE
        binding.deleteContact.setSafeOnClickListener { onDeleteContactClicked() }

        // Rows repeat their ids, so the containers keep no view state of their own; the copy does.
        listOf(
            binding.llMails, binding.llPhones, binding.llAddresses, binding.llMessengers,
            binding.llSocialNetworks, binding.llWebsites, binding.llDates, binding.llNotice
        ).forEach { it.isSaveFromParentEnabled = false }
        // New rows start empty. Mail, phone, messenger and website rows start as private, a phone
        // starts at type index 0, and a date starts with the first of DATE_TYPES.
        binding.btnAddMail.setOnClickListener { addMailRow(MailAddress().apply { mIsPrivate = true }) }
        binding.btnAddPhone.setOnClickListener { addPhoneRow(Number().apply { mIsPrivate = true }, 0) }
        binding.btnAddAddress.setOnClickListener { addAddressRow(Address()) }
        binding.btnAddMessenger.setOnClickListener { addMessengerRow(InstantMessenger().apply { mIsPrivate = true }) }
        binding.btnAddSocialNetwork.setOnClickListener { addSocialNetworkRow(SocialNetwork()) }
        binding.btnAddWebsite.setOnClickListener { addWebsiteRow(Website().apply { mIsPrivate = true }) }
        binding.btnAddDate.setOnClickListener { addDateRow(ContactDate().apply { mType = DATE_TYPES[0] }) }

        // Filled from the copy, not the original, so the prefilled address and the entries
        // collected before visiting the photo screen appear again when the view is rebuilt.
        fillForm(editing)
        // The answer may carry no file name. The preview is redrawn either way, because the photo
        // screen works on the copy.
        setFragmentResultListener("photo_result") { _, bundle ->
            bundle.getString("fileName")?.let { pictureFile = File(it) }
            showPreview()
        }
        // Drawn at creation from the chosen file or, without one, from the copy's icon.
        showPreview()
        return binding
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the original is saved here; the copy survives through the view model, and onCreate
        // reads this entry back under the same key.
        outState.putAll(bundleOf(KEY_ORIGINAL to original))
    }

    /** Leaving without saving: the view model gets the unchanged contact back. */
    override fun onNavigateUp() {
        // onCreate put the copy into the view model, so without this the view model would keep the
        // unsaved edits.
        viewModel.contact = original
        navigateTo(PresentationDestination.Back)
    }

    private fun fillForm(contact: Contact) {
        binding.edtFirstname.setText(contact.mFirstname)
        binding.edtSurname.setText(contact.mSurname)
        binding.edtTitle.setText(contact.mTitle)
        // Lists and containers are cleared together so that filling again does not double the
        // rows; addRow keeps each list in step with its container.
        listOf(mailRows, phoneRows, addressRows, messengerRows, socialNetworkRows, websiteRows, dateRows).forEach { it.clear() }
        listOf(
            binding.llMails, binding.llPhones, binding.llAddresses, binding.llMessengers,
            binding.llSocialNetworks, binding.llWebsites, binding.llDates, binding.llNotice
        ).forEach { it.removeAllViews() }
        contact.mMailAddresses.forEach { addMailRow(it) }
        // The spinner index holds both kind and privacy: kind times two, plus one for business.
        // For example, a business fax lands at 2*2+1 = 5, and collectForm decodes that with / 2
        // and % 2.
        contact.mMobilePhones.forEach { addPhoneRow(it, if (it.mIsPrivate) 0 else 1) }
        contact.mPhones.forEach { addPhoneRow(it, if (it.mIsPrivate) 2 else 3) }
        contact.mFaxes.forEach { addPhoneRow(it, if (it.mIsPrivate) 4 else 5) }
        contact.mAddresses.forEach { addAddressRow(it) }
        contact.mInstantMessengers.forEach { addMessengerRow(it) }
        contact.mSocialNetworks.forEach { addSocialNetworkRow(it) }
        contact.mWebsites.forEach { addWebsiteRow(it) }
        contact.mDates.forEach { addDateRow(it) }
        // The notice is a single row, created even when the contact has no notice.
        val notice = ItemContactNewNoticeBinding.inflate(layoutInflater, binding.llNotice, false)
        notice.edtNotice.setText(contact.mNotice)
        binding.llNotice.addView(notice.root)
        noticeRow = notice
    }

    private fun spinner(spinner: Spinner, entries: List<String>, selected: Int) {
        spinner.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, entries)
        // indexOf gives -1 for an unknown value, and the clamp turns that into 0; with an empty
        // list the upper bound is clamped to 0 as well. With 4 entries, -1 selects 0 and 7 selects
        // 3.
        spinner.setSelection(selected.coerceIn(0, (entries.size - 1).coerceAtLeast(0)))
    }

    /**
     * The remove listener closes over this same row, so each button removes only its own binding
     * and view.
     */
    private fun <T : ViewDataBinding> addRow(rows: MutableList<T>, container: ViewGroup, row: T, remove: View) {
        rows.add(row)
        container.addView(row.root)
        remove.setOnClickListener {
            rows.remove(row)
            container.removeView(row.root)
        }
    }

    private fun addMailRow(mail: MailAddress) {
        val row = ItemContactNewEmailBinding.inflate(layoutInflater, binding.llMails, false)
        row.edtMail.setText(mail.mMailAddress)
        row.cbPrivate.isChecked = mail.mIsPrivate
        addRow(mailRows, binding.llMails, row, row.btnRemove)
    }

    /** [type]: index into R.array.phone_values (mobile, phone, fax; private, business each). */
    private fun addPhoneRow(number: Number, type: Int) {
        val row = ItemContactNewPhoneBinding.inflate(layoutInflater, binding.llPhones, false)
        spinner(row.spinnerType, resources.getStringArray(R.array.phone_values).toList(), type)
        row.edtNumber.setText(number.mNumber)
        addRow(phoneRows, binding.llPhones, row, row.btnRemove)
    }

    private fun addAddressRow(address: Address) {
        val row = ItemContactNewAddressBinding.inflate(layoutInflater, binding.llAddresses, false)
        // type_values index 0 stands for private and 1 for business; collectForm reads it back the
        // same way.
        spinner(row.spinnerType, resources.getStringArray(R.array.type_values).toList(), if (address.mIsPrivate) 0 else 1)
        row.edtCompanyName.setText(address.mCompanyName)
        row.edtCompanyPosition.setText(address.mCompanyPosition)
        row.edtStreet.setText(address.mStreet)
        row.edtSecondAddress.setText(address.mSecondAddress)
        row.edtZipCode.setText(address.mZipCode)
        row.edtCity.setText(address.mCity)
        row.edtCountry.setText(address.mCountry)
        addRow(addressRows, binding.llAddresses, row, row.btnRemove)
    }

    /** The account's choice of providers (me), plus the contact's own when it is not among them. */
    private fun providers(choices: Map<String, String>?, current: String?): List<String> {
        // The names are sorted, and the contact's current provider is put first when the account's
        // list lacks it, so it can still be shown and kept. For example, values "B" and "A" with
        // current "C" give C, A, B.
        val list = choices.orEmpty().values.sorted().toMutableList()
        if (!current.isNullOrEmpty() && !list.contains(current)) list.add(0, current)
        return list
    }

    private fun addMessengerRow(messenger: InstantMessenger) {
        val row = ItemContactNewInstantMsgrBinding.inflate(layoutInflater, binding.llMessengers, false)
        val choices = providers(mainViewModel.getSelectedAccount()?.me?.addressbookInstantMessengers, messenger.mProvider)
        // With no current provider, indexOf is -1 and the first entry is preselected, so
        // collectForm stores that entry; with an empty list selectedItem is null and the provider
        // becomes null.
        spinner(row.spinnerProvider, choices, choices.indexOf(messenger.mProvider))
        row.edtNumber.setText(messenger.mNumber)
        spinner(row.spinnerType, resources.getStringArray(R.array.type_values).toList(), if (messenger.mIsPrivate) 0 else 1)
        addRow(messengerRows, binding.llMessengers, row, row.btnRemove)
    }

    private fun addSocialNetworkRow(network: SocialNetwork) {
        val row = ItemContactNewSocialNtwBinding.inflate(layoutInflater, binding.llSocialNetworks, false)
        val choices = providers(mainViewModel.getSelectedAccount()?.me?.addressbookSocialNetworks, network.mProvider)
        spinner(row.spinnerProvider, choices, choices.indexOf(network.mProvider))
        row.edtLink.setText(network.mLink)
        addRow(socialNetworkRows, binding.llSocialNetworks, row, row.btnRemove)
    }

    private fun addWebsiteRow(website: Website) {
        val row = ItemContactNewWebsiteBinding.inflate(layoutInflater, binding.llWebsites, false)
        row.edtLink.setText(website.mLink)
        spinner(row.spinnerType, resources.getStringArray(R.array.type_values).toList(), if (website.mIsPrivate) 0 else 1)
        addRow(websiteRows, binding.llWebsites, row, row.btnRemove)
    }

    private fun addDateRow(date: ContactDate) {
        val row = ItemContactNewDateBinding.inflate(layoutInflater, binding.llDates, false)
        // A type not in DATE_TYPES selects the first entry, and collecting then stores
        // DATE_TYPES[0] for it.
        spinner(row.spinnerType, resources.getStringArray(R.array.date_values).toList(), DATE_TYPES.indexOf(date.mType))
        row.edtDate.setText(date.mDate)
        addRow(dateRows, binding.llDates, row, row.btnRemove)
    }

    private fun text(view: android.widget.EditText): String = view.text.toString().trim()

    /** Puts the form's entries into the copy; empty rows are left out. */
    private fun collectForm() {
        // Each list is rebuilt from new objects, so the copy's entries hold only the fields these
        // rows show.
        val contact = editing
        contact.mFirstname = text(binding.edtFirstname)
        contact.mSurname = text(binding.edtSurname)
        contact.mTitle = text(binding.edtTitle)
        contact.mMailAddresses = ArrayList(mailRows.filter { text(it.edtMail).isNotEmpty() }.map { row ->
            MailAddress().apply { mMailAddress = text(row.edtMail); mIsPrivate = row.cbPrivate.isChecked }
        })
        // The first remaining mail address becomes the default; with no mail rows left, nothing is
        // marked.
        contact.mMailAddresses.firstOrNull()?.mIsDefault = true
        // Each number is paired with its spinner index so it can be split into the three lists.
        // For example, index 3 gives 3 / 2 = 1 (phones) and 3 % 2 = 1 (business).
        val numbers = phoneRows.filter { text(it.edtNumber).isNotEmpty() }.map { row ->
            row.spinnerType.selectedItemPosition to Number().apply {
                mNumber = text(row.edtNumber)
                mIsPrivate = row.spinnerType.selectedItemPosition % 2 == 0
            }
        }
        contact.mMobilePhones = ArrayList(numbers.filter { it.first / 2 == 0 }.map { it.second })
        contact.mPhones = ArrayList(numbers.filter { it.first / 2 == 1 }.map { it.second })
        contact.mFaxes = ArrayList(numbers.filter { it.first / 2 == 2 }.map { it.second })
        // An address is kept when any of its text fields is non-empty; the type spinner alone does
        // not keep it.
        contact.mAddresses = ArrayList(addressRows.map { row ->
            Address().apply {
                mIsPrivate = row.spinnerType.selectedItemPosition == 0
                mCompanyName = text(row.edtCompanyName)
                mCompanyPosition = text(row.edtCompanyPosition)
                mStreet = text(row.edtStreet)
                mSecondAddress = text(row.edtSecondAddress)
                mZipCode = text(row.edtZipCode)
                mCity = text(row.edtCity)
                mCountry = text(row.edtCountry)
            }
        }.filter { listOf(it.mCompanyName, it.mCompanyPosition, it.mStreet, it.mSecondAddress, it.mZipCode, it.mCity, it.mCountry).any { f -> f.isNotEmpty() } })
        contact.mInstantMessengers = ArrayList(messengerRows.filter { text(it.edtNumber).isNotEmpty() }.map { row ->
            InstantMessenger().apply {
                mProvider = row.spinnerProvider.selectedItem?.toString()
                mNumber = text(row.edtNumber)
                mIsPrivate = row.spinnerType.selectedItemPosition == 0
            }
        })
        contact.mSocialNetworks = ArrayList(socialNetworkRows.filter { text(it.edtLink).isNotEmpty() }.map { row ->
            SocialNetwork().apply { mProvider = row.spinnerProvider.selectedItem?.toString(); mLink = text(row.edtLink) }
        })
        contact.mWebsites = ArrayList(websiteRows.filter { text(it.edtLink).isNotEmpty() }.map { row ->
            Website().apply { mLink = text(row.edtLink); mIsPrivate = row.spinnerType.selectedItemPosition == 0 }
        })
        contact.mDates = ArrayList(dateRows.filter { text(it.edtDate).isNotEmpty() }.map { row ->
            ContactDate().apply {
                // The clamp maps a spinner with no valid selection (-1) to a type as well.
                mType = DATE_TYPES[row.spinnerType.selectedItemPosition.coerceIn(0, DATE_TYPES.size - 1)]
                mDate = text(row.edtDate)
            }
        })
        contact.mNotice = noticeRow?.let { text(it.edtNotice) }
        // The server names the contact after its names (or first address) again.
        contact.mDisplayName = ""
    }

    private fun openPhoto() {
        // Collected first, so the photo screen sees the current entries in the copy and the
        // rebuilt form shows them on return.
        collectForm()
        navigateTo(PresentationDestination.ContactPhoto())
    }

    private fun showPreview() {
        val file = pictureFile
        // Without a selected account no preview is drawn at all.
        val account = mainViewModel.getSelectedAccount() ?: return
        val contact = editing
        lifecycleScope.launch {
            // Decoding and the icon lookup run on the IO dispatcher; lifecycleScope then sets the
            // result on the main thread.
            val bitmap = withContext(Dispatchers.IO) {
                file?.let { BitmapFactory.decodeFile(it.path) }
                    ?: contactsViewModel.getContactsIcon(account, contact, 240f, 80f)
            }
            setPhotoPreview(bitmap)
        }
    }

    private fun save() {
        collectForm()
        val contact = editing
        val error = when {
            // The checks run in order, and only the first failure is shown: no name and no mail,
            // then the first mail failing the platform pattern, then any date not shaped as four
            // digits, two and two joined by hyphens. With both names null, listOfNotNull is empty
            // and all() is true.
            listOfNotNull(contact.mFirstname, contact.mSurname).all { it.isEmpty() } && contact.mMailAddresses.isEmpty() ->
                getString(R.string.contact_empty_error)
            contact.mMailAddresses.any { !Patterns.EMAIL_ADDRESS.matcher(it.mMailAddress ?: "").matches() } ->
                getString(
                    R.string.contact_invalid_mail_error,
                    contact.mMailAddresses.first { !Patterns.EMAIL_ADDRESS.matcher(it.mMailAddress ?: "").matches() }.mMailAddress
                )
            contact.mDates.any { !it.mDate.matches(Regex("\\d{4}-\\d{2}-\\d{2}")) } ->
                getString(R.string.contact_invalid_date_error)
            else -> null
        }
        if (error != null) {
            showMessage(error)
            return
        }
        // Checked only after the form is valid, so form errors are shown even without a
        // connection.
        if (!mainViewModel.isNetworkAvailable()) {
            MailApp.getDialogHelper().showNoConnectionDialog()
            return
        }
        val progress = ProgressDialog(requireActivity())
        // The first callback gets the stored contact and puts it into the view model before
        // answering "contactResult" and going back.
        contactsViewModel.saveContact(mainViewModel.getSelectedAccount()!!, contact, pictureFile.takeIf { contact.pictureType == "custom" }, { saved ->
            viewModel.contact = saved
            MailApp.showToast(R.string.contact_saved)
            setFragmentResult("contactResult", bundleOf("contact" to saved))
            navigateTo(PresentationDestination.Back)
        }, { waiting ->
            if (waiting) {
                progress.setMessage(MailApp.get(R.string.contact_save_progress_message))
                progress.setCancelable(false)
                progress.show()
            } else if (progress.isShowing) {
                progress.cancel()
            }
        }, ::onSaveError)
    }

    /** The server's refusals of the form get the form's own messages; the app-wide errors their dialogs. */
    private fun onSaveError(error: AppError) {
        // When showError returns true, nothing more is shown. Without an activity, showMessage's
        // requireActivity would throw, so the method returns.
        if (mainViewModel.showError(error) || activity == null) return
        // Only ApiError carries a code; other errors fall back to their message, then to an empty
        // text.
        val code = (error as? AppError.ApiError)?.error
        showMessage(
            when (code) {
                "contact_empty" -> getString(R.string.contact_empty_error)
                "invalid_mail_address" -> getString(R.string.contact_invalid_mail_error, error.message ?: "")
                else -> error.message ?: code ?: ""
            }
        )
    }

    private fun showMessage(message: String) {
        AlertDialog.Builder(requireActivity())
            .setMessage(message)
            .setPositiveButton(R.string.ok, null)
            .show()
    }

    private fun onDeleteContactClicked() {
        if (!mainViewModel.isNetworkAvailable()) {
            MailApp.getDialogHelper().showNoConnectionDialog()
            return
        }
        AlertDialog.Builder(requireActivity())
            .setMessage(MailApp.get(R.string.contact_delete_dialog_text))
            .setPositiveButton(MailApp.get(R.string.yes)) { _, _ -> deleteContact() }
            .setNegativeButton(MailApp.get(R.string.no), null)
            .show()
    }

    private fun deleteContact() {
        val progress = ProgressDialog(requireActivity())
        // Deletes the contact as the form opened it (with its id), not the edited copy.
        contactsViewModel.deleteContact(mainViewModel.getSelectedAccount()!!, original, {
            MailApp.showToast(R.string.contact_deleted)
            // An empty Contact takes the deleted one's place in the view model.
            viewModel.contact = Contact()
            navigateTo(PresentationDestination.BackToAddressbook())
        }, { waiting ->
            if (waiting) {
                progress.setMessage(MailApp.get(R.string.contact_delete_progress_message))
                progress.setCancelable(false)
                progress.show()
            } else if (progress.isShowing) {
                progress.cancel()
            }
        }, mainViewModel::showError)
    }

    companion object {
        /** The kinds of dates, in the order of R.array.date_values. */
        val DATE_TYPES = listOf("DateOfBirth", "NameDay", "WeddingAnniversary", "Anniversary")

        /**
         * Key of the original in the saved state; onCreate reads it back with the same key.
         */
        private const val KEY_ORIGINAL = "original_contact"
    }
}
