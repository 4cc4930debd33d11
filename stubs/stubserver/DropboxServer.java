// Stand-in for the Dropbox API v2 servers (api.dropboxapi.com and content.dropboxapi.com), which
// can't be had here: a small HTTP server on 127.0.0.1 that keeps the account's files in the folder
// "dropbox" under the system property stubs.cloud.root (default <java.io.tmpdir>/stubs-cloud).
// start() points the app at it through the system property dropbox.api.url, which
// DropboxDataSource.createClient reads. It answers the routes the app calls through the served
// dropbox-core-sdk 3.0.5 (RPC routes with a JSON body; upload and download routes with the
// argument in the Dropbox-API-Arg header and the result in Dropbox-API-Result), in Dropbox's JSON.
// Paths match without regard to case, as Dropbox's do.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public final class DropboxServer {

    private static final long ALLOCATED = 2L * 1024 * 1024 * 1024;
    private static final Map<String, ByteArrayOutputStream> SESSIONS = new HashMap<>();
    private static HttpServer server;

    private DropboxServer() {
    }

    /** Starts the server once, points dropbox.api.url at it and returns that address. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = ServerFiles.serve(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0), "/", DropboxServer::answer);
        }
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("dropbox.api.url", url);
        return url;
    }

    /** The folder that holds the account's files. */
    public static File root() {
        return ServerFiles.root("dropbox");
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String route = exchange.getRequestURI().getPath();
        String header = exchange.getRequestHeaders().getFirst("Dropbox-API-Arg");
        byte[] body = ServerFiles.read(exchange.getRequestBody());
        JsonElement parsed = new JsonParser().parse(header != null ? header : body.length == 0 ? "null" : new String(body, StandardCharsets.UTF_8));
        JsonObject arg = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        String lookup = route.startsWith("/2/files/delete") ? "path_lookup"
                : route.startsWith("/2/files/copy") || route.startsWith("/2/files/move") ? "from_lookup" : "path";
        File file = arg.has("path") ? file(arg.get("path").getAsString()) : null;
        switch (route) {
            case "/2/users/get_current_account": {
                JsonObject name = new JsonObject();
                name.addProperty("given_name", "Stub");
                name.addProperty("surname", "User");
                name.addProperty("familiar_name", "Stub");
                name.addProperty("display_name", "Stub User");
                name.addProperty("abbreviated_name", "SU");
                JsonObject account = new JsonObject();
                account.addProperty("account_id", "dbid:" + String.format("%35s", "").replace(' ', 'A'));
                account.add("name", name);
                account.addProperty("email", "stub@example.com");
                account.addProperty("email_verified", true);
                account.addProperty("disabled", false);
                account.addProperty("locale", "en");
                account.addProperty("referral_link", "https://db.tt/stub");
                account.addProperty("is_paired", false);
                account.add("account_type", tag("basic"));
                send(exchange, 200, account);
                break;
            }
            case "/2/users/get_space_usage": {
                JsonObject allocation = tag("individual");
                allocation.addProperty("allocated", ALLOCATED);
                JsonObject usage = new JsonObject();
                usage.addProperty("used", ServerFiles.used(root()));
                usage.add("allocation", allocation);
                send(exchange, 200, usage);
                break;
            }
            case "/2/files/list_folder":
                if (!file.isDirectory()) {
                    send(exchange, 409, error(lookup, file.exists() ? "not_folder" : "not_found"));
                } else {
                    JsonArray entries = new JsonArray();
                    for (File child : file.listFiles()) {
                        entries.add(metadata(child));
                    }
                    JsonObject list = new JsonObject();
                    list.add("entries", entries);
                    list.addProperty("cursor", "end");
                    list.addProperty("has_more", false);
                    send(exchange, 200, list);
                }
                break;
            case "/2/files/get_metadata":
                send(exchange, file.exists() ? 200 : 409, file.exists() ? metadata(file) : error(lookup, "not_found"));
                break;
            case "/2/files/download":
            case "/2/files/get_thumbnail":
                if (!file.isFile()) {
                    send(exchange, 409, error(lookup, "not_found"));
                } else {
                    // The thumbnail is the image itself, unscaled.
                    exchange.getResponseHeaders().set("Dropbox-API-Result", metadata(file).toString());
                    exchange.sendResponseHeaders(200, file.length());
                    OutputStream out = exchange.getResponseBody();
                    Files.copy(file.toPath(), out);
                    out.close();
                }
                break;
            case "/2/files/upload_session/start": {
                String session = UUID.randomUUID().toString();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bytes.write(body);
                synchronized (SESSIONS) {
                    SESSIONS.put(session, bytes);
                }
                JsonObject started = new JsonObject();
                started.addProperty("session_id", session);
                send(exchange, 200, started);
                break;
            }
            case "/2/files/upload_session/append_v2":
            case "/2/files/upload_session/finish": {
                JsonObject cursor = arg.getAsJsonObject("cursor");
                ByteArrayOutputStream bytes;
                synchronized (SESSIONS) {
                    bytes = SESSIONS.get(cursor.get("session_id").getAsString());
                }
                if (bytes == null || bytes.size() != cursor.get("offset").getAsLong()) {
                    JsonObject lookupError = tag(bytes == null ? "not_found" : "incorrect_offset");
                    if (bytes != null) {
                        lookupError.addProperty("correct_offset", bytes.size());
                    }
                    JsonObject failure = tag("lookup_failed");
                    failure.add("lookup_failed", lookupError);
                    send(exchange, 409, envelope(failure));
                    break;
                }
                bytes.write(body);
                if (route.endsWith("append_v2")) {
                    send(exchange, 200, JsonNull.INSTANCE);
                    break;
                }
                JsonObject commit = arg.getAsJsonObject("commit");
                File target = file(commit.get("path").getAsString());
                boolean overwrite = commit.get("mode").getAsString().equals("overwrite");
                if (target.exists() && !overwrite || !target.getParentFile().isDirectory()) {
                    send(exchange, 409, error(lookup, target.exists() ? "conflict" : "not_found"));
                    break;
                }
                Files.write(target.toPath(), bytes.toByteArray());
                synchronized (SESSIONS) {
                    SESSIONS.remove(cursor.get("session_id").getAsString());
                }
                send(exchange, 200, metadata(target));
                break;
            }
            case "/2/files/create_folder":
                if (file.exists() || !file.mkdir()) {
                    send(exchange, 409, error(lookup, file.exists() ? "conflict" : "not_found"));
                } else {
                    send(exchange, 200, metadata(file));
                }
                break;
            case "/2/files/delete":
                if (!file.exists()) {
                    send(exchange, 409, error(lookup, "not_found"));
                } else {
                    JsonObject deleted = metadata(file);
                    ServerFiles.delete(file);
                    send(exchange, 200, deleted);
                }
                break;
            case "/2/files/copy":
            case "/2/files/move": {
                File from = file(arg.get("from_path").getAsString());
                File to = file(arg.get("to_path").getAsString());
                if (!from.exists()) {
                    send(exchange, 409, error(lookup, "not_found"));
                } else if (to.exists() || !to.getParentFile().isDirectory()) {
                    send(exchange, 409, error("to", to.exists() ? "conflict" : "not_found"));
                } else {
                    if (route.startsWith("/2/files/copy")) {
                        ServerFiles.copy(from, to);
                    } else if (!from.renameTo(to)) {
                        send(exchange, 409, error("to", "not_found"));
                        break;
                    }
                    send(exchange, 200, metadata(to));
                }
                break;
            }
            case "/2/files/search": {
                JsonArray matches = new JsonArray();
                search(file, arg.get("query").getAsString().toLowerCase(Locale.ROOT), matches);
                JsonObject found = new JsonObject();
                found.add("matches", matches);
                found.addProperty("more", false);
                found.addProperty("start", matches.size());
                send(exchange, 200, found);
                break;
            }
        }
    }

    /** The file at a Dropbox path ("" is the root), each part matched to an existing name without regard to case. */
    private static File file(String path) {
        File file = root();
        for (String part : path.split("/")) {
            if (part.isEmpty()) {
                continue;
            }
            File next = new File(file, part);
            String[] names = file.list();
            for (int i = 0; names != null && i < names.length; i++) {
                if (names[i].equalsIgnoreCase(part)) {
                    next = new File(file, names[i]);
                }
            }
            file = next;
        }
        return file;
    }

    private static String path(File file) {
        return file.getAbsolutePath().substring(root().getAbsolutePath().length()).replace(File.separatorChar, '/');
    }

    private static JsonObject metadata(File file) {
        JsonObject json = tag(file.isDirectory() ? "folder" : "file");
        String path = path(file);
        json.addProperty("name", file.getName());
        json.addProperty("id", "id:" + Integer.toHexString(path.toLowerCase(Locale.ROOT).hashCode()));
        json.addProperty("path_lower", path.toLowerCase(Locale.ROOT));
        if (file.isFile()) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            String date = format.format(new Date(file.lastModified()));
            json.addProperty("client_modified", date);
            json.addProperty("server_modified", date);
            json.addProperty("rev", String.format("%012x", file.lastModified()));
            json.addProperty("size", file.length());
        }
        return json;
    }

    private static void search(File folder, String query, JsonArray matches) {
        for (File child : folder.listFiles()) {
            if (child.getName().toLowerCase(Locale.ROOT).contains(query)) {
                JsonObject match = new JsonObject();
                match.add("match_type", tag("filename"));
                match.add("metadata", metadata(child));
                matches.add(match);
            }
            if (child.isDirectory()) {
                search(child, query, matches);
            }
        }
    }

    private static JsonObject tag(String tag) {
        JsonObject json = new JsonObject();
        json.addProperty(".tag", tag);
        return json;
    }

    /** A route error: the union tag, with the lookup or write error under it when there is one. */
    private static JsonObject error(String tag, String reason) {
        JsonObject error = tag(tag);
        if (reason != null) {
            JsonObject cause = tag(reason);
            if (reason.equals("conflict")) {
                cause.add("conflict", tag("file"));
            }
            error.add(tag, cause);
        }
        return envelope(error);
    }

    private static JsonObject envelope(JsonObject error) {
        JsonObject json = new JsonObject();
        json.add("error", error);
        return json;
    }

    private static void send(HttpExchange exchange, int code, JsonElement json) throws IOException {
        ServerFiles.sendJson(exchange, code, json.toString());
    }
}
