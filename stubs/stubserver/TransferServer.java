// Stand-in for the file-transfer service's servers (the API at api.filetransfer.example and the
// relay a key's "server" names), which can't be had here: a small HTTP server on 127.0.0.1 that
// answers what the SDK (com.lanlazo.paprika.transfer) sends. start() points the SDK at it through
// the system property transfer.api.url, which BaseTask reads.
// API (needs the Paprika-Key the server was started with, else 403 invalid_api_key):
// device/create, auth/device (Basic), device/update, key/create, key/search/<key> (Bearer).
// Relay (<server>send, <server>recv): the sender is answered "transfer" at once with relay URLs
// and its bytes are kept (PUT, Content-Range when resuming), so it finishes without a receiver;
// the receiver queries the list, gets the URLs and reads the bytes (GET, Range).
// Nearby devices and pushed keys: device/nearby/publish and device/nearby/search (the devices that
// published within the last 10 minutes, but the caller), key/push/<key>/<device> (the key waits for
// that device), key/push/query/<key>; the push service (transfer.push.url): get hands a device
// its waiting keys, sub waits (at most 20 s) until one is there. Every device can be reached this
// way, so each is listed with has_pushid.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TransferServer {

    private static final long KEY_LIFETIME_SECONDS = 600;
    private static final Pattern CONTENT_RANGE = Pattern.compile("bytes (\\d+)-");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

    private final String apiKey;
    private final HttpServer server;
    private final File store;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> devicePasswords = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, Key> keys = new ConcurrentHashMap<>();
    private final Map<String, String> deviceNames = new ConcurrentHashMap<>();
    private final Map<String, Long> published = new ConcurrentHashMap<>();
    private final Map<String, JSONArray> pushed = new ConcurrentHashMap<>();

    private static final class Key {
        String key;
        String deviceId;
        String mode;
        long created;
        long expires;
        JSONArray files;
        long[] modified;
        String state = "transfer";
    }

    private TransferServer(String apiKey) throws IOException {
        this.apiKey = apiKey;
        store = Files.createTempDirectory("transfer-server").toFile();
        server = ServerFiles.serve(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0), "/", exchange -> {
            try {
                answer(exchange);
            } catch (JSONException e) {
                send(exchange, 400, error("bad_request"));
            }
        });
    }

    /** Starts a server that accepts the given API key and points transfer.api.url at it. */
    public static TransferServer start(String apiKey) throws IOException {
        TransferServer transferServer = new TransferServer(apiKey);
        System.setProperty("transfer.api.url", transferServer.base() + "api/v1/");
        System.setProperty("transfer.push.url", transferServer.base() + "push/v1/");
        return transferServer;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("transfer.api.url");
        System.clearProperty("transfer.push.url");
        File[] files = store.listFiles();
        if (files != null) for (File file : files) file.delete();
        store.delete();
    }

    /** How many devices have published themselves as nearby. */
    public int nearby() {
        return published.size();
    }

    /** How many pushed keys wait for the device. */
    public int waiting(String device) {
        JSONArray keys = pushed.get(device);
        return keys != null ? keys.length() : 0;
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void answer(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/transfer/f/")) {
            fileBytes(exchange, path.substring("/transfer/f/".length()).split("/"));
            return;
        }
        JSONObject body = readJson(exchange);
        if (path.startsWith("/api/v1/")) {
            if (!apiKey.equals(exchange.getRequestHeaders().getFirst("Paprika-Key"))) {
                send(exchange, 403, error("invalid_api_key"));
                return;
            }
            api(exchange, path.substring("/api/v1/".length()), body);
        } else if (path.equals("/transfer/send") || path.equals("/transfer/recv")) {
            if (bearerDevice(exchange) == null) {
                send(exchange, 401, error("invalid_token"));
                return;
            }
            relay(exchange, path.endsWith("send"), body);
        } else if (path.equals("/push/v1/get") || path.equals("/push/v1/sub")) {
            String device = bearerDevice(exchange);
            if (device == null) {
                send(exchange, 401, error("invalid_token"));
            } else if (path.endsWith("get")) {
                JSONArray waiting;
                synchronized (pushed) {
                    waiting = pushed.remove(device);
                }
                ServerFiles.sendJson(exchange, 200, waiting != null ? waiting.toString() : "[]");
            } else {
                send(exchange, 200, subscribe(device));
            }
        } else {
            send(exchange, 404, error("not_found"));
        }
    }

    private void api(HttpExchange exchange, String call, JSONObject body) throws IOException, JSONException {
        if (call.equals("device/create")) {
            String id = UUID.randomUUID().toString().replace("-", "");
            String password = UUID.randomUUID().toString();
            devicePasswords.put(id, password);
            deviceNames.put(id, body.optString("device_model", id));
            send(exchange, 200, new JSONObject().put("device_id", id).put("password", password));
            return;
        }
        if (call.equals("auth/device")) {
            String device = basicDevice(exchange);
            if (device == null) {
                send(exchange, 401, error("invalid_device"));
                return;
            }
            String token = UUID.randomUUID().toString();
            tokens.put(token, device);
            send(exchange, 200, new JSONObject().put("access_token", token));
            return;
        }
        String device = bearerDevice(exchange);
        if (device == null) {
            send(exchange, 401, error("invalid_token"));
        } else if (call.equals("device/update")) {
            send(exchange, 200, new JSONObject());
        } else if (call.equals("device/nearby/publish")) {
            published.put(device, System.currentTimeMillis());
            send(exchange, 200, new JSONObject().put("timeout", 600));
        } else if (call.equals("device/nearby/search")) {
            JSONArray found = new JSONArray();
            for (Map.Entry<String, Long> entry : published.entrySet()) {
                if (!entry.getKey().equals(device) && entry.getValue() > System.currentTimeMillis() - 600_000) {
                    found.put(profile(entry.getKey()));
                }
            }
            send(exchange, 200, new JSONObject().put("device", found));
        } else if (call.startsWith("key/push/query/")) {
            Key key = findKey(URLDecoder.decode(call.substring("key/push/query/".length()), "UTF-8"));
            if (key == null) {
                send(exchange, 404, error("key_not_found"));
                return;
            }
            long size = 0;
            for (int i = 0; i < key.files.length(); i++) size += key.files.getJSONObject(i).optLong("size");
            send(exchange, 200, profile(key.deviceId).put("key", key.key).put("file_number", key.files.length())
                    .put("file_size", size).put("sent_time", key.created).put("expires_time", key.expires));
        } else if (call.startsWith("key/push/")) {
            String[] parts = call.substring("key/push/".length()).split("/");
            Key key = parts.length == 2 ? findKey(URLDecoder.decode(parts[0], "UTF-8")) : null;
            if (key == null || !devicePasswords.containsKey(parts[1])) {
                send(exchange, 404, error("not_found"));
                return;
            }
            synchronized (pushed) {
                JSONArray waiting = pushed.get(parts[1]);
                if (waiting == null) pushed.put(parts[1], waiting = new JSONArray());
                waiting.put(new JSONObject().put("key", key.key).put("action", "recv_key"));
                pushed.notifyAll();
            }
            send(exchange, 200, new JSONObject().put("received_device_id", parts[1]));
        } else if (call.equals("key/create")) {
            Key key = new Key();
            do {
                key.key = String.format("%06d", random.nextInt(1000000));
            } while (keys.containsKey(key.key));
            key.deviceId = device;
            key.mode = body.optString("mode", "direct");
            key.files = body.optJSONArray("file") != null ? body.getJSONArray("file") : new JSONArray();
            key.modified = new long[key.files.length()];
            key.created = System.currentTimeMillis() / 1000;
            key.expires = key.created + KEY_LIFETIME_SECONDS;
            keys.put(key.key, key);
            send(exchange, 200, new JSONObject().put("key", key.key).put("server", base() + "transfer/")
                    .put("created_time", key.created).put("expires_time", key.expires)
                    .put("use_storage", "direct".equals(key.mode) ? 0 : 1));
        } else if (call.startsWith("key/search/")) {
            Key key = findKey(URLDecoder.decode(call.substring("key/search/".length()), "UTF-8"));
            if (key == null) {
                send(exchange, 404, error("key_not_found"));
                return;
            }
            send(exchange, 200, new JSONObject().put("key", key.key).put("device_id", key.deviceId)
                    .put("server", base() + "transfer/").put("mode", key.mode)
                    .put("expires_time", key.expires).put("is_link_sharing", false));
        } else {
            send(exchange, 404, error("not_found"));
        }
    }

    private JSONObject profile(String device) throws JSONException {
        return new JSONObject().put("device_id", device).put("device_name", deviceNames.get(device))
                .put("os_type", "android").put("has_pushid", true);
    }

    /** The long poll: the first key waiting for the device, or an empty reply after 20 s. */
    private JSONObject subscribe(String device) throws JSONException {
        long end = System.currentTimeMillis() + 20_000;
        synchronized (pushed) {
            while (!pushed.containsKey(device) && System.currentTimeMillis() < end) {
                try {
                    pushed.wait(end - System.currentTimeMillis());
                } catch (InterruptedException e) {
                    break;
                }
            }
            JSONArray waiting = pushed.get(device);
            return waiting != null ? waiting.getJSONObject(0) : new JSONObject();
        }
    }

    /** The sender's and the receiver's session calls; both may come from one device. */
    private void relay(HttpExchange exchange, boolean sender, JSONObject body) throws IOException, JSONException {
        Key key = findKey(body.optString("key"));
        if (key == null) {
            send(exchange, 404, error("wrong_key"));
            return;
        }
        String state = body.optString("state", "transfer");
        JSONObject reply = new JSONObject();
        if (state.equals("cancel") || state.equals("fail")) {
            key.state = state;
            reply.put("state", state);
        } else if (key.state.equals("cancel") || key.state.equals("fail")) {
            reply.put("state", key.state);
        } else if (state.equals("complete")) {
            reply.put("state", "complete");
        } else {
            reply.put("state", sender || state.equals("transfer") ? "transfer" : "query");
            reply.put("file", fileList(key, body.optJSONArray("file"), sender));
            reply.put("parallel_transfer", false);
        }
        send(exchange, 200, reply);
    }

    /**
     * The key's files with the bytes already moved: for the sender those the server holds, for
     * the receiver those it reports on its disk.
     */
    private JSONArray fileList(Key key, JSONArray local, boolean sender) throws JSONException {
        JSONArray files = new JSONArray();
        for (int i = 0; i < key.files.length(); i++) {
            JSONObject file = key.files.getJSONObject(i);
            long sent = sender ? stored(key, i).length()
                    : local != null && i < local.length() ? Math.max(local.getJSONObject(i).optLong("size", -1), 0) : 0;
            files.put(new JSONObject().put("name", file.getString("name")).put("size", file.getLong("size"))
                    .put("sent", sent).put("time", key.modified[i])
                    .put("url", "http://{SERVER_IP}/transfer/f/" + key.key + "/" + i));
        }
        return files;
    }

    private void fileBytes(HttpExchange exchange, String[] parts) throws IOException {
        Key key = parts.length == 2 ? keys.get(parts[0]) : null;
        int index = key != null && parts[1].matches("\\d+") ? Integer.parseInt(parts[1]) : -1;
        if (key == null || index >= key.files.length() || index < 0) {
            send(exchange, 404, error("not_found"));
            return;
        }
        File file = stored(key, index);
        if (exchange.getRequestMethod().equals("PUT")) {
            long offset = 0;
            String range = exchange.getRequestHeaders().getFirst("Content-Range");
            Matcher matcher = range != null ? CONTENT_RANGE.matcher(range) : null;
            if (matcher != null && matcher.find()) offset = Long.parseLong(matcher.group(1));
            String modified = exchange.getRequestHeaders().getFirst("Last-Modified");
            if (modified != null) key.modified[index] = parseSeconds(modified);
            try (RandomAccessFile out = new RandomAccessFile(file, "rw"); InputStream in = exchange.getRequestBody()) {
                out.setLength(offset);
                out.seek(offset);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            }
            exchange.sendResponseHeaders(200, -1);
        } else {
            long length = file.length();
            long offset = 0;
            String range = exchange.getRequestHeaders().getFirst("Range");
            Matcher matcher = range != null ? RANGE.matcher(range) : null;
            if (matcher != null && matcher.find()) offset = Math.min(Long.parseLong(matcher.group(1)), length);
            if (offset > 0) {
                exchange.getResponseHeaders().set("Content-Range", "bytes " + offset + "-" + (length - 1) + "/" + length);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(offset > 0 ? 206 : 200, length - offset == 0 ? -1 : length - offset);
            try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
                in.seek(offset);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            }
        }
    }

    private File stored(Key key, int index) {
        return new File(store, key.key + "-" + index);
    }

    private static long parseSeconds(String httpDate) {
        try {
            return java.time.ZonedDateTime.parse(httpDate, java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME).toEpochSecond();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Keys are shown as "123 456"; spaces are not part of them. Expired keys are gone. */
    private Key findKey(String text) {
        Key key = keys.get(text.replace(" ", ""));
        return key != null && key.expires > System.currentTimeMillis() / 1000 ? key : null;
    }

    private String basicDevice(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("Basic ")) return null;
        String[] pair = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8).split(":", 2);
        return pair.length == 2 && pair[1].equals(devicePasswords.get(pair[0])) ? pair[0] : null;
    }

    private String bearerDevice(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        return authorization != null && authorization.startsWith("Bearer ") ? tokens.get(authorization.substring(7)) : null;
    }

    private static JSONObject readJson(HttpExchange exchange) throws IOException, JSONException {
        String text = new String(ServerFiles.read(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JSONObject() : new JSONObject(text);
    }

    private static JSONObject error(String error) {
        try {
            return new JSONObject().put("error", error);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int code, JSONObject json) throws IOException {
        ServerFiles.sendJson(exchange, code, json.toString());
    }
}
