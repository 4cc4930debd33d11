// Stand-in for Facebook's Graph API server (graph.facebook.com), which can't be had here: a small
// HTTPS server on 127.0.0.1 that keeps the user's albums as the sub-folders of the folder
// "facebook" under the system property stubs.cloud.root (default <java.io.tmpdir>/stubs-cloud),
// their photos as the files in them. It answers the calls the app makes through the served
// facebook-android-sdk 4.26.0: me (with its albums), an album (its name and photos with picture and
// images) and the photos' bytes, in the Graph's JSON. The SDK builds https://graph.<domain>, so
// start() makes the server's certificate for graph.facebook.test with the JDK's keytool and sets
// the system property facebook.domain ("facebook.test:<port>"), which the app hands to
// FacebookSdk.setFacebookDomain; the host must resolve graph.facebook.test to 127.0.0.1 and its
// client must trust sslContext() (whose trust managers hold that certificate).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class FacebookGraphServer {

    public static final String HOST = "graph.facebook.test";
    private static final char[] PASSWORD = "stubserver".toCharArray();
    private static HttpsServer server;
    private static SSLContext sslContext;

    private FacebookGraphServer() {
    }

    /** Starts the server once, points facebook.domain at it and returns its address. */
    public static synchronized String start() throws IOException, GeneralSecurityException, InterruptedException {
        if (server == null) {
            sslContext = newContext();
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
            ServerFiles.serve(server, "/", FacebookGraphServer::answer);
        }
        System.setProperty("facebook.domain", HOST.substring("graph.".length()) + ":" + server.getAddress().getPort());
        return "https://" + HOST + ":" + server.getAddress().getPort();
    }

    /** The server's TLS context: its key, and trust in its own certificate for the clients. */
    public static SSLContext sslContext() {
        return sslContext;
    }

    /** The folder that holds the albums. */
    public static File root() {
        return ServerFiles.root("facebook");
    }

    /** A key pair and a certificate for HOST, made by the JDK's keytool in a new key store. */
    private static SSLContext newContext() throws IOException, GeneralSecurityException, InterruptedException {
        File store = new File(Files.createTempDirectory("graph-tls").toFile(), "graph.p12");
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "graph", "-keyalg", "RSA", "-keysize", "2048",
                "-dname", "CN=" + HOST, "-ext", "san=dns:" + HOST, "-validity", "2", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                .redirectErrorStream(true).start();
        process.getInputStream().readAllBytes();
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return context;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = ServerFiles.query(exchange.getRequestURI().getRawQuery());
        if (path.startsWith("/photo/")) {
            // /photo/<id>/<name>: a picture's address ends in its file name, as the Graph's do.
            File photo = file(path.substring("/photo/".length()).replaceFirst("/.*", ""));
            if (photo == null || !photo.isFile()) {
                error(exchange, 404, "Unsupported get request.");
                return;
            }
            String type = URLConnection.guessContentTypeFromName(photo.getName());
            exchange.getResponseHeaders().set("Content-Type", type != null ? type : "image/jpeg");
            exchange.sendResponseHeaders(200, photo.length());
            OutputStream out = exchange.getResponseBody();
            Files.copy(photo.toPath(), out);
            out.close();
            return;
        }
        // The path after the API version ("/v2.10/me"): the node asked for.
        String node = path.replaceFirst("^/v[0-9.]+", "").replaceFirst("^/", "");
        String fields = query.containsKey("fields") ? query.get("fields") : "";
        if (node.equals("me")) {
            JsonObject me = new JsonObject();
            me.addProperty("id", "1");
            me.addProperty("name", "Stub User");
            if (fields.contains("albums")) {
                JsonArray albums = new JsonArray();
                for (File folder : root().listFiles()) {
                    if (folder.isDirectory()) {
                        JsonObject album = new JsonObject();
                        album.addProperty("id", id(folder));
                        album.addProperty("name", folder.getName());
                        albums.add(album);
                    }
                }
                JsonObject edge = new JsonObject();
                edge.add("data", albums);
                me.add("albums", edge);
            }
            send(exchange, me);
            return;
        }
        File album = file(node);
        if (album == null || !album.isDirectory()) {
            error(exchange, 404, "Unsupported get request. Object with ID '" + node + "' does not exist.");
            return;
        }
        JsonObject json = new JsonObject();
        json.addProperty("id", node);
        json.addProperty("name", album.getName());
        if (fields.contains("photos")) {
            String base = "https://" + HOST + ":" + server.getAddress().getPort() + "/photo/";
            JsonArray photos = new JsonArray();
            for (File file : album.listFiles()) {
                if (file.isFile()) {
                    JsonObject image = new JsonObject();
                    String source = base + id(file) + "/" + file.getName();
                    image.addProperty("source", source);
                    JsonArray images = new JsonArray();
                    images.add(image);
                    JsonObject photo = new JsonObject();
                    photo.addProperty("id", id(file));
                    photo.addProperty("picture", source);
                    photo.add("images", images);
                    photos.add(photo);
                }
            }
            JsonObject edge = new JsonObject();
            edge.add("data", photos);
            json.add("photos", edge);
        }
        send(exchange, json);
    }

    /** An album's or a photo's id: its path under the folder, encoded. */
    private static String id(File file) {
        String path = file.getAbsolutePath().substring(root().getAbsolutePath().length() + 1);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(path.getBytes(StandardCharsets.UTF_8));
    }

    private static File file(String id) {
        try {
            String path = new String(Base64.getUrlDecoder().decode(id), StandardCharsets.UTF_8);
            return path.isEmpty() ? null : new File(root(), path);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }


    private static void error(HttpExchange exchange, int code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        error.addProperty("type", "GraphMethodException");
        error.addProperty("code", 100);
        JsonObject json = new JsonObject();
        json.add("error", error);
        send(exchange, code, json);
    }

    private static void send(HttpExchange exchange, JsonObject json) throws IOException {
        send(exchange, 200, json);
    }

    private static void send(HttpExchange exchange, int code, JsonObject json) throws IOException {
        ServerFiles.sendJson(exchange, code, json.toString());
    }
}
