/*
 * Builds the screen for writing and sending one SMS: receiver bubbles, a sender spinner, the
 * message text, and live character, page and price counters. Each edit to the text, receivers or
 * sender runs updateInfo, which recomputes avail, price, pages and balance from the selected
 * account and stores them in fields that sendSMS reads later. Sending runs checkBubblesBeforeSend,
 * then sendSMS, which validates input, refreshes the token, posts the request and handles the JSON
 * result on the UI thread. Leaving goes through deleteSMS, which asks for confirmation when
 * anything was typed, and then goBack.
 */
package de.pelraro.android.mailapp.compose

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import com.google.gson.JsonElement
import de.pelraro.android.mailapp.MainActivity
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.account.AccountDetails
import de.pelraro.android.mailapp.api.ApiRequest
import de.pelraro.android.mailapp.api.ApiResultListener
import de.pelraro.android.mailapp.api.JsonHelper
import de.pelraro.android.mailapp.api.NetworkHelper
import de.pelraro.android.mailapp.app.Constants
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.app.MailDeFragment
import de.pelraro.android.mailapp.databinding.FragmentNewSmsMmsBinding
import okhttp3.Call
import java.util.Locale

class NewSmsFragment : MailDeFragment() {

  private lateinit var binding: FragmentNewSmsMmsBinding
  /**
   * In-flight send call, kept so the progress dialog's cancel listener can abort it.
   */
  private var smsRequest: Call? = null
  private var vm: NewSmsViewModel? = null
  var sProgressDialog: ProgressDialog? = null
  /**
   * Mirrors whether the spinner position is above 0, the "without sender" entry. It picks the pro
   * or plain tariff in updateInfo and is saved across recreation.
   */
  private var withSender: Boolean = false
  /**
   * Guards against adding the PARAM_TO receivers more than once for this instance.
   */
  private var receiversSet = false
  /**
   * Set only by share(); makes goBack finish the whole task instead of popping the back stack.
   */
  private var share: Boolean = false

  /**
   * True only for instances made by the companion factories; onResume clears it after the first
   * focus, so the focus logic runs once.
   */
  private var firstStart: Boolean = false

  /**
   * Written by updateInfo and read by sendSMS, so sendSMS checks the values from the last counter
   * update.
   */
  private var balance: Double = 0.0
  private var price: Double = 0.0
  private var avail: Int = 0
  var pages: Int = 0

  private lateinit var onBackPressedCallback: OnBackPressedCallback

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    vm = ViewModelProvider(this).get(NewSmsViewModel::class.java)
    // Lets the view model trigger a counter refresh whenever the receiver list changes.
    vm!!.onReceiversChangedAction = { updateInfo() }

    if (savedInstanceState != null) {
      withSender = savedInstanceState.getBoolean(PARAM_WITHSENDER, false)
    }

    setHasOptionsMenu(true)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    super.onCreateView(inflater, container, savedInstanceState)

    // Enabled from the start, so every back press asks about discarding instead of leaving at
    // once. It is registered with viewLifecycleOwner and is dropped when the view is destroyed.
    onBackPressedCallback = object : OnBackPressedCallback(true) {
      override fun handleOnBackPressed() {
        deleteSMS()
      }
    }

    requireActivity().onBackPressedDispatcher.addCallback(
      viewLifecycleOwner,
      onBackPressedCallback
    )

    binding = FragmentNewSmsMmsBinding.inflate(
      inflater,
      container,
      false
    )
    binding.vm = vm

    // fill spinner with senders
    // Construct the data source
    val senders = ArrayList<String>()
    // Position 0 is the "no sender" entry, so spinner position p above 0 maps to validSmsNumbers[p
    // - 1]. sendSMS relies on this when it sends position - 1.
    senders.add(MailApp.get(R.string.without_sender_identification))
    val account = AccountDetails.getSelectedAccount()
    if (account != null) {
      val me = account.me!!
      for (contact in me.validSmsNumbers!!) {
        senders.add(contact.number)
      }

      // Runs only when an account exists, because updateInfo dereferences the selected account
      // with !!.
      updateInfo()
    }

    // Create the adapter to convert the array to views
    val adapter = ArrayAdapter(requireActivity(), R.layout.bubble_spinner_textview, senders)
    // Specify the layout to use when the list of choices appears
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    // Apply the adapter to the spinner
    binding.newSmsMmsSender.adapter = adapter

    if (savedInstanceState != null) {
      val pos = savedInstanceState.getInt(PARAM_SELECTED_SENDER, 0)
      // The saved position is reapplied only if it still fits; for example, a saved 3 is ignored
      // when the list now holds just 2 entries.
      if (adapter.count > pos) {
        binding.newSmsMmsSender.setSelection(pos)
      }
    }

    // Receiver and Contact Advanced Adapter
    val contactsViewModel = contactsVm
    // Each emission rebuilds the suggestion adapter from the map's values. Threshold 1 starts
    // suggestions after the first typed character.
    contactsViewModel.smsContacts.observe(viewLifecycleOwner) { hashMap ->
      val mcontacts = ArrayList(hashMap.values)
      val contactAdapter = ContactsAdapter(requireActivity(), mcontacts)
      binding.newSmsMmsReceivers.threshold = 1
      binding.newSmsMmsReceivers.setDataTypeMobile()
      binding.newSmsMmsReceivers.setAdapter(contactAdapter)
    }

    // The first matching resource flag picks the currency layout; the price starts at 0.00 until
    // updateInfo runs.
    if (resources.getBoolean(R.bool.mail_de)) {
      binding.smsPrice.text =
        MailApp.get(R.string.price, String.format(Locale.getDefault(), "%.2f€", 0.0))
    } else if (resources.getBoolean(R.bool.mail_ch)) {
      binding.smsPrice.text =
        MailApp.get(R.string.price, String.format(Locale.getDefault(), "%.2fFr", 0.0))
    } else if (resources.getBoolean(R.bool.mail_fr)) {
      binding.smsPrice.text =
        MailApp.get(R.string.price, String.format(Locale.getDefault(), "%.2f€", 0.0))
    } else if (resources.getBoolean(R.bool.mail_co_uk)) {
      binding.smsPrice.text =
        MailApp.get(R.string.price, String.format(Locale.getDefault(), "£%.2f", 0.0))
    }

    // Scrollview focus
    binding.smsScrolltextAreaLayout.setOnClickListener {
      binding.newSmsMmsText.requestFocus()
      // Need to delay so that keyboard is shown
      binding.newSmsMmsText.postDelayed({
        // The check is needed because the fragment may have been detached during the 200 ms delay.
        if (activity != null) {
          val imm =
            requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
          imm.showSoftInput(binding.newSmsMmsText, 0)
        }
      }, 200) // ms
    }

    binding.newSmsMmsText.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Recomputes pages and price on every keystroke.
        updateInfo()
      }

      override fun afterTextChanged(s: Editable) {}
    })

    binding.newSmsMmsText.setOnKeyListener { _, keyCode, _ ->
      // when text ends with newline, scroll to bottom of edit text
      val currentLastLine = getLine(binding.newSmsMmsText.text.length)
      val currentLine = getLine(binding.newSmsMmsText.selectionStart)
      // Scrolls only on Enter when the text has at least three lines and the cursor is on the last
      // or second-last line. The post waits for the new line to be laid out before reading its
      // bottom.
      if (currentLastLine != -1 && currentLine != -1 && currentLastLine - 1 > 0 &&
        currentLine >= currentLastLine - 1 && keyCode == KeyEvent.KEYCODE_ENTER
      ) {
        binding.scrollView.post {
          binding.newSmsMmsText.layout.getLineBottom(currentLastLine)
            .let { binding.scrollView.scrollTo(0, it) }
        }
      }

      // Returning false lets the key still reach the edit text.
      false
    }

    binding.newSmsMmsReceivers.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
      override fun afterTextChanged(s: Editable) {
        updateInfo()
      }
    })

    binding.newSmsMmsSender.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
      override fun onItemSelected(
        arg0: AdapterView<*>?,
        arg1: View?,
        position: Int,
        id: Long
      ) {
        // Any real sender number switches to the pro counters and price.
        withSender = binding.newSmsMmsSender.selectedItemPosition > 0
        updateInfo()
      }

      override fun onNothingSelected(arg0: AdapterView<*>?) {}
    }

    val args = arguments
    if (args != null) {
      // The given receivers are set on the first view only: a rebuilt view restores its bubbles.
      if (savedInstanceState == null && !receiversSet) {
        receiversSet = true
        // Commas become ", " before setBubbles splits on ",". For example, "a,b" gives the entries
        // "a" and " b".
        setBubbles(
          binding.newSmsMmsReceivers,
          args.getString(PARAM_TO, "").replace(",", ", ")
        )
      }
      // The text argument is applied on every view creation, not only the first one.
      if (args.containsKey(PARAM_TEXT)) {
        binding.newSmsMmsText.setText(args.getString(PARAM_TEXT))
      }
    }

    nav.showBackIconInToolbar(true)
    nav.hideDetailView()

    return binding.root
  }

  @Deprecated("Deprecated in Java")
  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    menu.clear()
    inflater.inflate(R.menu.sms_new, menu)
    super.onCreateOptionsMenu(menu, inflater)
  }

  @Deprecated("Deprecated in Java")
  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // Hides the keyboard before any menu action so a dialog or toast is not covered.
    if (requireActivity().currentFocus != null) {
      val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as
              InputMethodManager
      imm.hideSoftInputFromWindow(requireActivity().currentFocus!!.windowToken, 0)
    }

    return when (item.itemId) {
      R.id.menu_btn_new_sms_delete -> {
        deleteSMS()
        true
      }

      R.id.menu_btn_new_sms_send -> {
        // Without a network, only a dialog is shown and no receiver check starts.
        if (!MailApp.isNetworkAvailable(requireContext())) {
          MailApp.showNoConnectionDialog(activity)
        } else {
          checkBubblesBeforeSend()
        }
        true
      }

      else -> return super.onOptionsItemSelected(item)
    }

  }

  override fun onResume() {
    super.onResume()
    if (activity != null) {
      nav.setTitle(resources.getString(R.string.title_new_sms))
      nav.setCurrentMailTitleVisible()

      if (firstStart) {
        setFocusOnEmptyEditText()
        firstStart = false
      }
    }
  }

  private fun setFocusOnEmptyEditText() {
    // Focus goes to the receivers when none are set, otherwise to the text, and the keyboard opens
    // after the same 200 ms delay.
    if (binding.newSmsMmsReceivers.objects.isEmpty()) {
      binding.newSmsMmsReceivers.requestFocus()
      // Need to delay so that keyboard is shown
      binding.newSmsMmsReceivers.postDelayed({
        if (activity != null) {
          val imm =
            requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
          imm.showSoftInput(binding.newSmsMmsReceivers, 0)
        }
      }, 200) // ms
    } else {
      binding.newSmsMmsText.requestFocus()
      // Need to delay so that keyboard is shown
      binding.newSmsMmsText.postDelayed({
        if (activity != null) {
          val imm =
            requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
          imm.showSoftInput(binding.newSmsMmsText, 0)
        }
      }, 200) // ms
    }
  }

  fun deleteSMS() {
    if (requireActivity().currentFocus != null) {
      val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as
              InputMethodManager
      imm.hideSoftInputFromWindow(requireActivity().currentFocus!!.windowToken, 0)
    }

    // When both fields are empty the screen closes without asking. Otherwise a non-cancelable
    // dialog leaves only on "yes", and "no" just dismisses it.
    if (binding.newSmsMmsReceivers.text.isEmpty() && binding.newSmsMmsText.text.isEmpty()) {
      goBack()
    } else {
      val builder = AlertDialog.Builder(activity)
      builder.setTitle(MailApp.get(R.string.discard_sms_dialog_title))
      builder.setMessage(MailApp.get(R.string.discard_sms_dialog_message))
      builder.setPositiveButton(
        MailApp.get(R.string.yes)
      ) { _, _ -> goBack() }
      builder.setNegativeButton(MailApp.get(R.string.no), null)
      builder.setCancelable(false)
      val dialog = builder.create()
      dialog.show()
    }
  }

  fun goBack() {
    // Removing the callback stops later back presses from being routed back into deleteSMS. It is
    // lateinit, so goBack must not run before onCreateView.
    onBackPressedCallback.remove()

    if (share) {
      // For shared content, the activity's intent action is replaced with ACTION_MAIN before the
      // task is finished and removed.
      requireActivity().intent.action = Intent.ACTION_MAIN
      requireActivity().finishAndRemoveTask()
    } else {
      (requireActivity() as MainActivity).hideKeyboard()
      (requireActivity() as MainActivity).supportFragmentManager.popBackStack()
    }
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putBoolean(PARAM_WITHSENDER, withSender)
    // onCreateView reads this position back and applies it only if it is within range.
    outState.putInt(PARAM_SELECTED_SENDER, binding.newSmsMmsSender.selectedItemPosition)
  }

  private fun getLine(selectionIndex: Int): Int {
    val layout = binding.newSmsMmsText.layout
    // -1 passes through unchanged, as selectionStart returns it when there is no selection; the
    // key listener then skips scrolling.
    return if (selectionIndex != -1) {
      layout.getLineForOffset(selectionIndex)
    } else -1
  }

  // Set receiver(s) if given on fragment create
  private fun setBubbles(textview: BubbleTextView, dataTo: String) {
    // An empty string adds no bubbles. Each comma-separated part becomes a ContactBubble with the
    // same value used for both of its first two arguments.
    if ((dataTo == "")) return
    val addresses = dataTo.split(",").toTypedArray()
    for (sms in addresses) {
      val coolReceiver = ContactBubble(sms, sms, false, true)
      textview.addObject(coolReceiver)
    }
  }


  private fun updateInfo() {
    val account = AccountDetails.getSelectedAccount()
    // Throws if no account is selected, and returns without updating anything if the account's me
    // is null.
    val me = account!!.me ?: return

    val baseSMSChars: Int = me.sms.chars.toInt()
    val baseProSMSChars: Int = me.pro.chars.toInt()
    val smsAvail = me.sms.avail.toInt()
    val smsProAvail = me.pro.avail.toInt()
    // Prices and balance are stored as integers in thousandths and divided by 1000.0; for example,
    // 90 becomes 0.09.
    val smsPrice = me.sms.price.toInt() / 1000.0
    val proSMSPrice = me.pro.price.toInt() / 1000.0
    balance = me.balance!!.toDouble() / 1000.0

    val included: Int
    // The sender choice picks which free count, unit price and characters per page apply.
    if (withSender) {
      avail = smsProAvail
      price = proSMSPrice
      included = baseProSMSChars
    } else {
      avail = smsAvail
      price = smsPrice
      included = baseSMSChars
    }

    val rest = binding.newSmsMmsText.text.length
    val remainder = if (included == 0) 0 else rest % included
    // characters left on the current page
    val numChars =
      if (included != 0 && (rest / included < 1 || remainder != 0)) included - remainder else 0
    // maxOf(rest - 1, 0) keeps an exact multiple on its last page, so 160 gives 159 / 160 + 1 = 1
    // page, and an empty text still counts as 1 page.
    pages = if (included == 0) 0 else maxOf(rest - 1, 0) / included + 1

    binding.smsNumCharsPages.text = MailApp.get(R.string.sms_char_page_counter, numChars, pages)

    var totalPrice: Double
    // The send is free only when free messages remain, no sender is chosen, there is at most one
    // receiver, and the text fits on one plain page. Otherwise the balance is shown and the
    // message is charged.
    if (avail != 0 && !withSender && (vm!!.receivers.size <= 1) && rest <= baseSMSChars) {
      totalPrice = 0.0
      binding.smsAvailable.text = MailApp.get(R.string.sms_available, avail)
    } else {
      if (resources.getBoolean(R.bool.mail_de)) {
        binding.smsAvailable.text =
          MailApp.get(R.string.balance, String.format(Locale.getDefault(), "%.2f€", balance))
      } else if (resources.getBoolean(R.bool.mail_ch)) {
        binding.smsAvailable.text =
          MailApp.get(R.string.balance, String.format(Locale.getDefault(), "%.2fFr", balance))
      } else if (resources.getBoolean(R.bool.mail_fr)) {
        binding.smsAvailable.text =
          MailApp.get(R.string.balance, String.format(Locale.getDefault(), "%.2f€", balance))
      } else if (resources.getBoolean(R.bool.mail_co_uk)) {
        binding.smsAvailable.text =
          MailApp.get(R.string.balance, String.format(Locale.getDefault(), "£%.2f", balance))
      }
      // The cost is the unit price times pages times receivers; for example, 0.09 × 2 × 3 = 0.54.
      totalPrice = price * pages
      totalPrice *= vm!!.receivers.size.toDouble()
    }

    if (resources.getBoolean(R.bool.mail_de)) {
      binding.smsPrice.text =
        MailApp.get(R.string.price, String.format(Locale.getDefault(), "%.2f€", totalPrice))
    } else if (resources.getBoolean(R.bool.mail_ch)) {
      binding.smsPrice.text =
        MailApp.get(R.string.price, String.format(Locale.getDefault(), "%.2fFr", totalPrice))
    } else if (resources.getBoolean(R.bool.mail_fr)) {
      binding.smsPrice.text =
        MailApp.get(R.string.price, String.format(Locale.getDefault(), "%.2f€", totalPrice))
    } else if (resources.getBoolean(R.bool.mail_co_uk)) {
      binding.smsPrice.text =
        MailApp.get(R.string.price, String.format(Locale.getDefault(), "£%.2f", totalPrice))
    }
  }

  // Check bubble first for in-between bubbles
  private fun checkBubblesBeforeSend() {
    val v = requireActivity().currentFocus
    // A receiver field that still has focus may hold typed text not yet turned into a bubble.
    if (v is BubbleTextView) { // v instanceof BubbleTextView
      val view = v
      // Commas are dropped, then characters with code 32 or below are trimmed from both ends. For
      // example, "  0171 " gives start 2 and end 5, so the result is "0171".
      val receiver = view.text.toString().replace(
        ",".toRegex(),
        ""
      )

      var start = 0
      var end = receiver.length - 1
      var startLooking = true
      while (start <= end) {
        val startCompare = if (startLooking)
          receiver[start] else receiver[end]
        val done = startCompare.code <= 32
        if (!startLooking) {
          if (!done) break
          end--
        } else if (!done) {
          startLooking = false
        } else {
          start++
        }
      }
      val len = end + 1

      val receiverTrimmed = receiver.subSequence(start, len).toString()

      // Leftover text is first turned into bubbles by checkBubbles. The one-shot token listener
      // clears itself and sends once that finishes.
      if (receiverTrimmed.isEmpty()) {
        sendSMS()
      } else {
        view.setTokenListener {
          view.setTokenListener(null)
          sendSMS()
        }
        view.checkBubbles()
      }
    } else {
      sendSMS()
    }
  }

  private fun sendSMS() {
    // Validation order is: invalid or duplicate numbers, then balance, then empty receivers, then
    // empty text. The first failure shows a toast and stops.
    if (binding.newSmsMmsReceivers.hasDuplicateOrInvalidMobileNumbers()) {
      MailApp.showToast(R.string.invalid_receipent_number)
      return
    }

    val totalPrice: Double
    // The balance is checked only when no free messages remain; this check uses price × pages.
    if (avail == 0) {
      totalPrice = price * pages
      if (totalPrice > balance) {
        MailApp.showToast(R.string.insufficient_balance)
        return
      }
    }

    // Spinner position minus one gives "-1" for no sender, or the index into validSmsNumbers.
    val from = (binding.newSmsMmsSender.selectedItemPosition - 1).toString()
    val tos = addresses
    if ((tos == "")) {
      MailApp.showToast(R.string.empty_receipent)
      return
    }

    val text = binding.newSmsMmsText.text.toString()
    if ((text == "")) {
      MailApp.showToast(R.string.missing_sms_text)
      return
    }

    val account = AccountDetails.getSelectedAccount()!!
    val progressMessage = MailApp.get(R.string.sms_send_progress)
    showProgressDialog(progressMessage)

    // refresh token first, then send request
    NetworkHelper.refreshTokenIfNeeded(requireContext(), AccountDetails.getSelectedAccount()!!.email,
      { accountObject ->
        val request = ApiRequest(
          Constants.MESSAGE_SEND_SMS,
          accountObject,
          accountObject.tokens
        )
        // Progress may arrive off the main thread, so the dialog text is updated via
        // runOnUiThread.
        request.setProgressListener { progress ->
          if (activity != null) {
            requireActivity().runOnUiThread {
              sProgressDialog!!.setMessage(
                MailApp.get(R.string.sms_send_progress) + " " + progress + "%"
              )
            }
          }
        }
        request.addParameter("from", from)
        request.addParameter("receivers", tos)
        request.addParameter("text", text)
        request.addParameter("sendtimestamp", "")
        // The returned Call is stored so cancelling the progress dialog can abort this send.
        smsRequest = request.executeRequest(
          requireContext(),
          object : ApiResultListener {
            override fun onResult(output: JsonElement?) {
              // Results are ignored once the fragment is detached or its activity is finishing.
              if (activity != null && !requireActivity().isFinishing) {
                requireActivity().runOnUiThread {
                  val result = JsonHelper.getString(output, "result")
                  if (result == "ok") {   // Send succeeded
                    // On success the account data is refreshed first; the dialog closes and the
                    // screen leaves only when that callback fires.
                    updateAccountMe(requireActivity(), account, false) { _ ->
                      cancelProgressDialog()
                      MailApp.showToast(R.string.sms_send_succes)
                      goBack()
                    }
                  } else {
                    cancelProgressDialog()
                    if (JsonHelper.has(output, "error")) {
                      // Known error codes map to specific toasts. Any other code falls through to
                      // the generic send error.
                      when (JsonHelper.getString(output, "error")) {
                        "empty_phone_number" -> {
                          MailApp.showToast(R.string.empty_receipent)
                          MailApp.showToast(R.string.empty_or_invalid_sms_number)
                          MailApp.showToast(R.string.send_error)
                          return@runOnUiThread
                        }

                        "not_enough_money" -> {
                          MailApp.showToast(R.string.insufficient_balance)
                          return@runOnUiThread
                        }

                        "message_too_long" -> {
                          MailApp.showToast(R.string.message_too_long)
                          return@runOnUiThread
                        }

                        "no_valid_phone_number" -> {
                          MailApp.showToast(R.string.empty_or_invalid_sms_number)
                          MailApp.showToast(R.string.send_error)
                          return@runOnUiThread
                        }
                      }
                      MailApp.showToast(R.string.send_error)
                    }
                  }
                }
              }
            }

            override fun onError(e: Throwable) {
              if (activity != null && !requireActivity().isFinishing) {
                requireActivity().runOnUiThread {
                  cancelProgressDialog()
                  // A call aborted through the dialog's cancel listener reports "canceled", and
                  // that case shows no error toast.
                  if (e.message != "canceled") {
                    MailApp.showToast(R.string.send_error)
                  }
                }
              }
            }
          })
      },
      {
        if (activity != null && !requireActivity().isFinishing) {
          requireActivity().runOnUiThread {
            cancelProgressDialog()
            MailApp.showToast(R.string.send_error)
          }
        }
      })
  }

  /**
   * The dialog is cancelable but not by an outside touch. Dialog.cancel() also fires the cancel
   * listener, so smsRequest.cancel() runs whenever the dialog is cancelled, including from
   * cancelProgressDialog. Any exception while showing it is swallowed.
   */
  private fun showProgressDialog(progressmessage: String) {
    try {
      sProgressDialog = MailApp.getInstance().getProgressDialog(requireActivity())
      sProgressDialog!!.setCanceledOnTouchOutside(false)
      sProgressDialog!!.setCancelable(true)
      sProgressDialog!!.setMessage("$progressmessage 0%")
      sProgressDialog!!.setOnCancelListener { smsRequest?.cancel() }
      sProgressDialog!!.show()
    } catch (e: Exception) {
      // in case something goes wrong.
    }
  }

  fun cancelProgressDialog() {
    try {
      // Nulling the field after cancel makes repeated calls do nothing.
      if (sProgressDialog != null) {
        sProgressDialog!!.cancel()
        sProgressDialog = null
      }
    } catch (e: Exception) {
      // in case something goes wrong.
    }
  }

  /**
   * Joins each receiver's cleareddata with ";"; for example, two receivers give "A;B". With no
   * receivers it returns "", which sendSMS rejects.
   */
  private val addresses: String
    get() {
      val bubbles = vm!!.receivers
      val receivers = ArrayList<String>()
      return if (bubbles.isEmpty()) {
        ""
      } else {
        for (i in bubbles) receivers.add(i.cleareddata)
        TextUtils.join(";", receivers)
      }
    }

  companion object {

    /**
     * Keys for fragment arguments and saved state.
     */
    private const val PARAM_TO: String = "NewSmsFragment_to"
    private const val PARAM_WITHSENDER: String = "NewSmsFragment_withSender"
    private const val PARAM_TEXT: String = "NewSmsFragment_message"
    private const val PARAM_SELECTED_SENDER: String = "NewSmsFragment_selectedSender"

    /**
     * Opens with the shared text prefilled and no receivers. The share flag makes leaving close
     * the task.
     */
    fun share(text: String?): NewSmsFragment {
      val fragment = NewSmsFragment()
      fragment.firstStart = true
      fragment.share = true
      val args = Bundle()
      args.putString(PARAM_TEXT, text)
      fragment.arguments = args
      return fragment
    }


    /**
     * Opens with no arguments, so receivers and text start empty.
     */
    fun newSMS(): NewSmsFragment {
      val fragment = NewSmsFragment()
      fragment.firstStart = true
      return fragment
    }

    /**
     * The number may be a comma-separated list; setBubbles turns each part into its own bubble.
     */
    fun newSMS(number: String?): NewSmsFragment {
      val fragment = NewSmsFragment()
      fragment.firstStart = true
      val args = Bundle()
      args.putString(PARAM_TO, number)
      fragment.arguments = args
      return fragment
    }
  }
}
