/*
 * Reads a full server "me" answer through Retrofit's Gson converter into MeDto, maps it with toMe,
 * and checks the resulting Me field by field. Further tests cover the active addresses sent as a
 * list and a round trip of Me through a Parcel. Prices and the balance arrive as strings and come
 * out divided by 1000: "12340" becomes 12.34 and "90" becomes 0.09.
 */
package de.pelraro.android.mailapp.model

import android.os.Parcel
import com.google.gson.GsonBuilder
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Modifier

/** The "me" answer as the server sends it, read the way Retrofit reads it, and Me in a Parcel. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MeTest {

    /**
     * Holds every field of the answer, including numbers sent as strings, 0/1 flags, an id-keyed
     * address map and a comma list with a space, so each conversion rule is exercised.
     */
    private val json = """
        {"email":"anna@example.org","fullname":"Anna A","emailDisplayName":"Anna","locale":"de",
         "isFreeMail":true,"balance":"12340",
         "validSmsNumbers":[{"number":"01701234567","default":true}],"faxNumber":"0301234",
         "phoneMsgDetails":{"sms":{"avail":"0","price":"90","chars":"160","multi":"1","chain":"3"},
           "pro":{"avail":"2","price":"120","chars":"153","multi":"1","chain":"3"},
           "mms":{"avail":"0","price":"390","chars":"1000","multi":"0","chain":"1"},
           "fax":{"avail":"1","price":"250","priceInt":"990","cover":"1"},
           "postcard":{"availNat":"0","availInt":"3","priceNat":"1490","priceInt":"1990"}},
         "addressbookSocialNetworks":{"fb":"Facebook"},"addressbookInstantMessengers":{},
         "overallStorageBytesLimit":1000,"fileStorageBytesLimit":600,"fileStorageBytesUsed":100,
         "fileStorageTransferBytesLimit":50,"fileStorageTransferBytesUsed":5,
         "fileStorageFilesLimit":10,"fileStorageFilesUsed":1,"mailStorageBytesLimit":400,
         "maxMailSize":30,"mailRateLimitCurrent":0,"mailRateLimit":100,"mailRateLimitTimestamp":0,
         "mailStorageBytesUsed":40,"mailStorageMessagesLimit":500,"mailStorageMessagesUsed":4,
         "allActiveEmailAddresses":{"0":"anna@example.org","7":"alias@example.org"},
         "disabledFeatures":["OnlineStorage","Calendar"],"hiddenFeatures":[],
         "showAds":1,"inboxAd":1,"stickyAd":0,"thumbnailAd":1,"stickyAdRefreshInterval":30,
         "thumbnailAdRefreshInterval":45,"interstitialAd":0,"interstitialAdRefreshInterval":60,
         "inboxAdUid":"ad1","paymentsUrl":"http://127.0.0.1:8089/pay","customerId":"c42",
         "contractName":"FreeMail","trustedSenderIconPath":null,"addressbookTemplateIconPath":"p/",
         "addressbookTemplateIconIds":"3, 7,9","flexibleAddressbookTemplateIconIds":"",
         "flexibleAddressbookTemplateIconPathDark":null,"flexibleAddressbookTemplateIconPathLight":null}
    """.trimIndent()

    /**
     * Retrofit is built only to obtain its Gson response converter, so MeDto is read through the
     * same converter path a response body takes; the base URL is required by the builder but never
     * contacted.
     */
    private fun readMe(json: String = this.json): Me {
        val gson = GsonBuilder().setLenient().create()
        val retrofit = Retrofit.Builder().baseUrl("http://127.0.0.1:8089/")
            .addConverterFactory(GsonConverterFactory.create(gson)).build()
        // No annotations are passed, since the Gson converter factory does not use them here.
        val converter = retrofit.responseBodyConverter<MeDto>(MeDto::class.java, arrayOf())
        // convert may return null, which the !! turns into a failure before toMe runs.
        return converter.convert(json.toResponseBody("application/json".toMediaType()))!!.toMe()
    }

    @Test
    fun meJsonBecomesMe() {
        val me = readMe()

        assertEquals("anna@example.org", me.email)
        assertTrue(me.isFreeMail)
        // The string "12340" divided by 1000 gives 12.34.
        assertEquals(12.34, me.balance, 1e-9)
        // The "chars", "avail" and "price" strings map to characters 160, available 0 and price
        // 90/1000 = 0.09; "multi" and "chain" are not part of the compared value.
        assertEquals(SmsDetails(characters = 160, available = 0, price = 0.09), me.sms)
        assertEquals(SmsDetails(characters = 153, available = 2, price = 0.12), me.pro)
        assertEquals(FaxDetails(available = 1, price = 0.25, priceInt = 0.99), me.fax)
        // Postcard values are positional: availNat 0, availInt 3, then priceNat 1490 and priceInt
        // 1990 divided by 1000.
        assertEquals(PostcardDetails(0, 3, 1.49, 1.99), me.postcard)
        assertEquals(listOf("01701234567"), me.validSmsNumbers!!.map { it.number })
        assertEquals(listOf("anna@example.org", "alias@example.org"), me.allActiveEmailAddresses.mails())
        // With the map form, getId returns the JSON key, so the alias sent under "7" keeps id "7".
        assertEquals("7", me.allActiveEmailAddresses.getId("alias@example.org"))
        assertEquals(listOf("OnlineStorage", "Calendar"), me.disabledFeatures)
        // The ad flags arrive as 1 or 0 and become booleans: 1 is true, 0 is false.
        assertTrue(me.showAds && me.showInboxAd && me.showThumbnailAd)
        assertFalse(me.showStickyAd || me.showInterstitialAd)
        assertEquals(45, me.thumbnailRefreshInterval)
        assertEquals(400L, me.mMailStorageBytesLimit)
        // "3, 7,9" is split at the commas and trimmed into three ids.
        assertEquals(listOf("3", "7", "9"), me.addressbookTemplateIconIds)
        // An empty string gives an empty list, not a list holding one empty id.
        assertEquals(emptyList<String>(), me.flexibleAddressbookTemplateIconIds)
    }

    @Test
    fun activeAddressesSentAsAListKeepEveryAddressUnderItsPosition() {
        val addresses = "{\"0\":\"anna@example.org\",\"7\":\"alias@example.org\"}"
        // Swaps the map for a plain array of the same two addresses.
        val me = readMe(json.replace(addresses, "[\"anna@example.org\",\"alias@example.org\"]"))
        assertEquals(listOf("anna@example.org", "alias@example.org"), me.allActiveEmailAddresses.mails())
        // In the list form, the position becomes the id, so the second address gets "1".
        assertEquals("1", me.allActiveEmailAddresses.getId("alias@example.org"))
        // An empty array yields no addresses and does not fail the parse.
        assertEquals(emptyList<String>(), readMe(json.replace(addresses, "[]")).allActiveEmailAddresses.mails())
    }

    @Test
    fun meSurvivesParcel() {
        val me = readMe()
        val parcel = Parcel.obtain()
        me.writeToParcel(parcel, 0)
        // Rewinds the parcel after writing, otherwise reading would start at its end.
        parcel.setDataPosition(0)
        val back = Me.CREATOR.createFromParcel(parcel)
        parcel.recycle()

        // Me.equals compares only the e-mail, so every field is compared on its own.
        for (field in Me::class.java.declaredFields.filter { !Modifier.isStatic(it.modifiers) }) {
            // The fields are private, so reflection must open them before get.
            field.isAccessible = true
            val expected = field.get(me)
            val actual = field.get(back)
            when (expected) {
                is ActiveEmailAddresses -> {
                    // The active addresses are compared through their addresses and each address's
                    // id, in order.
                    val other = actual as ActiveEmailAddresses
                    assertEquals(expected.mails(), other.mails())
                    assertEquals(expected.mails().map { expected.getId(it) }, other.mails().map { other.getId(it) })
                }
                is List<*> -> assertEquals(field.name, expected.map { (it as? SmsNumber)?.number ?: it },
                    (actual as List<*>).map { (it as? SmsNumber)?.number ?: it })
                else -> assertEquals(field.name, expected, actual)
            }
        }
        // Kept beside the field checks so the parcel round trip also passes Me's own equals.
        assertEquals(me, back)
    }
}
