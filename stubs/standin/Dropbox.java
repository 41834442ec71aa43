// Stands in for the Dropbox API v2 (api.dropboxapi.com, content.dropboxapi.com) that the served
// Dropbox SDK calls: list_folder (and /continue), download, upload and delete, on files kept in a
// local folder that the host chooses (StandIn.dropboxFolder). Paths are matched without regard to
// case, as Dropbox does.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

class Dropbox implements Route {

    @Override
    public synchronized Answer answer(Request request) throws IOException {
        // Any Authorization header is accepted, unlike Dropbox, which checks the access token.
        if (request.headers.get("Authorization") == null) return Answer.of(401, "text/plain", "no access token");
        switch (request.path) {
            case "/2/files/list_folder":
                return listFolder(request.json(JsonObject.class).get("path").getAsString());
            case "/2/files/list_folder/continue":
                return listFolder(request.json(JsonObject.class).get("cursor").getAsString());
            case "/2/files/download":
                return download(arg(request));
            case "/2/files/upload":
                return upload(arg(request), request.body);
            case "/2/files/delete":
            case "/2/files/delete_v2":
                return delete(request.json(JsonObject.class).get("path").getAsString(), request.path.endsWith("_v2"));
            default:
                return Answer.notFound(request.path);
        }
    }

    private static String arg(Request request) {
        return new Gson().fromJson(request.headers.get("Dropbox-API-Arg"), JsonObject.class).get("path").getAsString();
    }

    /** The local file of a Dropbox path, found without regard to case; a part not found keeps its name. */
    private static File find(String path) {
        File file = StandIn.dropboxFolder();
        for (String name : path.split("/")) {
            if (name.isEmpty()) continue;
            File next = new File(file, name);
            String[] names = file.list();
            if (names != null) {
                for (String existing : names) {
                    if (existing.equalsIgnoreCase(name)) next = new File(file, existing);
                }
            }
            file = next;
        }
        return file;
    }

    private static String pathOf(File file) {
        return file.getAbsolutePath().substring(StandIn.dropboxFolder().getAbsolutePath().length()).replace(File.separatorChar, '/');
    }

    private static Map<String, Object> metadata(File file) {
        Map<String, Object> m = new LinkedHashMap<>();
        String path = pathOf(file);
        m.put(".tag", file.isDirectory() ? "folder" : "file");
        m.put("name", file.getName());
        m.put("id", "id:" + Integer.toHexString(path.toLowerCase(Locale.ROOT).hashCode()));
        m.put("path_lower", path.toLowerCase(Locale.ROOT));
        m.put("path_display", path);
        if (!file.isDirectory()) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            String modified = format.format(new Date(file.lastModified()));
            m.put("client_modified", modified);
            m.put("server_modified", modified);
            m.put("rev", String.format("%015x", file.lastModified()));
            m.put("size", file.length());
        }
        return m;
    }

    private static Answer pathError(String tag) {
        return Answer.of(409, "application/json", "{\"error_summary\": \"path/" + tag + "/\", \"error\": {\".tag\": \"path\", \"path\": {\".tag\": \""
                + tag + "\"}}}");
    }

    private static Answer listFolder(String path) {
        File folder = find(path);
        // A path that names a file also gets not_found here, where Dropbox answers not_folder.
        if (!folder.isDirectory()) return pathError("not_found");
        List<Map<String, Object>> entries = new ArrayList<>();
        File[] files = folder.listFiles();
        java.util.Arrays.sort(files);
        for (File file : files) entries.add(metadata(file));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("entries", entries);
        // The cursor is just the listed path and has_more is always false, so /continue lists the
        // same folder again; recursive and limit are ignored, whereas Dropbox gives an opaque
        // cursor and pages large folders.
        result.put("cursor", path);
        result.put("has_more", false);
        return Answer.json(result);
    }

    private static Answer download(String path) throws IOException {
        File file = find(path);
        if (!file.isFile()) return pathError("not_found");
        Answer answer = new Answer();
        answer.type = "application/octet-stream";
        answer.body = Files.readAllBytes(file.toPath());
        answer.headers.put("Dropbox-API-Result", new Gson().toJson(metadata(file)));
        return answer;
    }

    private static Answer upload(String path, byte[] body) throws IOException {
        File file = find(path);
        file.getParentFile().mkdirs();
        // The upload always overwrites, and the mode and autorename fields in Dropbox-API-Arg are
        // ignored, while Dropbox's default add mode reports a conflict for an existing file.
        Files.write(file.toPath(), body);
        return Answer.json(metadata(file));
    }

    private static Answer delete(String path, boolean v2) {
        File file = find(path);
        if (!file.exists()) return Answer.of(409, "application/json", "{\"error_summary\": \"path_lookup/not_found/\", \"error\": {\".tag\": \"path_lookup\", \"path_lookup\": {\".tag\": \"not_found\"}}}");
        Map<String, Object> metadata = metadata(file);
        deleteAll(file);
        if (!v2) return Answer.json(metadata);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("metadata", metadata);
        return Answer.json(result);
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteAll(child);
        file.delete();
    }
}
