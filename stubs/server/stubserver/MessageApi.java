// Stand-in of the mail provider's HTTP API, for tests and local runs: SMS, fax and postcard
// sending, which checks the input and charges the balance by the app's price rules.
package stubserver;

import com.google.gson.JsonObject;
import java.util.List;
import java.util.regex.Pattern;

final class MessageApi {
    private static final Pattern MOBILE = Pattern.compile("^01[567]\\d{5,11}$|^00491[567]\\d{5,11}$|^\\+491[567]\\d{5,11}$|^00[1-9]\\d{7,17}$");
    private static final Pattern FAX = Pattern.compile("^00\\d{7,17}$");
    private static final Pattern FAX_BLOCKED = Pattern.compile("^0049(15|16|17|900|118|137|19).*");
    static final int FAX_TEXT_MAX = 10_000, POSTCARD_LINES_MAX = 24, POSTCARD_CHARS_MAX = 1000;

    MessageApi(StubServer s) {
        s.route("message/sms", true, this::sms);
        s.route("message/fax", true, this::fax);
        s.route("message/postcard", true, this::postcard);
    }

    private static void charge(Account a, long cost) {
        if (cost > a.balance) throw new ApiError("not_enough_money", "The balance is too low");
        a.balance -= cost;
    }

    /**
     * SMS: pages = length / (chars + 1) + 1 (the app's formula); free when no sender is chosen, free
     * SMS are left, one receiver and the text fits one page; else price x pages x receivers.
     */
    private Object sms(Req r) {
        Account a = r.account;
        int from;
        try {
            from = r.get("from").isBlank() ? -1 : Integer.parseInt(r.get("from").trim());
        } catch (NumberFormatException e) {
            throw new ApiError("invalid_sender", "from must be an index of validSmsNumbers or -1");
        }
        if (from >= a.smsNumbers.size() || from < -1) throw new ApiError("invalid_sender", "Unknown sender number " + from);
        List<String> receivers = r.list("receivers");
        if (receivers.isEmpty()) throw new ApiError("empty_phone_number", "No receiver");
        for (String n : receivers) if (!MOBILE.matcher(n).matches()) throw new ApiError("no_valid_phone_number", "Invalid number: " + n);
        if (receivers.size() > Account.SMS_MULTI) throw new ApiError("too_many_receivers", "At most " + Account.SMS_MULTI + " receivers");
        String text = r.get("text");
        if (text.isEmpty()) throw new ApiError("empty_text", "The text is empty");
        int pages = text.length() / (Account.SMS_CHARS + 1) + 1;
        if (pages > Account.SMS_CHAIN) throw new ApiError("message_too_long", "The text is too long");
        boolean withSender = from >= 0;
        boolean free = !withSender && a.smsAvail > 0 && receivers.size() == 1 && text.length() <= Account.SMS_CHARS;
        long cost = free ? 0 : (withSender ? Account.PRO_PRICE : Account.SMS_PRICE) * pages * receivers.size();
        if (free) a.smsAvail--;
        else charge(a, cost);
        JsonObject rec = Util.obj("from", withSender ? a.smsNumbers.get(from) : "", "receivers", receivers, "text", text,
                "pages", pages, "cost", cost, "sendtimestamp", r.get("sendtimestamp"), "time", Util.now());
        a.sms.add(rec);
        return Util.ok("balance", String.valueOf(a.balance), "cost", cost);
    }

    /** The attached file: file part "image", or "fileId" of an online-storage file. */
    private static Object[] file(Req r, String notFound) {
        Req.Part p = r.file("image");
        if (p != null) return new Object[] {p.filename, p.data};
        String id = r.get("fileId");
        if (id.isBlank()) return null;
        StorageApi.StoredFile f = r.account.storage.files.get(id.trim());
        if (f == null || f.folder.equals(StorageApi.TRASH)) throw new ApiError(notFound, "File not found: " + id);
        return new Object[] {f.name, f.data};
    }

    /**
     * Fax: price = sum over receivers of (international ? priceInt : price) x content count (text
     * and file count one each); free while free faxes are left. International = not 0049, or
     * 004918 / 0049700.
     */
    private Object fax(Req r) {
        Account a = r.account;
        if (a.faxNumber == null || a.faxNumber.isEmpty()) throw new ApiError("no_fax_number_given", "The account has no fax number");
        List<String> receivers = r.list("receivers");
        if (receivers.isEmpty()) throw new ApiError("empty_phone_number", "No receiver");
        for (String n : receivers) {
            if (!FAX.matcher(n).matches() || FAX_BLOCKED.matcher(n).matches()) throw new ApiError("no_valid_phone_number", "Invalid number: " + n);
        }
        String text = r.get("text");
        if (text.length() > FAX_TEXT_MAX) throw new ApiError("message_too_long", "The text is too long");
        Object[] file = file(r, "file_not_found");
        if (file != null) {
            String type = Util.fileType((String) file[0]);
            if (!type.equals("image") && !type.equals("pdf")) throw new ApiError("invalid_file_type", "Only PDF or images");
        }
        int contents = (text.isBlank() ? 0 : 1) + (file == null ? 0 : 1);
        if (contents == 0) throw new ApiError("empty_text", "Neither text nor file");
        long cost = 0;
        for (String n : receivers) {
            boolean international = !n.startsWith("0049") || n.startsWith("004918") || n.startsWith("0049700");
            cost += (international ? Account.FAX_PRICE_INT : Account.FAX_PRICE) * contents;
        }
        if (a.faxAvail > 0) {
            a.faxAvail--;
            cost = 0;
        } else {
            charge(a, cost);
        }
        a.faxes.add(Util.obj("from", a.faxNumber, "receivers", receivers, "text", text, "coverActive", r.get("coverActive"),
                "fileName", file == null ? "" : file[0], "fileSize", file == null ? 0 : ((byte[]) file[1]).length,
                "cost", cost, "time", Util.now()));
        return Util.ok("balance", String.valueOf(a.balance), "cost", cost);
    }

    /** Postcard: national ("Deutschland") or international price; free while free cards of that kind are left. */
    private Object postcard(Req r) {
        Account a = r.account;
        String[] lines = r.get("receiver").split("\n");
        String country = r.get("receiverCountry").trim();
        if (lines.length < 3 || lines[0].isBlank() || lines[1].isBlank() || lines[2].isBlank() || country.isEmpty()) {
            throw new ApiError("invalid_address", "Name, street, city and country are needed");
        }
        String text = r.get("text");
        if (text.split("\n", -1).length > POSTCARD_LINES_MAX || text.length() > POSTCARD_CHARS_MAX) {
            throw new ApiError("message_too_long", "The text is too long");
        }
        Object[] image = file(r, "no_file_found");
        if (image == null) throw new ApiError("no_file_found", "No image");
        if (!Util.fileType((String) image[0]).equals("image")) throw new ApiError("invalid_file_type", "Only images");
        boolean national = country.equals("Deutschland") || country.equals("Germany");
        long cost = national ? Account.POSTCARD_PRICE_NAT : Account.POSTCARD_PRICE_INT;
        int avail = national ? a.postcardAvailNat : a.postcardAvailInt;
        if (r.flag("demo")) return Util.ok("balance", String.valueOf(a.balance), "cost", avail > 0 ? 0 : cost, "demo", true);
        if (avail > 0) {
            if (national) a.postcardAvailNat--;
            else a.postcardAvailInt--;
            cost = 0;
        } else {
            charge(a, cost);
        }
        a.postcards.add(Util.obj("name", lines[0].trim(), "street", lines[1].trim(), "city", lines[2].trim(), "country", country,
                "text", text, "imageName", image[0], "imageSize", ((byte[]) image[1]).length, "cost", cost, "time", Util.now()));
        return Util.ok("balance", String.valueOf(a.balance), "cost", cost);
    }
}
