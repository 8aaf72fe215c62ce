/*
 * Composes and sends an SMS from a receiver bubble field, a sender spinner and a text field. Every
 * edit to the text, the receivers or the sender choice runs updateInfo, which recomputes
 * characters left, part count, price and the free-message or balance line from
 * mainViewModel.selectedAccount.me. Contacts from contactsViewModel.allContacts become bubble
 * suggestions. Sending runs checkBubblesBeforeSend, then sendSMS, which validates, shows a
 * cancellable progress dialog and calls viewModel.sendSms with success and error callbacks.
 * updateInfo stores withSender, price, pages, avail and balance, and sendSMS reads them, so
 * sendSMS relies on the most recent updateInfo. Leaving runs deleteSMS, which asks before
 * discarding anything typed, then goBack.
 */
package de.pelraro.android.mailapp.compose.sendSms

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.MainActivity
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.api.ComposeError
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.app.MailDeFragment
import de.pelraro.android.mailapp.compose.BubbleTextView
import de.pelraro.android.mailapp.compose.ContactsAdapter
import de.pelraro.android.mailapp.databinding.FragmentNewSmsMmsBinding
import de.pelraro.android.mailapp.loadAddressBook
import de.pelraro.android.mailapp.hideKeyboard
import de.pelraro.android.mailapp.model.Contact
import de.pelraro.android.mailapp.model.ContactBubble
import de.pelraro.android.mailapp.model.ContactCategory
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.ContactDetailsViewModel
import de.pelraro.android.mailapp.viewmodel.NewSmsViewModel
import de.pelraro.android.mailapp.viewstate.NewSmsViewState
import java.util.Locale
import kotlinx.coroutines.Job

@AndroidEntryPoint(MailDeFragment::class)
class NewSmsFragment : Hilt_NewSmsFragment<NewSmsViewState, Unit>() {
    /**
     * Limits the automatic focus placement to the first view built by this fragment instance, so
     * later rebuilt views keep the focus they get.
     */
    private var firstStart = true
    private lateinit var args: NewSmsFragmentArgs
    /**
     * Holds the account's valid SMS numbers in order, then one last entry for sending without
     * sender identification, so the last index means "no sender" in onItemSelected.
     */
    private val senders: MutableList<String> = ArrayList()
    /**
     * True when a real sender number is picked. updateInfo then uses the pro plan's limit,
     * availability and price instead of the SMS plan's.
     */
    private var withSender = false
    var pages = 0
    private var balance = 0.0
    private var price = 0.0
    private var avail = 0
    private lateinit var binding: FragmentNewSmsMmsBinding
    /**
     * The running send. The progress dialog's cancel listener reads it when the dialog is
     * cancelled.
     */
    private var smsRequest: Job? = null
    private var sProgressDialog: ProgressDialog? = null
    override val viewModel: NewSmsViewModel by viewModels()
    private val contactDetailsViewModel by activityViewModels<ContactDetailsViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The arguments are read here, before any view exists, because init and goBack both depend
        // on them.
        args = NewSmsFragmentArgs.fromBundle(requireArguments())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        if (dialog == null) {
            binding = FragmentNewSmsMmsBinding.inflate(layoutInflater, null, false)
            (dialog)?.setContentView(binding.root)
        } else {
            binding = FragmentNewSmsMmsBinding.inflate(inflater, container, false)
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are attached before init, so the bubbles and body text that init takes from
        // the arguments pass through the same watchers and refresh the counters.
        initListeners()
        init()
        (requireActivity() as MainActivity).loadAddressBook(mainViewModel.selectedAccount!!, ContactCategory.BOTH)
    }

    override fun onNavigateUp() {
        // Up navigation goes through the same discard check as the cancel button.
        deleteSMS()
    }

    private fun init() {

        //init tokenEditText
        binding.newSmsMmsReceivers.expand()
        // Adding or removing a bubble changes the receiver count, which multiplies the price in
        // updateInfo.
        binding.newSmsMmsReceivers.setTokenListener { updateInfo() }

        binding.vm = viewModel
        if (firstStart) {
            setFocusOnEmptyEditText()
            firstStart = false
        }

        senders.clear()
        // Throws if the selected account, its me or its validSmsNumbers is null.
        for (entry in mainViewModel.selectedAccount!!.me!!.validSmsNumbers!!) {
            senders.add(entry.number)
        }
        senders.add(MailApp.get(R.string.without_sender_identification))

        // Runs with whatever withSender currently holds. The spinner listener runs updateInfo
        // again whenever a selection is reported.
        updateInfo()

        val adapter = ArrayAdapter<String>(
            requireActivity(),
            R.layout.item_bubble_spinner, senders
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.newSmsMmsSender.setAdapter(adapter)

        // Runs on every emission of the contact list, so the suggestion adapter is rebuilt each
        // time contacts change.
        contactsViewModel.allContacts.observe(viewLifecycleOwner) { list ->
            val contactMap = list.map { c -> c.mMobilePhones.map { it.mNumber to c } }.flatten().distinctBy { it.first }.toMap()

            // In contactMap each number maps to the first contact in the list that has it, because
            // distinctBy keeps the first pair per number.
            val contacts: MutableList<ContactBubble> = ArrayList()

            val contactSet: Collection<Contact> = contactMap.values.distinct()

            // A contact is kept if it won at least one number in contactMap, and then every one of
            // its mobile numbers becomes a suggestion. If A has 111 and B has 111 and 222, the map
            // is 111→A and 222→B, and the suggestions are A:111, B:111 and B:222.
            for (contact in contactSet) {
                for (phone in contact.mMobilePhones) {
                    val bubble = ContactBubble(contact.mDisplayName, phone.mNumber, false, false)
                    contacts.add(bubble)
                }
            }

            //adapter for EditText, show a list of contacts found
            val adapter = ContactsAdapter(requireActivity(), contacts)
            binding.newSmsMmsReceivers.threshold = 1
            binding.newSmsMmsReceivers.setDataTypeMobile()
            binding.newSmsMmsReceivers.setAdapter(adapter)
        }

        //initial price display
        val smsPriceString = MailApp.get(R.string.currency_format)
        binding.smsPrice.text = MailApp.get(R.string.price, String.format(Locale.getDefault(), smsPriceString, 0.0))

        //set to, body if given
        // The given receivers are set once: a rebuilt view restores the bubbles that it held.
        if (args.to != null && !viewModel.receiversSet) {
            viewModel.receiversSet = true
            // A space follows each comma before setBubbles splits on ",", so "123,456" produces
            // the pieces "123" and " 456".
            setBubbles(binding.newSmsMmsReceivers, args.to!!.replace(",", ", "))
        }
        // Unlike the receivers, the body is written on every view build. The text watcher then
        // recomputes the counters.
        if (args.body != null) {
            binding.newSmsMmsText.setText(args.body)
        }
    }

    private fun initListeners() {
        binding.cancel.setSafeOnClickListener { deleteSMS() }

        binding.creditsReloadLayout.setSafeOnClickListener {
            // Opening the balance screen needs a connection. Without one, only the no-connection
            // dialog is shown.
            if (!mainViewModel.isNetworkAvailable) {
                MailApp.dialogHelper.showNoConnectionDialog()
            } else {
                //Hide keyboard first
                if (activity != null && requireActivity().currentFocus != null) {
                    val inputMethodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(requireActivity().currentFocus!!.windowToken, 0)
                }
                navigateTo(PresentationDestination.Balance())
            }
        }

        binding.smsScrolltextAreaLayout.setSafeOnClickListener {
            binding.newSmsMmsText.requestFocus()
            // Opening the keyboard waits 200 ms after the focus request. The activity check skips
            // it if the fragment has been detached in the meantime.
            binding.newSmsMmsText.postDelayed({
                if (activity != null) {
                    val inputMethodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.showSoftInput(binding.newSmsMmsText, 0)
                }
            }, 200)
        }

        // update when user change text
        binding.newSmsMmsText.addTextChangedListener(object:  TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                updateInfo()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        // scroll down when reach the end
        binding.newSmsMmsText.setOnKeyListener { _, keyCode, _ ->
            val rows = getLine(binding.newSmsMmsText.text.length)
            // Both values are zero-based line indexes from getLine, so rows is the index of the
            // last line, not a line count.
            val selectedRow = getLine(binding.newSmsMmsText.selectionStart)

            if (rows != -1 && selectedRow != -1) {
                // check if user reached the end of the scroll view
                if (rows - 1 > 0 && selectedRow >= rows - 1 && keyCode == KeyEvent.KEYCODE_ENTER) {
                    binding.scrollView.post {
                        val height = binding.newSmsMmsText.layout.getLineBottom(rows)
                        binding.scrollView.scrollTo(0, height)
                    }
                }
            }

            // Returning false leaves the key unconsumed, so the text field still handles it
            // normally.
            false
        }

        binding.newSmsMmsReceivers.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(cs: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
            }

            override fun onTextChanged(cs: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
            }

            override fun afterTextChanged(arg0: Editable) {
                updateInfo()
            }
        })

        // if user use sender, we shall send message using the pro plan otherwise we use SMS plan
        binding.newSmsMmsSender.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // With two sender numbers the list size is 3, so positions 0 and 1 give true and
                // position 2, the no-sender entry, gives false.
                withSender = binding.newSmsMmsSender.selectedItemPosition < senders.size - 1
                updateInfo()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        binding.send.setSafeOnClickListener {
            if (!mainViewModel.isNetworkAvailable) {
                MailApp.dialogHelper.showNoConnectionDialog()
            } else {
                checkBubblesBeforeSend()
            }
        }

        binding.newSmsMmsReceivers.setOnBubbleClickListener { bubble ->
            val number = bubble.rawdata
            val contact = contactsViewModel.allContacts.value?.firstOrNull {
                // Assumes the bubble's rawdata is non-null. The first contact containing the
                // number is used.
                it.containsNumber(number!!)
            }
            // A bubble whose number matches no contact does nothing when clicked.
            if (contact != null) {
                contactDetailsViewModel.contact = contact

                // Whether the contact also appears in mailDeContacts, matched by mId, is passed to
                // the details destination.
                val isMailDeContact = contactsViewModel.mailDeContacts.value?.firstOrNull {
                    it.mId == contact.mId
                } != null

                navigateTo(PresentationDestination.PickContactDetails(isMailDeContact))
            }
        }
    }

    private fun setFocusOnEmptyEditText() {
        // Focus goes to the receivers when there are no bubbles yet. Otherwise it goes to the
        // text, for example when receivers came from the arguments.
        if (binding.newSmsMmsReceivers.data.isEmpty()) {
            binding.newSmsMmsReceivers.requestFocus()
            binding.newSmsMmsReceivers.postDelayed({
                if (activity != null) {
                    val inputMethodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.showSoftInput(binding.newSmsMmsReceivers, 0)
                }
            }, 200)
        } else {
            binding.newSmsMmsText.requestFocus()
            binding.newSmsMmsText.postDelayed({
                if (activity != null) {
                    val inputMethodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.showSoftInput(binding.newSmsMmsText, 0)
                }
            }, 200)
        }
    }

    private fun deleteSMS() {
        //Hide keyboard first
        if (requireActivity().currentFocus != null) {
            //hide keyboard
            val inputMethodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(
                requireActivity().currentFocus!!
                    .windowToken, 0
            )
        }

        //Check if there is something to discard
        val receiversEmpty = binding.newSmsMmsReceivers.text!!.length <= 0
        // With an empty text and an empty receiver field, the screen closes at once. Otherwise a
        // non-cancelable dialog asks, and "no" keeps the draft.
        if (binding.newSmsMmsText.text!!.length <= 0 && receiversEmpty) {
            goBack()
        } else {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(MailApp.get(R.string.discard_sms_dialog_title))
            builder.setMessage(MailApp.get(R.string.discard_sms_dialog_message))
            builder.setPositiveButton(MailApp.get(R.string.yes)) { dialog, which -> goBack() }
            builder.setNegativeButton(MailApp.get(R.string.no), null)
            builder.setCancelable(false)
            val dialog = builder.create()
            dialog.show()
        }
    }

    /**
     * Get the line that contains a selection index
     */
    private fun getLine(selectionIndex: Int): Int {
        val layout = binding.newSmsMmsText.layout
        // Turns a character offset into a zero-based line index. An offset of -1, as
        // selectionStart gives when there is no selection, passes through as -1.
        return if (selectionIndex != -1) layout.getLineForOffset(selectionIndex) else -1
    }

    /**
     * Slice the contacts into Bubbles
     */
    private fun setBubbles(textview: BubbleTextView, s: String) {
        // An empty string adds no bubbles. Otherwise each comma-separated piece becomes one bubble
        // with the same string as name and number.
        if (s == "") {
            return
        }
        val exploded = s.split(",").toTypedArray()
        for (adr in exploded) {
            val disp = ContactBubble(adr, adr, false, true)
            textview.addObject(disp)
        }
    }

    /**
     * Used to update price, character counter, available messages, balance
     */
    private fun updateInfo() {

        // Without account details the displayed counters are left unchanged.
        val me = mainViewModel.selectedAccount!!.me ?: return

        val smsCharactersLimit = me.sms.characters
        var proCharactersLimit = me.pro.characters
        val avlSMSMessages = me.sms.available
        val avlProMessags = me.pro.available

        val smsPrice = me.sms.price
        val proPrice = me.pro.price
        balance = me.balance

        // proCharactersLimit ends up holding the limit of the active plan. Without a sender it is
        // replaced by the SMS plan's limit, together with that plan's availability and price.
        if (withSender) {
            avail = avlProMessags
            price = proPrice
        } else {
            avail = avlSMSMessages
            proCharactersLimit = smsCharactersLimit
            price = smsPrice
        }

        val chars = binding.newSmsMmsText.text!!.length
        val remainder = if (proCharactersLimit == 0) 0 else (chars % proCharactersLimit)
        // Characters left in the current part. With a limit of 160: 0 chars leave 160, 150 leave
        // 10, 160 leave 0 (remainder 0 and one full part), and 170 leave 150. A limit of 0 gives 0
        // left and 0 parts.
        val left = if (proCharactersLimit == 0) 0 else if (chars / proCharactersLimit < 1 || remainder != 0) proCharactersLimit - remainder else 0

        // Part count rounds chars / limit up, so a text exactly at the limit is still one
        // part. With 160: 0 or 160 chars give 1, 161 chars give 2.
        pages = if (proCharactersLimit == 0) 0 else ((chars - 1) / proCharactersLimit + 1)

        binding.smsNumCharsPages.text = MailApp.get(R.string.sms_char_page_counter, left, pages)

        val smsPriceString = MailApp.get(R.string.currency_format)
        var priceSMS = 0.0
        // The balance and a computed price are shown when there are no free messages, when a
        // sender is chosen, when there is more than one receiver, or when the text exceeds the SMS
        // plan's limit. The price is price times parts times receivers, for example 0.09 × 2 × 3 =
        // 0.54. Otherwise the free-message count is shown and the price stays 0.
        if (avail == 0 || withSender || binding.newSmsMmsReceivers.data.size > 1 || chars > smsCharactersLimit) {
            binding.smsAvailable.text =
                MailApp.get(R.string.balance, String.format(Locale.getDefault(), smsPriceString, balance))
            priceSMS = price * pages
            priceSMS *= binding.newSmsMmsReceivers.data.size.toDouble()
        } else
            binding.smsAvailable.text = MailApp.get(R.string.sms_available, avail)

        binding.smsPrice.text = MailApp.get(R.string.price, String.format(Locale.getDefault(), smsPriceString, priceSMS))
    }

    private fun checkBubblesBeforeSend() {
        //check if there are unfinished bubbles first
        if (binding.newSmsMmsReceivers.hasUnfinishedTokens()) {
            // Text still being typed is passed to checkBubbles before sendSMS reads the bubble
            // data.
            binding.newSmsMmsReceivers.checkBubbles()
        }
        sendSMS()
    }

    private fun sendSMS() {
        if (binding.newSmsMmsReceivers.hasDuplicateOrInvalidMobileNumbers()) {
            MailApp.showToast(R.string.invalid_receipent_number)
            return
        }
        //user has no credit for sending message and total price is higher than users balance
        if (avail == 0 && price * pages > balance) {
            // Checked only when no free messages remain. It uses price and pages from the last
            // updateInfo: 0.09 × 3 parts = 0.27 against a balance of 0.20 stops the send.
            MailApp.showToast(R.string.insufficient_balance)
            return
        }

        // The last spinner position sends "-1". Any other position sends its index as a string,
        // such as "1", not the number text.
        val senderNumber =
            if (binding.newSmsMmsSender.selectedItemPosition == binding.newSmsMmsSender.adapter.count - 1) "-1" else binding.newSmsMmsSender.selectedItemPosition.toString()


        //ignore unfinished token - start composing
        val to = ArrayList<String>()
        for (c in binding.newSmsMmsReceivers.data) {
            to.add(c.cleareddata)
        }
        // The joined string is only tested for emptiness. The request itself gets the bubble data
        // list.
        val toString = if (to.isEmpty()) "" else TextUtils.join(";", to)

        if (toString == "") {
            MailApp.showToast(R.string.empty_receipent)
            return
        }

        val text = binding.newSmsMmsText.text.toString()
        // Only a completely empty text is rejected. Whitespace-only text is sent.
        if (text == "") {
            MailApp.showToast(R.string.missing_sms_text)
            return
        }

        // The dialog appears before smsRequest is assigned. Its cancel listener reads smsRequest
        // only when cancelled, so it sees the job once sendSms has returned.
        showProgressDialog(MailApp.get(R.string.sms_send_progress))

        smsRequest = viewModel.sendSms(mainViewModel.selectedAccount!!, senderNumber, binding.newSmsMmsReceivers.data, text,
            {
                // The account is refreshed before the dialog closes and the screen leaves, so the
                // new balance is loaded when the success toast appears.
                mainViewModel.updateMe(false) {
                    cancelProgressDialog()
                    MailApp.showToast(R.string.sms_send_success)
                    goBack()
                }
            },
            { e ->
                cancelProgressDialog()
                // The four known compose errors get their own toasts. Any other error is offered
                // to mainViewModel.showError, and the generic toast appears only when that returns
                // false.
                when {
                    e == ComposeError.MessageTooLongError -> MailApp.showToast(R.string.message_too_long)
                    e == ComposeError.NotEnoughMoneyError -> MailApp.showToast(R.string.insufficient_balance)
                    e == ComposeError.EmptyPhoneNumberError -> MailApp.showToast(R.string.empty_receipent)
                    e == ComposeError.NoValidPhoneNumberError -> MailApp.showToast(R.string.empty_or_invalid_sms_number)
                    !mainViewModel.showError(e) -> MailApp.showToast(R.string.send_error)
                }
            }
        )
    }

    /**
     * Loading dialog shown while the SMS is being sent. Cancelling it cancels the request.
     */
    private fun showProgressDialog(progressMessage: String) {
        // If the dialog cannot be shown, the exception is ignored and the send still proceeds
        // without a dialog.
        try {
            //create a progress dialog
            sProgressDialog = MailApp.getInstance().getProgressDialog(requireActivity())
            sProgressDialog!!.setCanceledOnTouchOutside(false)
            // The back key can cancel the dialog, but a touch outside it cannot. Cancelling it
            // cancels smsRequest.
            sProgressDialog!!.setCancelable(true)
            sProgressDialog!!.setMessage("$progressMessage 0%")
            sProgressDialog!!.setOnCancelListener {
                smsRequest?.cancel()
            }
            sProgressDialog!!.show()
        } catch (e: Exception) {
            //window gone?
        }
    }

    /**
     * Dismiss the loading dialog
     */
    private fun cancelProgressDialog() {
        try {
            if (sProgressDialog != null) {
                // Dialog.cancel also fires the cancel listener set in showProgressDialog, so
                // smsRequest?.cancel() runs on this path too.
                sProgressDialog!!.cancel()
                sProgressDialog = null
            }
        } catch (e: Exception) {
            //runtime error, etc - user has moved on?
        }
    }

    private fun goBack() {
        // When launched through a share, finishAffinity closes this activity and those below it in
        // the task with the same affinity. Otherwise the keyboard is hidden and navigation goes
        // back.
        if (args.share) {
            //close the activities of this task
            requireActivity().finishAffinity()
        } else {
            (requireActivity() as MainActivity).hideKeyboard()
            navigateTo(PresentationDestination.Back)
        }
    }
}
