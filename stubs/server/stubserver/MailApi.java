// Stand-in of the mail provider's HTTP API, for tests and local runs: mail folders, mail list,
// headers, reading, search, move/delete/flags, attachments, sending and drafts.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;
import stubserver.MailStore.Addr;
import stubserver.MailStore.Folder;
import stubserver.MailStore.Mail;

final class MailApi {
    /** Headers sent with the first page of a list (the app fetches the rest by global id). */
    static final int HEADER_PAGE = 25;
    private static final Pattern EXTERNAL = Pattern.compile("(?i)(src|background)\\s*=\\s*[\"']?https?://");
    private static final String INLINE_PREFIX = "/mail/getinlineimage/uniqueId/";

    private final StubServer s;

    MailApi(StubServer s) {
        this.s = s;
        s.route("mail/folders", true, this::folders);
        s.route("mail/folder/create", true, this::createFolder);
        s.route("mail/folder/rename", true, this::renameFolder);
        s.route("mail/folder/delete", true, this::deleteFolder);
        s.route("mail/folder/empty", true, this::emptyFolder);
        s.route("mail/list", true, this::list);
        s.route("mail/headers", true, this::headers);
        s.route("mail/view", true, this::view);
        s.route("mail/search", true, this::search);
        s.route("mail/move", true, this::move);
        s.route("mail/delete", true, this::delete);
        s.route("mail/flag", true, this::flag);
        s.rawRoute("mail/attachment", this::attachment);
        s.route("mail/attachment/save", true, this::saveAttachment);
        s.route("mail/send", true, r -> send(r, false));
        s.route("mail/draft/save", true, r -> send(r, true));
        s.getPrefix(INLINE_PREFIX, true, this::inlineImage);
        s.getPrefix("/external/", false, r -> new StubServer.Raw(Util.png(24, 24, 0x3366cc), "image/png", null));
    }

    // ---------------------------------------------------------------- folders

    private Object folders(Req r) {
        MailStore st = r.account.mail;
        JsonArray system = new JsonArray(), user = new JsonArray();
        for (String n : MailStore.SYSTEM) system.add(st.folderJson(st.folder(n)));
        for (Folder f : st.folders.values()) if (!MailStore.SYSTEM.contains(f.name)) user.add(st.folderJson(f));
        return Util.ok("systemFolders", system, "customerFolders", user);
    }

    private static void checkName(String name) {
        if (name.isEmpty() || !name.equals(name.trim()) || name.length() > 100 || name.equals(".") || name.equals("..")
                || name.matches(".*[/\"\\\\*%].*")) {
            throw new ApiError("invalid_folder_name", "Invalid folder name: " + name);
        }
    }

    private static String child(String parent, String name) {
        return parent.isEmpty() ? name : parent + "/" + name;
    }

    private static void checkFree(MailStore st, String path) {
        for (String n : st.folders.keySet()) {
            if (n.equalsIgnoreCase(path)) throw new ApiError("folder_already_exists", "Folder exists: " + path);
        }
    }

    private Object createFolder(Req r) {
        MailStore st = r.account.mail;
        String parent = r.get("folderPath"), name = r.get("folder");
        checkName(name);
        if (!parent.isEmpty()) st.folder(parent);
        String path = child(parent, name);
        checkFree(st, path);
        Folder f = new Folder(path);
        st.folders.put(path, f);
        return Util.ok("folder", st.folderJson(f));
    }

    private Object renameFolder(Req r) {
        MailStore st = r.account.mail;
        String parent = r.get("folderPath"), from = child(parent, r.need("oldFolder")), name = r.get("folder");
        st.folder(from);
        if (MailStore.SYSTEM.contains(from)) throw new ApiError("folder_not_editable", "System folders cannot be renamed");
        checkName(name);
        String to = child(parent, name);
        if (!to.equals(from)) checkFree(st, to);
        for (String n : new ArrayList<>(st.folders.keySet())) {
            if (n.equals(from) || n.startsWith(from + "/")) {
                Folder f = st.folders.remove(n);
                f.name = to + n.substring(from.length());
                for (Mail m : f.mails.values()) m.folder = f.name;
                st.folders.put(f.name, f);
            }
        }
        return Util.ok("folder", st.folderJson(st.folder(to)));
    }

    private Object deleteFolder(Req r) {
        MailStore st = r.account.mail;
        String name = r.need("folder");
        st.folder(name);
        if (MailStore.SYSTEM.contains(name)) throw new ApiError("folder_not_removable", "System folders cannot be deleted");
        st.folders.keySet().removeIf(n -> n.equals(name) || n.startsWith(name + "/"));
        return Util.ok();
    }

    private Object emptyFolder(Req r) {
        r.account.mail.folder(r.need("folder")).mails.clear();
        return Util.ok();
    }

    // ---------------------------------------------------------------- list, headers, view, search

    private Object list(Req r) {
        Folder f = r.account.mail.folder(r.need("folder"));
        List<Mail> ordered = f.ordered();
        List<Long> uids = new ArrayList<>();
        for (Mail m : ordered) uids.add(m.uid);
        JsonObject out = Util.ok("uniqueIds", Util.compress(uids), "total", uids.size());
        if (!r.get("withHeaders").equals("0")) {
            JsonObject headers = new JsonObject();
            for (int i = 0; i < Math.min(HEADER_PAGE, ordered.size()); i++) headers.add(String.valueOf(ordered.get(i).uid), ordered.get(i).header());
            out.add("mailheaders", headers);
        }
        if (r.has("flagUniqueIds")) {
            List<Long> asked = r.ids("flagUniqueIds");
            asked.sort(null);
            JsonObject flags = new JsonObject();
            for (String flag : MailStore.FLAGS) {
                List<Long> with = new ArrayList<>();
                for (long uid : asked) {
                    Mail m = f.mails.get(uid);
                    if (m != null && m.flags.contains(flag)) with.add(uid);
                }
                flags.add(flag, Util.compress(with));
            }
            out.add("flags", flags);
        }
        return out;
    }

    private Object headers(Req r) {
        JsonObject headers = new JsonObject();
        for (String gid : r.list("globalMailIds")) {
            Mail m = find(r.account, gid);
            if (m != null) headers.add(gid, m.header());
        }
        return Util.ok("mailheaders", headers);
    }

    private Object view(Req r) {
        Mail m = r.account.mail.mail(r.need("folder"), r.num("uniqueId", -1));
        m.flags.add("\\Seen");
        String body = m.bodyHtml;
        String folderPart = URLEncoder.encode(m.folder, StandardCharsets.UTF_8);
        for (MailStore.Att a : m.inline) {
            if (!a.cid.isEmpty()) {
                body = body.replace("cid:" + a.cid, INLINE_PREFIX.substring(1) + m.uid + "/folder/" + folderPart + "/section/" + a.section);
            }
        }
        JsonObject out = Util.ok("body", body, "bodyText", m.bodyText,
                "removedExternalResources", EXTERNAL.matcher(body).find(), "forceLoadImages", 0);
        if (r.flag("withHeader")) out.add("mailheader", m.header());
        return out;
    }

    private Object search(Req r) {
        JsonElement crit;
        try {
            crit = JsonParser.parseString(r.get("criteriaArray").isEmpty() ? "[]" : r.get("criteriaArray"));
        } catch (RuntimeException e) {
            throw new ApiError("invalid_request", "criteriaArray is not JSON");
        }
        if (!crit.isJsonArray()) throw new ApiError("invalid_request", "criteriaArray is not an array");
        String folder = r.get("folder");
        List<Mail> hits = new ArrayList<>();
        for (Folder f : r.account.mail.folders.values()) {
            if (!folder.isEmpty() && !f.name.equals(folder)) continue;
            for (Mail m : f.mails.values()) if (matches(m, crit.getAsJsonArray())) hits.add(m);
        }
        if (!folder.isEmpty()) r.account.mail.folder(folder);
        hits.sort((a, b) -> a.date != b.date ? Long.compare(a.date, b.date) : Long.compare(a.uid, b.uid));
        if (!r.get("direction").equalsIgnoreCase("asc")) java.util.Collections.reverse(hits);
        JsonArray ids = new JsonArray();
        JsonObject headers = new JsonObject();
        for (Mail m : hits) {
            String gid = Util.globalId(m.folder, m.uid);
            ids.add(gid);
            if (!r.get("withHeaders").equals("0")) headers.add(gid, m.header());
        }
        return Util.ok("globalMailIds", ids, "mailheaders", headers);
    }

    private static boolean matches(Mail m, JsonArray criteria) {
        for (JsonElement c : criteria) {
            JsonArray pair = c.isJsonArray() ? c.getAsJsonArray() : new JsonArray();
            if (pair.size() == 0) throw new ApiError("invalid_request", "Bad criterion: " + c);
            String key = pair.get(0).getAsString().toUpperCase(Locale.ROOT);
            String v = pair.size() > 1 ? pair.get(1).getAsString().toLowerCase(Locale.ROOT) : "";
            String from = m.from.display().toLowerCase(Locale.ROOT);
            String to = (Mail.display(m.to) + " " + Mail.display(m.cc)).toLowerCase(Locale.ROOT);
            String subject = m.subject.toLowerCase(Locale.ROOT);
            String body = (m.bodyText + " " + m.bodyHtml.replaceAll("<[^>]*>", " ")).toLowerCase(Locale.ROOT);
            boolean ok;
            switch (key) {
                case "TEXT": ok = from.contains(v) || to.contains(v) || subject.contains(v) || body.contains(v); break;
                case "FROM": ok = from.contains(v); break;
                case "TO": ok = to.contains(v); break;
                case "SUBJECT": ok = subject.contains(v); break;
                case "BODY": ok = body.contains(v); break;
                case "SEEN": ok = m.flags.contains("\\Seen"); break;
                case "UNSEEN": ok = !m.flags.contains("\\Seen"); break;
                case "FLAGGED": ok = m.flags.contains("\\Flagged"); break;
                case "UNFLAGGED": ok = !m.flags.contains("\\Flagged"); break;
                case "ANSWERED": ok = m.flags.contains("\\Answered"); break;
                default: throw new ApiError("invalid_request", "Unknown criterion: " + key);
            }
            if (!ok) return false;
        }
        return true;
    }

    // ---------------------------------------------------------------- move, delete, flags

    private static Mail find(Account a, String gid) {
        Object[] p = Util.parseGlobalId(gid);
        Folder f = a.mail.folders.get((String) p[0]);
        return f == null ? null : f.mails.get((Long) p[1]);
    }

    private static List<Mail> findAll(Req r) {
        List<Mail> out = new ArrayList<>();
        for (String gid : r.list("globalMailIds")) {
            Mail m = find(r.account, gid);
            if (m != null) out.add(m);
        }
        if (out.isEmpty()) throw new ApiError("mail_not_found", "None of the mails was found");
        return out;
    }

    private Object move(Req r) {
        String target = r.need("targetFolder");
        r.account.mail.folder(target);
        JsonObject moved = new JsonObject();
        for (Mail m : findAll(r)) {
            String old = Util.globalId(m.folder, m.uid);
            r.account.mail.move(m, target);
            moved.addProperty(old, Util.globalId(m.folder, m.uid));
        }
        return Util.ok("movedIds", moved);
    }

    /** In Trash, Spam and Drafts a mail is deleted for good; elsewhere it moves to Trash. */
    private Object delete(Req r) {
        JsonArray deleted = new JsonArray();
        JsonObject trashed = new JsonObject();
        for (Mail m : findAll(r)) {
            String old = Util.globalId(m.folder, m.uid);
            if (m.folder.equals("Trash") || m.folder.equals("Spam") || m.folder.equals("Drafts")) {
                r.account.mail.remove(m);
                deleted.add(old);
            } else {
                r.account.mail.move(m, "Trash");
                trashed.addProperty(old, Util.globalId(m.folder, m.uid));
            }
        }
        return Util.ok("deletedIds", deleted, "movedIds", trashed);
    }

    private Object flag(Req r) {
        String flag = r.need("flag");
        if (!MailStore.FLAGS.contains(flag)) throw new ApiError("invalid_flag", "Unknown flag: " + flag);
        boolean set = r.flag("set");
        JsonArray ids = new JsonArray();
        for (Mail m : findAll(r)) {
            if (set) m.flags.add(flag);
            else m.flags.remove(flag);
            ids.add(Util.globalId(m.folder, m.uid));
        }
        return Util.ok("updatedIds", ids);
    }

    // ---------------------------------------------------------------- attachments

    private static MailStore.Att att(Account a, String folder, long uid, String section) {
        MailStore.Att at = a.mail.mail(folder, uid).section(section);
        if (at == null) throw new ApiError("attachment_not_found", "No attachment " + section, 404);
        return at;
    }

    private Object attachment(Req r) {
        MailStore.Att a = att(r.account, r.need("folder"), r.num("uniqueId", -1), r.need("section"));
        return new StubServer.Raw(a.data, a.contentType, a.filename);
    }

    private Object inlineImage(Req r) {
        String[] p = r.path.substring(INLINE_PREFIX.length()).split("/");
        if (p.length < 5 || !p[1].equals("folder") || !p[3].equals("section")) throw new ApiError("invalid_request", "Bad path", 404);
        MailStore.Att a;
        try {
            a = att(r.account, URLDecoder.decode(p[2], StandardCharsets.UTF_8), Long.parseLong(p[0]), p[4]);
        } catch (NumberFormatException e) {
            throw new ApiError("invalid_request", "Bad uid", 404);
        }
        return new StubServer.Raw(a.data, a.contentType, null);
    }

    private Object saveAttachment(Req r) {
        StorageApi.requireFeature(r.account);
        MailStore.Att a = att(r.account, r.need("folder"), r.num("uniqueId", -1), r.need("section"));
        StorageApi.StoredFile f = r.account.storage.add(r.account, r.get("targetFolder"), a.filename, a.data);
        return Util.ok("filename", f.name, "filePath", f.folder.isEmpty() ? f.name : f.folder + "/" + f.name, "id", f.id);
    }

    // ---------------------------------------------------------------- send and drafts

    static String textToHtml(String text) {
        return "<html><body>" + Util.escapeHtml(text).replace("\r\n", "\n").replace("\n", "<br>") + "</body></html>";
    }

    private static List<Addr> addresses(String raw, boolean validate) {
        List<Addr> out = new ArrayList<>();
        for (String piece : raw.split(";")) {
            for (String one : piece.contains("<") ? new String[] {piece} : piece.split(",")) {
                if (one.isBlank()) continue;
                Addr a = Addr.parse(one);
                if (validate && !a.valid()) throw new ApiError("invalid_recipient", "Invalid address: " + one.trim());
                out.add(a);
            }
        }
        return out;
    }

    /** Stores the mail in the account's folder and records push messages; answers the global id. */
    static String deliver(StubServer s, Account a, String folder, Mail m) {
        a.mail.add(folder, m);
        AccountApi.notifyPush(s, a, m);
        return Util.globalId(m.folder, m.uid);
    }

    private Object send(Req r, boolean draft) {
        Account a = r.account;
        String fromId = r.get("from").isEmpty() ? "0" : r.get("from");
        String fromMail = a.aliases.containsKey(fromId) ? a.aliases.get(fromId) : a.aliases.containsValue(fromId) ? fromId : null;
        if (fromMail == null) throw new ApiError("invalid_sender", "Unknown sender id: " + fromId);
        Mail m = new Mail();
        m.from = new Addr(fromMail, a.fullname);
        m.to = addresses(r.get("to"), !draft);
        m.cc = addresses(r.get("cc"), !draft);
        m.bcc = addresses(r.get("bcc"), !draft);
        if (!draft && m.to.isEmpty() && m.cc.isEmpty() && m.bcc.isEmpty()) throw new ApiError("empty_recipient", "No recipient");
        m.subject = r.get("subject");
        m.bodyText = r.get("bodyText");
        m.bodyHtml = textToHtml(m.bodyText);
        m.dispositionNotification = r.get("dispositionNotification").equals("1") ? fromMail : "";
        m.inReplyTo = r.get("inReplyTo");
        for (Req.Part p : r.filesStartingWith("attachments")) {
            String ct = p.contentType.startsWith("application/octet-stream") ? Util.mimeType(p.filename) : p.contentType;
            m.addAtt(new MailStore.Att(p.filename, ct, "", p.data), false);
        }
        List<String> missing = new ArrayList<>();
        for (String id : r.list("storageFileIds")) {
            StorageApi.StoredFile f = a.storage.files.get(id);
            if (f == null || f.folder.equals(StorageApi.TRASH)) missing.add(id);
            else m.addAtt(new MailStore.Att(f.name, Util.mimeType(f.name), "", f.data), false);
        }
        if (!missing.isEmpty()) throw new ApiError("files_not_found", "One or more files were not found");
        if (m.size() > a.maxMailSize()) throw new ApiError("attachment_too_big", "attachment_too_big");
        if (!draft) {
            long now = Util.now();
            if (now - a.mailRateTimestamp >= 3600) {
                a.mailRateTimestamp = now;
                a.mailRateCurrent = 0;
            }
            if (a.mailRateCurrent >= a.mailRateLimit()) throw new ApiError("mail_rate_limit", "Too many mails sent in the last hour");
            a.mailRateCurrent++;
            markOriginal(a, r.get("inReplyToFolder"), r.get("inReplyToUniqueId"), "\\Answered");
            markOriginal(a, r.get("forwardedFolder"), r.get("forwardedUniqueId"), "$Forwarded");
        }
        for (long uid : r.ids("oldUniqueIds")) {
            Mail old = a.mail.folder("Drafts").mails.get(uid);
            if (old != null) a.mail.remove(old);
        }
        m.flags.add("\\Seen");
        a.mail.add(draft ? "Drafts" : "Sent", m);
        if (!draft) {
            Set<String> done = new LinkedHashSet<>();
            List<Addr> all = new ArrayList<>(m.to);
            all.addAll(m.cc);
            all.addAll(m.bcc);
            for (Addr to : all) {
                Account rcpt = s.find(to.mail);
                if (rcpt == null || !done.add(rcpt.email)) continue;
                Mail in = m.copy();
                in.bcc.clear();
                in.flags.clear();
                deliver(s, rcpt, "INBOX", in);
            }
        }
        return Util.ok("uid", String.valueOf(m.uid), "globalUid", Util.globalId(m.folder, m.uid));
    }

    private static void markOriginal(Account a, String folder, String uid, String flag) {
        if (folder.isEmpty() || uid.isEmpty()) return;
        Folder f = a.mail.folders.get(folder);
        try {
            Mail m = f == null ? null : f.mails.get(Long.parseLong(uid.trim()));
            if (m != null) m.flags.add(flag);
        } catch (NumberFormatException ignored) {
            // an unknown original is not an error for sending
        }
    }
}
