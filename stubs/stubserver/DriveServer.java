// Stand-in for the Google Drive API v3 server (www.googleapis.com/drive/v3 and its upload path),
// which can't be had here: a small HTTP server on 127.0.0.1 that keeps the drive in the folder
// "drive" under the system property stubs.cloud.root (default <java.io.tmpdir>/stubs-cloud).
// start() points the app at it through the system property drive.api.url, the root URL the app's
// Drive.Builder sites set. It answers the calls the app makes through the served
// google-api-services-drive v3-rev110-1.23.0 (files list by parent and name in pages, of 100 items
// at most whatever pageSize asks: Drive may give a page short of pageSize before the list's end; get with its
// content in ranges (alt=media), create for a folder and resumable upload, update for a new name or
// parent, copy (of a file: a folder's is refused, as Drive does), delete, and about for the quota),
// in Drive's JSON. A file's id is its path under the folder (encoded), the folder's own id is "root".
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public final class DriveServer {

    private static final long LIMIT = 15L * 1024 * 1024 * 1024;
    private static final String FOLDER = "application/vnd.google-apps.folder";
    private static final Pattern PARENT = Pattern.compile("'((?:[^'\\\\]|\\\\.)*)' in parents");
    private static final Pattern NAME = Pattern.compile("name contains '((?:[^'\\\\]|\\\\.)*)'");
    /** Resumable uploads: the upload id, its metadata and the bytes so far. */
    private static final Map<String, JsonObject> UPLOADS = new HashMap<>();
    private static final Map<String, ByteArrayOutputStream> UPLOADED = new HashMap<>();
    private static HttpServer server;

    private DriveServer() {
    }

    /** Starts the server once, points drive.api.url at it and returns that address. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = ServerFiles.serve(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0), "/", DriveServer::answer);
        }
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("drive.api.url", url);
        return url;
    }

    /** The folder that holds the drive. */
    public static File root() {
        return ServerFiles.root("drive");
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
        if (override != null) {
            method = override;
        }
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = ServerFiles.query(exchange.getRequestURI().getRawQuery());
        // The client sends its JSON gzipped.
        byte[] body = ServerFiles.read("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))
                ? new GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody());
        if (path.equals("/drive/v3/about")) {
            JsonObject quota = new JsonObject();
            quota.addProperty("limit", String.valueOf(LIMIT));
            quota.addProperty("usage", String.valueOf(ServerFiles.used(root())));
            JsonObject about = new JsonObject();
            about.add("storageQuota", quota);
            send(exchange, 200, about);
        } else if (path.equals("/upload/drive/v3/files") && query.containsKey("upload_id")) {
            upload(exchange, query.get("upload_id"), body);
        } else if (path.equals("/upload/drive/v3/files") && method.equals("POST")) {
            // A resumable upload starts with the metadata; the bytes follow at the address given.
            String id = UUID.randomUUID().toString();
            synchronized (UPLOADS) {
                UPLOADS.put(id, json(body));
                UPLOADED.put(id, new ByteArrayOutputStream());
            }
            exchange.getResponseHeaders().set("Location", "http://127.0.0.1:" + server.getAddress().getPort()
                    + "/upload/drive/v3/files?uploadType=resumable&upload_id=" + id);
            exchange.sendResponseHeaders(200, -1);
        } else if (path.equals("/drive/v3/files") && method.equals("GET")) {
            list(exchange, query);
        } else if (path.equals("/drive/v3/files") && method.equals("POST")) {
            JsonObject metadata = json(body);
            File parent = parent(metadata);
            File folder = new File(parent, metadata.get("name").getAsString());
            if (!parent.isDirectory() || folder.exists() || !folder.mkdir()) {
                error(exchange, 400, "Invalid folder");
            } else {
                send(exchange, 200, resource(folder));
            }
        } else if (path.startsWith("/drive/v3/files/")) {
            String[] parts = path.substring("/drive/v3/files/".length()).split("/");
            File file = file(parts[0]);
            if (file == null || !file.exists()) {
                error(exchange, 404, "File not found: " + parts[0] + ".");
            } else if (parts.length == 2 && parts[1].equals("copy") && method.equals("POST") && file.isDirectory()) {
                error(exchange, 403, "A folder can't be copied.");
            } else if (parts.length == 2 && parts[1].equals("copy") && method.equals("POST")) {
                JsonObject metadata = json(body);
                File target = new File(parent(metadata), metadata.get("name").getAsString());
                if (!target.getParentFile().isDirectory()) {
                    error(exchange, 404, "File not found.");
                } else {
                    ServerFiles.copy(file, target);
                    send(exchange, 200, resource(target));
                }
            } else if (method.equals("GET") && "media".equals(query.get("alt"))) {
                media(exchange, file);
            } else if (method.equals("GET")) {
                send(exchange, 200, resource(file));
            } else if (method.equals("PATCH")) {
                JsonObject metadata = json(body);
                File parent = query.containsKey("addParents") ? file(query.get("addParents")) : file.getParentFile();
                File target = new File(parent, metadata.has("name") ? metadata.get("name").getAsString() : file.getName());
                if (parent == null || !parent.isDirectory()) {
                    error(exchange, 404, "File not found: " + query.get("addParents") + ".");
                } else if (!target.equals(file) && (target.exists() || !file.renameTo(target))) {
                    error(exchange, 400, "The file can't be moved there.");
                } else {
                    send(exchange, 200, resource(target));
                }
            } else {
                ServerFiles.delete(file);
                exchange.sendResponseHeaders(204, -1);
            }
        }
    }

    /**
     * The entries of the q's parent (the root when none) whose names hold q's name part, if it has
     * one: a page of pageSize (100 by default, 100 at most) from pageToken's place, with a
     * nextPageToken while more follow.
     */
    private static void list(HttpExchange exchange, Map<String, String> query) throws IOException {
        String q = query.get("q");
        Matcher parentMatch = PARENT.matcher(q != null ? q : "");
        Matcher nameMatch = NAME.matcher(q != null ? q : "");
        File folder = file(parentMatch.find() ? unescape(parentMatch.group(1)) : "root");
        String name = nameMatch.find() ? unescape(nameMatch.group(1)).toLowerCase(Locale.ROOT) : null;
        if (folder == null || !folder.isDirectory()) {
            error(exchange, 404, "File not found.");
            return;
        }
        int first = query.containsKey("pageToken") ? Integer.parseInt(query.get("pageToken")) : 0;
        int size = query.containsKey("pageSize") ? Math.min(Integer.parseInt(query.get("pageSize")), 100) : 100;
        int index = 0;
        JsonArray files = new JsonArray();
        for (File child : ServerFiles.sortedChildren(folder)) {
            if (name == null || child.getName().toLowerCase(Locale.ROOT).contains(name)) {
                if (index >= first && index < first + size) {
                    files.add(resource(child));
                }
                index++;
            }
        }
        JsonObject list = new JsonObject();
        if (index > first + size) {
            list.addProperty("nextPageToken", String.valueOf(first + size));
        }
        list.add("files", files);
        send(exchange, 200, list);
    }

    /** Sends the range of the file's bytes that the request asks for (the SDK downloads in chunks). */
    private static void media(HttpExchange exchange, File file) throws IOException {
        long length = file.length();
        String[] bounds = exchange.getRequestHeaders().getFirst("Range").substring("bytes=".length()).split("-");
        long first = Long.parseLong(bounds[0]);
        long last = Math.min(length - 1, Long.parseLong(bounds[1]));
        exchange.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + length);
        int count = (int) Math.max(0, last - first + 1);
        exchange.sendResponseHeaders(206, count == 0 ? -1 : count);
        if (count > 0) {
            byte[] bytes = new byte[count];
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                in.seek(first);
                in.readFully(bytes);
            }
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    /** Takes a chunk of a resumable upload (Content-Range "bytes a-b/total"); the last one makes the file. */
    private static void upload(HttpExchange exchange, String id, byte[] body) throws IOException {
        JsonObject metadata;
        ByteArrayOutputStream bytes;
        synchronized (UPLOADS) {
            metadata = UPLOADS.get(id);
            bytes = UPLOADED.get(id);
        }
        bytes.write(body);
        String range = exchange.getRequestHeaders().getFirst("Content-Range");
        String total = range.substring(range.lastIndexOf('/') + 1);
        if (total.equals("*") || Long.parseLong(total) > bytes.size()) {
            exchange.getResponseHeaders().set("Range", "bytes=0-" + (bytes.size() - 1));
            exchange.sendResponseHeaders(308, -1);
            return;
        }
        File parent = parent(metadata);
        File file = new File(parent, metadata.get("name").getAsString());
        if (!parent.isDirectory()) {
            error(exchange, 404, "File not found.");
            return;
        }
        Files.write(file.toPath(), bytes.toByteArray());
        synchronized (UPLOADS) {
            UPLOADS.remove(id);
            UPLOADED.remove(id);
        }
        send(exchange, 200, resource(file));
    }

    /** The file of an id: "root" is the drive's folder, any other id encodes a path under it. */
    private static File file(String id) {
        if (id.equals("root")) {
            return root();
        }
        try {
            String path = new String(Base64.getUrlDecoder().decode(id), StandardCharsets.UTF_8);
            return new File(root(), path);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String id(File file) {
        if (file.equals(root())) {
            return "root";
        }
        String path = file.getAbsolutePath().substring(root().getAbsolutePath().length() + 1);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(path.getBytes(StandardCharsets.UTF_8));
    }

    /** The folder metadata's first parent names; the root when it names none. */
    private static File parent(JsonObject metadata) {
        JsonArray parents = metadata.has("parents") ? metadata.getAsJsonArray("parents") : null;
        File parent = parents != null && parents.size() > 0 ? file(parents.get(0).getAsString()) : root();
        return parent != null ? parent : new File(root(), "\u0000");
    }

    private static JsonObject resource(File file) {
        JsonObject json = new JsonObject();
        json.addProperty("id", id(file));
        json.addProperty("name", file.equals(root()) ? "My Drive" : file.getName());
        json.addProperty("mimeType", file.isDirectory() ? FOLDER : "application/octet-stream");
        if (!file.equals(root())) {
            JsonArray parents = new JsonArray();
            parents.add(id(file.getParentFile()));
            json.add("parents", parents);
        }
        if (file.isFile()) {
            json.addProperty("size", String.valueOf(file.length()));
        }
        return json;
    }

    private static String unescape(String quoted) {
        return quoted.replace("\\'", "'").replace("\\\\", "\\");
    }

    private static JsonObject json(byte[] body) {
        JsonElement parsed = body.length == 0 ? null : new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
        return parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
    }

    private static void error(HttpExchange exchange, int code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject json = new JsonObject();
        json.add("error", error);
        send(exchange, code, json);
    }

    private static void send(HttpExchange exchange, int code, JsonObject json) throws IOException {
        ServerFiles.sendJson(exchange, code, json.toString());
    }
}
