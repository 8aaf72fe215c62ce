// Stand-in of the mail provider's HTTP API, for tests and local runs: one account and all of its
// in-memory state (mail, contacts, calendar, online storage, sent messages, balance).
package stubserver;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one account's state in memory: credentials, plan, login switches, balance and message
 * credits, aliases, device details, and its own mail, contacts, calendar, online storage and sent
 * SMS, fax and postcards. The constructor takes the display name from the part before "@", with
 * its first letter upper-cased ("anna" gives "Anna"). If that part is empty, the whole email is
 * used. It also registers the email as alias "0". Every limit depends only on premium (file
 * storage is 2 GB, or 50 GB with premium). me() builds the profile object from these limits and
 * the live counters and adds result "ok".
 */
final class Account {
    // Prices and balance are in thousandths of the currency unit, as the app reads them ("90" = 0.09).
    static final long SMS_PRICE = 90, PRO_PRICE = 120, MMS_PRICE = 390;
    static final long FAX_PRICE = 250, FAX_PRICE_INT = 990;
    static final long POSTCARD_PRICE_NAT = 1800, POSTCARD_PRICE_INT = 2300;
    static final int SMS_CHARS = 160, SMS_CHAIN = 5, SMS_MULTI = 10;
    static final long GB = 1_000_000_000L;

    final String email;
    String password;
    String fullname;
    boolean premium;
    /** null, or the error code a password grant answers (account_closed, only_premium, ...). */
    String loginRefusal;
    boolean disabled;
    long balance = 5000;
    int smsAvail = 3, proAvail = 0, faxAvail = 0, postcardAvailNat = 0, postcardAvailInt = 0;
    final List<String> smsNumbers = new ArrayList<>(List.of("01701234567"));
    String faxNumber = "0049301234567";
    final Map<String, String> aliases = new LinkedHashMap<>();
    /** Features the app is not to offer this account ("SMS", "Fax", "Postcard"). */
    final List<String> hiddenFeatures = new ArrayList<>();
    long appStarts;
    final Map<String, String> device = new LinkedHashMap<>();
    long mailRateCurrent, mailRateTimestamp;

    final MailStore mail = new MailStore();
    final Map<String, JsonObject> contacts = new LinkedHashMap<>();
    final Map<String, byte[]> contactPictures = new LinkedHashMap<>();
    long nextContactId = 1;
    final CalendarApi.Data calendar;
    final StorageApi.Data storage = new StorageApi.Data();
    final List<JsonObject> sms = new ArrayList<>(), faxes = new ArrayList<>(), postcards = new ArrayList<>();

    Account(String email, String password) {
        this.email = email;
        this.password = password;
        String local = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
        this.fullname = local.isEmpty() ? email : Character.toUpperCase(local.charAt(0)) + local.substring(1);
        aliases.put("0", email);
        calendar = new CalendarApi.Data(email);
    }

    long fileBytesLimit() {
        return premium ? 50 * GB : 2 * GB;
    }

    long fileCountLimit() {
        return premium ? 100_000 : 5_000;
    }

    long transferLimit() {
        return premium ? 100 * GB : 5 * GB;
    }

    long mailBytesLimit() {
        return premium ? 50 * GB : 2 * GB;
    }

    long maxMailSize() {
        return premium ? 50_000_000L : 20_000_000L;
    }

    long mailRateLimit() {
        return premium ? 1000 : 100;
    }

    /** The "me" object: every field of the app's MeDto, plus the result envelope. */
    JsonObject me() {
        JsonObject sms = Util.obj("avail", "" + smsAvail, "price", "" + SMS_PRICE, "chars", "" + SMS_CHARS,
                "multi", "" + SMS_MULTI, "chain", "" + SMS_CHAIN);
        JsonObject pro = Util.obj("avail", "" + proAvail, "price", "" + PRO_PRICE, "chars", "" + SMS_CHARS,
                "multi", "" + SMS_MULTI, "chain", "" + SMS_CHAIN);
        JsonObject mms = Util.obj("avail", "0", "price", "" + MMS_PRICE, "chars", "1000", "multi", "1", "chain", "1");
        JsonObject fax = Util.obj("avail", "" + faxAvail, "price", "" + FAX_PRICE, "priceInt", "" + FAX_PRICE_INT, "cover", "0");
        JsonObject postcard = Util.obj("availNat", "" + postcardAvailNat, "availInt", "" + postcardAvailInt,
                "priceNat", "" + POSTCARD_PRICE_NAT, "priceInt", "" + POSTCARD_PRICE_INT);
        List<Map<String, Object>> numbers = new ArrayList<>();
        for (int i = 0; i < smsNumbers.size(); i++) numbers.add(Map.of("number", smsNumbers.get(i), "default", i == 0));
        long fileBytes = storage.bytesUsed(), mailBytes = mail.bytesUsed();
        int ads = premium ? 0 : 1;
        JsonObject me = Util.obj(
                "email", email, "fullname", fullname, "emailDisplayName", fullname, "locale", "de_DE",
                "isFreeMail", !premium, "balance", String.valueOf(balance), "validSmsNumbers", numbers,
                "faxNumber", faxNumber,
                "phoneMsgDetails", Util.obj("sms", sms, "pro", pro, "mms", mms, "fax", fax, "postcard", postcard),
                "addressbookSocialNetworks", Map.of("facebook", "Facebook", "twitter", "Twitter", "xing", "XING", "linkedin", "LinkedIn"),
                "addressbookInstantMessengers", Map.of("skype", "Skype", "icq", "ICQ", "jabber", "Jabber"),
                "overallStorageBytesLimit", fileBytesLimit() + mailBytesLimit(),
                "fileStorageBytesLimit", fileBytesLimit(), "fileStorageBytesUsed", fileBytes,
                "fileStorageTransferBytesLimit", transferLimit(), "fileStorageTransferBytesUsed", storage.transferUsed,
                "fileStorageFilesLimit", fileCountLimit(), "fileStorageFilesUsed", storage.fileCount(),
                "mailStorageBytesLimit", mailBytesLimit(), "maxMailSize", maxMailSize(),
                "mailRateLimitCurrent", mailRateCurrent, "mailRateLimit", mailRateLimit(),
                "mailRateLimitTimestamp", mailRateTimestamp,
                "mailStorageBytesUsed", mailBytes, "mailStorageMessagesLimit", premium ? 1_000_000 : 50_000,
                "mailStorageMessagesUsed", mail.count(),
                "allActiveEmailAddresses", aliases,
                "disabledFeatures", premium ? List.of() : List.of("OnlineStorage", "Calendar"),
                "hiddenFeatures", hiddenFeatures,
                "showAds", ads, "inboxAd", 0, "stickyAd", 0, "thumbnailAd", ads,
                "stickyAdRefreshInterval", 60, "thumbnailAdRefreshInterval", 60,
                "interstitialAd", ads, "interstitialAdRefreshInterval", 300, "inboxAdUid", "",
                "paymentsUrl", "", "customerId", String.valueOf(Math.abs(email.hashCode()) % 10_000_000),
                "contractName", premium ? "PremiumMail" : "FreeMail",
                "trustedSenderIconPath", "", "addressbookTemplateIconPath", "",
                "addressbookTemplateIconIds", "1,2,3,4,5,6,7,8", "flexibleAddressbookTemplateIconIds", "1,2,3,4",
                "flexibleAddressbookTemplateIconPathDark", "", "flexibleAddressbookTemplateIconPathLight", "");
        me.addProperty("result", "ok");
        return me;
    }
}
