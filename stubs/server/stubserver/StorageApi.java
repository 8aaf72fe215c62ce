// Stand-in of the mail provider's HTTP API, for tests and local runs: online storage (folders,
// files, upload/download, move, trash, share links).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

final class StorageApi {
    /** The trash's folder name ("" is the file inbox, the root). */
    static final String TRASH = "Trash";

    static final class StoredFile {
        final String id;
        String name;
        String folder;
        final byte[] data;
        final long uploaded = Util.now();

        StoredFile(String id, String name, String folder, byte[] data) {
            this.id = id;
            this.name = name;
            this.folder = folder;
            this.data = data;
        }

        JsonObject json() {
            return Util.obj("id", id, "filename", name, "filetype", Util.fileType(name), "icon", Util.icon(name),
                    "uploadTimeStamp", uploaded, "filesizeInKb", (data.length + 999) / 1000, "filesize", data.length,
                    "previewPossible", Util.fileType(name).equals("image"), "folder", folder);
        }
    }

    private static final class Link {
        final String fileId;
        final long expires;
        long downloadsLeft;

        Link(String fileId, long expires, long downloadsLeft) {
            this.fileId = fileId;
            this.expires = expires;
            this.downloadsLeft = downloadsLeft;
        }
    }

    /** One account's storage. */
    static final class Data {
        final TreeSet<String> folders = new TreeSet<>();
        final Map<String, StoredFile> files = new LinkedHashMap<>();
        final Map<String, Link> links = new LinkedHashMap<>();
        long nextId = 1;
        long transferUsed;

        long bytesUsed() {
            long n = 0;
            for (StoredFile f : files.values()) n += f.data.length;
            return n;
        }

        long fileCount() {
            return files.size();
        }

        List<JsonObject> all() {
            List<JsonObject> out = new ArrayList<>();
            for (StoredFile f : files.values()) out.add(f.json());
            return out;
        }

        void checkFolder(String folder) {
            if (!folder.isEmpty() && !folders.contains(folder)) throw new ApiError("folder_not_found", "Folder not found: " + folder, 404);
        }

        /** Stores a file in a folder ("" = file inbox) after the quota checks. */
        StoredFile add(Account a, String folder, String name, byte[] data) {
            checkFolder(folder);
            if (bytesUsed() + data.length > a.fileBytesLimit() || fileCount() + 1 > a.fileCountLimit()) {
                throw new ApiError("online_storage_quota", "Not enough online storage left");
            }
            StoredFile f = new StoredFile(String.valueOf(nextId++), name, folder, data);
            files.put(f.id, f);
            return f;
        }
    }

    private final StubServer s;

    StorageApi(StubServer s) {
        this.s = s;
        s.route("storage/folders", true, this::folders);
        s.route("storage/folder/add", true, this::addFolder);
        s.route("storage/folder/rename", true, this::renameFolder);
        s.route("storage/folder/delete", true, this::deleteFolder);
        s.route("storage/files", true, r -> list(r, r.get("folder")));
        s.route("storage/files/trash", true, r -> list(r, TRASH));
        s.route("storage/files/upload", true, this::upload);
        s.rawRoute("storage/files/download", this::download);
        s.rawRoute("storage/files/preview", this::preview);
        s.route("storage/files/move", true, this::move);
        s.route("storage/files/delete", true, this::delete);
        s.route("storage/files/link", true, this::link);
        s.getPrefix("/s/", false, this::shared);
    }

    /** Online storage is a premium feature ("OnlineStorage" in disabledFeatures of a free account). */
    static void requireFeature(Account a) {
        if (!a.premium) throw new ApiError("feature_disabled", "OnlineStorage is not available for this account", 403);
    }

    private static Data data(Req r) {
        requireFeature(r.account);
        return r.account.storage;
    }

    private static String parentOf(String path) {
        int i = path.lastIndexOf('/');
        return i < 0 ? "" : path.substring(0, i);
    }

    private static void checkName(String name) {
        if (name.isEmpty() || name.startsWith(" ") || name.contains("/") || name.contains("\"") || name.length() > 100) {
            throw new ApiError("invalid_folder_name", "Invalid folder name: " + name);
        }
    }

    private static void checkFree(Data d, String path) {
        if (d.folders.contains(path) || path.equals(TRASH)) throw new ApiError("folder_already_exists", "Folder exists: " + path);
    }

    private Object folders(Req r) {
        Data d = data(r);
        JsonArray out = new JsonArray();
        for (String path : d.folders) {
            boolean children = d.folders.stream().anyMatch(p -> p.startsWith(path + "/"));
            out.add(Util.obj("globalName", path, "name", path.substring(path.lastIndexOf('/') + 1), "parent", parentOf(path),
                    "folderLevel", path.length() - path.replace("/", "").length(), "isUserFolder", true, "hasChildren", children));
        }
        return Util.ok("customerFolders", out);
    }

    private Object addFolder(Req r) {
        Data d = data(r);
        String parent = r.get("folderPath"), name = r.get("folderName");
        checkName(name);
        d.checkFolder(parent);
        String path = parent.isEmpty() ? name : parent + "/" + name;
        checkFree(d, path);
        d.folders.add(path);
        return Util.ok("globalName", path);
    }

    private Object renameFolder(Req r) {
        Data d = data(r);
        String from = r.need("oldFullFolderPath"), to = r.need("newFullFolderPath");
        if (!d.folders.contains(from)) throw new ApiError("folder_not_found", "Folder not found: " + from);
        checkName(to.substring(to.lastIndexOf('/') + 1));
        d.checkFolder(parentOf(to));
        if (to.equals(from)) return Util.ok("globalName", to);
        if (to.startsWith(from + "/")) throw new ApiError("invalid_folder_name", "A folder cannot move into itself");
        checkFree(d, to);
        for (String p : new ArrayList<>(d.folders)) {
            if (p.equals(from) || p.startsWith(from + "/")) {
                d.folders.remove(p);
                d.folders.add(to + p.substring(from.length()));
            }
        }
        for (StoredFile f : d.files.values()) {
            if (f.folder.equals(from) || f.folder.startsWith(from + "/")) f.folder = to + f.folder.substring(from.length());
        }
        return Util.ok("globalName", to);
    }

    /** Deletes the folder and its subfolders; their files go to the trash. */
    private Object deleteFolder(Req r) {
        Data d = data(r);
        String path = r.need("fullFolderPath");
        if (!d.folders.contains(path)) throw new ApiError("folder_not_found", "Folder not found: " + path);
        d.folders.removeIf(p -> p.equals(path) || p.startsWith(path + "/"));
        for (StoredFile f : d.files.values()) if (f.folder.equals(path) || f.folder.startsWith(path + "/")) f.folder = TRASH;
        return Util.ok();
    }

    private Object list(Req r, String folder) {
        Data d = data(r);
        if (!folder.equals(TRASH)) d.checkFolder(folder);
        JsonObject files = new JsonObject();
        for (StoredFile f : d.files.values()) if (f.folder.equals(folder)) files.add(f.id, f.json());
        return Util.ok("files", files);
    }

    private Object upload(Req r) {
        Data d = data(r);
        Req.Part p = r.file("file");
        if (p == null) throw new ApiError("invalid_request", "Missing file part: file");
        String name = r.get("filename").isBlank() ? p.filename : r.get("filename");
        if (name.isBlank()) throw new ApiError("invalid_request", "Missing file name");
        return Util.ok("file", d.add(r.account, r.get("folder"), name, p.data).json());
    }

    private static StoredFile file(Data d, String id) {
        StoredFile f = d.files.get(id);
        if (f == null) throw new ApiError("file_not_found", "File not found: " + id, 404);
        return f;
    }

    private static StubServer.Raw transfer(Account a, StoredFile f) {
        if (a.storage.transferUsed + f.data.length > a.transferLimit()) {
            throw new ApiError("transfer_quota_exceeded", "The transfer volume is used up", 403);
        }
        a.storage.transferUsed += f.data.length;
        return new StubServer.Raw(f.data, Util.mimeType(f.name), f.name);
    }

    private Object download(Req r) {
        return transfer(r.account, file(data(r), r.need("id")));
    }

    private Object preview(Req r) {
        StoredFile f = file(data(r), r.need("id"));
        if (!Util.fileType(f.name).equals("image")) throw new ApiError("no_preview", "No preview for " + f.name, 404);
        return new StubServer.Raw(f.data, Util.mimeType(f.name), f.name);
    }

    private Object move(Req r) {
        Data d = data(r);
        String target = r.get("targetFolder");
        if (!target.equals(TRASH)) d.checkFolder(target);
        List<Long> ok = new ArrayList<>();
        for (long id : r.ids("ids")) {
            StoredFile f = d.files.get(String.valueOf(id));
            if (f == null) continue;
            f.folder = target;
            ok.add(id);
        }
        ok.sort(null);
        return Util.ok("successfulIds", Util.compress(ok));
    }

    /** Deletes for good (the app moves to "Trash" with the move call first). */
    private Object delete(Req r) {
        Data d = data(r);
        List<Long> ok = new ArrayList<>();
        for (long id : r.ids("ids")) {
            if (d.files.remove(String.valueOf(id)) != null) ok.add(id);
        }
        d.links.values().removeIf(l -> !d.files.containsKey(l.fileId));
        ok.sort(null);
        return Util.ok("successfulIds", Util.compress(ok));
    }

    private Object link(Req r) {
        Data d = data(r);
        JsonObject info = new JsonObject();
        long days = r.num("daysValid", 30), downloads = r.num("downloads", 35);
        for (String id : r.list("ids")) {
            StoredFile f = file(d, id);
            if (f.folder.equals(TRASH)) throw new ApiError("file_not_found", "The file is in the trash");
            String token = UUID.randomUUID().toString().replace("-", "");
            d.links.put(token, new Link(f.id, Util.now() + days * 86400, downloads));
            info.add(f.id, Util.obj("dl", "s/" + token, "validUntil", Util.now() + days * 86400, "downloads", downloads));
        }
        return Util.ok("linkInfo", info);
    }

    /** GET /s/&lt;token&gt;: the public download of a share link (counts down, expires). */
    private Object shared(Req r) {
        String token = r.path.substring(3);
        for (Account a : s.accounts.values()) {
            Link l = a.storage.links.get(token);
            if (l == null) continue;
            StoredFile f = a.storage.files.get(l.fileId);
            if (f == null || l.expires < Util.now() || l.downloadsLeft <= 0) break;
            l.downloadsLeft--;
            return transfer(a, f);
        }
        throw new ApiError("link_not_found", "The link is unknown or expired", 404);
    }
}
