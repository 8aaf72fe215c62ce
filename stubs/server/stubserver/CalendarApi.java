// Stand-in of the mail provider's HTTP API, for tests and local runs: calendars and events
// (create, edit series or one occurrence, delete, recurrence expansion for a time range).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

final class CalendarApi {
    private static final List<String> DAYS = List.of("MO", "TU", "WE", "TH", "FR", "SA", "SU");
    private static final int MAX_PERIODS = 20_000;

    /** One stored event series: the event, its removed occurrences and its changed occurrences. */
    static final class Series {
        JsonObject ev;
        final TreeSet<Long> exdates = new TreeSet<>();
        final Map<Long, JsonObject> overrides = new TreeMap<>();

        Series(JsonObject ev) {
            this.ev = ev;
        }
    }

    /** One account's calendars and events. */
    static final class Data {
        final List<JsonObject> calendars = new ArrayList<>();
        final Map<String, Series> events = new LinkedHashMap<>();

        Data(String email) {
            calendars.add(Util.obj("calendar_uri", "/calendars/" + email + "/personal/", "displayName", "Persönlich",
                    "color", "#3798ccff", "order", "0"));
            calendars.add(Util.obj("calendar_uri", "/calendars/" + email + "/work/", "displayName", "Arbeit",
                    "color", "#e0663dff", "order", "1"));
        }

        List<JsonObject> stored() {
            List<JsonObject> out = new ArrayList<>();
            for (Series s : events.values()) {
                JsonObject o = s.ev.deepCopy();
                JsonArray ex = new JsonArray();
                for (long x : s.exdates) ex.add(x);
                o.add("exdates", ex);
                o.addProperty("changedOccurrences", s.overrides.size());
                out.add(o);
            }
            return out;
        }
    }

    CalendarApi(StubServer s) {
        s.route("calendar/calendars", true, r -> Util.ok("calendars", data(r).calendars));
        s.route("calendar/events", true, this::events);
        s.route("calendar/event/add", true, this::add);
        s.route("calendar/event/edit", true, this::edit);
        s.route("calendar/event/delete", true, this::delete);
    }

    /** The calendar is a premium feature ("Calendar" in disabledFeatures of a free account). */
    private static Data data(Req r) {
        if (!r.account.premium) throw new ApiError("feature_disabled", "Calendar is not available for this account", 403);
        return r.account.calendar;
    }

    private static boolean bool(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return false;
        String v = e.getAsString();
        return v.equals("1") || v.equalsIgnoreCase("true");
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static long ts(JsonObject o, String k) {
        try {
            return Long.parseLong(str(o, k).trim());
        } catch (NumberFormatException e) {
            throw new ApiError("invalid_event", "Missing or bad " + k);
        }
    }

    /** The stored form of a client event: every key present, rrule as JSON text or null. */
    private static JsonObject normalize(Data d, JsonObject in, String uid) {
        String cal = str(in, "calendarUri");
        if (d.calendars.stream().noneMatch(c -> c.get("calendar_uri").getAsString().equals(cal))) {
            throw new ApiError("calendar_not_found", "Calendar not found: " + cal);
        }
        long start = ts(in, "startTimestamp"), end = ts(in, "endTimestamp");
        if (end < start) throw new ApiError("invalid_event", "The event ends before it starts");
        String rrule = str(in, "rrule").trim();
        if (rrule.isEmpty() || rrule.equals("null")) {
            rrule = null;
        } else {
            JsonObject rule = rule(rrule);
            if (!List.of("DAILY", "WEEKLY", "MONTHLY", "YEARLY").contains(str(rule, "FREQ"))) {
                throw new ApiError("invalid_rrule", "Unknown FREQ: " + str(rule, "FREQ"));
            }
        }
        JsonElement alarms = in.get("alarms");
        return Util.obj("uid", uid, "calendarUri", cal, "summary", str(in, "summary"), "description", str(in, "description"),
                "location", str(in, "location"), "startTimestamp", start, "endTimestamp", end, "allDay", bool(in, "allDay"),
                "transparency", bool(in, "transparency"), "rrule", rrule, "recurrenceId", "",
                "alarms", alarms != null && alarms.isJsonArray() ? alarms : new JsonArray());
    }

    private static JsonObject rule(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // fall through
        }
        throw new ApiError("invalid_rrule", "rrule is not a JSON object");
    }

    private static Series series(Data d, String uid) {
        Series s = d.events.get(uid);
        if (s == null) throw new ApiError("event_not_found", "Event not found: " + uid);
        return s;
    }

    private Object add(Req r) {
        Data d = data(r);
        return Util.ok("event", d.events.get(store(d, r.json("event"))).ev);
    }

    /** Checks and stores a new event; its uid. */
    static String store(Data d, JsonObject event) {
        JsonObject ev = normalize(d, event, UUID.randomUUID().toString());
        d.events.put(ev.get("uid").getAsString(), new Series(ev));
        return ev.get("uid").getAsString();
    }

    /** Edits the series, or with occurrenceOnly=1 the one occurrence named by recurrenceId. */
    private Object edit(Req r) {
        Data d = data(r);
        JsonObject in = r.json("event");
        Series s = series(d, str(in, "uid"));
        String recId = r.has("recurrenceId") ? r.get("recurrenceId") : str(in, "recurrenceId");
        boolean recurring = !s.ev.get("rrule").isJsonNull();
        JsonObject ev = normalize(d, in, str(in, "uid"));
        if (recurring && r.flag("occurrenceOnly")) {
            long occ;
            try {
                occ = Long.parseLong(recId.trim());
            } catch (NumberFormatException e) {
                throw new ApiError("event_not_found", "occurrenceOnly needs the occurrence's recurrenceId");
            }
            ev.add("rrule", s.ev.get("rrule"));
            s.overrides.put(occ, ev);
            JsonObject out = ev.deepCopy();
            out.addProperty("recurrenceId", String.valueOf(occ));
            return Util.ok("event", out);
        }
        if (recurring && !ev.get("rrule").isJsonNull() && recId.matches("\\d+")) {
            // the client edits the series through one occurrence: shift the series by that occurrence's move
            long delta = ev.get("startTimestamp").getAsLong() - Long.parseLong(recId);
            long duration = ev.get("endTimestamp").getAsLong() - ev.get("startTimestamp").getAsLong();
            long start = s.ev.get("startTimestamp").getAsLong() + delta;
            ev.addProperty("startTimestamp", start);
            ev.addProperty("endTimestamp", start + duration);
        }
        s.ev = ev;
        s.overrides.clear();
        return Util.ok("event", ev);
    }

    private Object delete(Req r) {
        Data d = data(r);
        Series s = series(d, r.need("uid"));
        String recId = r.get("recurrenceId");
        if (r.flag("occurrenceOnly") && !s.ev.get("rrule").isJsonNull()) {
            try {
                long occ = Long.parseLong(recId.trim());
                s.exdates.add(occ);
                s.overrides.remove(occ);
            } catch (NumberFormatException e) {
                throw new ApiError("event_not_found", "occurrenceOnly needs the occurrence's recurrenceId");
            }
        } else {
            d.events.remove(s.ev.get("uid").getAsString());
        }
        return Util.ok();
    }

    /** Occurrences overlapping [start, end) (seconds), sorted by start. */
    private Object events(Req r) {
        Data d = data(r);
        long from = r.num("start", 0), to = r.num("end", Long.MAX_VALUE / 2);
        String cal = r.get("calendarUri");
        List<JsonObject> out = new ArrayList<>();
        for (Series s : d.events.values()) {
            boolean recurring = !s.ev.get("rrule").isJsonNull();
            long duration = s.ev.get("endTimestamp").getAsLong() - s.ev.get("startTimestamp").getAsLong();
            // an occurrence moved into the range may come from an original start far outside it
            long searchFrom = from - Math.max(duration, 0) - 366L * 86400, searchTo = to + 366L * 86400;
            List<Long> starts = recurring ? expand(s.ev, searchFrom, searchTo) : List.of(s.ev.get("startTimestamp").getAsLong());
            for (long occ : starts) {
                if (s.exdates.contains(occ)) continue;
                JsonObject o = (s.overrides.containsKey(occ) ? s.overrides.get(occ) : s.ev).deepCopy();
                if (!s.overrides.containsKey(occ)) {
                    o.addProperty("startTimestamp", occ);
                    o.addProperty("endTimestamp", occ + duration);
                }
                long os = o.get("startTimestamp").getAsLong(), oe = o.get("endTimestamp").getAsLong();
                if (os >= to || Math.max(oe, os + 1) <= from) continue;
                if (!cal.isEmpty() && !cal.equals(o.get("calendarUri").getAsString())) continue;
                o.addProperty("recurrenceId", recurring ? String.valueOf(occ) : "");
                out.add(o);
            }
        }
        out.sort((a, b) -> Long.compare(a.get("startTimestamp").getAsLong(), b.get("startTimestamp").getAsLong()));
        JsonArray arr = new JsonArray();
        out.forEach(arr::add);
        return Util.ok("events", arr);
    }

    // ---------------------------------------------------------------- recurrence

    private static int intOf(JsonObject o, String k, int dflt) {
        String v = str(o, k).trim();
        try {
            return v.isEmpty() ? dflt : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new ApiError("invalid_rrule", "Bad " + k + ": " + v);
        }
    }

    private static List<Integer> ints(JsonObject o, String k) {
        List<Integer> out = new ArrayList<>();
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) out.add(Integer.parseInt(x.getAsString().trim()));
        } else {
            for (String x : e.getAsString().split(",")) if (!x.isBlank()) out.add(Integer.parseInt(x.trim()));
        }
        return out;
    }

    private static DayOfWeek day(String s) {
        int i = DAYS.indexOf(s.trim().toUpperCase(java.util.Locale.ROOT));
        if (i < 0) throw new ApiError("invalid_rrule", "Bad day: " + s);
        return DayOfWeek.of(i + 1);
    }

    /** Start timestamps of the series' occurrences in [from, to), following the app's rrule JSON. */
    static List<Long> expand(JsonObject ev, long from, long to) {
        JsonObject rule = rule(ev.get("rrule").getAsString());
        ZoneId zone = ZoneId.systemDefault();
        ZonedDateTime first = ZonedDateTime.ofInstant(java.time.Instant.ofEpochSecond(ev.get("startTimestamp").getAsLong()), zone);
        LocalDate d0 = first.toLocalDate();
        LocalTime time = first.toLocalTime();
        String freq = str(rule, "FREQ");
        int interval = Math.max(1, intOf(rule, "INTERVAL", 1));
        int count = intOf(rule, "COUNT", 0);
        long until = Long.MAX_VALUE;
        if (rule.has("UNTIL") && rule.get("UNTIL").isJsonObject()) {
            JsonObject u = rule.getAsJsonObject("UNTIL");
            LocalDateTime ldt = LocalDateTime.of(intOf(u, "year", 1970), intOf(u, "month", 1), intOf(u, "day", 1),
                    intOf(u, "hour", 0), intOf(u, "min", 0), intOf(u, "sec", 0));
            if (ldt.toLocalTime().equals(LocalTime.MIDNIGHT)) ldt = ldt.plusDays(1).minusSeconds(1); // a date only: the whole day
            // the app's date picker writes tz "Z" with a local date; it is read as a local date-time
            until = ldt.atZone(zone).toEpochSecond();
        }
        List<DayOfWeek> byDay = new ArrayList<>();
        int nth = 0;
        JsonElement bd = rule.get("BYDAY");
        if (bd != null && bd.isJsonArray()) {
            for (JsonElement x : bd.getAsJsonArray()) byDay.add(day(x.isJsonObject() ? str(x.getAsJsonObject(), "DAY") : x.getAsString()));
        } else if (bd != null && bd.isJsonObject()) {
            byDay.add(day(str(bd.getAsJsonObject(), "DAY")));
            nth = intOf(bd.getAsJsonObject(), "0", 0);
        }
        List<Integer> byMonthDay = ints(rule, "BYMONTHDAY"), byMonth = ints(rule, "BYMONTH");
        int setPos = intOf(rule, "BYSETPOS", 0);
        if (nth != 0 && setPos == 0) setPos = nth;

        List<Long> out = new ArrayList<>();
        int produced = 0;
        for (int k = 0; k < MAX_PERIODS; k++) {
            List<LocalDate> cands = new ArrayList<>();
            LocalDate periodStart;
            switch (freq) {
                case "DAILY":
                    periodStart = d0.plusDays((long) k * interval);
                    if ((byDay.isEmpty() || byDay.contains(periodStart.getDayOfWeek()))
                            && (byMonth.isEmpty() || byMonth.contains(periodStart.getMonthValue()))) cands.add(periodStart);
                    break;
                case "WEEKLY":
                    periodStart = d0.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).plusWeeks((long) k * interval);
                    for (int i = 0; i < 7; i++) {
                        LocalDate x = periodStart.plusDays(i);
                        if (byDay.isEmpty() ? x.getDayOfWeek() == d0.getDayOfWeek() : byDay.contains(x.getDayOfWeek())) cands.add(x);
                    }
                    break;
                case "MONTHLY":
                    periodStart = d0.withDayOfMonth(1).plusMonths((long) k * interval);
                    cands.addAll(monthDays(YearMonth.from(periodStart), d0, byDay, byMonthDay, setPos));
                    break;
                default: // YEARLY
                    periodStart = d0.withDayOfYear(1).plusYears((long) k * interval);
                    List<Integer> months = byMonth.isEmpty() ? List.of(d0.getMonthValue()) : byMonth;
                    List<LocalDate> all = new ArrayList<>();
                    for (int m : months) {
                        all.addAll(monthDays(YearMonth.of(periodStart.getYear(), m), d0, byDay, byMonthDay, byDay.isEmpty() ? 0 : setPos));
                    }
                    all.sort(null);
                    cands.addAll(all);
            }
            if (periodStart.atTime(time).atZone(zone).toEpochSecond() >= to) break;
            boolean done = false;
            for (LocalDate c : cands) {
                if (c.isBefore(d0)) continue;
                long t = c.atTime(time).atZone(zone).toEpochSecond();
                if (t > until || (count > 0 && produced >= count)) {
                    done = true;
                    break;
                }
                produced++;
                if (t >= from && t < to) out.add(t);
            }
            if (done) break;
        }
        return out;
    }

    /** The days of a month the rule names: BYMONTHDAY, or the BYDAY weekdays (one of them by BYSETPOS), or the start's day. */
    private static List<LocalDate> monthDays(YearMonth ym, LocalDate d0, List<DayOfWeek> byDay, List<Integer> byMonthDay, int setPos) {
        List<LocalDate> out = new ArrayList<>();
        if (!byMonthDay.isEmpty()) {
            for (int day : byMonthDay) if (day >= 1 && day <= ym.lengthOfMonth()) out.add(ym.atDay(day));
            out.sort(null);
        } else if (!byDay.isEmpty()) {
            for (int day = 1; day <= ym.lengthOfMonth(); day++) if (byDay.contains(ym.atDay(day).getDayOfWeek())) out.add(ym.atDay(day));
            if (setPos != 0) {
                int i = setPos > 0 ? setPos - 1 : out.size() + setPos;
                List<LocalDate> one = i >= 0 && i < out.size() ? List.of(out.get(i)) : List.of();
                return new ArrayList<>(one);
            }
        } else if (d0.getDayOfMonth() <= ym.lengthOfMonth()) {
            out.add(ym.atDay(d0.getDayOfMonth()));
        }
        return out;
    }
}
