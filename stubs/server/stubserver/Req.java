// Stand-in of the mail provider's HTTP API, for tests and local runs: one parsed request
// (form fields and file parts of a multipart/form-data, form-urlencoded or JSON body).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** A request: path, headers that matter, fields, files. */
public final class Req {
    /** One uploaded file part. */
    public static final class Part {
        public final String field;
        public final String filename;
        public final String contentType;
        public final byte[] data;

        Part(String field, String filename, String contentType, byte[] data) {
            this.field = field;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public final String path;
    public final String authorization;
    public final String cookie;
    public final String rawBody;
    public final Map<String, List<String>> fields = new LinkedHashMap<>();
    public final List<Part> files = new ArrayList<>();
    /** Set by the router once the bearer token is checked. */
    Account account;

    Req(String path, String query, String authorization, String cookie, String contentType, byte[] body) {
        this.path = path;
        this.authorization = authorization;
        this.cookie = cookie;
        String ct = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
        this.rawBody = new String(body, StandardCharsets.UTF_8);
        if (query != null) parseUrlEncoded(query);
        if (ct.startsWith("multipart/")) {
            parseMultipart(body, param(contentType, "boundary"));
        } else if (ct.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(rawBody);
        } else if (!rawBody.isBlank()) {
            // text/json or application/json: top-level members become fields (non-strings as JSON text).
            try {
                JsonElement e = JsonParser.parseString(rawBody);
                if (e.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                        JsonElement v = m.getValue();
                        add(m.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                }
            } catch (RuntimeException ignored) {
                // not JSON: only rawBody is kept
            }
        }
    }

    private void add(String k, String v) {
        fields.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
    }

    /** The field's first value, or "" when absent. */
    public String get(String name) {
        List<String> v = fields.get(name);
        return v == null || v.isEmpty() ? "" : v.get(0);
    }

    public boolean has(String name) {
        return fields.containsKey(name);
    }

    /** The field's value; a missing or blank one is an invalid_request error. */
    public String need(String name) {
        String v = get(name);
        if (v.isBlank()) throw new ApiError("invalid_request", "Missing parameter: " + name);
        return v;
    }

    public boolean flag(String name) {
        String v = get(name).trim();
        return v.equals("1") || v.equalsIgnoreCase("true");
    }

    public long num(String name, long dflt) {
        String v = get(name).trim();
        if (v.isEmpty()) return dflt;
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            throw new ApiError("invalid_request", "Not a number: " + name);
        }
    }

    /** The field parsed as a JSON object; invalid or missing is invalid_request. */
    public JsonObject json(String name) {
        try {
            JsonElement e = JsonParser.parseString(need(name));
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // fall through
        }
        throw new ApiError("invalid_request", "Not a JSON object: " + name);
    }

    /** Comma/semicolon separated list (over every value of a repeated field), blanks dropped. */
    public List<String> list(String name) {
        List<String> out = new ArrayList<>();
        for (String v : fields.getOrDefault(name, List.of())) {
            for (String s : v.split("[,;]")) if (!s.isBlank()) out.add(s.trim());
        }
        return out;
    }

    /** Numeric ids as a compressed list ("1,2,5-7"), over every value of the field. */
    public List<Long> ids(String name) {
        return Util.decompress(String.join(",", list(name)));
    }

    /** The first file part whose field name is the given one, or null. */
    public Part file(String name) {
        for (Part p : files) if (p.field.equals(name)) return p;
        return null;
    }

    /** Every file part whose field name starts with the prefix (e.g. "attachments" for attachments[] and attachments[0]). */
    public List<Part> filesStartingWith(String prefix) {
        List<Part> out = new ArrayList<>();
        for (Part p : files) if (p.field.startsWith(prefix)) out.add(p);
        return out;
    }

    private void parseUrlEncoded(String s) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            add(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static String param(String header, String name) {
        if (header == null) return null;
        for (String p : header.split(";")) {
            String t = p.trim();
            int i = t.indexOf('=');
            if (i > 0 && t.substring(0, i).trim().equalsIgnoreCase(name)) {
                String v = t.substring(i + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    private void parseMultipart(byte[] body, String boundary) {
        if (boundary == null) throw new ApiError("invalid_request", "multipart without boundary");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            start = skipCrlf(body, start);
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            else if (end >= 1 && body[end - 1] == '\n') end -= 1;
            readPart(body, start, end);
            pos = next;
        }
    }

    private void readPart(byte[] body, int start, int end) {
        byte[] sep = {'\r', '\n', '\r', '\n'};
        int h = indexOf(body, sep, start);
        int dataStart;
        if (h < 0 || h > end) {
            byte[] lf = {'\n', '\n'};
            h = indexOf(body, lf, start);
            if (h < 0 || h > end) return;
            dataStart = h + 2;
        } else {
            dataStart = h + 4;
        }
        String headers = new String(body, start, h - start, StandardCharsets.UTF_8);
        String name = null, filename = null, type = null;
        for (String line : headers.split("\r?\n")) {
            int c = line.indexOf(':');
            if (c < 0) continue;
            String key = line.substring(0, c).trim().toLowerCase(Locale.ROOT);
            String value = line.substring(c + 1).trim();
            if (key.equals("content-disposition")) {
                name = param(value, "name");
                filename = param(value, "filename");
            } else if (key.equals("content-type")) {
                type = value;
            }
        }
        if (name == null) return;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(body, dataStart, Math.max(0, end - dataStart));
        if (filename != null) {
            files.add(new Part(name, filename, type == null ? "application/octet-stream" : type, out.toByteArray()));
        } else {
            add(name, out.toString(StandardCharsets.UTF_8));
        }
    }

    private static int skipCrlf(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') i++;
        if (i < b.length && b[i] == '\n') i++;
        return i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
