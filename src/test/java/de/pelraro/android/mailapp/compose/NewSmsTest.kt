package de.pelraro.android.mailapp.compose

import de.pelraro.android.mailapp.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NewSmsTest : ComposeTestBase() {

    @Test
    fun anSmsIsSentFromTheComposeMenuAndPaidFromTheBalance() {
        server.setFreeMessages(EMAIL, "sms", 0)
        openCompose(R.id.btn_new_sms, R.id.newSmsFragment)
        type(R.id.new_sms_mms_receivers, "0171 2345678")
        type(R.id.new_sms_mms_text, "Bin gleich da")
        click(R.id.send)
        idleUntil { server.sms(EMAIL).isNotEmpty() && latestToast() == string(R.string.sms_send_success) }
        val sms = server.sms(EMAIL).single()
        assertEquals("01712345678", sms.getAsJsonArray("receivers")[0].asString)
        assertEquals("Bin gleich da", sms.get("text").asString)
        assertEquals(90, sms.get("cost").asLong)
        assertEquals(5000L - 90, server.balance(EMAIL))
        idleUntil { currentDestination() != R.id.newSmsFragment }
    }

    @Test
    fun anEmptyTextShowsTheScreensMessageAndSendsNothing() {
        openCompose(R.id.btn_new_sms, R.id.newSmsFragment)
        type(R.id.new_sms_mms_receivers, "01712345678")
        click(R.id.send)
        assertEquals(string(R.string.missing_sms_text), latestToast())
        assertEquals(0, server.sms(EMAIL).size)
    }

    @Test
    fun anInvalidNumberIsRefusedBeforeSending() {
        openCompose(R.id.btn_new_sms, R.id.newSmsFragment)
        type(R.id.new_sms_mms_receivers, "0301234567")
        type(R.id.new_sms_mms_text, "Hallo")
        click(R.id.send)
        assertEquals(string(R.string.invalid_receipent_number), latestToast())
        assertEquals(0, server.sms(EMAIL).size)
    }

    @Test
    fun tooLittleMoneyForTwoPagesShowsInsufficientBalance() {
        server.setFreeMessages(EMAIL, "sms", 0)
        server.setBalance(EMAIL, 100)
        openCompose(R.id.btn_new_sms, R.id.newSmsFragment)
        type(R.id.new_sms_mms_receivers, "01712345678")
        type(R.id.new_sms_mms_text, "x".repeat(200))
        click(R.id.send)
        assertEquals(string(R.string.insufficient_balance), latestToast())
        assertEquals(0, server.sms(EMAIL).size)
        assertEquals(100L, server.balance(EMAIL))
    }
}
