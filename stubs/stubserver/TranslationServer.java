// Stand-in for the crowd translation ("iMean") API server, which can't be had here: a small HTTP
// server on this machine (127.0.0.1, a free port) that keeps its projects, their keys and
// languages, its users, translations and votes in memory. start() points the app at it through
// the system property imean.api.url, which MeanServiceFactory reads. It answers the calls of
// imean.api.iMeanService (User/AddUser, Project/GetProjectById, Language/GetLanguages,
// Translate/GetTranslationsByLanguage, Translate/AddTranslate, Translate/AddRate) in the API's
// PascalCase envelope {HasError, Result, ItemCount, ValidationMessages, ...}. Projects, keys and
// languages are given through addProject, addLanguage and addKey. A key counts as approved in a
// language once one of its translations there is approved; approving is the project owners' job
// outside the app, so translations added here await approval.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public final class TranslationServer {

    private static HttpServer server;
    private static int lastPort;

    private static final Map<Integer, JsonObject> projects = new LinkedHashMap<>();
    private static final Map<Integer, List<JsonObject>> languages = new HashMap<>();
    private static final Map<Integer, List<JsonObject>> keys = new HashMap<>();
    private static final List<JsonObject> users = new ArrayList<>();
    private static final List<JsonObject> translations = new ArrayList<>();
    /** Votes by translation id, then by user id: a user's later vote on a translation replaces the earlier one. */
    private static final Map<Integer, Map<Integer, Integer>> votes = new HashMap<>();
    private static int nextKeyId = 1;
    private static int nextRateId = 1;

    private TranslationServer() {
    }

    /**
     * Starts the server empty, points imean.api.url at it and returns that address. A restart
     * takes the port of the last run when it is free, so an app that built its client once
     * keeps reaching it.
     */
    public static synchronized String start() throws IOException {
        if (server == null) {
            clear();
            InetAddress loopback = InetAddress.getByName("127.0.0.1");
            try {
                server = HttpServer.create(new InetSocketAddress(loopback, lastPort), 0);
            } catch (IOException taken) {
                server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
            }
            ServerFiles.serve(server, "/api/", TranslationServer::answer);
            lastPort = server.getAddress().getPort();
        }
        String url = "http://127.0.0.1:" + lastPort + "/api/";
        System.setProperty("imean.api.url", url);
        return url;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        System.clearProperty("imean.api.url");
    }

    public static synchronized void addProject(int id, String name, String iconUrl, String languageName) {
        JsonObject project = new JsonObject();
        project.addProperty("Id", id);
        project.addProperty("Name", name);
        project.addProperty("IconUrl", iconUrl);
        project.addProperty("LanguageName", languageName);
        projects.put(id, project);
        languages.put(id, new ArrayList<JsonObject>());
        keys.put(id, new ArrayList<JsonObject>());
    }

    public static synchronized void addLanguage(int projectId, int id, String name, String code, String flagUrl) {
        JsonObject language = new JsonObject();
        language.addProperty("Id", id);
        language.addProperty("Name", name);
        language.addProperty("Code", code);
        language.addProperty("FlagUrl", flagUrl);
        language.addProperty("IconUrl", flagUrl);
        languages.get(projectId).add(language);
    }

    /** Adds a key to translate, with its text in the project's own language; returns its id. */
    public static synchronized int addKey(int projectId, String defaultValue) {
        JsonObject key = new JsonObject();
        key.addProperty("KeyId", nextKeyId++);
        key.addProperty("DefaultValue", defaultValue);
        keys.get(projectId).add(key);
        return key.get("KeyId").getAsInt();
    }

    private static void clear() {
        projects.clear();
        languages.clear();
        keys.clear();
        users.clear();
        translations.clear();
        votes.clear();
        nextKeyId = 1;
        nextRateId = 1;
    }

    private static synchronized void answer(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring("/api/".length());
        String method = exchange.getRequestMethod();
        Map<String, String> query = ServerFiles.query(exchange.getRequestURI().getRawQuery());
        JsonObject body = null;
        if (method.equals("POST")) {
            JsonElement parsed = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        }
        if (endpoint.equals("User/AddUser") && body != null) {
            send(exchange, ok(addUser(body)));
        } else if (endpoint.equals("Project/GetProjectById") && method.equals("GET")) {
            JsonObject project = projects.get(number(query.get("id")));
            if (project == null) {
                send(exchange, failed("Project not found"));
            } else {
                JsonObject result = project.deepCopy();
                result.addProperty("ContributorCount", contributors(project.get("Id").getAsInt()));
                send(exchange, ok(result));
            }
        } else if (endpoint.equals("Language/GetLanguages") && method.equals("GET")) {
            int projectId = number(query.get("projectId"));
            if (!projects.containsKey(projectId)) {
                send(exchange, failed("Project not found"));
            } else {
                JsonArray result = new JsonArray();
                for (JsonObject language : languages.get(projectId)) {
                    JsonObject item = language.deepCopy();
                    int translated = 0;
                    for (JsonObject key : keys.get(projectId)) {
                        if (!translationsOf(key.get("KeyId").getAsInt(), language.get("Id").getAsInt()).isEmpty()) {
                            translated++;
                        }
                    }
                    item.addProperty("TranslatedCount", translated);
                    item.addProperty("SkippedCount", 0);
                    item.addProperty("TotalCount", keys.get(projectId).size());
                    result.add(item);
                }
                send(exchange, ok(result));
            }
        } else if (endpoint.equals("Translate/GetTranslationsByLanguage") && body != null) {
            send(exchange, page(body));
        } else if (endpoint.equals("Translate/AddTranslate") && body != null) {
            send(exchange, addTranslate(body));
        } else if (endpoint.equals("Translate/AddRate") && body != null) {
            send(exchange, addRate(body));
        } else {
            ServerFiles.sendJson(exchange, 404, failed("No such endpoint: " + method + " " + endpoint).toString());
        }
    }

    /** The user signed in with this account, kept on first sight and given an id. */
    private static JsonObject addUser(JsonObject given) {
        for (JsonObject user : users) {
            if (same(user, given, "AccountType") && same(user, given, "AccountId")) {
                for (String field : new String[]{"UserName", "Email", "PictureUrl"}) {
                    if (given.has(field)) {
                        user.add(field, given.get(field));
                    }
                }
                return user;
            }
        }
        JsonObject user = given.deepCopy();
        user.addProperty("Id", users.size() + 1);
        users.add(user);
        return user;
    }

    /** One page (PageIndex from 1) of the project's keys that the approve filter takes, each with its translations. */
    private static JsonObject page(JsonObject request) {
        int projectId = number(request, "ProjectId");
        int languageId = number(request, "LanguageId");
        int pageIndex = Math.max(1, number(request, "PageIndex"));
        int pageSize = Math.max(1, number(request, "PageSize"));
        boolean approved = number(request, "ApproveFilter") == 1;
        if (!projects.containsKey(projectId)) {
            return failed("Project not found");
        }
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject key : keys.get(projectId)) {
            boolean keyApproved = false;
            for (JsonObject translation : translationsOf(key.get("KeyId").getAsInt(), languageId)) {
                keyApproved |= translation.get("IsApproved").getAsInt() == 1;
            }
            if (keyApproved == approved) {
                matching.add(key);
            }
        }
        JsonArray items = new JsonArray();
        for (int i = (pageIndex - 1) * pageSize; i < matching.size() && i < pageIndex * pageSize; i++) {
            JsonObject item = matching.get(i).deepCopy();
            item.add("TranslateInfoList", translateList(item.get("KeyId").getAsInt(), languageId));
            items.add(item);
        }
        JsonObject page = new JsonObject();
        page.addProperty("PageIndex", pageIndex);
        page.addProperty("PageSize", pageSize);
        page.addProperty("Count", matching.size());
        page.addProperty("HasError", false);
        page.add("Result", items);
        JsonObject response = ok(page);
        response.addProperty("ItemCount", matching.size());
        return response;
    }

    private static JsonObject addTranslate(JsonObject request) {
        JsonObject user = user(number(request, "UserId"));
        JsonObject key = key(number(request, "KeyId"));
        String value = request.has("Value") && !request.get("Value").isJsonNull() ? request.get("Value").getAsString().trim() : "";
        if (user == null) {
            return invalid("Sign in to translate");
        }
        if (key == null || language(number(request, "LanguageId")) == null) {
            return invalid("No such key or language");
        }
        if (value.isEmpty()) {
            return invalid("The translation is empty");
        }
        JsonObject translation = new JsonObject();
        translation.addProperty("Id", translations.size() + 1);
        translation.addProperty("KeyId", number(request, "KeyId"));
        translation.addProperty("LanguageId", number(request, "LanguageId"));
        translation.addProperty("UserId", user.get("Id").getAsInt());
        translation.addProperty("Value", value);
        translation.addProperty("CreateDate", System.currentTimeMillis());
        translation.addProperty("IsApproved", 0);
        translations.add(translation);
        JsonObject result = translation.deepCopy();
        result.addProperty("CreateDate", date(translation.get("CreateDate").getAsLong()));
        result.addProperty("VoteTotal", 0);
        result.add("TranslateList", translateList(translation.get("KeyId").getAsInt(), translation.get("LanguageId").getAsInt()));
        return ok(result);
    }

    private static JsonObject addRate(JsonObject request) {
        JsonObject user = user(number(request, "UserId"));
        JsonObject translation = translation(number(request, "TranslateId"));
        int vote = number(request, "Vote");
        if (user == null) {
            return invalid("Sign in to vote");
        }
        if (translation == null) {
            return invalid("No such translation");
        }
        if (vote != 1 && vote != -1) {
            return invalid("A vote is 1 or -1");
        }
        Map<Integer, Integer> byUser = votes.get(translation.get("Id").getAsInt());
        if (byUser == null) {
            byUser = new HashMap<>();
            votes.put(translation.get("Id").getAsInt(), byUser);
        }
        byUser.put(user.get("Id").getAsInt(), vote);
        JsonObject rate = new JsonObject();
        rate.addProperty("Id", nextRateId++);
        rate.addProperty("TranslateId", translation.get("Id").getAsInt());
        rate.addProperty("UserId", user.get("Id").getAsInt());
        rate.addProperty("Vote", vote);
        JsonObject result = new JsonObject();
        result.add("Rate", rate);
        result.add("TranslateList", translateList(translation.get("KeyId").getAsInt(), translation.get("LanguageId").getAsInt()));
        return ok(result);
    }

    /** The key's translations in the language, oldest first, each with its vote total and translator. */
    private static JsonArray translateList(int keyId, int languageId) {
        JsonArray list = new JsonArray();
        for (JsonObject translation : translationsOf(keyId, languageId)) {
            int id = translation.get("Id").getAsInt();
            int total = 0;
            if (votes.containsKey(id)) {
                for (int vote : votes.get(id).values()) {
                    total += vote;
                }
            }
            long created = translation.get("CreateDate").getAsLong();
            JsonObject info = new JsonObject();
            info.addProperty("TranslateId", id);
            info.addProperty("Translate", translation.get("Value").getAsString());
            info.addProperty("Vote", total);
            info.add("User", user(translation.get("UserId").getAsInt()));
            info.addProperty("CreateDate", date(created));
            info.addProperty("CreateDateDescription", ago(System.currentTimeMillis() - created));
            list.add(info);
        }
        return list;
    }

    private static List<JsonObject> translationsOf(int keyId, int languageId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject translation : translations) {
            if (translation.get("KeyId").getAsInt() == keyId && translation.get("LanguageId").getAsInt() == languageId) {
                found.add(translation);
            }
        }
        return found;
    }

    /** The users who added a translation to the project. */
    private static int contributors(int projectId) {
        Set<Integer> found = new LinkedHashSet<>();
        for (JsonObject key : keys.get(projectId)) {
            for (JsonObject translation : translations) {
                if (translation.get("KeyId").getAsInt() == key.get("KeyId").getAsInt()) {
                    found.add(translation.get("UserId").getAsInt());
                }
            }
        }
        return found.size();
    }

    private static JsonObject user(int id) {
        for (JsonObject user : users) {
            if (user.get("Id").getAsInt() == id) {
                return user;
            }
        }
        return null;
    }

    private static JsonObject key(int id) {
        for (List<JsonObject> projectKeys : keys.values()) {
            for (JsonObject key : projectKeys) {
                if (key.get("KeyId").getAsInt() == id) {
                    return key;
                }
            }
        }
        return null;
    }

    private static JsonObject language(int id) {
        for (List<JsonObject> projectLanguages : languages.values()) {
            for (JsonObject language : projectLanguages) {
                if (language.get("Id").getAsInt() == id) {
                    return language;
                }
            }
        }
        return null;
    }

    private static JsonObject translation(int id) {
        return id >= 1 && id <= translations.size() ? translations.get(id - 1) : null;
    }

    private static boolean same(JsonObject first, JsonObject second, String field) {
        return String.valueOf(first.get(field)).equals(String.valueOf(second.get(field)));
    }

    private static int number(JsonObject json, String field) {
        return json.has(field) && !json.get(field).isJsonNull() ? json.get(field).getAsInt() : 0;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String date(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(time);
    }

    private static String ago(long millis) {
        long minutes = millis / 60000;
        if (minutes < 1) {
            return "just now";
        } else if (minutes < 60) {
            return minutes + " min ago";
        } else if (minutes < 60 * 24) {
            return minutes / 60 + " h ago";
        }
        return minutes / (60 * 24) + " d ago";
    }

    private static JsonObject ok(JsonElement result) {
        JsonObject response = envelope();
        response.addProperty("HasError", false);
        response.add("Result", result);
        return response;
    }

    /** A request the server can't serve: HasError, with the reason as the error message. */
    private static JsonObject failed(String message) {
        JsonObject response = envelope();
        response.addProperty("HasError", true);
        response.addProperty("ErrorMessage", message);
        return response;
    }

    /** A request the server refuses: the reason in ValidationMessages, which the app shows. */
    private static JsonObject invalid(String message) {
        JsonObject response = failed(message);
        response.getAsJsonArray("ValidationMessages").add(message);
        return response;
    }

    private static JsonObject envelope() {
        JsonObject response = new JsonObject();
        response.add("InfoMessages", new JsonArray());
        response.add("ValidationMessages", new JsonArray());
        response.addProperty("ItemCount", 0);
        return response;
    }


    private static void send(HttpExchange exchange, JsonObject json) throws IOException {
        ServerFiles.sendJson(exchange, 200, json.toString());
    }
}
