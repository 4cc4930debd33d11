// Part of the replacement servers in this folder (stand-ins for the cloud, feedback, translation and
// transfer services, which can't be had here): the folder and request helpers they share. The Box,
// OneDrive and Mega stand-ins keep their storage in its folders too.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class ServerFiles {

    private ServerFiles() {
    }

    /** How a server answers one request. */
    interface Answer {
        void answer(HttpExchange exchange) throws IOException;
    }

    /** Answers the requests under path on their own threads, closing each exchange, and starts the server. */
    static <T extends HttpServer> T serve(T server, String path, final Answer answer) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer.answer(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    /** Answers with the JSON text and the status code. */
    static void sendJson(HttpExchange exchange, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A service's folder under the system property stubs.cloud.root (default <java.io.tmpdir>/stubs-cloud). */
    public static File root(String service) {
        String base = System.getProperty("stubs.cloud.root");
        File root = new File(base != null ? base : new File(System.getProperty("java.io.tmpdir"), "stubs-cloud").getPath(), service);
        root.mkdirs();
        return root;
    }

    /** Copies a file, or a folder with all it holds, replacing what stands at to. */
    public static void copy(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdir();
            for (File child : from.listFiles()) {
                copy(child, new File(to, child.getName()));
            }
        } else {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** A folder's children, folders first, then by name. */
    public static List<File> sortedChildren(File folder) {
        File[] children = folder.listFiles();
        List<File> list = children == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(children));
        list.sort(new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) return a.isDirectory() ? -1 : 1;
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        return list;
    }

    /** The bytes of a file, or of all files in a folder and its sub-folders. */
    public static long used(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long used = 0;
        for (File child : file.listFiles()) {
            used += used(child);
        }
        return used;
    }

    /** Deletes a file, or a folder with all it holds; false when it is still there. */
    public static boolean delete(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                delete(child);
            }
        }
        return file.delete();
    }

    /** A request's query parameters, decoded. */
    static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, read);
        }
        return bytes.toByteArray();
    }
}
