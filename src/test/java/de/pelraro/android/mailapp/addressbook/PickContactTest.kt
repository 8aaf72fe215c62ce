/*
 * Robolectric tests that drive the app's contact picker the way the compose screen opens it, and
 * read back what the picker hands over. The listenFor helper registers a listener for the
 * "email_result" key on the nav host's child fragment manager and collects every bundle it
 * receives. Each test navigates to a PickContactFromList destination, taps entries through
 * inherited helpers, and then checks three things: the returned address, the returned contact, and
 * which screen is shown afterwards. The last test also sends a mail and checks it on the test
 * server, covering duplicate recipients and the chosen sender.
 */
package de.pelraro.android.mailapp.addressbook

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import de.pelraro.android.mailapp.AppTestBase
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.compose.BubbleTextView
import de.pelraro.android.mailapp.model.ComposeData
import de.pelraro.android.mailapp.model.Contact
import de.pelraro.android.mailapp.nav.PresentationDestination
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * J22: picking a contact and one of its addresses, as compose asks for it
 * (PickContactFromList(true, null, false, true) with the result "email_result").
 */
@RunWith(RobolectricTestRunner::class)
class PickContactTest : AddressbookTestBase() {

    @Test
    fun aContactWithOneAddressIsHandedBackAtOnce() {
        // The seeded demo data gives the list at least two contacts, each with a single address.
        server.seedDemo(EMAIL)
        launchAndLogIn()
        openAddressbook()
        // The listener is registered before the picker opens. The test then expects exactly one
        // bundle, which single() enforces.
        val results = listenFor("email_result")
        activity().destinationMapper.navigateTo(PresentationDestination.PickContactFromList(true, null, false, true))
        idleUntil { currentDestination() == R.id.pickContactFragment }
        idleUntil { listTexts().contains("Anna Berger") }
        // The list shows each contact's address as its detail line, in list order.
        assertEquals(listOf("anna.berger@example.org", "ben.krause@example.net"), listDetails())
        clickListEntry("Anna Berger")
        idleUntil { results.isNotEmpty() }
        assertEquals("anna.berger@example.org", results.single().getString("email"))
        assertEquals("Anna Berger", (results.single().getSerializable("contact") as Contact).mDisplayName)
        // After handing back the result, the picker is gone and the address book shows again.
        assertEquals(R.id.nav_fragment_addressbook, currentDestination())
    }

    @Test
    fun aContactWithSeveralAddressesOffersThemAndHandsBackTheChosenOne() {
        launchAndLogIn()
        openAddressbook()
        // Nothing is seeded here, so the address book starts empty and shows its no-contacts text.
        idleUntil { view(R.id.tv_no_contacts).visibility == View.VISIBLE }
        shadowOf(activity()).clickMenuItem(R.id.newContact)
        idleUntil { currentDestination() == R.id.newContactFragment }
        type(R.id.edt_firstname, "Emil")
        // Each tap on the add button gives a new address row that is filled before the next one is
        // added, so the contact ends up with two addresses.
        click(R.id.btn_add_mail)
        rowEdit(R.id.ll_mails, R.id.edt_mail).setText("emil@example.org")
        click(R.id.btn_add_mail)
        rowEdit(R.id.ll_mails, R.id.edt_mail).setText("emil@work.example.org")
        click(R.id.save)
        idleUntil { currentDestination() == R.id.nav_fragment_addressbook }

        val results = listenFor("email_result")
        activity().destinationMapper.navigateTo(PresentationDestination.PickContactFromList(true, null, false, true))
        idleUntil { currentDestination() == R.id.pickContactFragment && listTexts().contains("Emil") }
        clickListEntry("Emil")
        // A contact with more than one address opens a second screen listing those addresses
        // instead of returning at once.
        idleUntil { currentDestination() == R.id.pickContactDetailsFragment }
        clickDetail("emil@work.example.org")
        idleUntil { results.isNotEmpty() }
        assertEquals("emil@work.example.org", results.single().getString("email"))
        // the address list replaced the contact list: back at the screen that asked
        assertEquals(R.id.nav_fragment_addressbook, currentDestination())
    }

    @Test
    fun thePostcardPickListsOnlyContactsWithAPostalAddress() {
        server.seedDemo(EMAIL)
        launchAndLogIn()
        openAddressbook()
        // These flags differ from the compose call in the last two arguments. With them, none of
        // the seeded demo contacts qualify, so the empty-list text shows.
        activity().destinationMapper.navigateTo(PresentationDestination.PickContactFromList(true, null, true, false))
        idleUntil { currentDestination() == R.id.pickContactFragment }
        idleUntil { view(R.id.tv_no_contacts).visibility == View.VISIBLE }
        // The empty text is the no-address message, not the generic no-contacts text.
        assertEquals(activity().getString(R.string.contact_no_address), (view(R.id.tv_no_contacts) as TextView).text.toString())
    }

    // J22 + J14: in compose the same contact picked twice is one recipient; back on the rebuilt
    // screen the chosen sender stays and sends the mail
    @Test
    fun aContactPickedTwiceInComposeIsOneRecipientOfTheMailFromTheChosenSender() {
        server.seedDemo(EMAIL)
        // The alias gives the account a second sender address, so the sender spinner should hold
        // two entries.
        server.addAlias(EMAIL, "anna.b@example.test")
        launchAndLogIn()
        activity().destinationMapper.navigateTo(PresentationDestination.NewMail(ComposeData()))
        // Selecting before the spinner has both entries would make setSelection(1) fall outside
        // its range.
        idleUntil { currentDestination() == R.id.newMailFragment && (view(R.id.new_mail_from) as Spinner).count == 2 }
        (view(R.id.new_mail_from) as Spinner).setSelection(1)
        idle()
        // The same contact is picked twice through the to-field's add button, with compose rebuilt
        // after each pick.
        repeat(2) {
            click(R.id.add_contact_to)
            idleUntil { currentDestination() == R.id.pickContactFragment && listTexts().contains("Anna Berger") }
            clickListEntry("Anna Berger")
            // The compose fragment is recreated on return, so the test waits for its view before
            // tapping again.
            idleUntil { currentDestination() == R.id.newMailFragment && currentFragment()?.view != null }
        }
        // Two picks of one address leave a single bubble.
        assertEquals(listOf("anna.berger@example.org"), (view(R.id.new_mail_to) as BubbleTextView).data.map { it.rawdata })
        type(R.id.new_mail_subject, "Abholung")
        click(R.id.send)
        // The mail is looked up by its subject in what the test server recorded as sent.
        idleUntil { server.sentMails(EMAIL).any { it.get("subject").asString == "Abholung" } }
        // Spinner index 1 was chosen before the picks, and the alias still being the sender shows
        // that choice survived the rebuilds.
        assertEquals("anna.b@example.test", server.sentMails(EMAIL).first { it.get("subject").asString == "Abholung" }.get("fromEmail").asString)
    }

    /**
     * Returns a live list that fills as results arrive. Because the activity is the lifecycle
     * owner, the listener stays registered while fragments are swapped.
     */
    private fun listenFor(key: String): MutableList<Bundle> {
        val results = mutableListOf<Bundle>()
        val host = activity().supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        host.childFragmentManager.setFragmentResultListener(key, activity()) { _, bundle -> results.add(bundle) }
        return results
    }





}
