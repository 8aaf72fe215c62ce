/*
 * Robolectric tests of the postcard flow. The card is built across bottom-navigation tabs and
 * separate screens for the text, the address and the country. writeCard picks a photo, writes the
 * text and fills in the address. It then returns to the send tab, so each test starts there with a
 * complete card. The tests then check the card recorded on the server, what it cost, a cancelled
 * send, a cancelled camera, and refusals for too little money or a missing address. Balances and
 * costs are in thousandths, as in the other compose tests.
 */
package de.pelraro.android.mailapp.compose

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.provider.MediaStore
import android.widget.ListView
import com.google.android.material.bottomnavigation.BottomNavigationView
import de.pelraro.android.mailapp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NewPostcardTest : ComposeTestBase() {

    /**
     * Setting selectedItemId switches tabs the same way a tap does. idle lets the new tab's
     * content settle before the next step.
     */
    private fun tab(item: Int) {
        (view(R.id.nav_view) as BottomNavigationView).selectedItemId = item
        idle()
    }

    /** Photo from the device, text, address with the country from the list. */
    private fun writeCard(country: String) {
        openCompose(R.id.btn_new_postcard, R.id.newPostcardFragment)
        click(R.id.pick_foto)
        attachmentPopup(R.id.btn_mail_attachment_device)
        pickDocument(pngFile("strand.png"))

        tab(R.id.postcardText)
        click(R.id.new_postcard_write_text)
        idleUntil { currentDestination() == R.id.newPostcardTextFragment && currentFragment()?.view != null }
        type(R.id.edt_postcard_text, "Viele Grüße\naus dem Urlaub")
        // Tapping send on the text screen confirms the text and returns to the postcard screen; it
        // does not send the card.
        click(R.id.send)
        idleUntil { currentDestination() == R.id.newPostcardFragment }

        click(R.id.new_postcard_write_address)
        idleUntil { currentDestination() == R.id.newPostcardAddressFragment && currentFragment()?.view != null }
        type(R.id.edt_name, "Clara Diaz")
        type(R.id.edt_street, "Hauptstraße 5")
        type(R.id.edt_city, "10115 Berlin")
        click(R.id.tv_country)
        idleUntil { currentDestination() == R.id.countryFragment && currentFragment()?.view != null }
        val list = view(R.id.country_list) as ListView
        // first throws NoSuchElementException if the country is not in the list, so a wrong name
        // fails at this point.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it) == country }
        // A null view is enough here, because only the position is used to choose the country.
        list.performItemClick(null, position, position.toLong())
        idleUntil { currentDestination() == R.id.newPostcardAddressFragment && currentFragment()?.view != null }
        assertEquals(country, text(R.id.tv_country))
        click(R.id.send)
        idleUntil { currentDestination() == R.id.newPostcardFragment && currentFragment()?.view != null }
        // The summary on the postcard screen puts name, street, city and country on separate
        // lines.
        assertEquals("Clara Diaz\nHauptstraße 5\n10115 Berlin\n$country", text(R.id.new_postcard_write_address))
        // writeCard finishes on the send tab, where the send button is.
        tab(R.id.postcardSend)
    }

    @Test
    fun aPostcardIsSentWithPhotoTextAndAddressAndCharged() {
        writeCard("Deutschland")
        // With photo, text and address all set, the send button is enabled.
        assertTrue(view(R.id.send).isEnabled)
        click(R.id.send)
        idleUntil { server.postcards(EMAIL).isNotEmpty() && latestToast() == string(R.string.postcard_send_success) }
        val card = server.postcards(EMAIL).single()
        assertEquals("Clara Diaz", card.get("name").asString)
        assertEquals("Hauptstraße 5", card.get("street").asString)
        assertEquals("10115 Berlin", card.get("city").asString)
        assertEquals("Deutschland", card.get("country").asString)
        assertEquals("Viele Grüße\naus dem Urlaub", card.get("text").asString)
        assertEquals("strand.png", card.get("imageName").asString)
        // A domestic card costs 1800, so 5000 minus 1800 leaves 3200.
        assertEquals(1800, card.get("cost").asLong)
        assertEquals(3200L, server.balance(EMAIL))
    }

    @Test
    fun cancellingTheProgressDialogCancelsTheSendAndKeepsTheScreen() {
        writeCard("Deutschland")
        // sendAndCancel cancels the progress dialog while the send is running. Neither the success
        // toast nor a change of screen should follow.
        sendAndCancel(R.id.send)
        assertEquals(R.id.newPostcardFragment, currentDestination())
        assertNotEquals(string(R.string.postcard_send_success), latestToast())
    }

    /** A camera left without a photo keeps the chosen image, and the card goes with it. */
    @Test
    fun aCancelledCameraKeepsTheChosenImage() {
        writeCard("Deutschland")
        // This fake camera makes an image-capture intent resolve to an activity, which lets the
        // camera option start one.
        val camera = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera.app"; name = "Camera" } }
        shadowOf(activity().packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera)
        tab(R.id.postcardPhoto)
        click(R.id.pick_foto)
        attachmentPopup(R.id.btn_mail_attachment_camera)
        // The camera intent has to have been started for a result, or the test fails with this
        // message.
        val request = requireNotNull(shadowOf(activity()).nextStartedActivityForResult) { "no camera started" }
        // A cancelled result with no data acts as the user leaving the camera without taking a
        // photo.
        shadowOf(activity()).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        idle()
        tab(R.id.postcardSend)
        click(R.id.send)
        // The wait ends on either a recorded card or a toast, so a failed send shows up in the
        // assertion rather than as a timeout.
        idleUntil { server.postcards(EMAIL).isNotEmpty() || latestToast() != null }
        // single() also requires that exactly one card was sent, and that it still carries the
        // photo picked earlier.
        assertEquals("strand.png", server.postcards(EMAIL).single().get("imageName").asString)
    }

    @Test
    fun anInternationalCardCostsMoreAndTooLittleMoneyIsRefused() {
        // 2000 covers a domestic card at 1800 but not a card to France, so only the international
        // price is refused.
        server.setBalance(EMAIL, 2000)
        writeCard("Frankreich")
        click(R.id.send)
        assertEquals(string(R.string.insufficient_balance), latestToast())
        assertEquals(0, server.postcards(EMAIL).size)
    }

    @Test
    fun withoutAnAddressTheCardCannotBeSent() {
        openCompose(R.id.btn_new_postcard, R.id.newPostcardFragment)
        click(R.id.pick_foto)
        attachmentPopup(R.id.btn_mail_attachment_device)
        pickDocument(pngFile("strand.png"))
        tab(R.id.postcardSend)
        // With only a photo, the card is incomplete and send stays disabled.
        assertFalse(view(R.id.send).isEnabled)
    }
}
