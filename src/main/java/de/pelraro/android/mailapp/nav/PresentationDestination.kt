package de.pelraro.android.mailapp.nav

import android.content.Intent
import de.pelraro.android.mailapp.model.ComposeData

/**
 * Where a screen asks to go. View models and fragments name the destination; DestinationMapper turns
 * it into a navigation of the NavController (res/navigation/nav_graph.xml).
 */
sealed class PresentationDestination {
    object Back : PresentationDestination()
    object Onboarding : PresentationDestination()
    class LoginScreen(val intent: Intent?) : PresentationDestination()
    class ConsentScreen : PresentationDestination()

    /** After the account changed: its folder [folder] (global name) opens under the title [label]. */
    class AccountChange(val label: String, val folder: String) : PresentationDestination()
    class BackToMailFolders : PresentationDestination()
    class ListMails(val title: String, val folderGlobalName: String) : PresentationDestination()

    class PurchaseSettings : PresentationDestination()

    class NewMail(val composeData: ComposeData) : PresentationDestination()
    class NewFax(val text: String? = null, val path: String? = null, val isFaxFromShare: Boolean = false) : PresentationDestination()
    class NewSms(val text: String? = null, val isSmsFromShare: Boolean = false) : PresentationDestination()
    class NewPostcard(val text: String? = null, val path: String? = null, val isPostcardFromShare: Boolean = false) : PresentationDestination()

    // settings
    class AccountSettings : PresentationDestination()
    class AccountAdd(val add: Boolean) : PresentationDestination()
    class EmailDisplaySettings : PresentationDestination()
    class AppearanceSettings : PresentationDestination()
    class SignatureSettings : PresentationDestination()
    class PushSettings : PresentationDestination()
    class AccountInfoSettings : PresentationDestination()
    class ListSettings : PresentationDestination()
    class EmailPreviewSettings : PresentationDestination()
    class PinProtectSettings : PresentationDestination()
    class SetPin : PresentationDestination()
    class PgpSettings : PresentationDestination()
    class Feedback : PresentationDestination()
    class Info : PresentationDestination()
    class InfoDetails(val position: Int, val dialog: Boolean) : PresentationDestination()
    class Debug : PresentationDestination()
    class Log : PresentationDestination()
}
