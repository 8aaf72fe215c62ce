// Stand-in of the mail provider's HTTP API, for tests and local runs: a little demo content
// (folders, mails, contacts, storage files, events) so the app has something to show.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import stubserver.MailStore.Addr;
import stubserver.MailStore.Mail;

final class Demo {
    private Demo() {
    }

    private static Mail mail(String fromName, String fromMail, String to, String subject, String text, long ageSeconds) {
        Mail m = new Mail();
        m.from = new Addr(fromMail, fromName);
        m.to.add(new Addr(to, ""));
        m.subject = subject;
        m.bodyText = text;
        m.bodyHtml = MailApi.textToHtml(text);
        m.date = Util.now() - ageSeconds;
        return m;
    }

    static void seed(Account a, String origin) {
        MailStore st = a.mail;
        for (String f : new String[] {"Projekte", "Projekte/2026", "Familie"}) st.folders.put(f, new MailStore.Folder(f));

        st.add("INBOX", mail("Anna Berger", "anna.berger@example.org", a.email, "Willkommen",
                "Hallo,\n\nschön, dass Sie da sind. Dies ist Ihr neues Postfach.\n\nViele Grüße\nAnna", 7 * 86400)).flags.add("\\Seen");
        Mail withFiles = mail("Ben Krause", "ben.krause@example.net", a.email, "Fotos vom Ausflug",
                "Hier sind die Bilder und das Programm als PDF.", 2 * 86400);
        withFiles.addAtt(new MailStore.Att("see.png", "image/png", "", Util.png(64, 48, 0x2a9d8f)), false);
        withFiles.addAtt(new MailStore.Att("programm.pdf", "application/pdf", "",
                "%PDF-1.4\n1 0 obj<<>>endobj\ntrailer<<>>\n%%EOF\n".getBytes(StandardCharsets.US_ASCII)), false);
        withFiles.flags.add("\\Flagged");
        st.add("INBOX", withFiles);
        Mail inline = mail("Newsletter", "news@example.com", a.email, "Neuigkeiten der Woche", "", 86400);
        inline.addAtt(new MailStore.Att("logo.png", "image/png", "logo1", Util.png(32, 32, 0xe76f51)), true);
        inline.bodyHtml = "<html><body><p><img src=\"cid:logo1\" alt=\"Logo\"></p><p>Die Neuigkeiten dieser Woche.</p>"
                + "<p><img src=\"" + origin + "/external/banner.png\" alt=\"Banner\"></p></body></html>";
        inline.bodyText = "Die Neuigkeiten dieser Woche.";
        st.add("INBOX", inline);
        st.add("INBOX", mail("Clara Diaz", "clara.diaz@example.org", a.email, "Treffen am Freitag?",
                "Hast du am Freitag Zeit für ein Treffen?\n\nClara", 3600));
        st.add("Projekte", mail("Anna Berger", "anna.berger@example.org", a.email, "Projektplan",
                "Anbei der grobe Plan für das Projekt.", 3 * 86400)).flags.add("\\Seen");
        Mail sent = mail(a.fullname, a.email, "anna.berger@example.org", "Re: Willkommen", "Danke für die Begrüßung!", 6 * 86400);
        sent.to.set(0, new Addr("anna.berger@example.org", "Anna Berger"));
        sent.flags.add("\\Seen");
        st.add("Sent", sent);
        Mail draft = mail(a.fullname, a.email, "clara.diaz@example.org", "Einkaufsliste", "Milch, Brot, Äpfel", 1800);
        draft.flags.add("\\Seen");
        st.add("Drafts", draft);

        contact(a, "Anna", "Berger", "anna.berger@example.org", "01701112223");
        contact(a, "Ben", "Krause", "ben.krause@example.net", "01523334445");

        a.storage.folders.add("Fotos");
        a.storage.folders.add("Dokumente");
        a.storage.add(a, "Fotos", "strand.png", Util.png(80, 60, 0xf4a261));
        a.storage.add(a, "Dokumente", "notizen.txt", "Erste Notizen\n".getBytes(StandardCharsets.UTF_8));
        a.storage.add(a, "", "willkommen.pdf", "%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII));

        ZoneId zone = ZoneId.systemDefault();
        long tomorrow10 = LocalDate.now(zone).plusDays(1).atTime(10, 0).atZone(zone).toEpochSecond();
        String cal = a.calendar.calendars.get(0).get("calendar_uri").getAsString();
        event(a, cal, "Zahnarzt", tomorrow10, tomorrow10 + 3600, null);
        long monday18 = LocalDate.now(zone).with(java.time.temporal.TemporalAdjusters.previousOrSame(java.time.DayOfWeek.MONDAY))
                .atTime(18, 0).atZone(zone).toEpochSecond();
        event(a, a.calendar.calendars.get(1).get("calendar_uri").getAsString(), "Sport", monday18, monday18 + 5400,
                "{\"FREQ\":\"WEEKLY\",\"INTERVAL\":\"1\",\"BYDAY\":[{\"DAY\":\"MO\"}]}");
    }

    private static void contact(Account a, String first, String last, String mail, String mobile) {
        String id = String.valueOf(a.nextContactId++);
        JsonObject c = Util.obj("mId", id, "mFirstname", first, "mSurname", last, "mDisplayName", first + " " + last,
                "mTitle", "", "mNotice", "", "pictureId", "", "pictureType", "");
        for (String k : ContactApi.LISTS) c.add(k, new JsonArray());
        c.getAsJsonArray("mMailAddresses").add(Util.obj("mMailAddress", mail, "mIsPrivate", true, "mIsDefault", true));
        c.getAsJsonArray("mMobilePhones").add(Util.obj("mNumber", mobile, "mIsPrivate", true));
        a.contacts.put(id, c);
    }

    private static void event(Account a, String cal, String summary, long start, long end, String rrule) {
        String uid = java.util.UUID.randomUUID().toString();
        JsonArray alarms = new JsonArray();
        alarms.add(Util.obj("action", "EMAIL", "mailAddresses", new String[] {a.email}, "trigger", Util.obj("min", "15")));
        JsonObject ev = Util.obj("uid", uid, "calendarUri", cal, "summary", summary, "description", "", "location", "",
                "startTimestamp", start, "endTimestamp", end, "allDay", false, "transparency", false, "rrule", rrule,
                "recurrenceId", "", "alarms", alarms);
        a.calendar.events.put(uid, new CalendarApi.Series(ev));
    }
}
