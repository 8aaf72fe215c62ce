/*
 * Settings screen where the user picks push notifications for the selected account: none, inbox
 * only, or all folders. When the binding is built, the stored push state from MailApp decides
 * which option gets the check icon. The three setters keep mNone, mForAll and mForMain mutually
 * exclusive and enable or disable the notification option views. A tap on an option first checks
 * Play Services, then updates the selection, checks the notification permission on Android 13 and
 * later, and finally calls save(). save() stores the folder, creates or deletes the channel and
 * activates or deactivates push, but only while a network is available.
 */
package de.pelraro.android.mailapp.settings

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.viewModels
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.app.BaseViewModelFragment
import de.pelraro.android.mailapp.MainActivity
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.databinding.FragmentSettingsPushBinding
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.PushViewModel
import de.pelraro.android.mailapp.viewstate.PushViewState

@AndroidEntryPoint(BaseViewModelFragment::class)
class PushFragment : Hilt_PushFragment<PushViewState, Unit>() {
    /**
     * bindings
     */
    private lateinit var binding: FragmentSettingsPushBinding

    /**
     * reference to viewmodel
     */
    override val viewModel: PushViewModel by viewModels()

    /**
     * no push?
     */
    private var mNone = false

    /**
     * push for all folders
     */
    private var mForAll = false

    /**
     * push for main folder
     */
    private var mForMain = false

    /**
     * icon for buttons
     */
    private var right: Drawable? = null

    /**
     * stored folder value for inbox push
     */
    private val INBOX = "INBOX"

    /**
     * stored folder value for push on all folders
     */
    private val ALL = "ALL"

    /**
     * request code for the Google Play Services error dialog
     */
    private val PLAY_SERVICES_RESOLUTION_REQUEST = 9000

    /**
     * The setters put this drawable on the selected row; if it were null, no option would show a
     * check mark.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainViewModel.setupTitle(getString(R.string.push_notification), true)
        setHasOptionsMenu(false)
        right = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_check_blue)
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ViewDataBinding {
        // create binding
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_settings_push, container, false)

        // mark preset push state
        val pushEnabled = MailApp.isPushEnabled(mainViewModel.selectedAccount!!)
        // Branches are tried in order: push enabled with folder INBOX marks inbox, enabled with
        // folder ALL marks all, and any other case marks none. Any other case includes push
        // disabled or some other stored folder.
        when {
            // selectedAccount is force-unwrapped here and throughout, so this screen throws if no
            // account is selected.
            pushEnabled && MailApp.getFolder(mainViewModel.selectedAccount!!) == INBOX -> setForInbox()
            pushEnabled && MailApp.getFolder(mainViewModel.selectedAccount!!) == ALL -> setForAll()
            else -> setNone()
        }

        // set listener
        MailApp.getInstance().isPushAllowed.observe(viewLifecycleOwner) {
            // A false value only resets the check marks and flags to none; save() is not called,
            // so the stored folder and channel stay as they were.
            if (!it) setNone()
        }

        // show settings button for push notification only from android oreo on
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Per-channel notification settings exist only from API 26 (O), so the row is hidden
            // on older versions.
            binding.llPushSettings.visibility = View.GONE
        } else {
            binding.llPushSettings.visibility = View.VISIBLE
        }

        // notification options
        binding.openNotificationOptions.setSafeOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel id is derived from the account's email, so each account opens its
                // own channel settings page.
                val channelId: String = NotificationSettings.getChannelId(mainViewModel.selectedAccount!!.email)
                // The system settings screen needs both the channel id and this app's package name
                // to find the channel.
                val intent = Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS).apply {
                    putExtra(Settings.EXTRA_CHANNEL_ID, channelId)
                    putExtra(Settings.EXTRA_APP_PACKAGE, MailApp.getInstance().applicationContext.packageName)
                }
                startActivity(intent)
            }
        }

        // set listener for push options
        binding.settingsPushAll.setSafeOnClickListener(onPushOptionClick)
        binding.settingsPushInbox.setSafeOnClickListener(onPushOptionClick)
        binding.settingsPushNone.setSafeOnClickListener(onPushOptionClick)

        // return binding
        return binding
    }

    /**
     * Click handler for the push options
     */
    private val onPushOptionClick: (View) -> Unit = {
        when (it.id) {
            // All three branches fall through to save(), so every tap is stored at once, even a
            // tap on the option already selected.
            R.id.settings_push_none -> setNone()
            // If Play Services is unavailable, the choice falls back to none, and the following
            // save() then deactivates push for the account.
            R.id.settings_push_all -> if (checkPlayServices()) {
                setForAll()
                // The runtime POST_NOTIFICATIONS permission exists only from API 33, so older
                // versions skip the check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    checkPushPermission()
                }
            } else setNone()
            R.id.settings_push_inbox -> if (checkPlayServices()) {
                setForInbox()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    checkPushPermission()
                }
            } else setNone()
        }
        save()
    }

    /**
     * Mark No Push as selected
     */
    private fun setNone() {
        // The check icon goes into the right (end) drawable slot of the chosen row, and the other
        // two rows are cleared.
        binding.settingsPushNone.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null)
        binding.settingsPushInbox.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        binding.settingsPushAll.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        mNone = true
        mForAll = false
        mForMain = false
        // With push off, the channel settings entry is disabled. setForAll and setForInbox enable
        // it again.
        binding.notificationOptions.setEnabled(false)
        binding.openNotificationOptions.setEnabled(false)
    }

    /**
     * Mark All Push as selected
     */
    private fun setForAll() {
        binding.settingsPushNone.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        binding.settingsPushInbox.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        binding.settingsPushAll.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null)
        mNone = false
        mForAll = true
        mForMain = false
        binding.notificationOptions.setEnabled(true)
        binding.openNotificationOptions.setEnabled(true)
    }

    /**
     * Mark Inbox Push as selected
     */
    private fun setForInbox() {
        binding.settingsPushNone.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        binding.settingsPushInbox.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null)
        binding.settingsPushAll.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        mNone = false
        mForAll = false
        mForMain = true
        binding.notificationOptions.setEnabled(true)
        binding.openNotificationOptions.setEnabled(true)
    }

    /**
     * Check the notification permission and request it if missing
     *
     */
    private fun checkPushPermission() {
        // Only an already granted permission sets push as allowed here. Otherwise the permission
        // is requested through MainActivity's launcher.
        when {
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED -> {
                MailApp.getInstance().setPushAllowed(true)
            }

            // The rationale case and the default case launch the same request; no rationale is
            // shown on this screen.
            shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS) -> {
                (requireActivity() as MainActivity).requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)

            }

            else -> {
                (requireActivity() as MainActivity).requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }

    /**
     * Save push state
     */
    private fun save() {
        // When offline, nothing is stored and a dialog is shown, but the check mark and flags
        // already show the new choice.
        if (mainViewModel.isNetworkAvailable()) {
            if (mNone) {
                deactivatePushNotifications(mainViewModel.selectedAccount!!)
                // For none, three things happen in order: push is deactivated on the server side
                // through the view model, the stored folder is cleared, and the account's
                // notification channel is deleted.
                MailApp.storeFolder(mainViewModel.selectedAccount!!, "")
                NotificationSettings.deleteChannel(MailApp.getInstance().applicationContext, mainViewModel.selectedAccount!!)
            } else {
                // Only mForMain is read here: true stores INBOX, and any other active choice
                // stores ALL. The channel is created before push is activated.
                MailApp.storeFolder(mainViewModel.selectedAccount!!, if (mForMain) INBOX else ALL)
                NotificationSettings.createChannel(requireActivity(), mainViewModel.selectedAccount!!)
                (requireActivity() as MainActivity).activatePush(mainViewModel.selectedAccount!!)
            }
        } else {
            MailApp.getDialogHelper().showNoConnectionDialog()
        }
    }

    /**
     * deactivate push notifications for the account
     *
     * @param account - Corresponding Mail Account
     */
    private fun deactivatePushNotifications(account: Account) {
        // Failures are reported through mainViewModel.showError. This method does not change the
        // UI state.
        viewModel.deactivatePushNotifications(account, mainViewModel::showError)
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. Every other result returns false.
     */
    private fun checkPlayServices(): Boolean {
        val apiAvailability = GoogleApiAvailability.getInstance()
        val resultCode = apiAvailability.isGooglePlayServicesAvailable(requireContext())
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                // For an error the user can resolve, the Play Services dialog is shown with
                // request code 9000. getErrorDialog may return null, in which case nothing is
                // shown.
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                    ?.show()
            }
            return false
        }
        return true
    }
}
