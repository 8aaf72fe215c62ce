// Stand-in of the mail provider's HTTP API, for tests and local runs: shared helpers
// (JSON building, compressed uid lists, global mail ids, file types).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

final class Util {
    static final Gson GSON = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();

    private Util() {
    }

    /** {"k1": v1, "k2": v2, ...}; values go through Gson (null stays JSON null). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], tree(kv[i + 1]));
        return o;
    }

    static JsonElement tree(Object v) {
        return v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v);
    }

    static JsonObject ok(Object... kv) {
        JsonObject o = obj(kv);
        o.addProperty("result", "ok");
        return o;
    }

    static JsonArray strings(Collection<String> values) {
        JsonArray a = new JsonArray();
        for (String s : values) a.add(s);
        return a;
    }

    /**
     * Compressed id list as api/Compressing.decompressUniqueIds reads it: runs of consecutive numbers
     * in the given order become "a-b" (ascending or descending), single ones stay "n".
     */
    static JsonArray compress(List<Long> ids) {
        JsonArray out = new JsonArray();
        int i = 0;
        while (i < ids.size()) {
            long first = ids.get(i);
            int j = i;
            long step = 0;
            if (i + 1 < ids.size()) {
                long d = ids.get(i + 1) - first;
                if (d == 1 || d == -1) step = d;
            }
            if (step != 0) while (j + 1 < ids.size() && ids.get(j + 1) - ids.get(j) == step) j++;
            out.add(j > i ? first + "-" + ids.get(j) : String.valueOf(first));
            i = j + 1;
        }
        return out;
    }

    /** "1,2,5-7" (or "7-5") as the client's Compressing.compressUniqueIds writes it, as numbers. */
    static List<Long> decompress(String s) {
        List<Long> out = new ArrayList<>();
        for (String part : s.split(",")) {
            String p = part.trim();
            if (p.isEmpty()) continue;
            try {
                int dash = p.indexOf('-', 1);
                if (dash < 0) {
                    out.add(Long.parseLong(p));
                } else {
                    long a = Long.parseLong(p.substring(0, dash)), b = Long.parseLong(p.substring(dash + 1));
                    for (long x = a; a <= b ? x <= b : x >= b; x += a <= b ? 1 : -1) out.add(x);
                }
            } catch (NumberFormatException e) {
                throw new ApiError("invalid_request", "Bad id list: " + s);
            }
        }
        return out;
    }

    /** Base64(folder UTF-8, no wrap) + "|" + uid. */
    static String globalId(String folder, long uid) {
        return Base64.getEncoder().encodeToString(folder.getBytes(StandardCharsets.UTF_8)) + "|" + uid;
    }

    /** {folder, uid} of a global mail id; invalid ones are invalid_request. */
    static Object[] parseGlobalId(String gid) {
        int bar = gid.lastIndexOf('|');
        try {
            String folder = new String(Base64.getDecoder().decode(gid.substring(0, bar)), StandardCharsets.UTF_8);
            return new Object[] {folder, Long.parseLong(gid.substring(bar + 1))};
        } catch (RuntimeException e) {
            throw new ApiError("invalid_request", "Bad global mail id: " + gid);
        }
    }

    static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /** MIME type by file name. */
    static String mimeType(String name) {
        switch (extension(name)) {
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "webp": return "image/webp";
            case "pdf": return "application/pdf";
            case "txt": return "text/plain";
            case "html": case "htm": return "text/html";
            case "doc": case "docx": return "application/msword";
            case "xls": case "xlsx": return "application/vnd.ms-excel";
            case "ppt": case "pptx": return "application/vnd.ms-powerpoint";
            case "mp3": case "wav": case "ogg": case "m4a": return "audio/" + extension(name);
            case "mp4": case "mov": case "3gp": case "mkv": return "video/" + extension(name);
            case "zip": return "application/zip";
            default: return "application/octet-stream";
        }
    }

    /** "image", "video", "audio", "pdf", "document" or "other". */
    static String fileType(String name) {
        String m = mimeType(name);
        if (m.startsWith("image/")) return "image";
        if (m.startsWith("video/")) return "video";
        if (m.startsWith("audio/")) return "audio";
        if (m.equals("application/pdf")) return "pdf";
        if (m.startsWith("application/vnd") || m.equals("application/msword") || m.startsWith("text/")) return "document";
        return "other";
    }

    /** The icon name the app maps to a drawable. */
    static String icon(String name) {
        String e = extension(name);
        if (e.startsWith("xls")) return "xls.png";
        if (e.startsWith("ppt")) return "ppt.png";
        if (e.startsWith("doc") || e.equals("txt")) return "doc.png";
        switch (fileType(name)) {
            case "image": return "image.png";
            case "pdf": return "pdf.png";
            case "audio": return "audio.png";
            case "video": return "video.png";
            default: return "general.png";
        }
    }

    static String escapeHtml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A small solid-colour PNG (demo images, the external test image). */
    static byte[] png(int w, int h, int rgb) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
