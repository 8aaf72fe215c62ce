/*
 * Runs the compose screen: it fills the sender, recipient, subject and body views from the
 * navigation arguments and NewMailViewModel, keeps attachments, draft state and OpenPGP settings,
 * and sends or saves the mail through the view model. Sending goes from onSendClicked through
 * checkBubblesBeforeEmailSend to sendMail, then either straight to request or through OpenPGP.
 * When encryption is on and attachments exist, encryptFiles, downloadOnlineFilesAndEncrypt and
 * doEncryptFiles encrypt the files one at a time before request. OpenPGP steps that need the user
 * leave through startIntentSenderForResult and come back in onActivityResult, which resumes by
 * request code using pendingEncryptedMailBody and viewModel.filesToEncrypt as shared state. While
 * resumed, a handler saves a draft every 20 seconds, and leaving with pending changes asks whether
 * to save them.
 */
package de.pelraro.android.mailapp.compose.sendMail

import android.app.Activity.RESULT_OK
import android.app.AlertDialog
import android.app.Dialog
import android.app.PendingIntent
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.IntentSender.SendIntentException
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import com.bumptech.glide.Glide
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.MainActivity
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.api.ChooseFileType.ALL_FILES
import de.pelraro.android.mailapp.api.ComposeError
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.app.MailDeFragment
import de.pelraro.android.mailapp.compose.BubbleTextView
import de.pelraro.android.mailapp.compose.ContactsAdapter
import de.pelraro.android.mailapp.databinding.FragmentNewMailBinding
import de.pelraro.android.mailapp.databinding.ItemAttachmentBinding
import de.pelraro.android.mailapp.databinding.PopupAttachmentsBinding
import de.pelraro.android.mailapp.hideKeyboard
import de.pelraro.android.mailapp.loadAddressBook
import de.pelraro.android.mailapp.mails.maildetails.PGP
import de.pelraro.android.mailapp.model.Attachment
import de.pelraro.android.mailapp.model.ComposeData
import de.pelraro.android.mailapp.model.Contact
import de.pelraro.android.mailapp.model.ContactBubble
import de.pelraro.android.mailapp.model.ContactCategory
import de.pelraro.android.mailapp.model.StorageFile
import de.pelraro.android.mailapp.nav.PresentationDestination.Back
import de.pelraro.android.mailapp.nav.PresentationDestination.PickContactDetails
import de.pelraro.android.mailapp.nav.PresentationDestination.PickContactFromList
import de.pelraro.android.mailapp.nav.PresentationDestination.PickStorageFolder
import de.pelraro.android.mailapp.utilities.FileHelper
import de.pelraro.android.mailapp.utilities.FilePickHelper
import de.pelraro.android.mailapp.utilities.FileUtils
import de.pelraro.android.mailapp.utilities.MyLog
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.ContactDetailsViewModel
import de.pelraro.android.mailapp.viewmodel.NewMailViewModel
import de.pelraro.android.mailapp.viewstate.NewMailViewState
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import org.openintents.openpgp.OpenPgpError
import org.openintents.openpgp.util.OpenPgpApi

@AndroidEntryPoint(MailDeFragment::class)
class NewMailFragment : Hilt_NewMailFragment<NewMailViewState, Unit>(), AdapterView.OnItemSelectedListener {

    /**
     * Set in onCreateView and read by the handlers; as a lateinit it must be inflated before any
     * of them runs.
     */
    private lateinit var binding: FragmentNewMailBinding

    /**
     * Scoped to this fragment; it holds compose state that outlives a rebuilt view, such as
     * attachments, the cc/bcc flag, pickContactHelper and the draft-change flag.
     */
    override val viewModel: NewMailViewModel by viewModels()
    /**
     * Activity-scoped instance shared with other fragments of the same activity; showContact sets
     * the contact in it before opening the details screen.
     */
    private val contactDetailsViewModel: ContactDetailsViewModel by activityViewModels()

    /**
     * Built by initSender and kept across view rebuilds, so the same list can be put back on a new
     * spinner; spinnerItems reads it to detect a changed sender list.
     */
    private var spinneradapter: ArrayAdapter<String>? = null
    /** The sender chosen on the spinner, selected again on a view rebuilt on the return from a sub-screen. */
    private var senderPosition = 0
    /**
     * While true, the next onItemSelected is consumed without calling changeSignature;
     * initViewModel sets it for drafts.
     */
    private var spinnerListenerDisabled = false
    /**
     * Parsed in onCreate; its composeData supplies the initial sender, subject, body, receivers,
     * share flag and draft id.
     */
    private lateinit var args: NewMailFragmentArgs
    /**
     * Progress dialog of the running send or draft save; null when none is shown, and
     * cancelProgressDialog resets it to null.
     */
    private var sProgressDialog: ProgressDialog? = null
    /**
     * Key id used for signing: -1 until getSignKey or the signing result in onActivityResult sets
     * one, and a 0 from that result unchecks signing.
     */
    private var signKeyId: Long = -1L
    /**
     * Request code of the key-selection interaction started in getSignKey; onActivityResult tells
     * it apart from 42, the code used by the encryption interactions.
     */
    private val signingRequestKey = 43
    /** Encrypted body kept while an OpenPGP interaction for an attachment is open. */
    private var pendingEncryptedMailBody: String? = null


    /**
     * Arguments are parsed here, before onViewCreated reaches initViewModel and initSender, which
     * read args.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        args = NewMailFragmentArgs.fromBundle(requireArguments())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        if (dialog == null) {
            binding = FragmentNewMailBinding.inflate(layoutInflater)
            dialog?.setContentView(binding.root)
        } else {
            binding = FragmentNewMailBinding.inflate(inflater, container, false)
        }

        return binding.root
    }

    /**
     * initListeners runs before initData, so the spinner selection made in initSender already
     * reaches onItemSelected.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.cancel.isVisible = true
        binding.send.isVisible = true
        binding.scrollview.isVisible = true

        binding.vm = viewModel
        // With cc/bcc already open, the layout transition is removed so showing them again in
        // initData does not animate.
        if (viewModel.isCcBccVisible) binding.scrollview.layoutTransition = null

        initListeners()
        initData()

        (requireActivity() as MainActivity).loadAddressBook(mainViewModel.selectedAccount!!, ContactCategory.BOTH)

        // Only a fresh creation calls onEnter; a recreation from saved state skips it. Errors go
        // to mainViewModel.showError.
        if (savedInstanceState == null) {
            viewModel.onEnter(mainViewModel::showError)
        }
    }

    /**
     * Wires the view callbacks once per view: bubble taps, focus changes, the PGP checkboxes, the
     * contact picker result, and the buttons for pickers, attachments and sending.
     */
    private fun initListeners() {
        binding.newMailFrom.onItemSelectedListener = this
        binding.cancel.setSafeOnClickListener { onNavigateUp() }

        // Tapping a bubble in any of the three fields opens that contact's details, if it matches
        // a known contact.
        binding.newMailTo.setOnBubbleClickListener { showContact(it) }
        binding.newMailCc.setOnBubbleClickListener { showContact(it) }
        binding.newMailBcc.setOnBubbleClickListener { showContact(it) }

        // Tapping the sender row toggles the cc and bcc rows.
        binding.newMailFromLayout.setSafeOnClickListener {
            showCcBcc(!viewModel.isCcBccVisible)
        }

        // Focusing the body or the To field collapses an open cc/bcc section; focusing Cc or Bcc
        // does not.
        binding.newMailText.setOnFocusChangeListener { _, b ->
            if (b && viewModel.isCcBccVisible) {
                showCcBcc(false)
            }
        }
        binding.newMailTo.setOnFocusChangeListener { _, b ->
            if (b && viewModel.isCcBccVisible) {
                showCcBcc(false)
            }
            // The add-contact button of a field shows only while that field has focus.
            binding.addContactTo.isVisible = b
        }
        binding.newMailCc.setOnFocusChangeListener { _, b ->
            binding.addContactCc.isVisible = b
        }
        binding.newMailBcc.setOnFocusChangeListener { _, b ->
            binding.addContactBcc.isVisible = b
        }


        // One listener serves both checkboxes, told apart by view id; only checking the sign box,
        // not unchecking it, asks OpenPGP for a key.
        val checkedListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->

            if (buttonView.id == R.id.cb_encrypt_content) {
                viewModel.isEncryptionOn = isChecked
            } else if (buttonView.id == R.id.cb_sign_content) {

                viewModel.isSigningOn = isChecked

                if (isChecked) {

                    // The key is looked up for the sender currently shown on the spinner;
                    // onItemSelected does not look it up again when the sender changes.
                    val signUserId = binding.newMailFrom.selectedItem.toString()

                    val data = Intent()
                    data.putExtra(OpenPgpApi.EXTRA_USER_ID, signUserId)
                    data.action = OpenPgpApi.ACTION_GET_SIGN_KEY_ID

                    getSignKey(data)
                }
            }
        }

        binding.cbEncryptContent.setOnCheckedChangeListener(checkedListener)
        binding.cbSignContent.setOnCheckedChangeListener(checkedListener)

        // Delivers the email and the Contact chosen in the contact list opened by the add-contact
        // buttons below.
        this.setFragmentResultListener("email_result") { key, result ->
            val email = result.getString("email")!!
            val contact = result.get("contact") as Contact

            // The picked contact goes only to the field named by pickContactHelper. A field rebuilt on
            // the way back adds its restored bubbles in posts, so the picked one is set after them.
            if (viewModel.pickContactHelper == "to") {
                binding.newMailTo.post { setContact(binding.newMailTo, contact, email) }
            }

            if (viewModel.pickContactHelper == "cc") {
                binding.newMailCc.post { setContact(binding.newMailCc, contact, email) }
            }

            if (viewModel.pickContactHelper == "bcc") {
                binding.newMailBcc.post { setContact(binding.newMailBcc, contact, email) }
            }

        }

        // Each add button records its target field before navigating, so the shared result
        // listener above knows where the contact goes.
        binding.addContactTo.setSafeOnClickListener {
            viewModel.pickContactHelper = "to"
            navigateTo(PickContactFromList(true, null, false, true))
        }

        binding.addContactCc.setSafeOnClickListener {
            viewModel.pickContactHelper = "cc"
            navigateTo(PickContactFromList(true, null, false, true))
        }

        binding.addContactBcc.setSafeOnClickListener {
            viewModel.pickContactHelper = "bcc"
            navigateTo(PickContactFromList(true, null, false, true))
        }

        binding.btnAttachment.setSafeOnClickListener { showAttachmentPicker() }
        binding.send.setSafeOnClickListener { onSendClicked() }
    }

    /**
     * Adds the picked contact as a bubble, or replaces the bubble already holding an equal
     * Contact. Example: To holds bubbles for contacts A and B, and A is picked again with another
     * address; index is 0, so A's bubble is swapped and the list is pushed back with update
     * instead of growing to three. A contact without a display name shows its email as its name.
     */
    fun setContact(textView: BubbleTextView, contact: Contact, email: String) {
        val name = if (contact.mDisplayName.isEmpty()) email else contact.mDisplayName
        val bubble = ContactBubble(name, email, false, false)
        bubble.setContact(contact)

        val items = ArrayList(textView.data)

        // One entry per bubble, so the index matches the bubble list
        val listData = ArrayList<Contact?>()
        for (item in items) {
            listData.add(item.contact)
        }

        // indexOf uses Contact equality; bubbles with no contact never match the picked one.
        val index = listData.indexOf(contact)

        if (index != -1) {
            items[index] = bubble
            textView.update(items)
        } else {
            textView.addObject(bubble)
        }
    }

    /**
     * Builds the screen in this order: fields and observers, attachment list, cc/bcc visibility,
     * suggestions, then focus, which needs the receivers already in place.
     */
    private fun initData() {
        initViewModel()
        showAttachments()
        showCcBcc(viewModel.isCcBccVisible)
        initAutoComplete()
        setFocus()
    }


    /**
     * Hands the arguments to the view model, adds the first-time receivers as bubbles, attaches
     * the change watchers that arm the save-draft prompt, and observes the view state for the
     * sender list and the body text.
     */
    private fun initViewModel() {

        // Opening a draft must not replace its signature on the first spinner selection
        spinnerListenerDisabled = args.composeData.draftId != null

        // A rebuilt view restores its own bubbles, so the given receivers go in on the first init only.
        val receivers = if (viewModel.initialized) ComposeData() else args.composeData
        // The view model receives the full arguments every time; only the bubble filling below
        // depends on whether it was initialized before.
        viewModel.init(args.composeData)

        // Each view state emission re-checks the sender list; initSender rebuilds the spinner only
        // when the list changed.
        viewModel.viewState.observe(viewLifecycleOwner) { state ->
            initSender(state.senderEmails)
        }


        binding.newMailTo.expand()
        binding.newMailCc.expand()
        binding.newMailBcc.expand()

        for (mailTo in receivers.to) {
            binding.newMailTo.addObject(ContactBubble(mailTo.name, mailTo.email, false, false))
        }
        for (mailTo in receivers.cc) {
            binding.newMailCc.addObject(ContactBubble(mailTo.name, mailTo.email, false, false))
        }
        for (mailTo in receivers.bcc) {
            binding.newMailBcc.addObject(ContactBubble(mailTo.name, mailTo.email, false, false))
        }

        // Attached after the initial bubbles go in, so only later edits reach these watchers; any
        // change to a recipient field arms the save-draft prompt.
        binding.newMailTo.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                viewModel.isShowSaveDraftMessage = true
            }
        })
        binding.newMailCc.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                viewModel.isShowSaveDraftMessage = true
            }
        })
        binding.newMailBcc.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                viewModel.isShowSaveDraftMessage = true
            }
        })
        // Subject and body arm the prompt only when their text differs from the text in the
        // arguments, so restoring the same text does not; once armed, the comparison is skipped.
        binding.newMailSubject.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (viewModel.isShowSaveDraftMessage) return

                if (s.toString() != args.composeData.subject) {
                    viewModel.isShowSaveDraftMessage = true
                }
            }
        })
        binding.newMailText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (viewModel.isShowSaveDraftMessage) return

                if (s.toString() != args.composeData.body) {
                    viewModel.isShowSaveDraftMessage = true
                }
            }
        })

        // Every emission calls setText, which resets the body only while it has no MailSpannable,
        // so later emissions change only the signature and the quoted text.
        viewModel.viewState.observe(viewLifecycleOwner) { state ->
            setText(
                state.initialText,
                state.useSignature,
                state.signature,
                state.originalText
            )
        }
    }

    /**
     * Rebuilds the suggestion adapters whenever the contact list changes. Example: contact X with
     * a@x and b@x and contact Y with a@x give two suggestions, a@x under X's name and b@x;
     * threshold 1 shows them after the first typed character.
     */
    private fun initAutoComplete() {

        contactsViewModel.allContacts.observe(viewLifecycleOwner) { contacts ->

            // One suggestion per mail address, the first contact owning an address wins
            val suggestions = contacts
                .flatMap { contact ->
                    contact.mMailAddresses.map { it.mMailAddress to contact }
                }
                .distinctBy { it.first }
                .map { (mailAddress, contact) ->
                    ContactBubble(contact.mDisplayName, mailAddress, false, false)
                }

            // Each field gets its own adapter over the same suggestion list.
            val adapterTo = ContactsAdapter(
                requireActivity(),
                suggestions
            )

            val adapterCc = ContactsAdapter(
                requireActivity(),
                suggestions
            )

            val adapterBcc = ContactsAdapter(
                requireActivity(),
                suggestions
            )

            binding.newMailTo.threshold = 1
            binding.newMailTo.setDataTypeEmail()

            binding.newMailCc.threshold = 1
            binding.newMailCc.setDataTypeEmail()

            binding.newMailBcc.threshold = 1
            binding.newMailBcc.setDataTypeEmail()

            binding.newMailTo.setAdapter(adapterTo)
            binding.newMailCc.setAdapter(adapterCc)
            binding.newMailBcc.setAdapter(adapterBcc)
        }

    }

    /**
     * Puts the sender list on the spinner only when it differs from the one shown, preferring the
     * sender from the arguments. Example: senders [a, b, c] with from b select index 1, and a from
     * missing in the list falls back to index 0. setSelection ends in onItemSelected, which
     * records the position and may switch the signature.
     */
    private fun initSender(senderEmails: List<String>) {

        if (spinnerItems != senderEmails) {

            spinneradapter = ArrayAdapter(requireActivity(), R.layout.item_bubble_spinner, senderEmails)
            spinneradapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            binding.newMailFrom.adapter = spinneradapter

            val selectedId = senderEmails.indexOfFirst { it == args.composeData.from }
            binding.newMailFrom.setSelection(if (selectedId != -1) selectedId else 0)
        } else if (binding.newMailFrom.adapter == null) {
            // The view was rebuilt (back from a sub-screen): the same list on the new spinner, with
            // the sender chosen before.
            binding.newMailFrom.adapter = spinneradapter
            binding.newMailFrom.setSelection(senderPosition)
        }

    }

    /**
     * Copies the adapter's items as strings so initSender can compare them with a new list by
     * content; with no adapter yet it is empty.
     */
    private val spinnerItems: List<String>
        get() {
            if (spinneradapter == null) return emptyList()

            val n = spinneradapter!!.count
            val items = ArrayList<String>()
            for (i in 0 until n) {
                items.add(spinneradapter!!.getItem(i).toString())
            }
            return items
        }

    /**
     * Hides the keyboard, then leaves at once or, when changes are pending, asks whether to save
     * them as a draft. Yes validates the receivers like sendMail and saves through request; No
     * stops auto-save and deletes drafts before leaving; the neutral button only closes the
     * dialog, and the dialog cannot be dismissed any other way.
     */
    override fun onNavigateUp() {

        if (requireActivity().currentFocus != null) {
            val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(requireActivity().currentFocus?.windowToken, 0)
        }

        // When launched by the widget action or as a share target, the whole task is finished;
        // otherwise the mail list is refreshed and the back destination is used.
        val goBack = {
            val action = requireActivity().intent.action ?: ""
            if (action != "widget_intent_newMail") {
                if (!args.composeData.share) {
                    mailViewModel.refreshMailList(mainViewModel::showError)
                    (requireActivity() as MainActivity).hideKeyboard()
                    navigateTo(Back)
                } else {
                    requireActivity().finishAffinity()
                }
            } else {
                requireActivity().finishAffinity()
            }
        }

        // clear() resets this flag, so after a successful send or save this goes straight to
        // goBack without the dialog.
        if (!viewModel.isShowSaveDraftMessage) {
            goBack()
        } else {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(MailApp.get(R.string.save_draft_dialog_title))
            builder.setMessage(MailApp.get(R.string.save_draft_dialog_message))
            builder.setPositiveButton(MailApp.get(R.string.yes)) { _, _ ->
                if (!mainViewModel.isNetworkAvailable) {
                    MailApp.getDialogHelper().showNoConnectionDialog()
                } else {
                    // A faulty Cc or Bcc field is opened and focused so the user sees which
                    // address is wrong; a faulty To field only gets the toast.
                    if (binding.newMailTo.hasDuplicatesOrInvalidMails(false)) {
                        MailApp.showToast(R.string.invalid_receipent_mail_address)
                    } else if (binding.newMailCc.hasDuplicatesOrInvalidMails(false)) {
                        MailApp.showToast(R.string.invalid_receipent_mail_address)
                        showCcBcc(true)
                        binding.newMailCc.setFocusOnEditText()
                    } else if (binding.newMailBcc.hasDuplicatesOrInvalidMails(false)) {
                        MailApp.showToast(R.string.invalid_receipent_mail_address)
                        showCcBcc(true)
                        binding.newMailBcc.setFocusOnEditText()
                    } else {
                        val mailBody = binding.newMailText.text.toString()
                        // The draft is saved with the plain typed body, never through OpenPGP.
                        request(mailBody, true)
                    }
                }
            }
            builder.setNeutralButton(MailApp.get(R.string.cancel), null)
            builder.setNegativeButton(MailApp.get(R.string.no)) { _, _ ->
                autoSaveDraftHandler.removeCallbacks(autoSaveDraftRunnable)
                viewModel.deletesDrafts(true, false) {
                    clear()
                    goBack()
                }
            }
            builder.setCancelable(false)
            builder.create().show()
        }
    }

    /**
     * Finds the first known contact holding the bubble's address and opens its details; a bubble
     * with no matching contact does nothing. The details screen is told whether the contact's id
     * is among mailDeContacts.
     */
    private fun showContact(it: ContactBubble) {
        val email: String? = it.getRawdata()
        val allContacts = contactsViewModel.allContacts.value
        val contact = allContacts?.firstOrNull { contact -> contact.containsEmail(email!!) }

        if (contact != null) {
            contactDetailsViewModel.setContact(contact)

            val isMailDeContact = contactsViewModel.mailDeContacts.value?.any { it.mId == contact.mId } == true

            navigateTo(PickContactDetails(isMailDeContact))
        }
    }

    /**
     * Hides the keyboard and, only when a network is available, completes the recipient fields and
     * sends.
     */
    private fun onSendClicked() {

        if (requireActivity().currentFocus != null) {
            val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(requireActivity().currentFocus?.windowToken, 0)
        }
        if (!mainViewModel.isNetworkAvailable) {
            MailApp.getDialogHelper().showNoConnectionDialog()
        } else {
            checkBubblesBeforeEmailSend()
        }
    }

    // The body consists of the typed text, an optional signature and the quoted original text, each marked by its own span
    private fun setText(initialText: String, useSignature: Boolean, signature: String, originalText: String) {
        // Returns without change when the field has no text. Example: an initial text of 3 chars
        // and a quote of 8 chars give a MailSpannable over [0, 3] and the quote at [3, 11]; cursor
        // becomes 3, and a 6-char signature inserted there spans [3, 9] and pushes the quote to
        // [9, 17].
        val editable = binding.newMailText.text ?: return

        val spans = editable.getSpans(0, editable.length, MailSpannable::class.java)

        val initialSb = StringBuilder()

        var cursor: Int

        // Only a body without a MailSpannable is reset to initialText, so text typed after the
        // first emission is kept.
        if (spans.isEmpty()) {

            initialSb.append(initialText)

            editable.clear()
            editable.append(initialSb)
            editable.setSpan(MailSpannable(), 0, initialSb.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        } else {
            val remove = editable.subSequence(editable.getSpanStart(spans[0]), editable.getSpanEnd(spans[0]))
            Log.e("asd", remove.toString())
        }

        val spansOriginal = editable.getSpans(0, editable.length, OriginalTextSpannable::class.java)
        // The quoted text is appended once; later calls find its span and put the cursor at its
        // start, and without a quote the cursor is the end of the text.
        if (originalText.isNotEmpty() && spansOriginal.isEmpty()) {
            editable.append(originalText)
            cursor = editable.length
            editable.setSpan(
                OriginalTextSpannable(), cursor - originalText.length, cursor,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            cursor -= originalText.length
        } else if (spansOriginal.isNotEmpty()) {
            cursor = editable.getSpanStart(spansOriginal[0])
        } else {
            cursor = editable.length
        }

        val spansSignature = editable.getSpans(0, editable.length, SignatureSpannable::class.java)

        // Turning the signature off deletes it only when the marked text still equals the
        // signature, ignoring outer whitespace, so an edited signature stays; turning it on
        // inserts it once, just before the quote.
        if (!useSignature && spansSignature.isNotEmpty()) {
            val sStart = editable.getSpanStart(spansSignature[0])
            val sEnd = editable.getSpanEnd(spansSignature[0])
            val sstring = editable.subSequence(sStart, sEnd).toString()

            if (sstring.trim() == signature.trim()) {
                editable.delete(sStart, sEnd)
                editable.removeSpan(spansSignature[0])
            }
        } else if (useSignature && spansSignature.isEmpty()) {
            val signatureTextString = signature

            editable.insert(cursor, signatureTextString)
            editable.setSpan(
                SignatureSpannable(),
                cursor,
                cursor + signatureTextString.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * Loads the preview asynchronously and draws it over the type icon; exceptions from Glide or
     * from requireContext once the fragment is detached are caught.
     */
    private fun requestPreview(file: StorageFile, imageView: ImageView) {
        viewModel.getStoragePreview(
            mainViewModel.selectedAccount!!,
            file,
            {
                try {
                    Glide.with(requireContext())
                        .load(it)
                        .into(imageView)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            },
            mainViewModel::showError
        )
    }

    /**
     * Offers three attachment sources in a bottom dialog; each button dismisses it before starting
     * its picker.
     */
    private fun showAttachmentPicker() {

        if (requireActivity().currentFocus != null && requireActivity().currentFocus is EditText) {

            Handler(Looper.getMainLooper()).postDelayed({
                val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(requireActivity().currentFocus?.windowToken, 0)
            }, 100)
        }

        val dialog = Dialog(requireActivity())
        val bindingDialog = PopupAttachmentsBinding.inflate(LayoutInflater.from(requireContext()))
        dialog.setContentView(bindingDialog.root)
        dialog.setTitle(R.string.add_attachment)

        // The window sits at the bottom, loses the dim behind it by clearing FLAG_DIM_BEHIND, and
        // gets a transparent background.
        dialog.window!!.run {
            val windowManager = attributes
            windowManager.gravity = Gravity.BOTTOM
            windowManager.flags = windowManager.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()

            attributes = windowManager
            setBackgroundDrawableResource(android.R.color.transparent)

        }

        dialog.show()

        bindingDialog.btnMailAttachmentOnlineStorage.setSafeOnClickListener {
            dialog.dismiss()
            onPickAttachmentFromStorageClicked()
        }

        bindingDialog.btnMailAttachmentDevice.setSafeOnClickListener {
            dialog.dismiss()
            FilePickHelper.pickFile(this, ALL_FILES)
        }

        bindingDialog.btnMailAttachmentCamera.setSafeOnClickListener {
            dialog.dismiss()
            // The photo file is remembered through the callback; onActivityResult attaches it when
            // the capture request returns OK.
            FilePickHelper.takePhoto(this) {
                currentPhoto = it
            }
        }

        bindingDialog.btnCancel.setSafeOnClickListener {
            dialog.dismiss()
        }
    }

    /**
     * With the storage feature disabled for the account, the disabled-feature dialog gets a retry
     * that calls this method again; otherwise the result listener is registered before navigating,
     * so the picked file comes back to addStorageFile.
     */
    private fun onPickAttachmentFromStorageClicked() {

        try {
            val account = mainViewModel.selectedAccount!!.me!!
            if (account.disabledFeatures.contains("OnlineStorage")) {
                MailApp.getDialogHelper().showDisabledFeaturesDialog("OnlineStorage", this) {
                    onPickAttachmentFromStorageClicked()
                }
            } else {
                this.setFragmentResultListener("pick_storage_file_result") { requestKey, bundle ->
                    val storageFileObject = bundle.get("storage_file") as StorageFile
                    addStorageFile(storageFileObject)
                }
                navigateTo(PickStorageFolder(ALL_FILES, true, false))
            }
        } catch (e: IllegalStateException) {
        }
    }

    /**
     * Ignores a storage file already attached online (by equality), so picking the same file twice
     * adds it once; local files are never compared.
     */
    private fun addStorageFile(storageFileObject: StorageFile) {

        for (attachment in viewModel.attachments) {
            if (!attachment.isLocalFile) {
                if (attachment.storageFile == storageFileObject) return
            }
        }

        viewModel.addAttachment(Attachment.fromStorage(storageFileObject), true)
        showAttachments()
    }

    /**
     * Removing first keeps at most one pending run, so calling this repeatedly only restarts the
     * 20-second wait.
     */
    private fun startAutoSaveDraft() {
        autoSaveDraftHandler.removeCallbacks(autoSaveDraftRunnable)
        autoSaveDraftHandler.postDelayed(autoSaveDraftRunnable, autoSaveDraftIntervalMillis)
    }

    private fun stopAutoSaveDraft() {
        autoSaveDraftHandler.removeCallbacks(autoSaveDraftRunnable)
    }

    /**
     * Starts auto-save, enables scrolling after 500 ms, and shows the PGP options only when
     * checkOpenKeychainInstallation passes and the pgp preference is on.
     */
    override fun onResume() {
        super.onResume()
        startAutoSaveDraft()

        binding.scrollview.postDelayed({
            binding.scrollview.scrollEnabled = true
        }, 500)

        val pgpPrefs = MailApp.getInstance().prefs.getBoolean("pgp", false)
        if (!MailApp.checkOpenKeychainInstallation() || !pgpPrefs) {
            binding.llPgpContainer.isVisible = false
        } else {
            binding.llPgpContainer.isVisible = true
        }
    }

    /**
     * Auto-save runs only while the fragment is resumed.
     */
    override fun onPause() {
        super.onPause()
        stopAutoSaveDraft()
    }

    /**
     * Milliseconds between auto-saves, so 20 s.
     */
    private var autoSaveDraftIntervalMillis: Long = 20000
    private var autoSaveDraftHandler = Handler(Looper.getMainLooper())

    // Saves the current state as draft and schedules the next run
    private var autoSaveDraftRunnable = Runnable {

        // binding is read when the runnable runs, so the current view's sender, text and bubbles
        // are saved.
        val mailBodyText = binding.newMailText.text.toString()
        val from = binding.newMailFrom.selectedItem.toString()
        viewModel.autoSaveDraft(
            from,
            mailBodyText,
            binding.newMailTo.data,
            binding.newMailCc.data,
            binding.newMailBcc.data
        )
        // Rescheduling from inside the run repeats the save until stopAutoSaveDraft removes it.
        startAutoSaveDraft()
    }

    /**
     * Photo file created by takePhoto, read when the capture result arrives.
     */
    private var currentPhoto: File? = null

    /**
     * Rebuilds the whole attachment list and count from viewModel.attachments, so each add or
     * remove calls it again.
     */
    private fun showAttachments() {
        binding.llAttachments.removeAllViews()


        binding.btnAttachmentCount.text = viewModel.attachments.size.toString()


        for (attachment in viewModel.attachments) {
            val itemBinding = ItemAttachmentBinding.inflate(LayoutInflater.from(requireContext()), binding.llAttachments, false)

            if (attachment.isLocalFile) {

                setIcons(itemBinding.storageFileIcon, attachment.name)

                // File length is in bytes; dividing by 1000 gives kB, so 2,500,000 bytes become
                // 2500 and show as 2 MB.
                val size = attachment.file.length() / 1000.0

                itemBinding.attachmentItemSize.text = getFileSizeFromKb(size.toLong())

                // Images replace the type icon with their own thumbnail.
                if (attachment.isImage) {

                    Glide.with(requireContext())
                        .load(attachment.file)
                        .into(itemBinding.storageFileIcon)

                }
            } else {

                itemBinding.attachmentItemSize.text = getFileSizeFromKb(attachment.storageFile.filesizeInKb.toLong())

                setOnlineIcon(itemBinding.storageFileIcon, attachment.storageFile.icon!!)

                // Online files keep their icon until the asynchronous preview, where possible,
                // replaces it.
                if (attachment.storageFile.previewPossible()) {

                    requestPreview(attachment.storageFile, itemBinding.storageFileIcon)
                }
            }

            itemBinding.attachmentItemName.text = attachment.name

            binding.llAttachments.addView(itemBinding.root)

            itemBinding.delete.isVisible = true
            // Removing an attachment rebuilds the list so the count and the rows stay in step.
            itemBinding.delete.setSafeOnClickListener {
                viewModel.removeAttachment(attachment)
                showAttachments()
            }

        }
    }

    /**
     * Maps the icon file name sent with a storage file to a bundled drawable; unknown names get
     * the general icon.
     */
    private fun setOnlineIcon(imageView: ImageView, iconName: String) {
        val icon = when (iconName) {
            "xls.png" -> ContextCompat.getDrawable(requireContext(), R.drawable.xls)
            "image.png" -> ContextCompat.getDrawable(requireContext(), R.drawable.image)
            "pdf.png" -> ContextCompat.getDrawable(requireContext(), R.drawable.pdf)
            "ppt.png" -> ContextCompat.getDrawable(requireContext(), R.drawable.ppt)
            "audio.png" -> ContextCompat.getDrawable(requireContext(), R.drawable.audio)
            "general.png" -> ContextCompat.getDrawable(requireContext(), R.drawable.general)
            "video.png" -> ContextCompat.getDrawable(requireContext(), R.drawable.video)
            "doc.png" -> ContextCompat.getDrawable(requireContext(), R.drawable.doc)
            else -> ContextCompat.getDrawable(requireContext(), R.drawable.general)
        }

        imageView.setImageDrawable(icon)
    }

    /**
     * Chooses the icon from the MIME type for the file name, tested in order by substring, so the
     * first match wins. Example: application/pdf gives the pdf icon, text/plain the doc icon, and
     * a name with no known type the general icon.
     */
    private fun setIcons(imageView: ImageView, fileName: String) {

        val icon = when {

            FileHelper.getMimeType(fileName) == null -> ContextCompat.getDrawable(requireContext(), R.drawable.general)
            FileHelper.getMimeType(fileName)!!.contains("image") -> ContextCompat.getDrawable(requireContext(), R.drawable.image)
            FileHelper.getMimeType(fileName)!!.contains("video") -> ContextCompat.getDrawable(requireContext(), R.drawable.video)
            FileHelper.getMimeType(fileName)!!.contains("pdf") -> ContextCompat.getDrawable(requireContext(), R.drawable.pdf)
            FileHelper.getMimeType(fileName)!!.contains("word") || FileHelper.getMimeType(fileName)!!
                .contains("text") -> ContextCompat.getDrawable(requireContext(), R.drawable.doc)
            FileHelper.getMimeType(fileName)!!.contains("excel") -> ContextCompat.getDrawable(requireContext(), R.drawable.xls)
            FileHelper.getMimeType(fileName)!!.contains("powerpoint") -> ContextCompat.getDrawable(requireContext(), R.drawable.ppt)
            FileHelper.getMimeType(fileName)!!.contains("audio") -> ContextCompat.getDrawable(requireContext(), R.drawable.audio)
            else -> {
                ContextCompat.getDrawable(requireContext(), R.drawable.general)
            }
        }

        imageView.setImageDrawable(icon)
    }

    /**
     * Uses 1000 as the step between units, with whole megabytes from integer division. Example:
     * 1,500,000 gives 1.5 GB and 2500 gives 2 MB, but 1500 stays 1500 KB because 1 MB is not above
     * 1, and 1,000,000 shows as 1000 MB.
     */
    private fun getFileSizeFromKb(sizeInKb: Long): String {
        val gb = sizeInKb.toDouble() / 1000 / 1000
        return if (gb > 1) "$gb GB"
        else {
            val mb = sizeInKb / 1000
            if (mb > 1) "$mb MB"
            else "$sizeInKb KB"
        }
    }

    /**
     * Asks the OpenPGP service synchronously for the sign key of the user id in data. When the
     * user must choose, the returned PendingIntent is launched with signingRequestKey and the key
     * arrives in onActivityResult; any other result, including an error, stores
     * RESULT_SIGN_KEY_ID, or -1 when it is absent.
     */
    private fun getSignKey(data: Intent) {
        val api = OpenPgpApi(requireContext(), PGP.mServiceConnection.service)
        val result = api.executeApi(data, null as InputStream?, null)
        when (result.getIntExtra(OpenPgpApi.RESULT_CODE, OpenPgpApi.RESULT_CODE_ERROR)) {
            OpenPgpApi.RESULT_CODE_USER_INTERACTION_REQUIRED -> {

                try {
                    val pi = result.getParcelableExtra<PendingIntent>(OpenPgpApi.RESULT_INTENT)
                    if (pi != null) {
                        startIntentSenderForResult(pi.intentSender, signingRequestKey, null, 0, 0, 0, null)
                    }
                } catch (e: SendIntentException) {
                    e.printStackTrace()
                }
            }
            else -> {
                signKeyId = result.getLongExtra(OpenPgpApi.RESULT_SIGN_KEY_ID, -1L)
            }
        }
    }

    /**
     * Shows or hides the four cc/bcc views, stores the flag in the view model so a rebuilt view
     * restores it, and swaps the sender row title between its two texts.
     */
    private fun showCcBcc(show: Boolean) {

        binding.ccLayout.isVisible = show
        binding.bccLayout.isVisible = show
        binding.ccDivider.isVisible = show
        binding.bccDivider.isVisible = show

        viewModel.isCcBccVisible = show

        if (viewModel.isCcBccVisible) {
            binding.newMailFromTitle.text = MailApp.get(R.string.from)
        } else {
            binding.newMailFromTitle.text = MailApp.get(R.string.mail_cc_bcc_from)
        }
    }

    /**
     * Unfinished typed text in each field is turned into bubbles by checkBubbles before sendMail
     * reads the fields' data.
     */
    private fun checkBubblesBeforeEmailSend() {
        if (binding.newMailTo.hasUnfinishedTokens()) {
            binding.newMailTo.checkBubbles()
        }
        if (binding.newMailCc.hasUnfinishedTokens()) {
            binding.newMailCc.checkBubbles()
        }
        if (binding.newMailBcc.hasUnfinishedTokens()) {
            binding.newMailBcc.checkBubbles()
        }
        sendMail()
    }

    /**
     * Collects every recipient address, rejects invalid or duplicate entries field by field and
     * then an empty list, and finally sends the plain body or hands it to OpenPGP.
     */
    private fun sendMail() {
        val recLst = ArrayList<String>()

        // To, Cc and Bcc addresses together become the OpenPGP user ids, so every recipient is
        // passed for encryption.
        for (contact in binding.newMailTo.data) {
            recLst.add(contact.getRawdata()!!)
        }
        for (contact in binding.newMailCc.data) {
            recLst.add(contact.getRawdata()!!)
        }
        for (contact in binding.newMailBcc.data) {
            recLst.add(contact.getRawdata()!!)
        }

        if (binding.newMailTo.hasDuplicatesOrInvalidMails(false)) {
            MailApp.showToast(R.string.invalid_receipent_mail_address)
            return
        }

        if (binding.newMailCc.hasDuplicatesOrInvalidMails(false)) {
            MailApp.showToast(R.string.invalid_receipent_mail_address)
            showCcBcc(true)
            return
        }

        if (binding.newMailBcc.hasDuplicatesOrInvalidMails(false)) {
            MailApp.showToast(R.string.invalid_receipent_mail_address)
            showCcBcc(true)
            return
        }

        if (recLst.isEmpty()) {
            MailApp.showToast(R.string.empty_receipent)
            return
        }

        val recipients = recLst.toTypedArray()

        // Without encryption and signing, the typed body goes straight to request.
        if (!viewModel.isEncryptionOn && !viewModel.isSigningOn) {

            val mailBody = binding.newMailText.text.toString()
            request(mailBody, false)

        } else {
            val input = binding.newMailText.text.toString()

            val data = Intent()

            // Signing actions carry signKeyId; plain encryption does not.
            if (viewModel.isEncryptionOn && viewModel.isSigningOn) {
                data.putExtra(OpenPgpApi.EXTRA_SIGN_KEY_ID, signKeyId)
                data.action = OpenPgpApi.ACTION_SIGN_AND_ENCRYPT
            } else if (viewModel.isEncryptionOn) {
                data.action = OpenPgpApi.ACTION_ENCRYPT
            } else {
                data.putExtra(OpenPgpApi.EXTRA_SIGN_KEY_ID, signKeyId)
                data.action = OpenPgpApi.ACTION_SIGN
            }

            data.putExtra(OpenPgpApi.EXTRA_USER_IDS, recipients)
            // ASCII armor makes the output text, so os.toString() can serve as the mail body.
            data.putExtra(OpenPgpApi.EXTRA_REQUEST_ASCII_ARMOR, true)

            val inputBytes = input.toByteArray()
            val `is`: InputStream = ByteArrayInputStream(inputBytes)

            val os = ByteArrayOutputStream()

            val api = OpenPgpApi(requireContext(), PGP.mServiceConnection.service)
            val result = api.executeApi(data, `is`, os)
            when (result.getIntExtra(OpenPgpApi.RESULT_CODE, OpenPgpApi.RESULT_CODE_ERROR)) {
                OpenPgpApi.RESULT_CODE_SUCCESS -> {
                    // Attachments are encrypted only when encryption is on; a signed-only mail
                    // goes to request with its attachments as they are.
                    if (viewModel.isEncryptionOn && viewModel.attachments.isNotEmpty()) {
                        val outputString = os.toString()
                        encryptFiles(outputString)
                    } else {
                        val outputString = os.toString()
                        request(outputString, false)
                    }
                }
                OpenPgpApi.RESULT_CODE_USER_INTERACTION_REQUIRED -> {

                    val pi = result.getParcelableExtra<PendingIntent>(OpenPgpApi.RESULT_INTENT)
                    try {
                        // Clearing the stored body makes the result of request 42 run sendMail
                        // again from the start after the user acts.
                        pendingEncryptedMailBody = null
                        startIntentSenderForResult(pi!!.intentSender, 42, null, 0, 0, 0, null)
                    } catch (e: SendIntentException) {
                        e.printStackTrace()
                    }
                }
                OpenPgpApi.RESULT_CODE_ERROR -> {
                    val error = result.getParcelableExtra<OpenPgpError>(OpenPgpApi.RESULT_ERROR)
                    Toast.makeText(requireContext(), error!!.message, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    private fun showProgressDialog(progressMessage: String) {

        try {

            sProgressDialog = MailApp.getInstance().getProgressDialog(requireActivity())
            sProgressDialog!!.setCanceledOnTouchOutside(false)
            sProgressDialog!!.setCancelable(true)

            sProgressDialog!!.setMessage("$progressMessage 0%")

            sProgressDialog!!.show()

        } catch (e: Exception) {

        }
    }

    private fun cancelProgressDialog() {

        try {
            if (sProgressDialog != null) {
                sProgressDialog!!.cancel()
                sProgressDialog = null
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Moves every local attachment out of viewModel.attachments into filesToEncrypt, then
     * downloads the online ones, which are removed too; afterwards the files exist only in
     * filesToEncrypt and, once encrypted, in encryptedFileMap.
     */
    private fun encryptFiles(encryptedMailBody: String) {
        viewModel.filesToEncrypt.clear()

        val iter = viewModel.attachments.iterator()

        while (iter.hasNext()) {
            val attachment = iter.next()
            if (attachment.isLocalFile) {

                viewModel.filesToEncrypt.add(attachment.file)
                iter.remove()
            }
        }

        val iter2 = viewModel.attachments.iterator()

        downloadOnlineFilesAndEncrypt(encryptedMailBody, iter2)
    }

    // Downloads the online storage attachments one after another, then encrypts all collected files
    private fun downloadOnlineFilesAndEncrypt(encryptedMailBody: String, iter: MutableIterator<Attachment>) {

        // Each download callback removes its attachment and recurses, so downloads run one at a
        // time. A null or missing file is dropped without a message, and with nothing left to
        // encrypt the encrypted body is sent alone.
        if (iter.hasNext()) {
            val attachment = iter.next()
            viewModel.downloadStorageFile(mainViewModel.selectedAccount!!, attachment.storageFile!!, { downloadedFile ->

                if (downloadedFile != null && downloadedFile.exists()) {
                    viewModel.filesToEncrypt.add(downloadedFile)
                }

                iter.remove()

                downloadOnlineFilesAndEncrypt(encryptedMailBody, iter)
            }, mainViewModel::showError)

        } else if (viewModel.filesToEncrypt.isEmpty()) {
            request(encryptedMailBody, false)
        } else {

            doEncryptFiles(encryptedMailBody)
        }
    }

    /**
     * Encrypts the head of filesToEncrypt with the same action and recipients as the body, stores
     * the armored bytes in encryptedFileMap under the file name, removes the head and recurses
     * until the list is empty, then sends the body. Two files with the same name share one key, so
     * the later result replaces the earlier one.
     */
    private fun doEncryptFiles(encryptedMailBody: String) {

        val recLst = ArrayList<String>()

        for (contact in binding.newMailTo.data) {
            recLst.add(contact.getRawdata()!!)
        }

        for (contact in binding.newMailCc.data) {
            recLst.add(contact.getRawdata()!!)
        }

        for (contact in binding.newMailBcc.data) {
            recLst.add(contact.getRawdata()!!)
        }

        val recipients = recLst.toTypedArray()

        val fileToEncrypt = viewModel.filesToEncrypt[0]

        try {

            val bytes = FileHelper.getBytesFromFile(fileToEncrypt)

            val data = Intent()

            if (viewModel.isEncryptionOn && viewModel.isSigningOn) {
                data.putExtra(OpenPgpApi.EXTRA_SIGN_KEY_ID, signKeyId)
                data.action = OpenPgpApi.ACTION_SIGN_AND_ENCRYPT
            } else if (viewModel.isEncryptionOn) {
                data.action = OpenPgpApi.ACTION_ENCRYPT
            } else {
                data.putExtra(OpenPgpApi.EXTRA_SIGN_KEY_ID, signKeyId)
                data.action = OpenPgpApi.ACTION_SIGN
            }

            data.putExtra(OpenPgpApi.EXTRA_ORIGINAL_FILENAME, fileToEncrypt.name)
            data.putExtra(OpenPgpApi.EXTRA_USER_IDS, recipients)
            data.putExtra(OpenPgpApi.EXTRA_REQUEST_ASCII_ARMOR, true)

            val `is`: InputStream = ByteArrayInputStream(bytes)

            val os = ByteArrayOutputStream()

            val api = OpenPgpApi(requireContext(), PGP.mServiceConnection.service)
            val result = api.executeApi(data, `is`, os)
            when (result.getIntExtra(OpenPgpApi.RESULT_CODE, OpenPgpApi.RESULT_CODE_ERROR)) {
                OpenPgpApi.RESULT_CODE_SUCCESS -> {

                    val encryptedFileBytes = os.toByteArray()
                    viewModel.encryptedFileMap[fileToEncrypt.name] = encryptedFileBytes

                    viewModel.filesToEncrypt.removeAt(0)

                    if (viewModel.filesToEncrypt.isEmpty()) {
                        request(encryptedMailBody, false)
                    } else {
                        doEncryptFiles(encryptedMailBody)
                    }

                }

                OpenPgpApi.RESULT_CODE_USER_INTERACTION_REQUIRED -> {

                    val pi = result.getParcelableExtra<PendingIntent>(OpenPgpApi.RESULT_INTENT)
                    try {
                        // The body is kept so onActivityResult can retry this same head file after
                        // the user acts.
                        pendingEncryptedMailBody = encryptedMailBody
                        startIntentSenderForResult(pi!!.intentSender, 42, null, 0, 0, 0, null)
                    } catch (e: SendIntentException) {
                        MyLog.e("SendIntentException $e")
                    }
                }
                OpenPgpApi.RESULT_CODE_ERROR -> {
                    val error = result.getParcelableExtra<OpenPgpError>(OpenPgpApi.RESULT_ERROR)
                    Toast.makeText(requireContext(), error!!.message, Toast.LENGTH_LONG).show()
                }
            }
        } catch (e: IOException) {
            // A file that cannot be read stops the chain; the remaining files stay in
            // filesToEncrypt.
            MailApp.showToast(R.string.mail_send_crypt_file_error)
            cancelProgressDialog()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only OK results are handled, routed by request code: the sign key, the OpenPGP
        // interaction (42), a captured photo, and otherwise a picked device file.
        if (resultCode == RESULT_OK) {
            if (requestCode == signingRequestKey) {
                val hasExtra = data!!.hasExtra(OpenPgpApi.RESULT_SIGN_KEY_ID)
                // A missing key id or 0 unchecks signing, and the checkbox listener mirrors that
                // into isSigningOn.
                if (hasExtra) {
                    signKeyId = data.getLongExtra(OpenPgpApi.RESULT_SIGN_KEY_ID, 0L)
                    if (signKeyId == 0L) {
                        binding.cbSignContent.isChecked = false
                    }
                } else {
                    binding.cbSignContent.isChecked = false
                }
            } else if (requestCode == 42) {
                val pendingBody = pendingEncryptedMailBody
                pendingEncryptedMailBody = null
                // A stored body with files still waiting means doEncryptFiles was interrupted and
                // resumes on the same file; otherwise sendMail runs again from the start.
                if (pendingBody != null && viewModel.filesToEncrypt.isNotEmpty()) doEncryptFiles(pendingBody) else sendMail()
            } else if (requestCode == FilePickHelper.REQUEST_IMAGE_CAPTURE) {
                viewModel.addAttachment(Attachment.fromLocalFile(currentPhoto), true)
                showAttachments()
            } else {
                if (data == null) return
                addFile(data)
            }
        }
    }

    /**
     * A multi-selection arrives as clipData with one uri per item; a single pick arrives in data.
     */
    private fun addFile(data: Intent) {
        if (data.clipData != null) {
            for (index in 0 until data.clipData!!.itemCount) {
                val uri = data.clipData!!.getItemAt(index).uri
                addFile(uri)
            }
        } else if (data.data != null) {
            val fileUri = data.data
            addFile(fileUri!!)
        }
    }

    /**
     * Copies the picked content into the app's external files directory under its own name and
     * attaches the copy. A name whose canonical path leaves that directory, such as one with ../,
     * is rejected; a null directory adds nothing; any exception shows the open-error toast.
     */
    private fun addFile(fileUri: Uri) {
        try {
            val fileName = FileUtils.getFileName(fileUri)
            val dir = requireActivity().getExternalFilesDir(null)
            if (dir != null) {
                val file = File("$dir/$fileName")
                if (!file.canonicalPath.startsWith(dir.canonicalPath + File.separator)) {
                    MailApp.showToast(R.string.pick_file_open_error)
                    return
                }
                FileUtils.copyFileStream(file, fileUri, requireContext())
                viewModel.addAttachment(Attachment.fromLocalFile(file), true)
                showAttachments()
            }
        } catch (e: Exception) {
            MailApp.showToast(R.string.pick_file_open_error)
            e.printStackTrace()
        }
    }

    /**
     * Shows the progress dialog, then sends or saves through the view model with a progress
     * callback; after a successful draft save, drafts are deleted before the result is reported.
     */
    private fun request(mailBody: String, saveAsDraft: Boolean) {
        val progressMessage = MailApp.get(if (saveAsDraft) R.string.mail_save_draft_progress else R.string.mail_send_progress)
        showProgressDialog(progressMessage)
        var currentProgress = 0

        val onProgressReport: (Int) -> Unit = { value ->
            val progress = currentProgress + value
            if (sProgressDialog != null && activity != null && !requireActivity().isFinishing) {
                // The message is updated on the UI thread, and only while a dialog exists and the
                // activity is not finishing.
                requireActivity().runOnUiThread { sProgressDialog!!.setMessage("$progressMessage $progress%") }
            }
        }

        // The sender is the spinner's current text.
        val from = binding.newMailFrom.selectedItem.toString()

        if (saveAsDraft) {
            viewModel.saveMailAsDraft(
                from,
                mailBody,
                binding.newMailTo.data,
                binding.newMailCc.data,
                binding.newMailBcc.data,
                onProgressReport,
                {
                    viewModel.deletesDrafts(true, true) {
                        onMailRequestResult(true)
                    }
                },
                { appError -> onMailRequestFailed(true, appError) }
            )
        } else {
            viewModel.sendMail(
                from,
                mailBody,
                binding.newMailTo.data,
                binding.newMailCc.data,
                binding.newMailBcc.data,
                onProgressReport,
                { onMailRequestResult(false) },
                { appError -> onMailRequestFailed(false, appError) }
            )
        }
    }

    /**
     * Ignored once the activity is gone or finishing. On success it clears the form, which also
     * disarms the save-draft prompt, then deletes the opened draft, whose deletion calls
     * onNavigateUp, or navigates up directly.
     */
    private fun onMailRequestResult(saveDraft: Boolean) {
        if (activity == null || requireActivity().isFinishing) return

        requireActivity().runOnUiThread {
            cancelProgressDialog()
            MailApp.showToast(if (saveDraft) R.string.mail_save_draft_success else R.string.mail_send_success)
            clear()

            val state = viewModel.viewState.value!!
            if (!saveDraft) adViewModel.setMayShowInterstitial(true)

            if (state.fromDraft) {
                deleteDraft(args.composeData.draftId!!)
            } else {
                onNavigateUp()
            }
        }
    }

    /**
     * Resets receivers, subject, attachments and the change flag; the body text is left as it is.
     */
    private fun clear() {
        binding.newMailTo.text.clear()
        binding.newMailCc.text.clear()
        binding.newMailBcc.text.clear()
        binding.newMailSubject.text.clear()
        viewModel.isShowSaveDraftMessage = false
        viewModel.attachments.clear()
        viewModel.checkAttachments()
    }

    /**
     * Missing and too-big attachments get their own toast; other errors go to
     * mainViewModel.showError, and a generic toast follows only when it returns false.
     */
    private fun onMailRequestFailed(saveDraft: Boolean, appError: AppError) {
        cancelProgressDialog()
        when {
            appError is ComposeError.FilesNotFoundError -> {
                MailApp.showToast(R.string.mail_send_attachment_not_found, Toast.LENGTH_LONG)
            }
            appError is ComposeError.AttachmentTooBigError -> {
                MailApp.showToast(R.string.mail_send_attachment_too_big, Toast.LENGTH_LONG)
            }
            !mainViewModel.showError(appError) -> {
                MailApp.showToast(if (saveDraft) R.string.mail_save_unknown_error else R.string.mail_send_unknown_error)
            }
        }
    }

    /**
     * Builds the mail id of the draft in the Drafts folder, selects it and deletes it, navigating
     * up once the delete finishes.
     */
    private fun deleteDraft(draftUid: String) {
        val folderName = "Drafts"
        // Mail ids are the Base64 encoded folder name and the uid, separated by '|'
        val encodedFolder = Base64.encodeToString(folderName.toByteArray(), Base64.NO_WRAP)
        val currentFolder = "$encodedFolder|$draftUid"

        mailViewModel.setMailSelected(currentFolder, true)
        mailViewModel.deleteSelectedMails(setOf(currentFolder), folderName, ::onNavigateUp, mainViewModel::showError)
    }

    /**
     * Focuses the first field still needing input: To when it has no bubbles, then the subject
     * when empty, else the body.
     */
    private fun setFocus() {
        when {
            binding.newMailTo.data.isEmpty() -> binding.newMailTo.setFocusOnEditText()
            viewModel.subject.get().isNullOrEmpty() -> binding.newMailSubject.setFocusOnEditText()
            else -> binding.newMailText.setFocusOnEditText()
        }
    }

    /**
     * Focus is requested at once and the keyboard 200 ms later, only while the fragment still has
     * an activity.
     */
    private fun EditText.setFocusOnEditText() {
        requestFocus()
        postDelayed({
            if (activity != null) {
                val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(this, 0)
            }
        }, 200)
    }

    /**
     * Records the position for restoring a rebuilt spinner, then lets the chosen sender's
     * signature replace the current one, except for the single selection consumed after opening a
     * draft.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        senderPosition = position
        if (spinnerListenerDisabled) {
            spinnerListenerDisabled = false
        } else {

            spinneradapter?.getItem(position)?.let {

                viewModel.changeSignature(it)
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
