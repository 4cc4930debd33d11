// Stand-in for the Yandex Disk REST API server, which can't be had here: a small HTTP server on
// this machine that keeps the disk in the folder "yandex" under the system property
// stubs.cloud.root (default <java.io.tmpdir>/stubs-cloud). start() points the app at it through
// the system property yandex.api.url, which YandexDataSource reads. It answers the calls the app
// makes through the served SDK (disk info, a resource with a page of its listing, new folder,
// delete, copy, move, download and upload links), with the SDK's JSON.
// The links point at /file on this server, which sends (GET, from the byte a "Range: bytes=N-" asks)
// or stores (PUT) the file's bytes, as Yandex's download and upload hosts do without a token.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class YandexDiskServer {

    private static final long TOTAL_SPACE = 10L * 1024 * 1024 * 1024;
    private static final int DEFAULT_LIMIT = 20;
    private static HttpServer server;

    private YandexDiskServer() {
    }

    /** Starts the server once, points yandex.api.url at it and returns that address. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = ServerFiles.serve(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0), "/", YandexDiskServer::answer);
        }
        String url = "http://localhost:" + server.getAddress().getPort();
        System.setProperty("yandex.api.url", url);
        return url;
    }

    /** The folder that holds the disk. */
    public static File root() {
        return ServerFiles.root("yandex");
    }

    private static void answer(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().equals("/file")) {
            transfer(exchange, file(diskPath(ServerFiles.query(exchange.getRequestURI().getRawQuery()).get("path"))));
            return;
        }
        String method = exchange.getRequestMethod();
        String endpoint = exchange.getRequestURI().getPath();
        Map<String, String> query = ServerFiles.query(exchange.getRequestURI().getRawQuery());
        if (endpoint.equals("/v1/disk")) {
            JsonObject info = new JsonObject();
            info.addProperty("total_space", TOTAL_SPACE);
            info.addProperty("used_space", ServerFiles.used(root()));
            send(exchange, 200, info);
        } else if (endpoint.equals("/v1/disk/resources")) {
            String path = diskPath(query.get("path"));
            File file = file(path);
            if (method.equals("GET")) {
                if (!file.exists()) {
                    error(exchange, 404, "DiskNotFoundError", "Resource not found.");
                } else {
                    send(exchange, 200, resource(file, path, query));
                }
            } else if (method.equals("PUT")) {
                if (file.exists()) {
                    error(exchange, 409, "DiskPathPointsToExistentDirectoryError", "Specified path points to existent directory.");
                } else if (!file.mkdir()) {
                    error(exchange, 409, "DiskPathDoesntExistsError", "Specified path doesn't exists.");
                } else {
                    send(exchange, 201, link(path));
                }
            } else {
                if (!file.exists()) {
                    error(exchange, 404, "DiskNotFoundError", "Resource not found.");
                } else {
                    ServerFiles.delete(file);
                    send(exchange, 204, null);
                }
            }
        } else if (endpoint.equals("/v1/disk/resources/download") || endpoint.equals("/v1/disk/resources/upload")) {
            String path = diskPath(query.get("path"));
            boolean upload = endpoint.endsWith("upload");
            if (upload ? !file(path).getParentFile().isDirectory() : !file(path).isFile()) {
                error(exchange, 404, "DiskNotFoundError", "Resource not found.");
            } else {
                JsonObject link = new JsonObject();
                link.addProperty("href", "http://localhost:" + server.getAddress().getPort() + "/file?path="
                        + URLEncoder.encode(path, "UTF-8"));
                link.addProperty("method", upload ? "PUT" : "GET");
                send(exchange, 200, link);
            }
        } else if (endpoint.equals("/v1/disk/resources/move") || endpoint.equals("/v1/disk/resources/copy")) {
            String from = diskPath(query.get("from"));
            String to = diskPath(query.get("path"));
            File source = file(from);
            File target = file(to);
            if (!source.exists()) {
                error(exchange, 404, "DiskNotFoundError", "Resource not found.");
            } else if (target.exists() && !"true".equals(query.get("overwrite"))) {
                error(exchange, 409, "DiskResourceAlreadyExistsError", "Resource already exists.");
            } else {
                if (target.exists()) {
                    ServerFiles.delete(target);
                }
                if (endpoint.endsWith("copy")) {
                    ServerFiles.copy(source, target);
                    send(exchange, 201, link(to));
                } else if (source.renameTo(target)) {
                    send(exchange, 201, link(to));
                } else {
                    error(exchange, 409, "DiskPathDoesntExistsError", "Specified path doesn't exists.");
                }
            }
        }
    }

    /** Sends the file's bytes (GET) or writes the request's body into it (PUT). */
    private static void transfer(HttpExchange exchange, File file) throws IOException {
        if (exchange.getRequestMethod().equals("PUT")) {
            Files.copy(exchange.getRequestBody(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            exchange.sendResponseHeaders(201, -1);
        } else if (file.isFile()) {
            // As Yandex's download host does, "Range: bytes=N-" gets the bytes from N (206), or 416
            // when N is at or past the end; an empty file is sent whole.
            String range = file.length() == 0 ? null : exchange.getRequestHeaders().getFirst("Range");
            long from = range == null ? 0 : Long.parseLong(range.replaceAll("bytes=(\\d+)-", "$1"));
            if (range != null && from >= file.length()) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + file.length());
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            if (range != null) {
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length() - 1) + "/" + file.length());
            }
            exchange.sendResponseHeaders(range == null ? 200 : 206, file.length() - from);
            OutputStream out = exchange.getResponseBody();
            out.write(Files.readAllBytes(file.toPath()), (int) from, (int) (file.length() - from));
            out.close();
        } else {
            error(exchange, 404, "DiskNotFoundError", "Resource not found.");
        }
    }

    /** A path as "/a/b", from "disk:/a/b", "/a/b" or "a/b"; none is the root. */
    private static String diskPath(String path) {
        if (path == null || path.isEmpty()) {
            return "/";
        }
        if (path.startsWith("disk:")) {
            path = path.substring("disk:".length());
        }
        return path.startsWith("/") ? path : "/" + path;
    }

    private static File file(String diskPath) {
        return diskPath.equals("/") ? root() : new File(root(), diskPath.substring(1));
    }

    /**
     * The resource's JSON; a folder's holds the page of its entries, by name, that the query's
     * offset (0 by default) and limit (20 by default) ask for.
     */
    private static JsonObject resource(File file, String path, Map<String, String> query) {
        JsonObject json = entry(file, path);
        if (file.isDirectory()) {
            List<File> children = new ArrayList<>(Arrays.asList(file.listFiles()));
            Collections.sort(children);
            int offset = query.containsKey("offset") ? Integer.parseInt(query.get("offset")) : 0;
            int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : DEFAULT_LIMIT;
            JsonArray items = new JsonArray();
            for (int i = offset; i < children.size() && i < offset + limit; i++) {
                File child = children.get(i);
                items.add(entry(child, (path.endsWith("/") ? path : path + "/") + child.getName()));
            }
            JsonObject embedded = new JsonObject();
            embedded.add("items", items);
            embedded.addProperty("offset", offset);
            embedded.addProperty("limit", limit);
            embedded.addProperty("total", children.size());
            json.add("_embedded", embedded);
        }
        return json;
    }

    private static JsonObject entry(File file, String path) {
        JsonObject json = new JsonObject();
        json.addProperty("name", file.getName());
        json.addProperty("path", "disk:" + path);
        json.addProperty("type", file.isDirectory() ? "dir" : "file");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+00:00'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String date = format.format(new Date(file.lastModified()));
        json.addProperty("modified", date);
        if (file.isFile()) {
            json.addProperty("size", file.length());
        }
        return json;
    }

    private static JsonObject link(String path) throws UnsupportedEncodingException {
        JsonObject link = new JsonObject();
        link.addProperty("href", "http://localhost:" + server.getAddress().getPort() + "/v1/disk/resources?path="
                + URLEncoder.encode("disk:" + path, "UTF-8"));
        return link;
    }

    private static void error(HttpExchange exchange, int code, String error, String description) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("error", error);
        json.addProperty("description", description);
        send(exchange, code, json);
    }

    private static void send(HttpExchange exchange, int code, JsonObject json) throws IOException {
        if (json == null) {
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        ServerFiles.sendJson(exchange, code, json.toString());
    }
}
