/*
 * Lets the user pick one of their accounts and a channel (mail, SMS, fax, postcard or online
 * storage) for content that another app shared through an intent. onCreate reads the intent kept
 * in the navigation args, splits it into file URIs or plain text, and hands the result once to the
 * activity-scoped ShareViewModel. onCreateView then observes that view model: its view state fills
 * the account list and shows, hides, enables or greys each channel, and its destination stream
 * drives navigation. Each channel click first runs a matching check on the account's `me` data,
 * which shows a dialog and returns true when the action must stop. Online-storage sharing waits
 * for a folder-picker result and then uploads the files one after another, with errorFiles and
 * sProgressDialog shared across the recursive upload calls.
 */
package de.pelraro.android.mailapp.share

import android.app.ProgressDialog
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.LiveData
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.api.ChooseFileType
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.app.MailDeFragment
import de.pelraro.android.mailapp.databinding.FragmentShareBinding
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.model.StorageFolderObject
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.settings.AccountListAdapter
import de.pelraro.android.mailapp.settings.AccountListPresentationToUiMapper
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.ShareViewModel
import de.pelraro.android.mailapp.viewstate.ShareViewState
import java.io.File
import kotlin.math.pow

@AndroidEntryPoint(MailDeFragment::class)
class ShareFragment : Hilt_ShareFragment<ShareViewState, Unit>() {

    /**
     * activityViewModels returns the instance owned by the hosting activity, so the state set by
     * onEnter is shared with other fragments of that activity and outlives this fragment's view.
     */
    override val viewModel: ShareViewModel by activityViewModels()
    private val accountListPresentationToUiMapper = AccountListPresentationToUiMapper()

    private lateinit var binding: FragmentShareBinding
    private lateinit var adapter: AccountListAdapter
    private lateinit var args: ShareFragmentArgs

    /**
     * The single upload dialog: set in showProgressDialog, updated by the progress callback on the
     * UI thread, and cleared in cancelProgressDialog.
     */
    private var sProgressDialog: ProgressDialog? = null
    /**
     * Counts failed uploads across the whole recursive upload chain; the failure callback
     * increments it, and it is read once the file list is empty to build the toast.
     */
    private var errorFiles: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mainViewModel.setShouldKeepSplashOnScreen(false)

        // The original intent stays in args so that onAccountClicked can forward it to the login
        // screen.
        args = ShareFragmentArgs.fromBundle(requireArguments())
        val intent = args.intent

        val sendMultiple: Boolean
        val textOnly: Boolean
        val isMailTo: Boolean
        val shareText: String
        val filePaths = arrayListOf<Uri>()

        // Any other action, such as a plain SEND or a mailto view intent, counts as a single
        // share.
        sendMultiple =
            intent.action == "android.intent.action.SEND_MULTIPLE"
        isMailTo = intent.data?.scheme == "mailto"

        // Only clip items that carry a URI are collected, and text-only items are skipped. Without
        // clip data the intent's data URI is used, so a mailto intent with no clip data puts its
        // mailto URI into filePaths and textOnly ends up false.
        if (intent.clipData != null) {
            for (i in 0 until intent.clipData!!.itemCount) {
                intent.clipData!!.getItemAt(i).uri?.let { filePaths.add(it) }
            }
        } else {
            intent.data?.let { uri -> filePaths.add(uri) }
        }

        // When clipData is missing or its first item has no text, the safe-call chain yields null,
        // and toString() turns that into the string "null".
        if (filePaths.isEmpty()) {
            shareText = intent.clipData?.getItemAt(0)?.text.toString()
            textOnly = true
        } else {
            shareText = ""
            textOnly = false
        }

        // For mailto intents the whole data URI string is passed in place of the shared text.
        val shareUri = if (isMailTo) intent.data.toString() else shareText

        viewModel.onEnter(sendMultiple, textOnly, isMailTo, shareUri, ArrayList(filePaths))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mainViewModel.setMainViewState(false, false, false)
        binding = FragmentShareBinding.inflate(inflater, container, false).apply {
            // Cancel goes through onNavigateUp, which closes the activity stack instead of
            // returning into the app.
            setSafeOnClickListener(btnCancel) { onNavigateUp() }
        }
        val viewState: LiveData<ShareViewState> = viewModel.viewState
        // This observer is registered before adapter is assigned below. LiveData calls it only
        // after the view lifecycle has started, and by then adapter is set.
        viewState.observe(viewLifecycleOwner) {
            val uiAccounts = it.accounts.map { account ->
                accountListPresentationToUiMapper.toUi(account)
            }
            adapter.setAccounts(uiAccounts, false)

            // A channel the state does not allow is removed with GONE. One that is visible but not
            // allowed is disabled and greyed by the colour settings below.
            binding.tvShareMail.visibility = if (it.mailVisible) View.VISIBLE else View.GONE
            binding.tvShareSms.visibility = if (it.smsVisible) View.VISIBLE else View.GONE
            binding.tvShareFax.visibility = if (it.faxVisible) View.VISIBLE else View.GONE
            binding.tvSharePostcard.visibility = if (it.postcardVisible) View.VISIBLE else View.GONE
            binding.tvShareOnline.visibility = if (it.onlineStorageVisible) View.VISIBLE else View.GONE

            binding.tvShareMail.isEnabled = it.mailEnabled
            binding.tvShareSms.isEnabled = it.smsEnabled
            binding.tvShareFax.isEnabled = it.faxEnabled
            binding.tvSharePostcard.isEnabled = it.postcardEnabled
            binding.tvShareOnline.isEnabled = it.onlineStorageEnabled

            // Each label's colour follows its enabled flag: textcolor_light when enabled,
            // light_gray when disabled.
            binding.tvShareMail.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    if (it.mailEnabled) {
                        R.color.textcolor_light
                    } else {
                        R.color.light_gray
                    }
                )
            )
            binding.tvShareSms.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    if (it.smsEnabled) {
                        R.color.textcolor_light
                    } else {
                        R.color.light_gray
                    }
                )
            )
            binding.tvShareFax.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    if (it.faxEnabled) {
                        R.color.textcolor_light
                    } else {
                        R.color.light_gray
                    }
                )
            )
            binding.tvSharePostcard.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    if (it.postcardEnabled) {
                        R.color.textcolor_light
                    } else {
                        R.color.light_gray
                    }
                )
            )
            binding.tvShareOnline.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    if (it.onlineStorageEnabled) {
                        R.color.textcolor_light
                    } else {
                        R.color.light_gray
                    }
                )
            )

            // The listeners are bound again for every state so that they capture the latest
            // selectedAccount. With no selected account, a click does nothing.
            setSafeOnClickListener(binding.tvShareMail) { _ -> it.selectedAccount?.let { account -> viewModel.writeMail(account) } }
            setSafeOnClickListener(binding.tvShareSms) { _ -> it.selectedAccount?.let { account -> onShareSmsClicked(account) } }
            setSafeOnClickListener(binding.tvShareFax) { _ -> it.selectedAccount?.let { account -> onShareFaxClicked(account) } }
            setSafeOnClickListener(binding.tvSharePostcard) { _ -> it.selectedAccount?.let { account -> onSharePostcardClicked(account) } }
            setSafeOnClickListener(binding.tvShareOnline) { _ -> it.selectedAccount?.let { account -> onShareOnlineClicked(account) } }

            // Go to compose mail directly
            if (it.accounts.size == 1 && viewModel.isMailAddress()) {
                // This relies on the state having a selected account whenever exactly one account
                // exists; a null here throws.
                val account = it.selectedAccount!!
                viewModel.writeMail(account = account)
            }
        }
        // Exposes the view model to the layout's data-binding expressions.
        binding.vm = viewModel
        // Only onClick does anything here, because logout buttons are hidden, there is no drag
        // listener, and the logout, delete and reorder callbacks are no-ops.
        adapter = AccountListAdapter(
            logoutButtonsVisible = false,
            mDragStartListener = null,
            onClick = ::onAccountClicked,
            onLogout = {},
            onDelete = { _, _ -> },
            onSortOrderChanged = {}
        )
        binding.rvAccounts.adapter = adapter

        val destination: LiveData<PresentationDestination> = viewModel.destination
        // Every destination the view model emits, for example from writeMail, is turned into
        // navigation here.
        destination.observe(viewLifecycleOwner) {
            navigateTo(it)
        }

        return binding.root
    }

    /**
     * finishAffinity ends this activity and the activities below it with the same affinity, so
     * leaving the share flow closes it entirely.
     */
    override fun onNavigateUp() {
        activity?.finishAffinity()
    }

    /**
     * Looks the account up by its address, and an unknown address is ignored. For a logged-in
     * account it switches the selection only when it differs from the main view model's account,
     * then goes straight to compose if the share is a mail address. A logged-out account goes to
     * login, carrying the original intent.
     */
    private fun onAccountClicked(email: String) {
        val account = MailApp.instance.accountRepository.getAccount(email)
        account?.let {
            if (account.loggedIn) {
                if (account != mainViewModel.selectedAccount) {
                    viewModel.selectAccount(account)
                }
                if (viewModel.isMailAddress()) {
                    viewModel.writeMail(account = account)
                }
            } else {
                navigateTo(
                    PresentationDestination.LoginScreen(intent = args.intent)
                )
            }
        }
    }

    private fun onShareSmsClicked(account: Account) {
        // SMS is offered only for plain text, so with files this click has no effect.
        // checkShareSmsError returning false means the SMS may proceed.
        if (viewModel.isPlainText()) if (!checkShareSmsError(account)) {
            navigateTo(
                PresentationDestination.NewSms(
                    text = viewModel.getShareText(),
                    isSmsFromShare = true
                )
            )
        }
    }

    private fun onShareFaxClicked(account: Account) {
        // Plain text skips the cost check entirely. For files the check gets the size from
        // getFileSize, and only the first shared path is passed on.
        if (viewModel.isPlainText() || !checkShareFaxError(account, viewModel.getFileSize())) {
            navigateTo(
                PresentationDestination.NewFax(
                    text = viewModel.getShareText(),
                    path = viewModel.getShareFilePaths().getOrNull(0),
                    isFaxFromShare = true
                )
            )
        }
    }

    private fun onSharePostcardClicked(account: Account) {
        // Same gate as fax: plain text goes straight through, while files must pass the postcard
        // balance check, and only the first path is passed on.
        if (viewModel.isPlainText() || !checkSharePostcardError(account, viewModel.getFileSize())) {
            navigateTo(
                PresentationDestination.NewPostcard(
                    text = viewModel.getShareText(),
                    path = viewModel.getShareFilePaths().getOrNull(0),
                    isPostcardFromShare = true,
                )
            )
        }
    }

    private fun onShareOnlineClicked(account: Account) {
        // A true result means a dialog was shown and nothing is uploaded.
        if (checkShareOnlineStorageError(account, viewModel.getFileSize())
        ) {
            return
        }
        // The listener is registered before navigating, so the picker's result under this key is
        // delivered when the user returns. A bundle without a StorageFolderObject under
        // "storage_folder" makes the cast throw.
        setFragmentResultListener("storage_move_result") { _, bundle ->
            val folder = bundle.get("storage_folder") as StorageFolderObject
            upload(account, viewModel.getShareFilePaths(), folder)
        }
        // The picker allows only folder selection, and trash is excluded as a target.
        navigateTo(
            PresentationDestination.PickStorageFolder(
                fileType = ChooseFileType.ALL_FILES,
                pickFile = false,
                pickFolder = true,
                disabledFolders = arrayOf(StorageFolderObject.trash)
            )
        )
    }

    /**
     * Returns true to stop the share. An account without `me` data stops silently. Example:
     * available 0, price 5, balance 3 shows the balance dialog and returns true; available 0,
     * price 3, balance 3 returns false because the price is not greater than the balance.
     */
    private fun checkShareSmsError(account: Account): Boolean {
        val me = account.me ?: return true
        val available = me.sms.available
        // zero packages, price of next sms
        val price = me.sms.price
        val balance = me.balance

        if (available == 0 && price > balance) {
            MailApp.dialogHelper.showInsufficientBalanceDialog()
            return true
        }
        return false
    }

    /**
     * The postcard gate uses only the national quota and price: no national postcards left, and a
     * price above the balance, stops the share with the balance dialog.
     */
    private fun checkSharePostcardError(account: Account, attachmentSize: Int): Boolean {
        val me = account.me ?: return true
        if (attachmentSize >= 2.0.pow(31)) {
            MailApp.dialogHelper.showFileToBigErrorDialog()
        }

        val availNational = me.postcard.availNational
        // zero packages, price of next postcard
        val priceNational = me.postcard.priceNational
        val balance = me.balance

        if (availNational == 0 && priceNational > balance) {
            MailApp.dialogHelper.showInsufficientBalanceDialog()
            return true
        }
        return false
    }

    private fun checkShareOnlineStorageError(account: Account, attachmentSize: Int): Boolean {
        // `me` is dereferenced with !!, so an account without it throws here. The disabled-feature
        // dialog gets a callback that runs this check again.
        if (account.me!!.disabledFeatures.contains("OnlineStorage")) {
            MailApp.dialogHelper.showDisabledFeaturesDialog(
                "OnlineStorage",
                this
            ) {
                checkShareOnlineStorageError(account, attachmentSize)
            }
            return true
        }
        var error = attachmentSize >= 2.0.pow(31)
        // The infix `or` does not short-circuit, so both the space and the traffic checks always
        // run.
        error = error or !account.me!!.isEnoughFreeSpace(attachmentSize)
        error = error or !account.me!!.isEnoughFreeTraffic(attachmentSize)

        if (error) {
            // Passes viewModel.sendMultiple to the error dialog.
            MailApp.dialogHelper.showUploadErrorDialog(viewModel.sendMultiple)
            return true
        }
        return false
    }

    /**
     * Checks in a fixed order: a missing fax number stops first, then the package count and price
     * against the balance, just as for SMS.
     */
    private fun checkShareFaxError(account: Account, attachmentSize: Int): Boolean {
        val me = account.me ?: return true
        if (!viewModel.isFaxPossible()) {
            MailApp.dialogHelper.showNoFaxNumberErrorDialog()
            return true
        }
        if (attachmentSize >= 2.0.pow(31)) {
            MailApp.dialogHelper.showFileToBigErrorDialog()
        }

        val available = me.fax.available
        // zero packages, price of next fax
        val price = me.fax.price
        val balance = me.balance
        if (available == 0 && price > balance) {
            MailApp.dialogHelper.showInsufficientBalanceDialog()
            return true
        }
        return false
    }

    /**
     * Uploads the first path, removes it from the list it was given, and calls itself again from
     * either callback until the list is empty, so files go up one at a time. Example: three files
     * where the second fails end with errorFiles 1, a toast, the dialog closed and the flow
     * finished.
     */
    private fun upload(
        account: Account,
        files: ArrayList<String>,
        folderObject: StorageFolderObject
    ) {
        // The list must not be empty, or files[0] throws.
        val file = File(files[0])
        // The upload outlives a rotation; a screen that left its activity shows no dialog.
        activity?.let { showProgressDialog(it, MailApp.get(R.string.file_upload_progress, file.name)) }
        viewModel.uploadFile(
            account,
            folderObject,
            file,
            file.name,
            { progress: Int ->
                getActivity()?.runOnUiThread {
                    // Appends the percentage to the base message, so each update replaces the
                    // whole dialog text.
                    sProgressDialog?.setMessage(
                        MailApp.get(R.string.file_upload_progress, file.name) + " " + progress + "%"
                    )
                }
            },
            {
                // Success callback: the next file starts only after this one is removed from the
                // list.
                files.removeAt(0)
                if (files.isNotEmpty()) {
                    upload(account, files, folderObject)
                } else {
                    if (errorFiles > 0) {
                        Toast.makeText(
                            MailApp.instance,
                            "$errorFiles Datei(en) konnte(n) nicht hochgeladen werden",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    cancelProgressDialog()
                    onNavigateUp()
                }
            },
            {
                // Failure callback: it counts the error and then continues with the remaining
                // files just like the success path.
                errorFiles++
                files.removeAt(0)
                if (files.isEmpty()) {
                    if (errorFiles > 0) {
                        Toast.makeText(
                            MailApp.instance,
                            "$errorFiles Datei(en) konnte(n) nicht hochgeladen werden",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    cancelProgressDialog()
                    onNavigateUp()
                } else {
                    upload(account, files, folderObject)
                }
            }
        )
    }

    /**
     * Shows a progress dialog
     */
    private fun showProgressDialog(context: Context, progressMessage: String) {
        // Any exception while creating or showing the dialog is swallowed, so a dialog failure
        // never stops the upload.
        try {
            sProgressDialog = MailApp.instance.getProgressDialog(context)
            sProgressDialog!!.apply {
                setCanceledOnTouchOutside(false)
                // Back can cancel the dialog, but touches outside it cannot. Cancelling only hides
                // it, since no cancel listener stops the upload.
                setCancelable(true)
                setMessage("$progressMessage 0%")
                show()
            }
        } catch (ignored: Exception) {}
    }

    /**
     * Cancels the progress dialog if shown
     */
    private fun cancelProgressDialog() {
        // Setting the field to null makes later progress callbacks update no dialog.
        try {
            sProgressDialog?.let {
                it.cancel()
                sProgressDialog = null
            }
        } catch (ignored: Exception) {}
    }
}
