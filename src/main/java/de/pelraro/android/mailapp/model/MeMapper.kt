package de.pelraro.android.mailapp.model

import de.pelraro.android.mailapp.model.phoneDetails.FaxObject
import de.pelraro.android.mailapp.model.phoneDetails.PostcardObject

/**
 * Maps the "me" response to the app's Me.
 *
 * Money comes as strings of thousandths of the currency unit ("1500" is 1.50): the balance and
 * every price are divided by 1000, as the older screens did. Availability counts and SMS lengths
 * come as strings too and become Ints. The ad switches are ints where any non-zero value means
 * on. The icon ids come as one comma-separated string and become a list.
 *
 * Gson fills Kotlin classes without their constructors, so a field the server leaves out is null
 * even where MeDto declares it non-null; those fall back to empty values or 0 here.
 */
fun MeDto.toMe(): Me {
    // Declared non-null, but null when the server sends no phoneMsgDetails (see above).
    val phone: PhoneMsgDetails = (phoneMsgDetails as PhoneMsgDetails?) ?: PhoneMsgDetails()
    return Me(
        email = email.orEmpty(),
        fullname = fullname,
        emailDisplayName = emailDisplayName,
        locale = locale,
        isFreeMail = isFreeMail,
        balance = money(balance),
        validSmsNumbers = validSmsNumbers,
        faxNumber = faxNumber,
        sms = phone.sms.let { smsDetails(it.chars, it.avail, it.price) },
        pro = phone.pro.let { smsDetails(it.chars, it.avail, it.price) },
        mms = phone.mms.let { smsDetails(it.chars, it.avail, it.price) },
        fax = faxDetails(phone.fax),
        postcard = postcardDetails(phone.postcard),
        addressbookSocialNetworks = addressbookSocialNetworks ?: emptyMap(),
        addressbookInstantMessengers = addressbookInstantMessengers ?: emptyMap(),
        overallStorageBytesLimit = overallStorageBytesLimit,
        fileStorageBytesLimit = fileStorageBytesLimit,
        fileStorageBytesUsed = fileStorageBytesUsed,
        fileStorageTransferBytesLimit = fileStorageTransferBytesLimit,
        fileStorageTransferBytesUsed = fileStorageTransferBytesUsed,
        fileStorageFilesLimit = fileStorageFilesLimit,
        fileStorageFilesUsed = fileStorageFilesUsed,
        mMailStorageBytesLimit = mailStorageBytesLimit,
        maxMailSize = maxMailSize,
        mailRateLimitCurrent = mailRateLimitCurrent,
        mailRateLimit = mailRateLimit,
        mailRateLimitTimestamp = mailRateLimitTimestamp,
        mailStorageBytesUsed = mailStorageBytesUsed,
        mailStorageMessagesLimit = mailStorageMessagesLimit,
        mailStorageMessagesUsed = mailStorageMessagesUsed,
        allActiveEmailAddresses = allActiveEmailAddresses?.let {
            ActiveEmailAddressDeserializer().deserialize(it, ActiveEmailAddresses::class.java, null)
        } ?: ActiveEmailAddresses(),
        disabledFeatures = (disabledFeatures as List<String>?).orEmpty(),
        hiddenFeatures = (hiddenFeatures as List<String>?).orEmpty(),
        showAds = showAds != 0,
        showInboxAd = inboxAd != 0,
        showStickyAd = stickyAd != 0,
        showThumbnailAd = thumbnailAd != 0,
        stickyAdRefreshInterval = stickyAdRefreshInterval,
        thumbnailRefreshInterval = thumbnailAdRefreshInterval,
        showInterstitialAd = interstitialAd != 0,
        interstitialAdRefreshInterval = interstitialAdRefreshInterval,
        inboxAdUid = inboxAdUid,
        paymentsUrl = paymentsUrl.orEmpty(),
        customerId = customerId.orEmpty(),
        contractName = contractName.orEmpty(),
        trustedSenderIconPath = trustedSenderIconPath,
        addressbookTemplateIconPath = addressbookTemplateIconPath,
        addressbookTemplateIconIds = idList(addressbookTemplateIconIds),
        flexibleAddressbookTemplateIconIds = idList(flexibleAddressbookTemplateIconIds),
        flexibleAddressbookTemplateIconPathDark = flexibleAddressbookTemplateIconPathDark,
        flexibleAddressbookTemplateIconPathLight = flexibleAddressbookTemplateIconPathLight
    )
}

// "1500" (thousandths) becomes 1.5; a missing or unreadable value counts as 0.
private fun money(thousandths: String?): Double =
    (thousandths?.trim()?.toDoubleOrNull() ?: 0.0) / 1000.0

// Counts may come as "3" or "3.0"; a missing or unreadable value counts as 0.
private fun count(value: String?): Int =
    value?.trim()?.let { it.toIntOrNull() ?: it.toDoubleOrNull()?.toInt() } ?: 0

private fun smsDetails(chars: String?, avail: String?, price: String?) =
    SmsDetails(characters = count(chars), available = count(avail), price = money(price))

private fun faxDetails(fax: FaxObject) =
    FaxDetails(available = count(fax.avail), price = money(fax.price), priceInt = money(fax.priceInt))

private fun postcardDetails(postcard: PostcardObject) =
    PostcardDetails(availNational = count(postcard.availNat),
        availInternational = count(postcard.availInt),
        priceNational = money(postcard.priceNat),
        priceInternational = money(postcard.priceInt))

// "12, 15,20" becomes ["12", "15", "20"]; empty parts are dropped, so null or "" gives [].
private fun idList(ids: String?): List<String> =
    ids?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()
