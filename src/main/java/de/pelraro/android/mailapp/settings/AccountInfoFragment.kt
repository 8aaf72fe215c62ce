/*
 * Shows an account's contract and usage figures on a settings screen: address, contract name,
 * customer id, and bar diagrams for storage, transfer, message count and file count. When the view
 * is created, the fragment renders the main view model's selected account at once. It then asks
 * the main view model to refresh that account's me data and renders again when the callback
 * delivers it. Each diagram is a row of LinearLayout children whose weights are set to
 * percentages, so their widths split the row in proportion. setData reads binding, which is
 * assigned in createBinding.
 */
package de.pelraro.android.mailapp.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.app.BaseViewModelFragment
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.databinding.FragmentSettingsAccountInfoBinding
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.viewmodel.AccountInfoViewModel
import de.pelraro.android.mailapp.viewstate.AccountInfoViewState
import java.util.Locale

@AndroidEntryPoint(BaseViewModelFragment::class)
class AccountInfoFragment : Hilt_AccountInfoFragment<AccountInfoViewState, Unit>() {

    companion object {

        fun newInstance() = AccountInfoFragment()
    }

    override val viewModel: AccountInfoViewModel by viewModels()
    private lateinit var binding: FragmentSettingsAccountInfoBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mainViewModel.setupTitle(getString(R.string.account_info), true)

        // Turns on option-menu callbacks so that onCreateOptionsMenu runs and can empty the menu
        // for this screen.
        setHasOptionsMenu(true)
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ViewDataBinding {
        binding = FragmentSettingsAccountInfoBinding.inflate(inflater, container, false)
        return binding
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Renders cached data first so the screen is filled before the refresh returns; the !!
        // throws if no account is selected or its me data is absent.
        setData(mainViewModel.selectedAccount!!)
        // The callback copies only the me part of the returned account onto the selected account,
        // then redraws every figure from it.
        mainViewModel.updateMe(false) { account ->
            mainViewModel.selectedAccount!!.me = account.me
            setData(mainViewModel.selectedAccount!!)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing after the super call removes any items already placed in the menu, so this
        // screen shows no menu actions.
        menu.clear()
    }

    /**
     * Fills every label and diagram from the account's me data, reading me with !! each time, so
     * me must be set before this is called.
     */
    private fun setData(selectedAccount: Account) {
        binding.accountInfoEmail.text = selectedAccount.email
        binding.accountInfoEmailPaket.text = selectedAccount.me!!.contractName
        binding.accountInfoCustomerId.text = selectedAccount.me!!.customerId

        val used_mails = selectedAccount.me!!.mailStorageBytesUsed.toDouble()
        val used_files = selectedAccount.me!!.fileStorageBytesUsed.toDouble()
        val max = selectedAccount.me!!.overallStorageBytesLimit.toDouble()

        // Both shares are taken against the one overall limit: 2 GB of mail and 3 GB of files
        // under a 10 GB limit give weights 20 and 30, leaving 50 for the free bar.
        val perc_used_mails = (used_mails / max * 100).toFloat()
        val perc_used_files = (used_files / max * 100).toFloat()
        // Free space is the overall limit minus both mail and file usage, since the two share that
        // limit.
        val free = getFormattedBytes((max - used_mails - used_files).toLong())
        val total = getFormattedBytes(max.toLong())

        (binding.accountInfoDiagramStorageMails.layoutParams as LinearLayout.LayoutParams).weight =
            perc_used_mails
        (binding.accountInfoDiagramStorageFiles.layoutParams as LinearLayout.LayoutParams).weight =
            perc_used_files
        (binding.accountInfoDiagramStorageFree.layoutParams as LinearLayout.LayoutParams).weight =
            100 - perc_used_mails - perc_used_files

        binding.accountInfoMailStorageUsed.text = getFormattedBytes(used_mails.toLong())
        binding.accountInfoFileStorageUsed.text = getFormattedBytes(used_files.toLong())
        binding.accountInfoStorageAvailable.text = String.format(
            Locale.getDefault(),
            "%s / %s",
            free,
            total
        )

        val TransferUsed = selectedAccount.me!!.fileStorageTransferBytesUsed.toDouble()
        val TransferMax = selectedAccount.me!!.fileStorageTransferBytesLimit.toDouble()
        // Transfer has its own limit, so its used and free weights sum to 100 apart from the mail
        // and file shares.
        val perc_transfer_used = (TransferUsed / TransferMax * 100).toFloat()
        val TransferFree = getFormattedBytes((TransferMax - TransferUsed).toLong())
        val TransferTotal = getFormattedBytes(TransferMax.toLong())
        (binding.accountInfoDiagramTransferFree.layoutParams as LinearLayout.LayoutParams).weight =
            100 - perc_transfer_used
        (binding.accountInfoDiagramTransferUsed.layoutParams as LinearLayout.LayoutParams).weight =
            perc_transfer_used
        binding.accountInfoTransferUsed.text = getFormattedBytes(TransferUsed.toLong())
        binding.accountInfoTransferAvailable.text = String.format(
            Locale.getDefault(),
            "%s / %s",
            TransferFree,
            TransferTotal
        )

        val countMails = selectedAccount.me!!.mailStorageMessagesUsed.toDouble()
        val countMailsMax = selectedAccount.me!!.mailStorageMessagesLimit.toDouble()
        val perc_count_mails = (countMails / countMailsMax * 100).toFloat()
        (binding.accountInfoDiagramCountMailsFree.layoutParams as LinearLayout.LayoutParams).weight =
            100 - perc_count_mails
        (binding.accountInfoDiagramCountMailsUsed.layoutParams as LinearLayout.LayoutParams).weight =
            perc_count_mails
        // The %,.0f pattern prints the count with the locale's grouping separator and no decimals,
        // e.g. 12345.0 becomes "12,345" in an English locale.
        binding.accountInfoCountMails.text = String.format(Locale.getDefault(), "%,.0f", countMails)
        // The available figure is shown as remaining over limit, e.g. 500 used of 2000 prints
        // "1,500 / 2,000".
        binding.accountInfoCountMailsAvailable.text =
            String.format(
                Locale.getDefault(),
                "%,.0f / %,.0f",
                countMailsMax - countMails,
                countMailsMax
            )

        val countFiles = selectedAccount.me!!.fileStorageFilesUsed.toDouble()
        val countFilesMax = selectedAccount.me!!.fileStorageFilesLimit.toDouble()
        val perc_count_files = (countFiles / countFilesMax * 100).toFloat()
        (binding.accountInfoDiagramCountFilesFree.layoutParams as LinearLayout.LayoutParams).weight =
            100 - perc_count_files
        (binding.accountInfoDiagramCountFilesUsed.layoutParams as LinearLayout.LayoutParams).weight =
            perc_count_files
        binding.accountInfoCountFiles.text = String.format(Locale.getDefault(), "%,.0f", countFiles)
        binding.accountInfoCountFilesAvailable.text =
            String.format(
                Locale.getDefault(),
                "%,.0f / %,.0f",
                countFilesMax - countFiles,
                countFilesMax
            )

    }

    /**
     * Picks the unit by strict greater-than tests on binary multiples and prints one decimal: 1536
     * bytes gives "1.5 KB", 512 bytes still gives "0.5 KB", and exactly 1,073,741,824 bytes falls
     * to the MB branch as "1024.0 MB". The decimal separator follows the default locale.
     */
    private fun getFormattedBytes(bytes: Long): String {
        val b = bytes.toDouble()
        var formattedBytes: String
        if (b > 1024 * 1024 * 1024) {
            formattedBytes = String.format(Locale.getDefault(), "%.1f GB", b / (1024 * 1024 * 1024))
        } else if (b > 1024 * 1024) {
            formattedBytes = String.format(Locale.getDefault(), "%.1f MB", b / (1024 * 1024))
        } else {
            formattedBytes = String.format(Locale.getDefault(), "%.1f KB", b / (1024))
        }

        return formattedBytes
    }
}
