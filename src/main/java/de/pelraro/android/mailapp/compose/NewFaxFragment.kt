/*
 * Builds a screen for composing and sending a fax. The fax has bubble recipients, a sender number,
 * optional text and at most one attachment, which is either a local file uploaded with the request
 * or an online storage file sent by id. The companion factories preset arguments or fields,
 * onCreate restores the attachment state, onCreateView wires views, observers and Back handling,
 * and initData then applies the arguments. updateInfo recomputes free faxes, balance and price
 * whenever recipients, text or account data change, and sendFax relies on the values it leaves
 * behind. Sending runs checkBubblesBeforeSend, then sendFax, which refreshes the token, posts the
 * request under a progress dialog and leaves through goBack on success.
 */
package de.pelraro.android.mailapp.compose

import android.app.Activity.RESULT_OK
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context.INPUT_METHOD_SERVICE
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.google.gson.JsonElement
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.MainActivity
import de.pelraro.android.mailapp.account.Account
import de.pelraro.android.mailapp.account.AccountDetails
import de.pelraro.android.mailapp.api.ApiRequest
import de.pelraro.android.mailapp.api.ApiRequestDownload
import de.pelraro.android.mailapp.api.ApiResultListener
import de.pelraro.android.mailapp.api.JsonHelper
import de.pelraro.android.mailapp.api.NetworkHelper
import de.pelraro.android.mailapp.app.Constants
import de.pelraro.android.mailapp.app.FileHelper
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.app.MailDeFragment
import de.pelraro.android.mailapp.databinding.FragmentNewFaxBinding
import de.pelraro.android.mailapp.onlineStorage.StorageFileObject
import de.pelraro.android.mailapp.utilities.BitmapWorkerTask
import de.pelraro.android.mailapp.utilities.FilePicker
import de.pelraro.android.mailapp.utilities.MailFileUtils
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.util.Locale
import kotlin.math.pow

/**
 * Keeps the attachment and pricing state in its own fields. The recipient list lives in
 * NewFaxViewModel and is handed to the bubble view.
 */
class NewFaxFragment : MailDeFragment() {

    private lateinit var binding: FragmentNewFaxBinding
    private lateinit var vm: NewFaxViewModel
    /**
     * Created in onCreateView and removed in goBack, so goBack must not run before the view
     * exists.
     */
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    /**
     * Only the companion factories set this to true; onResume uses it once to place the focus and
     * then clears it. It is not saved, so a recreated fragment starts with false.
     */
    private var firstStart: Boolean = false
    /**
     * Set by share and shareFile; goBack then closes the whole task instead of popping the back
     * stack.
     */
    private var share: Boolean = false

    // Anzahl der noch frei verfügbaren Faxe
    private var faxAvail = 0
    /**
     * Both hold currency units, not the raw account values, which updateInfo divides by 1000 (a
     * stored balance of 12500 becomes 12.5). sendFax compares them to decide whether the balance
     * suffices.
     */
    private var balance: Double = 0.0
    private var price: Double = 0.0

    // Zusatzdaten für einen Anhang aus dem Onlinespeicher
    internal var onlineStorageFileId: String? = null
    /**
     * When true, sendFax sends onlineStorageFileId as "fileId" instead of file bytes. Every place
     * that sets this flag or uploadFile to true leaves the other one false.
     */
    internal var onlineStorageFile: Boolean = false

    // Datei, die angehängt wird
    internal var file: File? = null

    /**
     * When true, sendFax reads file fully into memory and sends it as the multipart part "image",
     * so file must be non-null whenever this is set.
     */
    internal var uploadFile: Boolean = false

    /**
     * Created by showProgressDialog, updated by the upload progress listener and set back to null
     * by cancelProgressDialog.
     */
    internal var sProgressDialog: ProgressDialog? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ViewModel is scoped to this fragment, so the recipient list survives configuration
        // changes without being put into the Bundle.
        vm = ViewModelProvider(this).get(NewFaxViewModel::class.java)
        if (savedInstanceState != null) {
            // Only the attachment path, the online storage id and the two flags survive recreation. The file is
            // reattached from the path, and its preview is shown in onCreateView.
            if (savedInstanceState.containsKey(NEW_FAX_FRAGMENT_FILE_PATH) && savedInstanceState.getString(
                    NEW_FAX_FRAGMENT_FILE_PATH) != null
            ) {
                val filePath = savedInstanceState.getString(NEW_FAX_FRAGMENT_FILE_PATH)
                file = filePath?.let { File(it) }
            }
            // These literal keys must match the ones written in onSaveInstanceState; a missing key
            // yields false or null.
            onlineStorageFile = savedInstanceState.getBoolean("onlineStorageFile")
            onlineStorageFileId = savedInstanceState.getString("onlineStorageFileId")
            uploadFile = savedInstanceState.getBoolean("uploadFile")
        }

        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected would not
        // be invoked.
        setHasOptionsMenu(true)
    }

      /** oncreateView für New fax. Reagiert auf Zurückbuttons.*/

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Back is routed to deleteFax so that a draft with content asks for confirmation. The
        // callback is tied to viewLifecycleOwner, so it is dropped when the view is destroyed.
        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                deleteFax()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressedCallback)
        binding = FragmentNewFaxBinding.inflate(inflater, container, false)
        binding.vm = vm
        // sendFax later reads the recipients from vm.receivers, the same list that is handed to
        // the view here.
        binding.newFaxReceivers.setObjects(vm.receivers)

        // nur Faxkontakte übernehmen
        contactsVm.faxContacts.observe(viewLifecycleOwner) { contacts ->
            activity?.runOnUiThread {
                // The map values are copied into a list for the adapter; the adapter is rebuilt
                // each time the fax contact map changes.
                val faxContactList: List<ContactBubble> = ArrayList(contacts.values)
                val contactsAdapter = ContactsAdapter(activity, faxContactList)
                binding.newFaxReceivers.setAdapter(contactsAdapter)
            }
        }
        // A threshold of 1 asks for suggestions from the first typed character.
        binding.newFaxReceivers.threshold = 1
        binding.newFaxReceivers.requestFocus()
        binding.newFaxReceivers.setDataTypeFax()
        // Both non-null assertions assume a selected account with loaded me data; otherwise this
        // throws a NullPointerException.
        val account: Account = AccountDetails.getSelectedAccount()!!
        val me = account.me!!
        val senderNumber = me.faxNumber
        // The literal text "null" is treated like an empty number, so in both cases the sender
        // field is left blank.
        if (!TextUtils.isEmpty(senderNumber) && senderNumber != "null") {
            binding.newFaxSender.setText(senderNumber)
        } else {
            binding.newFaxSender.setText("")
        }

        // Runs before the arguments are applied; the text watcher and the account observer
        // registered below call it again later.
        updateInfo()
        // Check auf vorhandene Datei z.B. bei gedrehtem Bildschirm
        if (file != null) {
            showPreviewImage()
        }
        // Kosten
        if (resources.getBoolean(R.bool.mail_de)) {
            val priceStr = String.format(Locale.getDefault(), "%.2f\u20ac", 0.0)
            binding.faxPrice.text = MailApp.get(R.string.price, priceStr)
        } else if (resources.getBoolean(R.bool.mail_ch)) {
            val priceStr = String.format(Locale.getDefault(), "%.2fFr", 0.0)
            binding.faxPrice.text = MailApp.get(R.string.price, priceStr)
        } else if (resources.getBoolean(R.bool.mail_fr)) {
            val priceStr = String.format(Locale.getDefault(), "%.2f\u20ac", 0.0)
            binding.faxPrice.text = MailApp.get(R.string.price, priceStr)
        } else if (resources.getBoolean(R.bool.mail_co_uk)) {
            val priceStr = String.format(Locale.getDefault(), "\u00a3%.2f", 0.0)
            binding.faxPrice.text = MailApp.get(R.string.price, priceStr)
        }
        // Listeners are attached before initData fills in the arguments, so text set from the
        // arguments already triggers afterTextChanged and updateInfo.
        initActions()
        initData()

        // The picked file arrives through the shared mvm. Resetting it to null keeps it from being
        // applied again when the observer reattaches, and the null check skips that reset value.
        mvm.pickStorageFile.observe(viewLifecycleOwner) { storageFile: StorageFileObject? ->
            storageFile?.let {
                // File attachement
                onlineStorageFileId = it.id
                onlineStorageFile = true
                uploadFile = false
                downloadPreviewImage(it.id, it.filename)

                // reset value
                mvm.pickStorageFile.value = null
            }
        }

        val d = AccountDetails.observeCurrentAccount()
        // Recomputes counts and price whenever observeCurrentAccount emits non-null account data.
        d.observe(viewLifecycleOwner) { cd ->
            if (cd != null) {
                updateInfo()
            }
        }
        nav.showBackIconInToolbar(true)
        nav.hideDetailView()
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        nav.setTitle(resources.getString(R.string.title_new_fax))
        getNav().setCurrentMailTitleVisible()

        // Runs only on the first resume after a factory created the fragment, so the user's own
        // focus is kept on later resumes.
        if (firstStart) {
            setFocusOnEmptyEditText()

            firstStart = false
        }
    }

    /**
     * Setzt den Fokus auf das Empfängerfeld, wenn noch keine Empfänger eingetragen sind.
     * Sonst wird der Fokus auf den Text gesetzt.
     */
    private fun setFocusOnEmptyEditText() {
        // With no recipient bubbles the recipient field gets the focus; otherwise the text field
        // does. The 200 ms delay lets the focus settle before the keyboard is requested, and
        // activity?.let skips the call if the fragment was detached meanwhile.
        if (binding.newFaxReceivers.objects.size == 0) {
            binding.newFaxReceivers.requestFocus()
            binding.newFaxReceivers.postDelayed({
                activity?.let {
                    val inputMethodManager = requireActivity().getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.showSoftInput(binding.newFaxReceivers, 0)
                }
            }, 200)
        } else {
            binding.newFaxText.requestFocus()
            binding.newFaxText.postDelayed({
                activity?.let {
                    val inputMethodManager = requireActivity().getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.showSoftInput(binding.newFaxText, 0)
                }
            }, 200)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first leaves only the items of R.menu.fax_new, whatever was in the menu before.
        menu.clear()
        inflater.inflate(R.menu.fax_new, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Hides the keyboard before any menu action. The focus is read a second time, so it is
        // checked for null again before its window token is used.
        if ((activity != null) && (requireActivity().currentFocus != null)) {
            val inputMethodManager =
                requireActivity().getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager // Keypad ausblenden, sonst dauerhaft sichtbar
            val currentFocus =
                requireActivity().currentFocus
            if (currentFocus != null) {
                inputMethodManager.hideSoftInputFromWindow(
                    currentFocus.windowToken,
                    0
                )
            }
        }
        // Handle item selection
        return when (item.itemId) {
            // Returning true in the delete and send branches marks the item as handled; other ids
            // go to the superclass.
            R.id.menu_btn_new_fax_delete -> {
                // Inhalt der neuen Nachricht löschen
                deleteFax()
                true
            }
            R.id.menu_btn_new_fax_send ->                 // Fax absenden
                if (!MailApp.isNetworkAvailable(requireContext())) {
                    MailApp.showNoConnectionDialog(activity)
                    true
                } else {
                    checkBubblesBeforeSend()
                    true
                }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Shared by the Back callback and the delete menu item.
     */
    fun deleteFax() {
        if (requireActivity().currentFocus != null) {
            val imm = requireActivity().getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(requireActivity().currentFocus!!.windowToken, 0)
        }
        // toBeDeleted stays true only if the recipient text, the fax text and file are all empty.
        // For example, empty fields with an attached file give false, so the discard dialog
        // appears.
        var toBeDeleted = binding.newFaxReceivers.text.isEmpty()
        toBeDeleted = toBeDeleted and binding.newFaxText.text.isEmpty()
        toBeDeleted = toBeDeleted and (file == null)
        // A pending online storage id also counts as content, even while its preview download has
        // not yet set file.
        if (onlineStorageFileId != null || !toBeDeleted) {
            val dialogBuilder = AlertDialog.Builder(activity)
            dialogBuilder.setTitle(MailApp.get(R.string.discard_fax_title))
            dialogBuilder.setMessage(MailApp.get(R.string.discard_fax_message))
            dialogBuilder.setPositiveButton(MailApp.get(R.string.yes)) { dialog: DialogInterface?, which: Int ->
                // Back here delete message
                goBack()
            }
            dialogBuilder.setNegativeButton(MailApp.get(R.string.no), null)
            // The dialog cannot be dismissed by tapping outside or by Back. "No" has no listener,
            // so it just closes the dialog and keeps the draft.
            dialogBuilder.setCancelable(false)
            dialogBuilder.create().show()
        } else {
            goBack()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only the path is stored; onCreate builds a new File from it, so the preview and upload
        // need the file to still exist at that path.
        super.onSaveInstanceState(outState)
        if (file != null) {
            outState.putString(NEW_FAX_FRAGMENT_FILE_PATH, file!!.absolutePath)
        }
        outState.putBoolean("uploadFile", uploadFile)
        outState.putBoolean("onlineStorageFile", onlineStorageFile)
        outState.putString("onlineStorageFileId", onlineStorageFileId)
    }

    /**
     * Wires the listeners that keep the price up to date and open the keyboard or the file picker.
     */
    private fun initActions() {
        // Each bubble change recomputes the price. checkBubblesBeforeSend replaces this listener
        // for one event and then sets it back.
        binding.newFaxReceivers.setTokenListener { objects -> updateInfo() }
        // A tap anywhere in the scroll area focuses the text field and opens the keyboard after
        // the same 200 ms delay used elsewhere.
        binding.faxScrolltextAreaLayout.setOnClickListener { v: View? ->
            binding.newFaxText.requestFocus()
            binding.newFaxText.postDelayed({
                val inputMethodManager =
                    requireActivity().getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.showSoftInput(binding.newFaxText, 0)
            }, 200)
        }
        binding.newFaxText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                updateInfo()
            }
        })
        // The last argument tells FilePicker whether an attachment is already present.
        binding.btnAttachment.setOnClickListener {
            FilePicker.show(this, MailApp.get(R.string.add_attachment),
                FilePicker.ChooseFileType.PDF_OR_IMAGE, true, true,
                onlineStorageFile || uploadFile)
        }
    }

    /**
     * Applies whatever the companion factory put into the arguments; a fragment from newInstance
     * has no arguments, so nothing happens.
     */
    private fun initData() {
        val args = arguments
        if (args != null) {
            // A comma-separated string gets a space after each comma before setBubbles splits it
            // on commas. For example, "a,b" becomes "a, b" and yields "a" and " b".
            setBubbles(binding.newFaxReceivers, args.getString(NEW_FAX_FRAGMENT_TO, "").replace(",", ", "))
            if (args.containsKey(NEW_FAX_FRAGMENT_MESSAGE)) {
                binding.newFaxText.setText(args.getString(NEW_FAX_FRAGMENT_MESSAGE))
            }
            // Used by shareFile. addFile(File) may reject the file; showPreviewImage then does
            // nothing while file is still null.
            if (args.containsKey(NEW_FAX_FRAGMENT_LOCAL_FILE)) {
                addFile(File(args.getString(NEW_FAX_FRAGMENT_LOCAL_FILE, "")))
                showPreviewImage()
            }
            // Only the sendOnlineStorageFile overload that takes a filename gets here, with file
            // null and an id set. The File overload has already set file, so no download starts.
            if (file == null && onlineStorageFileId != null) {
                downloadPreviewImage(onlineStorageFileId!!, args.getString("fileName"))
            }
        }
    }

    /**
     * An empty string adds nothing. Each comma-separated part becomes one bubble, with the same
     * string as both of the first two constructor arguments.
     */
    private fun setBubbles(textview: BubbleTextView, data: String) {
        if (data == "") return
        val recipient = data.split(",").toTypedArray()
        for (r in recipient) {
            val cb = ContactBubble(r, r, true, false)
            textview.addObject(cb)
        }
    }


    /**
     * With no me data nothing changes. With free faxes left, the price is 0 and the free count is
     * shown. With none left, the balance is shown and the price is national count times faxPrice
     * plus international count times faxPriceInt, each times contentCount. If any number is
     * duplicate or invalid, the price text becomes "-" and the price field keeps its last value.
     */
    private fun updateInfo() {
        val account: Account = AccountDetails.getSelectedAccount()!!
        val me = account.me
        if (me != null) {
            faxAvail = me.fax.avail.toInt()
            // Both prices come as integers and are divided by 1000; a stored 100 becomes 0.1 and a
            // stored 500 becomes 0.5.
            val faxPrice = me.fax.price.toDouble() / 1000.0
            val faxPriceInt = me.fax.priceInt.toDouble() / 1000.0
            balance = me.balance!!.toDouble() / 1000.0
            if (!binding.newFaxReceivers.hasDuplicateOrInvalidFaxNumbers()) {
                if (faxAvail == 0) {
                    if (resources.getBoolean(R.bool.mail_de)) {
                        val balanceStr = String.format("%.2f€", balance)
                        binding.faxAvailable.text = MailApp.get(R.string.balance, balanceStr)
                    } else if (resources.getBoolean(R.bool.mail_ch)) {
                        val balanceStr = String.format("%.2fFr", balance)
                        binding.faxAvailable.text = MailApp.get(R.string.balance, balanceStr)
                    } else if (resources.getBoolean(R.bool.mail_fr)) {
                        val balanceStr = String.format("%.2f€", balance)
                        binding.faxAvailable.text = MailApp.get(R.string.balance, balanceStr)
                    } else if (resources.getBoolean(R.bool.mail_co_uk)) {
                        val balanceStr = String.format("£%.2f", balance)
                        binding.faxAvailable.text = MailApp.get(R.string.balance, balanceStr)
                    }
                    // contentCount is 0, 1 or 2: one for non-empty text and one for any
                    // attachment. With neither, the price is 0 whatever the recipients.
                    val contentCount = ((
                        if (!binding.newFaxText.text.isEmpty()) 1 else 0) +
                            ((
                                if (uploadFile || onlineStorageFile) 1 else 0)))
                    // Preis berechnen
                    // Empfängerliste auf internationale Nummern prüfen
                    var national = 0
                    var international = 0
                    val existingReceivers = binding.newFaxReceivers.getObjects()
                    if (existingReceivers.size > 0) {
                        for (cb in existingReceivers) {
                            // Assumes every bubble has non-null cleareddata. Worked example:
                            // faxPrice 0.1, faxPriceInt 0.5, text and an attachment (contentCount
                            // 2), two national and one international recipient give 2*0.1*2 +
                            // 1*0.5*2 = 1.4.
                            if (isInternationalFaxNumber(cb.cleareddata!!)) international++
                            else national++
                        }
                    }
                    price = national * faxPrice * contentCount + international * faxPriceInt * contentCount
                } else {
                    price = 0.0
                    // With free faxes left, the balance line is replaced by the number of free
                    // faxes.
                    binding.faxAvailable.text = MailApp.get(R.string.fax_available, faxAvail)
                }
                // und Preis anzeigen
                if (resources.getBoolean(R.bool.mail_de)) {
                    val priceStr = String.format(Locale.getDefault(), "%.2f\u20ac", price)
                    binding.faxPrice.text = MailApp.get(R.string.price, priceStr)
                } else if (resources.getBoolean(R.bool.mail_ch)) {
                    val priceStr = String.format(Locale.getDefault(), "%.2fFr", price)
                    binding.faxPrice.text = MailApp.get(R.string.price, priceStr)
                } else if (resources.getBoolean(R.bool.mail_fr)) {
                    val priceStr = String.format(Locale.getDefault(), "%.2f\u20ac", price)
                    binding.faxPrice.text = MailApp.get(R.string.price, priceStr)
                } else if (resources.getBoolean(R.bool.mail_co_uk)) {
                    val priceStr = String.format(Locale.getDefault(), "\u00a3%.2f", price)
                    binding.faxPrice.text = MailApp.get(R.string.price, priceStr)
                }
            } else {
                binding.faxPrice.text = "-"
            }
        }
    }

    // Sonder- und Auslandsnummern werden zum internationalen Preis berechnet
    private fun isInternationalFaxNumber(num: String): Boolean {
        // "00493012345" counts as national, while "004918..." and "0049700..." count as
        // international. Any number not starting with "0049", such as "0033123", is international
        // too.
        return (num.startsWith("004918") || num.startsWith("0049700") || !num.startsWith("0049"))
    }

    // Da evtl. noch nicht gespeicherte Adressen sofort gesendet werden sollen
    // diese noch testen
    private fun checkBubblesBeforeSend() {
        // Eingegebenen Text vor dem Absenden in Bubbles umwandeln
        val focusedView = requireActivity().currentFocus
        // Only applies when the bubble view has the focus; in any other case sendFax runs
        // directly.
        if (focusedView != null && focusedView is BubbleTextView) {
            val tv = focusedView
            // All commas are removed first, so input made only of commas and blanks ends up empty
            // below.
            val editText = tv.text.toString().replace(",".toRegex(), "")
            // The loop moves left past leading characters up to ' ' and then moves right back past
            // trailing ones. For example, "  ab " yields left 2 and right 3, giving "ab".
            var left = 0
            var right = editText.length - 1
            var foundTrimmingLeftBounds = false
            while (left <= right) {
                val checkIndex = if (foundTrimmingLeftBounds) right else left
                val isSpace = editText[checkIndex] <= ' '
                if (!foundTrimmingLeftBounds) {
                    if (!isSpace) foundTrimmingLeftBounds = true else left++
                } else {
                    if (!isSpace) break else right--
                }
            }
            val trimmed = editText.subSequence(left, right + 1).toString()
            if (trimmed.isEmpty()) {
                // Nothing left to convert, so sending starts at once.
                sendFax()
                return
            }
            // This is a one-shot listener: it restores the updateInfo listener and sends once
            // checkBubbles has turned the typed text into bubbles.
            tv.setTokenListener { objects ->
                tv.setTokenListener { _ -> updateInfo() }
                sendFax()
            }
            // checkBubbles converts the typed text; the token event it causes fires the one-shot
            // listener above, which then calls sendFax.
            tv.checkBubbles()
        } else {
            sendFax()
        }
    }

    /**
     * Joins the cleareddata of each bubble with ";". For example, two bubbles "0049301" and
     * "0049302" give "0049301;0049302", and an empty list gives "".
     */
    private fun getAdresses(bubbles: List<ContactBubble>): String {
        var result = ""
        val adressen: MutableList<String?> = ArrayList()
        if (bubbles.isEmpty()) return ""
        for (cb in bubbles) {
            adressen.add(cb.cleareddata)
        }
        result = TextUtils.join(";", adressen)
        return result
    }

    /**
     * Checks, in this order, for recipients, a sender number, duplicate or invalid numbers and the
     * balance, stopping at the first failure with a toast. Only then does it show progress,
     * refresh the token and post the request.
     */
    private fun sendFax() {
        val receivers = getAdresses(vm.receivers)
        if (receivers == "") {
            MailApp.showToast(R.string.empty_receipent)
            return
        }
        val text = binding.newFaxText.text.toString()
        // Captured before the asynchronous call and passed to updateAccountMe after a successful
        // send.
        val currentAccount: Account = AccountDetails.getSelectedAccount()!!

        // Prüfen ob eine Faxnummer zum Absenden gesetzt wurde
        if (TextUtils.isEmpty(binding.newFaxSender.text)) {
            MailApp.showToast(R.string.no_fax_number_given)
            return
        }

        // Prüfen ob alle Faxnummer vorhanden und nicht doppelt sind.
        if (binding.newFaxReceivers.hasDuplicateOrInvalidFaxNumbers()) {
            MailApp.showToast(R.string.invalid_receipent_number)
            return
        }

        // Prüfe Guthaben an Faxen und Guthaben des Accounts
        if (faxAvail == 0 && price > balance) {
            MailApp.showToast(R.string.insufficient_balance)
            return
        }
        // The dialog appears before the token refresh, so the success callback and both failure
        // callbacks below each call cancelProgressDialog.
        showProgressDialog(MailApp.get(R.string.fax_send_progress))
        // refreshTokenIfNeeded is called with the account email, a success lambda that receives
        // the refreshed Account, and the trailing failure lambda further down.
        NetworkHelper.refreshTokenIfNeeded(requireContext(), AccountDetails.getSelectedAccount()!!.email, { accountObject: Account ->
            val request = ApiRequest(Constants.MESSAGE_SEND_FAX, accountObject, accountObject.tokens)
            request.setProgressListener { progress ->
                // Update Progress
                if (activity != null) {
                    // The message is set on the UI thread because the dialog is a view; it shows
                    // the fax progress text followed by the percent value.
                    requireActivity().runOnUiThread { sProgressDialog!!.setMessage(MailApp.get(R.string.fax_send_progress) + " " + progress + "%") }
                }
            }
            request.addParameter("receivers", receivers)
            request.addParameter("text", text)
            request.addParameter("coverActive", "0")
            // The file is read into a byte array in one piece, and its media type comes from the
            // file name.
            if (uploadFile) {
                val mt = FileHelper.getMediaType(file!!.name)
                val fileName = file!!.name
                val fileBytes = FileHelper.getBytesFromFile(file)
                request.addFile("image", fileName, fileBytes.toRequestBody(mt))
            }
            // The storage file is referenced only by its id; the downloaded preview copy in file
            // is not uploaded.
            if (onlineStorageFile) {
                request.addParameter("fileId", onlineStorageFileId!!)
            }
            request.executeRequest(requireContext(), object : ApiResultListener {
                override fun onResult(json: JsonElement) {
                    // If the fragment has no activity or the activity is finishing, the response
                    // is ignored.
                    if (activity != null && !requireActivity().isFinishing) {
                        requireActivity().runOnUiThread {
                            val result = JsonHelper.getString(json, "result")
                            // On "ok" the account data is refreshed before the dialog closes and
                            // the screen is left, so balance and free faxes reflect the send.
                            if (result == "ok") {
                                updateAccountMe(requireActivity(), currentAccount, false) {
                                    cancelProgressDialog()
                                    MailApp.showToast(R.string.fax_send_success)
                                    goBack()
                                }
                            } else {
                                cancelProgressDialog()
                                // Fehlerbehandlung
                                if (JsonHelper.has(json, "error")) {
                                    when (JsonHelper.getString(json, "error")) {
                                        "no_valid_phone_number" ->
                                            MailApp.showToast(R.string.invalid_fax_number)

                                        "file_not_found" ->
                                            MailApp.showToast(R.string.file_not_found)

                                        "empty_phone_number" ->
                                            MailApp.showToast(R.string.empty_receipent)

                                        "message_too_long" ->
                                            MailApp.showToast(R.string.message_too_long)

                                        "not_enough_money" ->
                                            MailApp.showToast(R.string.insufficient_balance)

                                        else ->
                                            MailApp.showToast(R.string.send_error)
                                    }
                                }
                            }
                        }
                    }
                }

                override fun onError(error: Throwable) {
                    if (activity != null && !requireActivity().isFinishing) {
                        requireActivity().runOnUiThread {
                            cancelProgressDialog()
                            // An error whose message is exactly "canceled" closes the dialog
                            // without a toast.
                            if (error.message != "canceled") {
                                MailApp.showToast(R.string.send_error)
                            }
                        }
                    }
                }
            })
        })
        {
            // Fehler beim Token-Refresh: Dialog schließen und Fehler anzeigen
            activity?.runOnUiThread {
                cancelProgressDialog()
                MailApp.showToast(R.string.send_error)
            }
        }
    }

    /**
     * Builds and shows the dialog on the UI thread if an activity is attached. Exceptions are
     * caught and dropped, so a failure just leaves no dialog.
     */
    private fun showProgressDialog(description: String) {
        try {
            if (activity != null) {
                requireActivity().runOnUiThread {
                    sProgressDialog = MailApp.getInstance().getProgressDialog(requireActivity())
                    sProgressDialog!!.apply {
                        setCanceledOnTouchOutside(false)
                        // The dialog can be dismissed with Back. The empty cancel listener does
                        // nothing to the running request.
                        setCancelable(true)
                        setMessage("$description 0%")

                        setOnCancelListener {
                        }
                        show()
                    }
                }
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * A second call finds sProgressDialog null and does nothing; exceptions from cancel are caught
     * and dropped.
     */
    internal fun cancelProgressDialog() {
        try {
            sProgressDialog?.apply {
                cancel()
                sProgressDialog = null
            }
        } catch (ex: Exception) {
        }
    }

    // Die onActivityResult-Methode empfängt aufgrund einer Intent-Anfrage angeforderte Rückmeldungen.
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results other than RESULT_OK are ignored. Request code 1 takes FilePicker.currentPhoto,
        // code 8 removes the attachment, and any other code treats data as picked documents.
        if (resultCode == RESULT_OK) when (requestCode) {
            1 -> {
                addFile(FilePicker.currentPhoto)
                showPreviewImage()
            }

            8 -> {
                // Anhang entfernen
                file = null
                // Clears both the local file and the storage id, hides the preview and resets both
                // flags, so sendFax sends neither.
                onlineStorageFileId = null
                binding.faxImageLayout.visibility = View.GONE
                binding.newFaxImage.setImageBitmap(null)
                binding.faxPdfFileName.text = ""

                uploadFile = false
                onlineStorageFile = false
            }

            else -> {
                // Datei wurde vom Gerät ausgewählt und liegt als data vor
                // Mehrere ausgewählte Dateien stehen in clipData
                val clipData = data!!.clipData
                // data is assumed to be non-null here. Each item replaces the previous attachment,
                // so of several valid items only the last one stays attached.
                if (clipData != null) {
                    for (i in 0 until clipData.itemCount) {
                        val uri = clipData.getItemAt(i).uri
                        // Datei kopieren und anhängen
                        addFile(uri)
                        showPreviewImage()
                    }
                }

                // Direkt übergebene Dateien
                val uri = data.data
                // A single Uri in data.data is handled after any clipData items and would replace
                // them.
                if (uri != null) {
                    addFile(uri)
                    showPreviewImage()
                }
            }
        }
    }

    /**
     * Datei wird durch ein Uri referenziert.
     * Das Uri Ziel wird kopiert
     */
    private fun addFile(uri: Uri) {
        // Reads the display name from the content resolver, copies the content under that name
        // into the app's external files directory and attaches the copy if it is neither empty nor
        // too big. Any exception, including a name that escapes the directory, ends in the open
        // error toast.
        try {
            // Name des anzuhängenden Files herausfinden
            val returnCursor = requireActivity().contentResolver.query(uri, null, null, null, null)
            val nameIndex = returnCursor!!.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            returnCursor.moveToFirst()
            val fileName = returnCursor.getString(nameIndex)
            returnCursor.close()
            //Kopie in private Verzeichnis machen
            val baseDir = File("${requireActivity().getExternalFilesDir(null)}")
            val file = File(baseDir, fileName)
            // Canonical paths stop names containing "..": "../a.pdf" resolves outside baseDir, so
            // the check throws and the catch shows an error.
            if (!file.canonicalPath.startsWith(baseDir.canonicalPath + File.separator)) {
                throw IllegalArgumentException("Invalid file name: $fileName")
            }
            MailFileUtils.copyFileStream(file, uri, this.getContext())
            if (isFileEmpty(file)) {
                MailApp.showToast(R.string.pick_file_empty)
            } else if (isFileToBig(file)) {
                MailApp.showToast(R.string.pick_file_too_large)
            } else {
                this.file = file
                uploadFile = true
                onlineStorageFile = false
            }
        } catch (ex: Exception) {
            MailApp.showToast(R.string.pick_file_open_error)
            ex.printStackTrace()
        }
    }

    /**
     * Same size rules as the Uri variant, for a file already on disk; rejected files leave the
     * previous attachment and flags in place.
     */
    private fun addFile(f: File) {
        if (isFileEmpty(f)) {
            MailApp.showToast(R.string.pick_file_empty)
        } else if (isFileToBig(f)) {
            MailApp.showToast(R.string.pick_file_too_large)
        } else {
            file = f
            uploadFile = true
            onlineStorageFile = false
        }
    }

    /**
     * File.length() returns 0 for a missing file, so a nonexistent path also counts as empty.
     */
    private fun isFileEmpty(file: File): Boolean {
        return file.length() <= 0
    }

    private fun isFileToBig(file: File): Boolean {
        // The limit is 2^31 = 2147483648 bytes, so a file of 2147483647 bytes still passes.
        return file.length() >= 2.0.pow(31.0)
    }

    /**
     * Shows the preview area and spinner at once, then downloads the storage file after the token
     * check. The downloaded copy goes into file only for the preview, and onlineStorageFile stays
     * as it was, so sendFax still sends the id.
     */
    private fun downloadPreviewImage(fileId: String, filename: String?) {
        // Check Account Token
        val account: Account = AccountDetails.getSelectedAccount()!!
        NetworkHelper.refreshTokenIfNeeded(requireContext(), account.email, { accountObject: Account ->
            val request =
                ApiRequestDownload(requireContext(), Constants.ONLINESTORAGE_FILES_DOWNLOAD, filename)
            request.addParameter("id", fileId)
            // A null result clears file, hides the spinner and shows the open error toast.
            request.setOnResultListener { downloadedFile, error ->
                file = downloadedFile
                if (file != null) {
                    showPreviewImage()
                } else {
                    binding.faxPreviewProgress.visibility = View.GONE
                    MailApp.showToast(R.string.pick_file_open_error)
                }
            }
            request.executeRequest()
        }) { }
        binding.faxImageLayout.visibility = View.VISIBLE
        binding.faxPreviewProgress.visibility = View.VISIBLE
    }

    private fun showPreviewImage() {
        // Does nothing without a file. A name ending in "pdf" gets the PDF icon and its name; any
        // other file is decoded by BitmapWorkerTask, which is given the spinner view as well.
        if (file != null) {
            binding.faxPreviewProgress.visibility = View.VISIBLE
            // The check ignores case and has no dot, so a name like "x.PDF" gets the PDF icon.
            if (file!!.name.endsWith("pdf", ignoreCase = true)) {
                binding.newFaxImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.online_storage_pdf))
                binding.faxPdfFileName.text = file!!.name
            } else if (activity != null) {
                BitmapWorkerTask(file!!.absolutePath, binding.newFaxImage, false,
                    binding.faxPreviewProgress).execute()
            }
            binding.faxImageLayout.visibility = View.VISIBLE
        }
    }

    internal fun goBack() {
        // The Back callback is removed first so that leaving the screen is not sent to deleteFax
        // again.
        onBackPressedCallback.remove()
        if (share) {
            // Beim Teilen von extern die Activity samt Task schließen
            requireActivity().intent.action = Intent.ACTION_MAIN
            // The activity's intent action is set to ACTION_MAIN before the task is finished.
            requireActivity().finishAndRemoveTask()
        } else {
            (requireActivity() as MainActivity).hideKeyboard()
            (requireActivity() as MainActivity).supportFragmentManager.popBackStack()
        }
    }

    /**
     * Argument keys shared by the factories and initData; "fileName" is used as a literal in both
     * places instead of a constant.
     */
    companion object {
        private const val NEW_FAX_FRAGMENT_FILE_PATH = "NewFaxFragment_file_path"
        private const val NEW_FAX_FRAGMENT_LOCAL_FILE = "NewFaxFragment_localFile"
        private const val NEW_FAX_FRAGMENT_MESSAGE = "NewFaxFragment_message"
        private const val NEW_FAX_FRAGMENT_TO = "NewFaxFragment_to"

        /**
         * Default Konstruktor
         */
        fun newInstance(): NewFaxFragment {
            // Plain empty compose screen with no arguments, so initData does nothing.
            val fragment = NewFaxFragment()
            fragment.firstStart = true
            return fragment
        }

        /**
         * Prefills the fax text from shared text; share = true makes goBack close the task.
         */
        fun share(text: String?): NewFaxFragment {
            val fragment = NewFaxFragment()
            fragment.firstStart = true
            fragment.share = true
            val args = Bundle()
            args.putString(NEW_FAX_FRAGMENT_MESSAGE, text)
            fragment.arguments = args
            return fragment
        }

        /**
         * Passes a local file path, which initData checks with addFile(File) and previews.
         */
        fun shareFile(file: String?): NewFaxFragment {
            val fragment = NewFaxFragment()
            fragment.firstStart = true
            fragment.share = true
            val args = Bundle()
            args.putString(NEW_FAX_FRAGMENT_LOCAL_FILE, file)
            fragment.arguments = args
            return fragment
        }

        /**
         * Konstruktor falls anhängige Empfaengerliste, z.B. von Kontakten ausgehend
         */
        fun newFax(receivers: String?): NewFaxFragment {
            // receivers is a comma-separated string of numbers, split into bubbles by initData.
            val fragment = NewFaxFragment()
            fragment.firstStart = true
            val args = Bundle()
            args.putString(NEW_FAX_FRAGMENT_TO, receivers)
            fragment.arguments = args
            return fragment
        }

        /**
         * Konstruktor mit angehaengter Datei aus dem Onlinestorage
         */
        fun sendOnlineStorageFile(onlineStorageFileId: String?, filename: String?): NewFaxFragment {
            // The file name goes into the arguments, and initData uses it for downloadPreviewImage
            // because file is still null.
            val fragment = NewFaxFragment()
            fragment.firstStart = true
            val args = Bundle()
            // The id is set directly on the instance, not in the arguments, so it is not restored
            // from the arguments Bundle.
            fragment.onlineStorageFileId = onlineStorageFileId
            fragment.onlineStorageFile = true
            args.putString("fileName", filename)
            fragment.arguments = args
            return fragment
        }

        /**
         * Konstruktor mit angehaengter Datei aus dem Onlinestorage.
         * Mit frisch runtergeladener Datei um volle Groesse zu nutzen und kein weiteres download zu machen.
         */
        fun sendOnlineStorageFile(onlineStorageFileId: String?, previewImageFile: File?): NewFaxFragment {
            // file is set directly, so onCreateView shows its preview and initData finds file
            // non-null and starts no download. The empty arguments Bundle gives initData no keys.
            val fragment = NewFaxFragment()
            fragment.firstStart = true
            val args = Bundle()
            fragment.onlineStorageFileId = onlineStorageFileId
            fragment.onlineStorageFile = true
            fragment.file = previewImageFile
            fragment.arguments = args
            return fragment
        }
    }
}
