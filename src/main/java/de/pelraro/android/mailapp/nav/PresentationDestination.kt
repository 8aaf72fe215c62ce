package de.pelraro.android.mailapp.nav

import android.content.Intent
import de.pelraro.android.mailapp.model.ComposeData
import de.pelraro.android.mailapp.model.EventAlarm
import de.pelraro.android.mailapp.model.EventObject
import java.util.Date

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

    // calendar
    class ShowCalendarDay(val date: Date) : PresentationDestination()
    class EditEvent(val editObject: EventObject?, val startDate: Long, val endDate: Long, val lastRepeatDate: Long) : PresentationDestination()
    class ShowEventDetails(val event: EventObject) : PresentationDestination()
    class EditEventRecurrence(val event: EventObject) : PresentationDestination()
    class EditEventRecurrenceEnd(val event: EventObject) : PresentationDestination()
    class EditEventCustomRecurrence(val event: EventObject) : PresentationDestination()
    class SelectCalendar(val currentUri: String?) : PresentationDestination()
    class EditEventTransparency(val transparency: Boolean) : PresentationDestination()
    class EditEventReminder(val editReminder: EventAlarm? = null) : PresentationDestination()
}
