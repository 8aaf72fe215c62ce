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
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.compose.sendMail.NewMailFragmentArgs
import de.pelraro.android.mailapp.mails.folders.MailSubFolderFragmentArgs
import de.pelraro.android.mailapp.mails.folders.PickMailFolderFragmentArgs
import de.pelraro.android.mailapp.mails.list.MailListFragmentArgs
import de.pelraro.android.mailapp.mails.maildetails.AddToContactFragmentArgs
import de.pelraro.android.mailapp.mails.maildetails.AttachmentPreviewFragmentArgs
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.model.ComposeData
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
    fun getNavController(): NavController =
        (activity.value.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

    fun isShareAction(intent: Intent): Boolean =
        intent.action == Intent.ACTION_SEND || intent.action == Intent.ACTION_SEND_MULTIPLE ||
            (intent.action == Intent.ACTION_VIEW && intent.data?.scheme == "mailto") ||
            intent.action == Intent.ACTION_SENDTO

    /** After start or login: the widget's and the notification's requests, else the account's mail folders. */
    fun navigateStartUp(account: Account, intent: Intent, mailViewModel: MailViewModel, showError: (AppError) -> Boolean) {
        when (intent.action) {
            ACTION_WIDGET_INBOX -> navigateTo(PresentationDestination.ListMails(activity.value.getString(R.string.inbox), "INBOX"))
            ACTION_WIDGET_NEW_MAIL -> navigateTo(PresentationDestination.NewMail(ComposeData()))
            ACTION_WIDGET_CALENDAR -> onNavDestinationSelected(R.id.nav_fragment_calendar)
            ACTION_WIDGET_ONLINE_STORAGE -> onNavDestinationSelected(R.id.nav_fragment_storage)
            else -> getNavController().navigate(R.id.nav_fragment_mail_folders, null, clearTo(R.id.nav_graph))
        }
    }

    fun navigateTo(destination: PresentationDestination) {
        val navController = getNavController()
        when (destination) {
            is PresentationDestination.Back ->
                if (!navController.popBackStack()) activity.value.finish()
            is PresentationDestination.Onboarding -> navController.navigate(R.id.onboardingFragment)
            is PresentationDestination.LoginScreen ->
                navController.navigate(R.id.nav_fragment_login, bundleOf("intent" to destination.intent), clearTo(R.id.nav_graph))
            is PresentationDestination.ConsentScreen -> navController.navigate(R.id.consentFragment)
            is PresentationDestination.AccountChange -> {
                navController.navigate(R.id.nav_fragment_mail_folders, null, clearTo(R.id.nav_graph))
                navigateTo(PresentationDestination.ListMails(destination.label, destination.folder))
            }
            is PresentationDestination.BackToMailFolders ->
                if (!navController.popBackStack(R.id.nav_fragment_mail_folders, false)) {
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
                bundleOf("text" to destination.text, "path" to destination.path, "isFaxFromShare" to destination.isFaxFromShare)
            )
            is PresentationDestination.NewSms -> navController.navigate(
                R.id.newSmsFragment,
                bundleOf("text" to destination.text, "isSmsFromShare" to destination.isSmsFromShare)
            )
            is PresentationDestination.NewPostcard -> navController.navigate(
                R.id.newPostcardFragment,
                bundleOf("text" to destination.text, "path" to destination.path, "isPostcardFromShare" to destination.isPostcardFromShare)
            )
            // mails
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
            // mail detail
            is PresentationDestination.PreviewAttachment -> navController.navigate(
                R.id.attachmentPreviewFragment,
                AttachmentPreviewFragmentArgs(destination.folder, destination.uid, destination.attachment).toBundle()
            )
            is PresentationDestination.AddToContact -> navController.navigate(
                R.id.addToContactFragment,
                AddToContactFragmentArgs(destination.displayName, destination.email).toBundle()
            )
            // pending (the storage area maps it)
            is PresentationDestination.PickStorageFolder -> MyLog.e("DestinationMapper: no screen for $destination")
        }
    }

    /** A bottom navigation tab: its top screen, with the back stack of the previous tab cleared. */
    fun onNavDestinationSelected(itemId: Int): Boolean {
        val navController = getNavController()
        if (navController.currentDestination?.id == itemId) {
            return true
        }
        navController.navigate(itemId, null, clearTo(R.id.nav_fragment_mail_folders, keep = true))
        navView.value.menu.findItem(itemId)?.isChecked = true
        return true
    }

    /** The tab again: back to its top screen. */
    fun onNavDestinationReselected(item: MenuItem) {
        getNavController().popBackStack(item.itemId, false)
    }

    private fun clearTo(destinationId: Int, keep: Boolean = false): NavOptions =
        NavOptions.Builder().setPopUpTo(destinationId, !keep).setLaunchSingleTop(true).build()

    companion object {
        const val ACTION_WIDGET_OPEN_MAIL = "widget_intent_openMail"
        const val ACTION_WIDGET_INBOX = "widget_intent_inbox"
        const val ACTION_WIDGET_NEW_MAIL = "widget_intent_newMail"
        const val ACTION_WIDGET_CALENDAR = "widget_intent_calendar"
        const val ACTION_WIDGET_ONLINE_STORAGE = "widget_intent_onlinestorage"
    }
}
