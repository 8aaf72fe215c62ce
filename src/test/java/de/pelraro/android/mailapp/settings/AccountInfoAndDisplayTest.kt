/*
 * Drives the settings screens for account info, list look, mail preview, mail display, signature
 * and theme through real clicks after the shared login. Each choice is checked where other code
 * reads it: the MailViewModel, SignatureViewModel, the per-account prefs keyed by the account's
 * mailMd5 plus a suffix, or AppCompatDelegate's night mode. Every test starts from
 * loginAndOpenSettings and moves on only through idle or idleUntil, so the asserts see the state
 * after the queued work has run.
 */
package de.pelraro.android.mailapp.settings

import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.viewmodel.MailViewModel
import de.pelraro.android.mailapp.viewmodel.SignatureViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J31 account info, J32 list look / preview lines / e-mail display, J33 signature, J8 theme. */
@RunWith(RobolectricTestRunner::class)
class AccountInfoAndDisplayTest : SettingsTestBase() {

    /**
     * Reads a TextView's text as a String; the cast throws if the id names another kind of view.
     */
    private fun text(id: Int) = (view(id) as TextView).text.toString()

    /**
     * Scoped to the activity, so repeated calls within one test return the same view model
     * instance.
     */
    private fun mailViewModel() = androidx.lifecycle.ViewModelProvider(activity())[MailViewModel::class.java]

    @Test
    fun accountInfoShowsTheQuotaFromTheServer() {
        loginAndOpenSettings()
        server.deliverMail(EMAIL, "Carla", "carla@example.org", "One", "text")
        server.deliverMail(EMAIL, "Carla", "carla@example.org", "Two", "text")
        click(R.id.btn_account_info)
        // Waits for the count because the info is loaded after the screen opens; two mails were
        // delivered above.
        idleUntil { text(R.id.account_info_count_mails) == "2" }
        assertEquals(EMAIL, text(R.id.account_info_email))
        // Available is limit minus used: 50,000 - 2 = 49,998, shown with grouping commas.
        assertEquals("49,998 / 50,000", text(R.id.account_info_count_mails_available))
        // The bars are shares of the limits: two of 50,000 mails is a small, not an empty, share.
        val used = (view(R.id.account_info_diagram_count_mails_used).layoutParams as LinearLayout.LayoutParams).weight
        // The used weight is a percentage: 2 / 50,000 * 100 = 0.004, and the tight delta still
        // tells it apart from 0.
        assertEquals(2f / 50_000 * 100, used, 1e-6f)
        val free = (view(R.id.account_info_diagram_count_mails_free).layoutParams as LinearLayout.LayoutParams).weight
        // Free is 100 - 0.004 = 99.996; the looser delta allows for float rounding in the
        // subtraction.
        assertEquals(100f - used, free, 1e-4f)
    }

    @Test
    fun listLookPreviewLinesAndImageLoadingAreStoredForTheAccount() {
        loginAndOpenSettings()
        click(R.id.btn_list_appearance)
        (view(R.id.compact) as CompoundButton).performClick()
        idle()
        // The compact choice clears the advanced flag on the view model.
        assertFalse(mailViewModel().isAdvancedAppearance)
        activity().onBackPressedDispatcher.onBackPressed()
        idleUntil { currentDestination() == R.id.nav_fragment_settings }
        assertEquals(activity().getString(R.string.compact), text(R.id.tv_list_appearance_value))

        click(R.id.btn_mail_preview)
        (view(R.id.three_lines) as CompoundButton).performClick()
        idle()
        assertEquals(3, mailViewModel().previewMaxLines)
        // The key is the account's mailMd5 plus the suffix; the default 1 differs from 3, so a
        // missing key fails.
        assertEquals(3, prefs.getInt(account().mailMd5 + "@email_preview_max_lines", 1))
        activity().onBackPressedDispatcher.onBackPressed()
        idleUntil { currentDestination() == R.id.nav_fragment_settings }
        assertEquals(activity().getString(R.string.three_lines), text(R.id.tv_email_max_lines_value))

        click(R.id.btn_mail_display)
        assertEquals(R.id.emailDisplayFragment, currentDestination())
        // Defaults: embedded images load and external ones do not; the two clicks below flip both,
        // checked through the view model's global getters.
        assertTrue((view(R.id.sw_autoload_embedded_images) as CompoundButton).isChecked)
        assertFalse(mailViewModel().globalAutoLoadExternalImages())
        (view(R.id.sw_autoload_external_images) as CompoundButton).performClick()
        (view(R.id.sw_autoload_embedded_images) as CompoundButton).performClick()
        idle()
        assertTrue(mailViewModel().globalAutoLoadExternalImages())
        assertFalse(mailViewModel().globalAutoLoadEmbeddedImages())
    }

    @Test
    fun theSignatureIsStoredWhereComposeReadsIt() {
        loginAndOpenSettings()
        click(R.id.btn_signature)
        assertEquals(R.id.signatureFragment, currentDestination())
        val md5 = account().mailMd5
        // Sender "0" has no signature before any choice is made.
        assertNull(SignatureViewModel.signatureFor(md5, "0"))
        (view(R.id.settings_signature_for_main) as CompoundButton).performClick()
        idle()
        type(R.id.settings_signature_text, "Anna from the garden")
        // The text is readable right after typing, with no save click.
        assertEquals("Anna from the garden", SignatureViewModel.signatureFor(md5, "0"))
        // Only the main address signs with "for main"; "for all" signs every sender address.
        assertNull(SignatureViewModel.signatureFor(md5, "1"))
        (view(R.id.settings_signature_for_all) as CompoundButton).performClick()
        idle()
        assertEquals("Anna from the garden", SignatureViewModel.signatureFor(md5, "1"))
        (view(R.id.settings_signature_none) as CompoundButton).performClick()
        idle()
        assertNull(SignatureViewModel.signatureFor(md5, "0"))
        // Choosing none removes the signature and hides the text field.
        assertEquals(android.view.View.GONE, view(R.id.settings_signature_text).visibility)
    }

    @Test
    fun theThemeChoiceIsStoredPerAccountAndApplied() {
        loginAndOpenSettings()
        click(R.id.btn_appearance)
        (view(R.id.design_dark) as CompoundButton).performClick()
        // Waits for the app-wide default night mode, which the dark choice sets.
        idleUntil { AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES }
        // The key is mailMd5 plus "@design"; the null default makes a missing key fail.
        assertEquals("dark", prefs.getString(account().mailMd5 + "@design", null))
    }
}
