// Stand-in for the feedback API server, which can't be had here: a small HTTP server on this
// machine answering FeedbackSender's POST Feedback/GetFeedBack (a JSON FeedbackRequest) with the
// JSON FeedbackResponse it reads ({"Result": true}), and keeps each feedback it takes. start()
// points the app at it through the system property feedback.api.url, which FeedbackSender reads.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class FeedbackServer {

    private static HttpServer server;
    private static final List<JsonObject> feedbacks = new ArrayList<>();

    private FeedbackServer() {
    }

    /** Starts the server on a free port, points feedback.api.url at it and returns that address. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = ServerFiles.serve(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0), "/api/Feedback/GetFeedBack", FeedbackServer::answer);
        }
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
        System.setProperty("feedback.api.url", url);
        return url;
    }

    /** Stops the server and forgets what it took. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        System.clearProperty("feedback.api.url");
        synchronized (feedbacks) {
            feedbacks.clear();
        }
    }

    /** The feedbacks taken so far, as their JSON bodies. */
    public static List<JsonObject> feedbacks() {
        synchronized (feedbacks) {
            return new ArrayList<>(feedbacks);
        }
    }

    private static void answer(HttpExchange exchange) throws IOException {
        JsonObject request = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        synchronized (feedbacks) {
            feedbacks.add(request);
        }
        JsonObject response = new JsonObject();
        response.addProperty("Result", true);
        response.add("InfoMessages", new JsonArray());
        response.add("ValidationMessages", new JsonArray());
        ServerFiles.sendJson(exchange, 200, response.toString());
    }
}
