/*
 * Picks the screen to show from navigation requests, bottom-bar taps and the intent the activity
 * started with, and moves the activity's NavController there. navigateStartUp reads the intent
 * action, resets the back stack and then usually calls navigateTo or onNavDestinationSelected, so
 * the mail folders screen sits under the screen it opens. navigateTo maps each
 * PresentationDestination to one destination id and its argument bundle. The tab methods and the
 * start-up path share clearTo, which decides how much of the back stack is popped. Both Lazy
 * values are read only when a method runs, so they may be created before the activity has its
 * views.
 */
package de.pelraro.android.mailapp.nav

import android.content.Intent
import android.view.MenuItem
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.navigation.NavigationBarView
import de.pelraro.android.mailapp.MainActivity
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.addressbook.ContactDetailsFragmentArgs
import de.pelraro.android.mailapp.addressbook.NewContactFragmentArgs
import de.pelraro.android.mailapp.addressbook.PickContactDetailsFragmentArgs
import de.pelraro.android.mailapp.addressbook.PickContactFragmentArgs
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.calendar.CalendarCustomRecurrenceFragmentArgs
import de.pelraro.android.mailapp.calendar.CalendarDayFragmentArgs
import de.pelraro.android.mailapp.calendar.CalendarEventDetailFragmentArgs
import de.pelraro.android.mailapp.calendar.CalendarEventEditFragmentArgs
import de.pelraro.android.mailapp.calendar.CalendarEventReminderFragmentArgs
import de.pelraro.android.mailapp.calendar.CalendarRecurrenceEndFragmentArgs
import de.pelraro.android.mailapp.calendar.CalendarRecurrenceFragmentArgs
import de.pelraro.android.mailapp.calendar.CalendarSelectFragmentArgs
import de.pelraro.android.mailapp.calendar.CalendarTransparencyFragmentArgs
import de.pelraro.android.mailapp.compose.sendFax.NewFaxFragmentArgs
import de.pelraro.android.mailapp.compose.sendMail.NewMailFragmentArgs
import de.pelraro.android.mailapp.compose.sendPostcard.NewPostcardAddressFragmentArgs
import de.pelraro.android.mailapp.compose.sendPostcard.NewPostcardFragmentArgs
import de.pelraro.android.mailapp.compose.sendPostcard.NewPostcardTextFragmentArgs
import de.pelraro.android.mailapp.compose.sendSms.NewSmsFragmentArgs
import de.pelraro.android.mailapp.mails.folders.MailSubFolderFragmentArgs
import de.pelraro.android.mailapp.mails.folders.PickMailFolderFragmentArgs
import de.pelraro.android.mailapp.mails.list.MailListFragmentArgs
import de.pelraro.android.mailapp.mails.maildetails.AddToContactFragmentArgs
import de.pelraro.android.mailapp.mails.maildetails.AttachmentPreviewFragmentArgs
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.model.ComposeData
import de.pelraro.android.mailapp.settings.AccountAddFragmentArgs
import de.pelraro.android.mailapp.settings.InfoWebViewFragmentArgs
import de.pelraro.android.mailapp.settings.PushHelper
import de.pelraro.android.mailapp.share.ShareFragmentArgs
import de.pelraro.android.mailapp.storage.details.OnlineStorageMetaDataFragmentArgs
import de.pelraro.android.mailapp.storage.filelist.OnlineStorageListFilesFragmentArgs
import de.pelraro.android.mailapp.storage.filelist.OnlineStoragePickFilesFragmentArgs
import de.pelraro.android.mailapp.storage.folderlist.OnlineStorageAddFolderFragmentArgs
import de.pelraro.android.mailapp.storage.folderlist.OnlineStoragePickFolderFragmentArgs
import de.pelraro.android.mailapp.utilities.MyLog
import de.pelraro.android.mailapp.viewmodel.MailViewModel

/**
 * Turns PresentationDestinations into navigations of the activity's NavController, handles the
 * bottom navigation and the start-up intents of the widget and of notifications.
 */
class DestinationMapper(
    private val navView: Lazy<NavigationBarView>,
    private val activity: Lazy<MainActivity>,
) {
    /**
     * Looked up again on every call, not cached. The activity must already hold the fragment
     * nav_host_fragment; if findFragmentById returns null, the cast to the non-null
     * NavHostFragment throws.
     */
    fun getNavController(): NavController =
        (activity.value.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

    fun isShareAction(intent: Intent): Boolean =
        intent.action == Intent.ACTION_SEND || intent.action == Intent.ACTION_SEND_MULTIPLE ||
            (intent.action == Intent.ACTION_VIEW && intent.data?.scheme == "mailto") ||
            intent.action == Intent.ACTION_SENDTO

    /** After start or login: the widget's and the notification's requests, else the account's mail folders. */
    fun navigateStartUp(account: Account, intent: Intent, mailViewModel: MailViewModel, showError: (AppError) -> Boolean) {
        // share: a share that had to log in first goes on on the share screen
        if (isShareAction(intent)) {
            // clearTo(nav_graph) pops the whole stack, the graph root included, so the share
            // screen ends up as the only entry.
            getNavController().navigate(R.id.shareFragment, ShareFragmentArgs(intent).toBundle(), clearTo(R.id.nav_graph))
            // Stops here so that neither the widget branches nor the default folders navigation
            // below run for a share.
            return
        }
        // Each widget action first resets the stack to the mail folders screen. Whatever the when
        // below opens then lies on top of it, and Back leads to the folder list.
        if (intent.action in listOf(ACTION_WIDGET_OPEN_MAIL, ACTION_WIDGET_INBOX, ACTION_WIDGET_NEW_MAIL, ACTION_WIDGET_CALENDAR, ACTION_WIDGET_ONLINE_STORAGE)) {
            getNavController().navigate(R.id.nav_fragment_mail_folders, null, clearTo(R.id.nav_graph))
        }
        // A null or unknown action reaches else and only shows the mail folders.
        when (intent.action) {
            // the inbox list opens the widget's mail ("uid" extra) itself
            ACTION_WIDGET_OPEN_MAIL -> navigateTo(PresentationDestination.ListMails(activity.value.getString(R.string.inbox), "INBOX"))
            // "INBOX" is the folder's global name, the same as FolderObject.INBOX. The title is
            // the translated inbox label, so the list header matches what the folder list shows
            // for it.
            ACTION_WIDGET_INBOX -> navigateTo(PresentationDestination.ListMails(activity.value.getString(R.string.inbox), "INBOX"))
            // Pushed on top of the folders screen set above, so Back from the compose screen shows
            // the folder list.
            ACTION_WIDGET_NEW_MAIL -> navigateTo(PresentationDestination.NewMail(ComposeData()))
            // Goes through the tab logic: the calendar's bottom item is checked and the folders
            // screen stays below it, because clearTo keeps it there.
            ACTION_WIDGET_CALENDAR -> onNavDestinationSelected(R.id.nav_fragment_calendar)
            ACTION_WIDGET_ONLINE_STORAGE -> onNavDestinationSelected(R.id.nav_fragment_storage)
            // settings: a tapped push notification opens its mail from the list of its folder
            PushHelper.ACTION_OPEN_MAIL -> {
                // A push intent without a folder extra opens the inbox.
                val folder = intent.getStringExtra(PushHelper.EXTRA_FOLDER) ?: "INBOX"
                // This action is not in the widget list above, so the folders screen is placed
                // under the list here.
                getNavController().navigate(R.id.nav_fragment_mail_folders, null, clearTo(R.id.nav_graph))
                // Only "INBOX" gets a translated title. Any other folder shows its raw global
                // name, so "Work/2024" appears as "Work/2024" and not as "2024".
                navigateTo(PresentationDestination.ListMails(
                    if (folder == "INBOX") activity.value.getString(R.string.inbox) else folder, folder))
            }
            else -> getNavController().navigate(R.id.nav_fragment_mail_folders, null, clearTo(R.id.nav_graph))
        }
    }

    /**
     * Most cases push their screen on top of the current stack without NavOptions. Arguments go in
     * through the generated Args classes' toBundle. LoginScreen and ShowMail use bundleOf with the
     * literal keys "intent", "folderGlobalName" and "globalUid", which must match the argument
     * names of their screens.
     */
    fun navigateTo(destination: PresentationDestination) {
        // Fetched once per call. The recursive navigateTo calls below look it up again, after this
        // call's navigation has already happened.
        val navController = getNavController()
        when (destination) {
            is PresentationDestination.Back ->
                if (!navController.popBackStack()) activity.value.finish()
            is PresentationDestination.Onboarding -> navController.navigate(R.id.onboardingFragment)
            is PresentationDestination.LoginScreen ->
                navController.navigate(R.id.nav_fragment_login, bundleOf("intent" to destination.intent), clearTo(R.id.nav_graph))
            is PresentationDestination.ConsentScreen -> navController.navigate(R.id.consentFragment)
            is PresentationDestination.AccountChange -> {
                // The same two steps as a tapped push notification: reset the stack to the folders
                // screen, then open the new account's folder list on top.
                navController.navigate(R.id.nav_fragment_mail_folders, null, clearTo(R.id.nav_graph))
                // Runs the ListMails case below, so the list gets its args from destination.label
                // and destination.folder.
                navigateTo(PresentationDestination.ListMails(destination.label, destination.folder))
            }
            is PresentationDestination.BackToMailFolders ->
                if (!navController.popBackStack(R.id.nav_fragment_mail_folders, false)) {
                    // popBackStack returned false because the folders screen was not on the stack,
                    // for example after a share or login cleared it. So the stack is reset to it
                    // instead.
                    navController.navigate(R.id.nav_fragment_mail_folders, null, clearTo(R.id.nav_graph))
                }
            is PresentationDestination.ListMails -> navController.navigate(
                R.id.mailListFragment,
                MailListFragmentArgs(destination.folderGlobalName, destination.title, destination.globalSearch).toBundle()
            )
            is PresentationDestination.PurchaseSettings -> navController.navigate(R.id.purchaseFragment)
            is PresentationDestination.NewMail ->
                navController.navigate(R.id.newMailFragment, NewMailFragmentArgs(destination.composeData).toBundle())
            is PresentationDestination.NewFax -> navController.navigate(
                R.id.newFaxFragment,
                NewFaxFragmentArgs(destination.to, destination.text, destination.path, destination.fileObject, destination.isFaxFromShare).toBundle()
            )
            is PresentationDestination.NewSms -> navController.navigate(
                R.id.newSmsFragment,
                NewSmsFragmentArgs(destination.to, destination.text, destination.isSmsFromShare).toBundle()
            )
            is PresentationDestination.NewPostcard -> navController.navigate(
                R.id.newPostcardFragment,
                NewPostcardFragmentArgs(destination.text, destination.path, destination.isPostcardFromShare).toBundle()
            )
            is PresentationDestination.ShowMailSubfolder -> navController.navigate(
                R.id.mailSubFolderFragment,
                MailSubFolderFragmentArgs(destination.title, destination.currentFolder, destination.parentFolder).toBundle()
            )
            is PresentationDestination.PickMailFolder ->
                navController.navigate(R.id.pickMailFolderFragment, PickMailFolderFragmentArgs(destination.excludedFolders).toBundle())
            is PresentationDestination.ShowMail -> navController.navigate(
                R.id.mailDetailFragment,
                bundleOf("folderGlobalName" to destination.folderGlobalName, "globalUid" to destination.globalUid)
            )
            // storage
            is PresentationDestination.StorageFolders ->
                if (!navController.popBackStack(R.id.nav_fragment_storage, false)) {
                    // The storage top screen was not on the stack, so the tab is opened the same
                    // way as a bottom-bar tap, which also checks its item.
                    onNavDestinationSelected(R.id.nav_fragment_storage)
                }
            is PresentationDestination.ListStorageFiles -> navController.navigate(
                R.id.onlineStorageListFilesFragment,
                OnlineStorageListFilesFragmentArgs(destination.title, destination.folder, destination.choose).toBundle()
            )
            is PresentationDestination.EditStorageFolder -> navController.navigate(
                R.id.onlineStorageAddFolderFragment,
                OnlineStorageAddFolderFragmentArgs(destination.editTitle, destination.storageFolder, destination.parentFolder).toBundle()
            )
            is PresentationDestination.ShowStorageFile -> navController.navigate(
                R.id.onlineStorageMetaDataFragment,
                OnlineStorageMetaDataFragmentArgs(destination.filename, destination.folderObject, destination.file).toBundle()
            )
            is PresentationDestination.PickStorageFolder -> navController.navigate(
                R.id.onlineStoragePickFolderFragment,
                OnlineStoragePickFolderFragmentArgs(destination.pickFile, destination.pickFolder, destination.disabledFolders, destination.fileType).toBundle()
            )
            is PresentationDestination.PickStorageFile -> navController.navigate(
                R.id.onlineStoragePickFilesFragment,
                OnlineStoragePickFilesFragmentArgs(destination.toFolder, destination.fileType, true).toBundle()
            )
            // compose
            is PresentationDestination.Balance -> navController.navigate(R.id.creditFragment)
            is PresentationDestination.EditPostcardText ->
                navController.navigate(R.id.newPostcardTextFragment, NewPostcardTextFragmentArgs(destination.text).toBundle())
            is PresentationDestination.EditPostcardAddress -> navController.navigate(
                R.id.newPostcardAddressFragment,
                NewPostcardAddressFragmentArgs(destination.name, destination.street, destination.city, destination.country).toBundle()
            )
            is PresentationDestination.SelectCountry -> navController.navigate(R.id.countryFragment)
            is PresentationDestination.PickContactFromList -> navController.navigate(
                R.id.pickContactFragment,
                PickContactFragmentArgs(destination.isSendTo, destination.email, destination.pickAddress, destination.pickMail).toBundle()
            )
            // From the pick list the addresses replace the list, so Back returns to the compose screen.
            is PresentationDestination.PickContactDetails -> navController.navigate(
                R.id.pickContactDetailsFragment,
                PickContactDetailsFragmentArgs(destination.isMailDeContact).toBundle(),
                if (navController.currentDestination?.id == R.id.pickContactFragment) {
                    // The pick list is popped (inclusive) as the details screen is pushed, so it
                    // never stays underneath.
                    NavOptions.Builder().setPopUpTo(R.id.pickContactFragment, true).build()
                } else {
                    // Opened from anywhere else, the details screen is pushed normally, and Back
                    // returns to the screen that opened it.
                    null
                }
            )
            // contacts
            is PresentationDestination.ShowContactDetails -> navController.navigate(
                R.id.contactDetailsFragment, ContactDetailsFragmentArgs(destination.isMailDeContact).toBundle()
            )
            is PresentationDestination.NewContact -> navController.navigate(
                R.id.newContactFragment,
                NewContactFragmentArgs(
                    destination.title, destination.isSendTo, destination.favouriteContactsOnly,
                    destination.isAddToContact, destination.email
                ).toBundle()
            )
            is PresentationDestination.ContactPhoto -> navController.navigate(R.id.photoFragment)
            is PresentationDestination.BackToAddressbook ->
                if (!navController.popBackStack(R.id.nav_fragment_addressbook, false)) {
                    // If the address book's top screen is not on the stack, a single Back is done
                    // instead. That finishes the activity when nothing can be popped.
                    navigateTo(PresentationDestination.Back)
                }
            // calendar
            is PresentationDestination.ShowCalendarDay ->
                navController.navigate(R.id.calendarDayFragment, CalendarDayFragmentArgs(destination.date.time).toBundle())
            is PresentationDestination.EditEvent -> navController.navigate(
                R.id.calendarEventEditFragment,
                CalendarEventEditFragmentArgs(destination.startDate, destination.endDate, destination.lastRepeatDate, destination.editObject).toBundle()
            )
            is PresentationDestination.ShowEventDetails ->
                navController.navigate(R.id.calendarEventDetailFragment, CalendarEventDetailFragmentArgs(destination.event).toBundle())
            is PresentationDestination.EditEventRecurrence ->
                navController.navigate(R.id.calendarRecurrenceFragment, CalendarRecurrenceFragmentArgs(destination.event).toBundle())
            is PresentationDestination.EditEventRecurrenceEnd ->
                navController.navigate(R.id.calendarRecurrenceEndFragment, CalendarRecurrenceEndFragmentArgs(destination.event).toBundle())
            is PresentationDestination.EditEventCustomRecurrence ->
                navController.navigate(R.id.calendarCustomRecurrenceFragment, CalendarCustomRecurrenceFragmentArgs(destination.event).toBundle())
            is PresentationDestination.SelectCalendar ->
                navController.navigate(R.id.calendarSelectFragment, CalendarSelectFragmentArgs(destination.currentUri).toBundle())
            is PresentationDestination.EditEventTransparency ->
                navController.navigate(R.id.calendarTransparencyFragment, CalendarTransparencyFragmentArgs(destination.transparency).toBundle())
            is PresentationDestination.EditEventReminder ->
                navController.navigate(R.id.calendarEventReminderFragment, CalendarEventReminderFragmentArgs(destination.editReminder).toBundle())
            // settings
            is PresentationDestination.AccountSettings -> navController.navigate(R.id.accountListFragment)
            is PresentationDestination.AccountAdd ->
                navController.navigate(R.id.accountAddFragment, AccountAddFragmentArgs(destination.add).toBundle())
            is PresentationDestination.EmailDisplaySettings -> navController.navigate(R.id.emailDisplayFragment)
            is PresentationDestination.AppearanceSettings -> navController.navigate(R.id.appearanceFragment)
            is PresentationDestination.SignatureSettings -> navController.navigate(R.id.signatureFragment)
            is PresentationDestination.PushSettings -> navController.navigate(R.id.pushFragment)
            is PresentationDestination.AccountInfoSettings -> navController.navigate(R.id.accountInfoFragment)
            is PresentationDestination.ListSettings -> navController.navigate(R.id.listSettingsFragment)
            is PresentationDestination.EmailPreviewSettings -> navController.navigate(R.id.emailPreviewFragment)
            is PresentationDestination.PinProtectSettings -> navController.navigate(R.id.pinProtectionFragment)
            is PresentationDestination.SetPin -> navController.navigate(R.id.inputPinFragment)
            is PresentationDestination.PgpSettings -> navController.navigate(R.id.pgpFragment)
            is PresentationDestination.Feedback -> navController.navigate(R.id.feedbackFragment)
            is PresentationDestination.Info -> navController.navigate(R.id.infoFragment)
            is PresentationDestination.InfoDetails -> navController.navigate(
                R.id.infoWebViewFragment, InfoWebViewFragmentArgs(destination.position, destination.dialog).toBundle()
            )
            is PresentationDestination.Debug -> navController.navigate(R.id.debuggingFragment)
            is PresentationDestination.Log -> navController.navigate(R.id.logFragment)
            // mail detail
            is PresentationDestination.PreviewAttachment -> navController.navigate(
                R.id.attachmentPreviewFragment,
                AttachmentPreviewFragmentArgs(destination.folder, destination.uid, destination.attachment).toBundle()
            )
            is PresentationDestination.AddToContact -> navController.navigate(
                R.id.addToContactFragment,
                AddToContactFragmentArgs(destination.displayName, destination.email).toBundle()
            )
        }
    }

    /** A bottom navigation tab: its top screen, with the back stack of the previous tab cleared. */
    fun onNavDestinationSelected(itemId: Int): Boolean {
        // Used both for bar taps and for calls from navigateStartUp and the StorageFolders case.
        val navController = getNavController()
        // Tapping the tab already shown changes nothing. Every path returns true.
        if (navController.currentDestination?.id == itemId) {
            return true
        }
        // Pops everything above the folders screen but keeps it, then pushes the tab. For example,
        // folders → mail list → mail detail, then calendar gives folders → calendar. Choosing the
        // folders tab itself pops down to it, and launchSingleTop stops a second copy from being
        // pushed.
        navController.navigate(itemId, null, clearTo(R.id.nav_fragment_mail_folders, keep = true))
        // Checked by hand because calls that do not come from a tap would otherwise leave the old
        // item marked. An id with no menu item is skipped through the null-safe call.
        navView.value.menu.findItem(itemId)?.isChecked = true
        return true
    }

    /** The tab again: back to its top screen. */
    fun onNavDestinationReselected(item: MenuItem) {
        // Pops back to the tab's top screen, keeping it. If that screen is not on the stack,
        // nothing is popped and the false result is ignored.
        getNavController().popBackStack(item.itemId, false)
    }

    /**
     * keep=false pops destinationId too (inclusive). With nav_graph this empties the whole stack
     * before the push. launchSingleTop reuses the target when it is already on top.
     */
    private fun clearTo(destinationId: Int, keep: Boolean = false): NavOptions =
        NavOptions.Builder().setPopUpTo(destinationId, !keep).setLaunchSingleTop(true).build()

    /**
     * Compared with Intent.action in navigateStartUp. The widget's intents must carry exactly
     * these strings, or they fall through to the folders default.
     */
    companion object {
        // Opens the inbox list, which reads the mail's "uid" extra itself.
        const val ACTION_WIDGET_OPEN_MAIL = "widget_intent_openMail"
        const val ACTION_WIDGET_INBOX = "widget_intent_inbox"
        const val ACTION_WIDGET_NEW_MAIL = "widget_intent_newMail"
        const val ACTION_WIDGET_CALENDAR = "widget_intent_calendar"
        // Opens the storage tab above the folders screen.
        const val ACTION_WIDGET_ONLINE_STORAGE = "widget_intent_onlinestorage"
    }
}
