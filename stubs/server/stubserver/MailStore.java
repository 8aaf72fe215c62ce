// Stand-in of the mail provider's HTTP API, for tests and local runs: one account's mail folders
// and messages, in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

final class MailStore {
    static final List<String> SYSTEM = List.of("INBOX", "Bulk", "Drafts", "Sent", "Spam", "Trash");
    static final List<String> FLAGS = List.of("\\Seen", "\\Answered", "\\Flagged", "$Forwarded");

    /** One attachment (or inline part) of a mail. Sections start at "2"; "1" is the body. */
    static final class Att {
        String section;
        final String filename;
        final String contentType;
        final String cid;
        final byte[] data;

        Att(String filename, String contentType, String cid, byte[] data) {
            this.filename = filename;
            this.contentType = contentType;
            this.cid = cid == null ? "" : cid;
            this.data = data;
        }

        JsonObject json() {
            return Util.obj("section", section, "filename", filename, "filesize", data.length,
                    "icon", Util.icon(filename), "contentType", contentType, "cid", cid);
        }
    }

    /** An address as {mail, name}. */
    static final class Addr {
        final String mail;
        final String name;

        Addr(String mail, String name) {
            this.mail = mail;
            this.name = name == null ? "" : name;
        }

        /** "Name <a@b>" or "a@b". */
        static Addr parse(String s) {
            String t = s.trim();
            int lt = t.lastIndexOf('<');
            if (lt >= 0 && t.endsWith(">")) {
                return new Addr(t.substring(lt + 1, t.length() - 1).trim(), t.substring(0, lt).trim().replace("\"", ""));
            }
            return new Addr(t, "");
        }

        String display() {
            return name.isEmpty() ? mail : name + " <" + mail + ">";
        }

        boolean valid() {
            return mail.matches("[^@\\s<>,;]+@[^@\\s<>,;]+\\.[A-Za-z]{2,}");
        }
    }

    static final class Mail {
        long uid;
        String folder;
        String messageId = "<" + UUID.randomUUID() + "@stub.invalid>";
        Addr from = new Addr("", "");
        List<Addr> to = new ArrayList<>();
        List<Addr> cc = new ArrayList<>();
        List<Addr> bcc = new ArrayList<>();
        Addr replyTo;
        long date = Util.now();
        final Set<String> flags = new LinkedHashSet<>();
        String subject = "";
        String bodyHtml = "";
        String bodyText = "";
        int priority = 3;
        String dispositionNotification = "";
        String inReplyTo = "";
        final List<Att> atts = new ArrayList<>();
        final List<Att> inline = new ArrayList<>();

        Mail copy() {
            Mail m = new Mail();
            m.messageId = messageId;
            m.from = from;
            m.to = new ArrayList<>(to);
            m.cc = new ArrayList<>(cc);
            m.bcc = new ArrayList<>(bcc);
            m.replyTo = replyTo;
            m.date = date;
            m.flags.addAll(flags);
            m.subject = subject;
            m.bodyHtml = bodyHtml;
            m.bodyText = bodyText;
            m.priority = priority;
            m.dispositionNotification = dispositionNotification;
            m.inReplyTo = inReplyTo;
            for (Att a : atts) m.addAtt(a, false);
            for (Att a : inline) m.addAtt(a, true);
            return m;
        }

        void addAtt(Att a, boolean isInline) {
            Att c = new Att(a.filename, a.contentType, a.cid, a.data);
            (isInline ? inline : atts).add(c);
            c.section = String.valueOf(atts.size() + inline.size() + 1);
        }

        Att section(String section) {
            for (Att a : atts) if (a.section.equals(section)) return a;
            for (Att a : inline) if (a.section.equals(section)) return a;
            return null;
        }

        long size() {
            long s = bodyHtml.getBytes(StandardCharsets.UTF_8).length + bodyText.getBytes(StandardCharsets.UTF_8).length + 400;
            for (Att a : atts) s += a.data.length;
            for (Att a : inline) s += a.data.length;
            return s;
        }

        String teaser() {
            String t = bodyText.isEmpty() ? bodyHtml.replaceAll("<[^>]*>", " ") : bodyText;
            t = t.replaceAll("\\s+", " ").trim();
            return t.length() > 200 ? t.substring(0, 200) : t;
        }

        /** The header object with the fields of the app's MailHeader (mailMd5 is the client's own). */
        JsonObject header() {
            Addr rt = replyTo == null ? from : replyTo;
            String sender = from.name.isEmpty() ? from.mail : from.name;
            StringBuilder initials = new StringBuilder();
            for (String w : sender.split("[\\s@.]+")) {
                if (!w.isEmpty() && initials.length() < 2) initials.append(Character.toUpperCase(w.charAt(0)));
            }
            JsonArray att = new JsonArray();
            for (Att a : atts) att.add(a.json());
            JsonArray inl = new JsonArray();
            for (Att a : inline) inl.add(a.json());
            return Util.obj(
                    "uid", String.valueOf(uid), "folder", folder, "globalUid", Util.globalId(folder, uid),
                    "messageType", "email", "messageId", messageId,
                    "replyTo", rt.mail, "replyToName", rt.name, "replyToArray", addrs(List.of(rt)),
                    "returnPath", from.mail, "originalTo", to.isEmpty() ? "" : to.get(0).mail,
                    "fromName", from.name, "fromEmail", from.mail, "from", from.display(),
                    "to", display(to), "toArray", addrs(to), "cc", display(cc), "ccArray", addrs(cc),
                    "bcc", display(bcc), "bccArray", addrs(bcc),
                    "rawInternalDateTS", date, "flags", Util.strings(flags), "subject", subject,
                    "priority", priority, "size", size(), "viewSetting", "",
                    "attachmentCount", atts.size(), "attachmentInfo", att, "inlineAttachmentInfo", inl,
                    "trustedSender", "", "initials", initials.toString(),
                    "initialsColor", String.format(Locale.ROOT, "#%06x", (sender.toLowerCase(Locale.ROOT).hashCode() & 0x7f7f7f) + 0x404040),
                    "dkimAuthenticatedSender", "", "dispositionNotification", dispositionNotification,
                    "expurgateType", "", "pgpMimeEncrypted", "0", "smimeEncrypted", "0", "teaser", teaser());
        }

        static String display(List<Addr> list) {
            List<String> s = new ArrayList<>();
            for (Addr a : list) s.add(a.display());
            return String.join(", ", s);
        }

        static JsonArray addrs(List<Addr> list) {
            JsonArray a = new JsonArray();
            for (Addr x : list) a.add(Util.obj("mail", x.mail, "name", x.name));
            return a;
        }
    }

    static final class Folder {
        String name;
        long uidNext = 1;
        final TreeMap<Long, Mail> mails = new TreeMap<>();

        Folder(String name) {
            this.name = name;
        }

        /** Newest first (date, then uid). */
        List<Mail> ordered() {
            List<Mail> l = new ArrayList<>(mails.values());
            l.sort(Comparator.comparingLong((Mail m) -> m.date).thenComparingLong(m -> m.uid).reversed());
            return l;
        }
    }

    final TreeMap<String, Folder> folders = new TreeMap<>();

    MailStore() {
        for (String s : SYSTEM) folders.put(s, new Folder(s));
    }

    Folder folder(String name) {
        Folder f = folders.get(name);
        if (f == null) throw new ApiError("folder_not_found", "Folder not found: " + name, 404);
        return f;
    }

    Mail mail(String folder, long uid) {
        Mail m = folder(folder).mails.get(uid);
        if (m == null) throw new ApiError("mail_not_found", "Mail not found: " + folder + "/" + uid, 404);
        return m;
    }

    /** Stores the mail in the folder under the folder's next uid. */
    Mail add(String folder, Mail m) {
        Folder f = folder(folder);
        m.uid = f.uidNext++;
        m.folder = folder;
        f.mails.put(m.uid, m);
        return m;
    }

    Mail move(Mail m, String target) {
        Folder t = folder(target);
        if (t.name.equals(m.folder)) return m;
        folder(m.folder).mails.remove(m.uid);
        return add(t.name, m);
    }

    void remove(Mail m) {
        folder(m.folder).mails.remove(m.uid);
    }

    boolean hasChildren(String name) {
        String prefix = name + "/";
        for (String n : folders.keySet()) if (n.startsWith(prefix)) return true;
        return false;
    }

    long bytesUsed() {
        long s = 0;
        for (Folder f : folders.values()) for (Mail m : f.mails.values()) s += m.size();
        return s;
    }

    long count() {
        long n = 0;
        for (Folder f : folders.values()) n += f.mails.size();
        return n;
    }

    JsonObject folderJson(Folder f) {
        long unseen = 0, recent = 0, dayAgo = Util.now() - 86400;
        for (Mail m : f.mails.values()) {
            if (!m.flags.contains("\\Seen")) unseen++;
            if (m.date >= dayAgo) recent++;
        }
        int slash = f.name.lastIndexOf('/');
        boolean user = !SYSTEM.contains(f.name);
        return Util.obj("globalName", f.name, "localName", slash < 0 ? f.name : f.name.substring(slash + 1),
                "noOfMessages", String.valueOf(f.mails.size()), "noOfRecent", String.valueOf(recent),
                "noOfUnseen", String.valueOf(unseen), "color", "", "hasChildren", hasChildren(f.name),
                "isSelectable", true, "isUserFolder", user);
    }
}
