package beldedor.solutions.allenovery.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the event's server, which can't be had here: a small working HTTP server on this
 * machine. It loads the event's data from the JSON file named on its command line, answers the
 * app's paths from that state and the request, and keeps what is posted. Each group of paths is
 * registered by a routes class beside this one.
 */
public class StandInServer {
    /** The app's sessionexpired text: the body of every 401. */
    public static final String SESSION_EXPIRED = "Your session has expired. Please log in again.";
    public static final int PORT = 8765;

    /** The whole state: the data file's object, changed by what is posted. */
    public final JSONObject data;
    /** Folder of the data file; /files/NAME serves files/NAME from it. */
    final File folder;
    final String root;
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Boolean> open = new HashMap<>();
    private final Map<String, JSONObject> sessions = new ConcurrentHashMap<>();

    public interface Route {
        Reply handle(Req req) throws Exception;
    }

    /** One request: lower-case header names, query and form fields, and the session's user. */
    public static class Req {
        public String method;
        public String path;
        public final Map<String, String> headers = new HashMap<>();
        public final Map<String, String> query = new HashMap<>();
        public final Map<String, String> form = new HashMap<>();
        public JSONObject user;
        public String token;

        public String header(String name) {
            return headers.get(name);
        }

        public int intHeader(String name) {
            return Integer.parseInt(headers.get(name));
        }

        /** A form field, or the query parameter of that name. */
        public String param(String name) {
            return form.containsKey(name) ? form.get(name) : query.get(name);
        }
    }

    public static class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(Object value) {
            return text(200, "application/json", value.toString());
        }

        public static Reply text(int status, String text) {
            return text(status, "text/plain", text);
        }

        static Reply text(int status, String type, String text) {
            return new Reply(status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    public StandInServer(int port, File dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        folder = dataFile.getAbsoluteFile().getParentFile();
        root = "http://localhost:" + port;
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::serve);
        route("POST", "/login", true, this::login);
        route("GET", "/files", true, this::file);
        AgendaRoutes.register(this);
        DirectoryRoutes.register(this);
        HotelTravelRoutes.register(this);
        ContestRoutes.register(this);
        TransferRoutes.register(this);
    }

    public static StandInServer start(int port, String dataFile) throws IOException, JSONException {
        StandInServer server = new StandInServer(port, new File(dataFile));
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** Usage: StandInServer DATA.json [PORT] */
    public static void main(String[] args) throws Exception {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : PORT;
        start(port, args[0]);
        System.out.println("Server stand-in on http://localhost:" + port + " with " + args[0]);
        Thread.currentThread().join();
    }

    /** Registers a path; unless open, it needs a known token. A path ending in '/' is a prefix. */
    public void route(String method, String path, boolean isOpen, Route route) {
        routes.put(method + " " + path, route);
        open.put(method + " " + path, isOpen);
    }

    /** An address of this server, for the data's images, files and QR codes. */
    public String url(String path) {
        return root + path;
    }

    /** The first element of data[key] whose field equals value, or null. */
    public JSONObject find(String key, String field, Object value) throws JSONException {
        JSONArray list = data.getJSONArray(key);
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            if (String.valueOf(item.opt(field)).equals(String.valueOf(value))) {
                return item;
            }
        }
        return null;
    }

    /** The elements of data[key] whose "eid" is the event's. */
    public JSONArray ofEvent(String key, int eid) throws JSONException {
        JSONArray items = data.getJSONArray(key);
        JSONArray list = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getInt("eid") == eid) {
                list.put(items.getJSONObject(i));
            }
        }
        return list;
    }

    /** The next free id among data[key]'s "id" fields. */
    public int nextId(String key) throws JSONException {
        JSONArray list = data.getJSONArray(key);
        int max = 0;
        for (int i = 0; i < list.length(); i++) {
            max = Math.max(max, list.getJSONObject(i).optInt("id"));
        }
        return max + 1;
    }

    private Reply login(Req req) throws JSONException {
        JSONObject user = find("users", "email", req.param("email"));
        if (user == null || !user.getString("password").equals(req.param("password"))) {
            return Reply.text(403, "Wrong email or password");
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, user);
        JSONObject event = data.getJSONObject("event");
        JSONObject answer = new JSONObject();
        answer.put("token", token);
        answer.put("user", new JSONObject().put("id", user.getInt("id")).put("name", user.getString("name"))
                .put("role", user.getInt("role")).put("qr", url("/qr?code=" + user.getString("qr"))));
        answer.put("event", new JSONObject().put("id", event.getInt("id")).put("name", event.getString("name"))
                .put("color", event.getString("color")).put("bgColor", event.getString("bgColor")));
        answer.put("instagram", event.getString("instagram"));
        answer.put("twitter", event.getString("twitter"));
        answer.put("vehicleTypes", data.getJSONArray("vehicleTypes"));
        return Reply.json(answer);
    }

    private Reply file(Req req) throws IOException {
        File file = new File(new File(folder, "files"), req.path.substring("/files/".length()));
        if (!file.getCanonicalPath().startsWith(new File(folder, "files").getCanonicalPath() + File.separator) || !file.isFile()) {
            return Reply.text(404, "Not found");
        }
        String type = Files.probeContentType(file.toPath());
        return new Reply(200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = answer(read(exchange));
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.text(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply answer(Req req) throws Exception {
        String key = req.method + " " + req.path;
        if (!routes.containsKey(key)) {
            int slash = req.path.indexOf('/', 1);
            key = slash < 0 ? key : req.method + " " + req.path.substring(0, slash);
        }
        Route route = routes.get(key);
        if (route == null) {
            return Reply.text(404, "Not found");
        }
        if (!open.get(key)) {
            req.user = req.token == null ? null : sessions.get(req.token);
            if (req.user == null) {
                return Reply.text(401, SESSION_EXPIRED);
            }
        }
        synchronized (this) {
            return route.handle(req);
        }
    }

    private Req read(HttpExchange exchange) throws IOException {
        Req req = new Req();
        req.method = exchange.getRequestMethod();
        req.path = exchange.getRequestURI().getPath();
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            req.headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
        }
        req.token = req.headers.get("token");
        fields(exchange.getRequestURI().getRawQuery(), req.query);
        byte[] body = readAll(exchange.getRequestBody());
        String type = req.headers.getOrDefault("content-type", "");
        if (type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()), req.form);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            fields(new String(body, StandardCharsets.UTF_8), req.form);
        }
        return req;
    }

    private static void fields(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Text fields of a multipart/form-data body. */
    private static void multipart(byte[] body, String boundary, Map<String, String> into) {
        String text = new String(body, StandardCharsets.UTF_8);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (split < 0 || name < 0 || name > split) {
                continue;
            }
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            into.put(part.substring(name + 6, part.indexOf('"', name + 6)), value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
