/*
 * Holds one account's profile as an ApiResponse subtype: identity and locale, SMS and fax numbers,
 * storage and transfer quotas with their usage counters, mail rate-limit state, feature lists, ad
 * settings and icon paths. The counts and limits are plain Long values; pairing a limit with its
 * used value is left to the code that reads them. allActiveEmailAddresses stays a raw Gson
 * JsonElement, so its shape is not fixed here.
 */
package de.pelraro.android.mailapp.model

import com.google.gson.JsonElement
import de.pelraro.android.mailapp.api.response.ApiResponse

/**
 * As a data class, equals, hashCode and copy use every constructor property. That includes the var
 * fields such as email, phoneMsgDetails and the three mailRateLimit values, so reassigning one
 * changes the instance's hash.
 */
data class MeDto(
    var email: String?,
    val fullname: String?,
    val emailDisplayName: String?,
    val locale: String?,
    val isFreeMail: Boolean,
    val balance: String?,
    val validSmsNumbers: List<SmsNumber>?,
    val faxNumber: String?,
    var phoneMsgDetails: PhoneMsgDetails,
    var addressbookSocialNetworks: Map<String, String>?,
    var addressbookInstantMessengers: Map<String, String>?,
    val overallStorageBytesLimit: Long,
    val fileStorageBytesLimit: Long,
    val fileStorageBytesUsed: Long,
    val fileStorageTransferBytesLimit: Long,
    val fileStorageTransferBytesUsed: Long,
    val fileStorageFilesLimit: Long,
    val fileStorageFilesUsed: Long,
    val mailStorageBytesLimit: Long,
    val maxMailSize: Long,
    var mailRateLimitCurrent: Long,
    var mailRateLimit: Long,
    var mailRateLimitTimestamp: Long,
    val mailStorageBytesUsed: Long,
    val mailStorageMessagesLimit: Long,
    val mailStorageMessagesUsed: Long,
    val allActiveEmailAddresses: JsonElement?,
    val disabledFeatures: List<String>,
    val hiddenFeatures: List<String>,
    val showAds: Int,
    val inboxAd: Int,
    val stickyAd: Int,
    val thumbnailAd: Int,
    val stickyAdRefreshInterval: Int,
    val thumbnailAdRefreshInterval: Int,
    val interstitialAd: Int,
    val interstitialAdRefreshInterval: Int,
    val inboxAdUid: String?,
    val paymentsUrl: String?,
    val customerId: String?,
    val contractName: String?,
    val trustedSenderIconPath: String?,
    val addressbookTemplateIconPath: String?,
    val addressbookTemplateIconIds: String?,
    val flexibleAddressbookTemplateIconIds: String?,
    val flexibleAddressbookTemplateIconPathDark: String?,
    val flexibleAddressbookTemplateIconPathLight: String?
) : ApiResponse()
