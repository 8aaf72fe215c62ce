// Stand-in of the mail provider's HTTP API, for tests and local runs: the address book (list,
// create, edit, delete contacts, contact photos).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.List;

final class ContactApi {
    /** The contact's list members (JSON keys = the app's Contact member names). */
    static final List<String> LISTS = List.of("mMailAddresses", "mPhones", "mMobilePhones", "mFaxes", "mInstantMessengers",
            "mSocialNetworks", "mAddresses", "mWebsites", "mDates");
    static final List<String> TEXTS = List.of("mFirstname", "mSurname", "mDisplayName", "mTitle", "mNotice", "pictureId", "pictureType");

    ContactApi(StubServer s) {
        s.route("addressbook/list", true, this::list);
        s.route("addressbook/create", true, r -> save(r, false));
        s.route("addressbook/edit", true, r -> save(r, true));
        s.route("addressbook/delete", true, this::delete);
        s.rawRoute("addressbook/picture", this::picture);
    }

    private Object list(Req r) {
        JsonObject contacts = new JsonObject();
        for (JsonObject c : r.account.contacts.values()) contacts.add(c.get("mId").getAsString(), c.deepCopy());
        return Util.ok("contacts", contacts);
    }

    private static String text(JsonObject c, String key) {
        JsonElement e = c.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString().trim();
    }

    private Object save(Req r, boolean edit) {
        Account a = r.account;
        JsonObject c = r.json("contact");
        String id;
        if (edit) {
            id = text(c, "mId");
            if (!a.contacts.containsKey(id)) throw new ApiError("contact_not_found", "Contact not found: " + id);
        } else {
            id = String.valueOf(a.nextContactId++);
        }
        c.addProperty("mId", id);
        for (String k : LISTS) if (!c.has(k) || !c.get(k).isJsonArray()) c.add(k, new JsonArray());
        for (String k : TEXTS) c.addProperty(k, text(c, k));
        JsonArray mails = c.getAsJsonArray("mMailAddresses");
        for (JsonElement m : mails) {
            String addr = m.isJsonObject() ? text(m.getAsJsonObject(), "mMailAddress") : "";
            if (!new MailStore.Addr(addr, "").valid()) throw new ApiError("invalid_mail_address", "Invalid address: " + addr);
        }
        if (text(c, "mDisplayName").isEmpty()) {
            String name = (text(c, "mFirstname") + " " + text(c, "mSurname")).trim();
            if (name.isEmpty() && mails.size() > 0) name = text(mails.get(0).getAsJsonObject(), "mMailAddress");
            if (name.isEmpty()) throw new ApiError("contact_empty", "A contact needs a name or an address");
            c.addProperty("mDisplayName", name);
        }
        Req.Part picture = r.file("picture");
        if (picture != null) {
            a.contactPictures.put(id, picture.data);
            c.addProperty("pictureType", "custom");
            c.addProperty("pictureId", id);
        } else if (text(c, "pictureType").equals("custom") && a.contactPictures.containsKey(id)) {
            c.addProperty("pictureId", id);
        } else {
            a.contactPictures.remove(id);
            if (!text(c, "pictureType").equals("template") || text(c, "pictureId").isEmpty()) {
                c.addProperty("pictureType", "");
                c.addProperty("pictureId", "");
            }
        }
        a.contacts.put(id, c);
        return Util.ok("contact", c.deepCopy());
    }

    private Object delete(Req r) {
        String id = r.need("id");
        if (r.account.contacts.remove(id) == null) throw new ApiError("contact_not_found", "Contact not found: " + id);
        r.account.contactPictures.remove(id);
        return Util.ok();
    }

    private Object picture(Req r) {
        byte[] data = r.account.contactPictures.get(r.need("id"));
        if (data == null) throw new ApiError("picture_not_found", "No photo for this contact", 404);
        return new StubServer.Raw(data, data.length > 3 && data[1] == 'P' && data[2] == 'N' ? "image/png" : "image/jpeg", null);
    }
}
