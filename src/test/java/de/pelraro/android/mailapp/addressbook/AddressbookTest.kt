/*
 * Exercises the address book screens after a logged-in start. It covers the account's contacts
 * from the test server, the device's contacts from FakeContactsProvider, contact details with
 * their call, mail, fax and web actions, and creating, editing and deleting contacts. Lists and
 * details are read as text through the helpers of AddressbookTestBase. Results are checked both on
 * screen and in the contacts the server stores, which are read as JSON objects by field name.
 * Device contacts are added to the provider's shared list before launch and registered with
 * withDeviceContacts, and permission answers are fed back the way the system delivers them so the
 * app's own result handling runs.
 */
package de.pelraro.android.mailapp.addressbook

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.tabs.TabLayout
import de.pelraro.android.mailapp.AppTestBase
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.compose.BubbleTextView
import de.pelraro.android.mailapp.compose.sendMail.NewMailFragmentArgs
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The address book (J19-J21) from the program's start against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class AddressbookTest : AddressbookTestBase() {

    // J19: the account's contacts in alphabet sections
    @Test
    fun theAddressBookTabListsTheAccountsContactsInAlphabetSections() {
        // After seeding, the account holds Anna Berger and Ben Krause, the two names the list is
        // expected to show.
        server.seedDemo(EMAIL)
        launchAndLogIn()
        openAddressbook()
        // Each section letter comes before the names it heads. The whole list is compared, so any
        // extra or missing row fails.
        idleUntil { listTexts() == listOf("A", "Anna Berger", "B", "Ben Krause") }
    }

    // J19: the device's contacts on the second tab once READ_CONTACTS is granted (+ J20: the fax row)
    @Test
    fun theSecondTabListsTheDevicesContactsOnceThePermissionIsGranted() {
        // Zoe Adler gets a mail address, a home phone and a work fax; the fax row is opened at the
        // end of this test.
        FakeContactsProvider.contacts.add(
            FakeContactsProvider.DeviceContact("7", "Adler, Zoe", "Zoe", "Adler").apply {
                mails.add("zoe@example.org" to CommonDataKinds.Email.TYPE_HOME)
                phones.add("030123456" to CommonDataKinds.Phone.TYPE_HOME)
                phones.add("030654321" to CommonDataKinds.Phone.TYPE_FAX_WORK)
            })
        // Ulf Ober has no data rows at all; he is only listed.
        FakeContactsProvider.contacts.add(FakeContactsProvider.DeviceContact("8", "Ober, Ulf", "Ulf", "Ober"))
        // Registers the provider and grants READ_CONTACTS before launch, so the second tab can
        // read the device's contacts.
        withDeviceContacts()
        launchAndLogIn()
        openAddressbook()
        selectTab(1)
        // The provider sorts by lowercased display name, so "Adler, Zoe" comes before "Ober, Ulf",
        // each under its own letter.
        idleUntil { listTexts() == listOf("A", "Adler, Zoe", "O", "Ober, Ulf") }
        clickListEntry("Adler, Zoe")
        idleUntil { currentDestination() == R.id.contactDetailsFragment }
        idleUntil { detailTexts().containsAll(listOf("zoe@example.org", "030123456")) }
        // The heading is built from the given and family name, "Zoe Adler", unlike the list's
        // "Adler, Zoe".
        assertEquals("Zoe Adler", (view(R.id.tv_display_name_details) as TextView).text.toString())

        // the fax row opens the fax screen to that number
        clickDetail("030654321")
        // Also waits for the fax screen's view, because view() looks in the current fragment
        // first.
        idleUntil { currentDestination() == R.id.newFaxFragment && currentFragment()?.view != null }
        // The receivers field holds the tapped number as its only entry.
        assertEquals(listOf("030654321"), (view(R.id.new_fax_receivers) as BubbleTextView).data.map { it.rawdata })
    }

    @Test
    fun withoutThePermissionTheSecondTabAsksForItAndShowsNoContacts() {
        launchAndLogIn()
        openAddressbook()
        selectTab(1)
        // READ_CONTACTS is not granted in this test, so the tab shows its empty message.
        idleUntil { view(R.id.tv_no_contacts).visibility == View.VISIBLE }
        assertEquals(activity().getString(R.string.no_android_contacts_available), (view(R.id.tv_no_contacts) as TextView).text.toString())
        // The permission request is only recorded on the activity's shadow; nothing answers it
        // here.
        val request = shadowOf(activity()).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(Manifest.permission.READ_CONTACTS))
    }

    @Test
    fun anEmptyAddressBookSaysSoWithTheAppsName() {
        launchAndLogIn()
        openAddressbook()
        // Nothing is seeded, so the account's list is empty.
        idleUntil { view(R.id.tv_no_contacts).visibility == View.VISIBLE }
        // The message takes the app's name as its format argument.
        assertEquals(
            activity().getString(R.string.no_mailde_contacts_available, activity().getString(R.string.app_name)),
            (view(R.id.tv_no_contacts) as TextView).text.toString()
        )
    }

    // J20: details with their actions: call, mail
    @Test
    fun contactDetailsCallAndWriteAMail() {
        server.seedDemo(EMAIL)
        launchAndLogIn()
        openAddressbook()
        idleUntil { listTexts().contains("Anna Berger") }
        clickListEntry("Anna Berger")
        idleUntil { currentDestination() == R.id.contactDetailsFragment }
        assertEquals("Anna Berger", (view(R.id.tv_display_name_details) as TextView).text.toString())

        // Tapping a phone row opens a choice dialog; item 1 of that dialog starts dialling.
        clickDetail("01701112223")
        val choice = ShadowAlertDialog.getLatestAlertDialog()
        shadowOf(choice).clickOnItem(1)
        val dial = shadowOf(activity()).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The dial intent carries the number as a tel: URI.
        assertEquals("tel:01701112223", dial.data.toString())

        clickDetail("anna.berger@example.org")
        idleUntil { currentDestination() == R.id.newMailFragment }
        val args = NewMailFragmentArgs.fromBundle(navController().currentBackStackEntry!!.arguments!!)
        // The mail screen receives the contact's address and name as its single recipient through
        // the navigation arguments.
        assertEquals("anna.berger@example.org", args.composeData.to.single().email)
        assertEquals("Anna Berger", args.composeData.to.single().name)
    }

    // J21 (+ J20's web page): create, open the web page, edit, delete
    @Test
    fun createEditAndDeleteAContact() {
        launchAndLogIn()
        openAddressbook()
        // Waits for the empty message so the screen and its menu are in place before the new
        // contact is added.
        idleUntil { view(R.id.tv_no_contacts).visibility == View.VISIBLE }
        shadowOf(activity()).clickMenuItem(R.id.newContact)
        idleUntil { currentDestination() == R.id.newContactFragment }

        // the empty form is refused with the form's own message
        click(R.id.save)
        // Reads the message from the alert dialog's shadow. Dismissing the dialog returns to the
        // form.
        assertEquals(activity().getString(R.string.contact_empty_error), latestDialogMessage())
        ShadowAlertDialog.getLatestAlertDialog().dismiss()

        type(R.id.edt_firstname, "Clara")
        type(R.id.edt_surname, "Stein")
        // Each add button appends a new row, so rowEdit picks the last one, which is the row just
        // added.
        click(R.id.btn_add_mail)
        rowEdit(R.id.ll_mails, R.id.edt_mail).setText("clara@example.org")
        click(R.id.btn_add_website)
        rowEdit(R.id.ll_websites, R.id.edt_link).setText("clara.example.org")
        // a second tap of the same button counts only after the double-tap guard's second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        click(R.id.save)
        idleUntil { currentDestination() == R.id.nav_fragment_addressbook }
        // The server holds exactly one contact. Its fields are read by their JSON names, such as
        // mDisplayName.
        val stored = server.contacts(EMAIL).single()
        // The display name joins first name and surname: "Clara" and "Stein" give "Clara Stein".
        assertEquals("Clara Stein", stored.get("mDisplayName").asString)
        assertEquals("clara@example.org", stored.getAsJsonArray("mMailAddresses")[0].asJsonObject.get("mMailAddress").asString)
        idleUntil { listTexts() == listOf("C", "Clara Stein") }

        clickListEntry("Clara Stein")
        idleUntil { currentDestination() == R.id.contactDetailsFragment }
        clickDetail("clara.example.org")
        // Opening the web page starts an ACTION_VIEW activity, which the shadow records instead of
        // running.
        val browse = shadowOf(activity()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browse.action)
        assertEquals("http://clara.example.org", browse.data.toString())

        shadowOf(activity()).clickMenuItem(R.id.editContact)
        idleUntil { currentDestination() == R.id.newContactFragment }
        // The edit form opens already filled with the stored contact.
        assertEquals("Clara", (view(R.id.edt_firstname) as EditText).text.toString())
        type(R.id.edt_surname, "Stone")
        click(R.id.save)
        // Saving an edit returns to the details screen, not to the list.
        idleUntil { currentDestination() == R.id.contactDetailsFragment }
        idleUntil { (view(R.id.tv_display_name_details) as TextView).text.toString() == "Clara Stone" }
        // The server copy is replaced: there is still one contact, now named Clara Stone.
        assertEquals("Clara Stone", server.contacts(EMAIL).single().get("mDisplayName").asString)

        click(R.id.delete_contact)
        // Deletion happens only after the confirmation dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { currentDestination() == R.id.nav_fragment_addressbook }
        assertTrue(server.contacts(EMAIL).isEmpty())
        // Both the server and the list end up empty.
        idleUntil { listTexts().isEmpty() }
    }

    // J21: a device contact is deleted from the device's contacts once WRITE_CONTACTS is granted;
    // refused, nothing is deleted; the app contact of the same id stays
    @Test
    fun deletingADeviceContactAsksForWriteContactsAndLeavesTheAppContactOfTheSameId() {
        server.seedDemo(EMAIL)
        // The device contact gets id "1" so that it shares an id with an account contact; deleting
        // it must leave the account's contacts alone.
        FakeContactsProvider.contacts.add(FakeContactsProvider.DeviceContact("1", "Adler, Zoe", "Zoe", "Adler"))
        withDeviceContacts()
        launchAndLogIn()
        openAddressbook()
        selectTab(1)
        idleUntil { listTexts() == listOf("A", "Adler, Zoe") }
        clickListEntry("Adler, Zoe")
        idleUntil { currentDestination() == R.id.contactDetailsFragment }
        // The first round refuses WRITE_CONTACTS and the second grants it; the same delete path
        // runs both times.
        for (grant in listOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED)) {
            click(R.id.delete_contact)
            val confirm = ShadowAlertDialog.getLatestAlertDialog()
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
            val request = shadowOf(activity()).lastRequestedPermission
            // Each delete asks for WRITE_CONTACTS and nothing else, and the device contact is
            // still there until the answer arrives.
            assertEquals(listOf(Manifest.permission.WRITE_CONTACTS), request.requestedPermissions.toList())
            assertEquals(1, FakeContactsProvider.contacts.size)
            if (grant == PackageManager.PERMISSION_GRANTED) {
                // Grants the permission on the application as well, so the app's own permission
                // check also sees it as granted.
                shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).grantPermissions(Manifest.permission.WRITE_CONTACTS)
            }
            // the answer comes back as the system's permission screen returns it
            shadowOf(activity()).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK,
                Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(grant)))
            idle()
            if (grant == PackageManager.PERMISSION_DENIED) {
                // After a refusal the details stay on screen.
                assertEquals(R.id.contactDetailsFragment, currentDestination())
                // The latest alert is still the same confirmation object, so no new dialog
                // appeared after the refusal.
                assertTrue(ShadowAlertDialog.getLatestAlertDialog() === confirm)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // past the button's double-tap guard
            }
        }
        idleUntil { currentDestination() == R.id.nav_fragment_addressbook }
        // After the granted round, the device contact is gone.
        assertTrue(FakeContactsProvider.contacts.isEmpty())
        // Both account contacts remain; the names are sorted so that the server's order does not
        // matter.
        assertEquals(listOf("Anna Berger", "Ben Krause"), server.contacts(EMAIL).map { it.get("mDisplayName").asString }.sorted())
    }

    // J21: the photo screen's template picture is saved with the contact
    @Test
    fun aTemplatePictureChosenOnThePhotoScreenIsSavedWithTheContact() {
        launchAndLogIn()
        openAddressbook()
        idleUntil { view(R.id.tv_no_contacts).visibility == View.VISIBLE }
        shadowOf(activity()).clickMenuItem(R.id.newContact)
        idleUntil { currentDestination() == R.id.newContactFragment }
        type(R.id.edt_firstname, "Clara")
        // The preview opens the photo screen.
        click(R.id.preview)
        idleUntil { currentDestination() == R.id.photoFragment }
        val templates = view(R.id.images) as RecyclerView
        // The photo screen shows eight template pictures, and save stays disabled until one of
        // them is picked.
        idleUntil { templates.childCount == 8 }
        assertFalse(view(R.id.save).isEnabled)
        // Child index 2 is the third template; it is stored below as pictureId "3", since the ids
        // count from 1.
        templates.getChildAt(2).performClick()
        assertTrue(view(R.id.save).isEnabled)
        click(R.id.save)
        // Saving the picture returns to the form, whose own save then stores the contact.
        idleUntil { currentDestination() == R.id.newContactFragment }
        click(R.id.save)
        idleUntil { currentDestination() == R.id.nav_fragment_addressbook }
        val stored = server.contacts(EMAIL).single()
        assertEquals("template", stored.get("pictureType").asString)
        assertEquals("3", stored.get("pictureId").asString)
    }

    @Test
    fun anInvalidMailAddressShowsTheFormsMessageAndIsNotSaved() {
        launchAndLogIn()
        openAddressbook()
        idleUntil { view(R.id.tv_no_contacts).visibility == View.VISIBLE }
        shadowOf(activity()).clickMenuItem(R.id.newContact)
        idleUntil { currentDestination() == R.id.newContactFragment }
        type(R.id.edt_firstname, "Dora")
        click(R.id.btn_add_mail)
        // An address without an @ is refused, and the message quotes the address back.
        rowEdit(R.id.ll_mails, R.id.edt_mail).setText("dora-at-example.org")
        click(R.id.save)
        assertEquals(activity().getString(R.string.contact_invalid_mail_error, "dora-at-example.org"), latestDialogMessage())
        // The form stays open, and the server receives nothing.
        assertEquals(R.id.newContactFragment, currentDestination())
        assertTrue(server.contacts(EMAIL).isEmpty())
    }

    @Test
    fun cancellingTheEditFormKeepsTheContact() {
        server.seedDemo(EMAIL)
        launchAndLogIn()
        openAddressbook()
        idleUntil { listTexts().contains("Ben Krause") }
        clickListEntry("Ben Krause")
        idleUntil { currentDestination() == R.id.contactDetailsFragment }
        shadowOf(activity()).clickMenuItem(R.id.editContact)
        idleUntil { currentDestination() == R.id.newContactFragment }
        // The surname is changed in the form but never saved.
        type(R.id.edt_surname, "Changed")
        click(R.id.cancel)
        idleUntil { currentDestination() == R.id.contactDetailsFragment }
        assertEquals("Ben Krause", (view(R.id.tv_display_name_details) as TextView).text.toString())
        // The server still holds the old surname.
        assertTrue(server.contacts(EMAIL).any { it.get("mSurname").asString == "Krause" })
    }

    // helpers

    private fun navController() =
        (activity().supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController


    private fun withDeviceContacts() {
        // Registers the provider under the contacts authority, so the app's content resolver
        // queries reach FakeContactsProvider.
        Robolectric.setupContentProvider(FakeContactsProvider::class.java, ContactsContract.AUTHORITY)
        // Grants READ_CONTACTS on the application, so the app's permission check passes without a
        // request.
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).grantPermissions(Manifest.permission.READ_CONTACTS)
    }

    private fun selectTab(index: Int) {
        (view(R.id.ll_container) as TabLayout).getTabAt(index)!!.select()
        idle()
    }

    /** Section letters and contact names as the list shows them. */





    private fun latestDialogMessage(): String {
        // Reads the message through the shadow, because AlertDialog has no getter for it.
        val dialog: AlertDialog = ShadowAlertDialog.getLatestAlertDialog()
        return shadowOf(dialog).message.toString()
    }
}
