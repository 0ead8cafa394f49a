// Stand-in for the alerting server that the app logs in to (the real one can't be had here): a
// small working replacement that serves only what the app calls, on this machine.
// Run: java stubs/sirio/SirioServer.java stubs/users.txt 8080
package sirio;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SirioServer {

    /** One line of the users file: login password disabled restricted active. */
    public static class User {
        public final String login;
        final String password;
        final boolean disabled;
        final boolean restricted;
        public volatile boolean active;
        public volatile String pushToken = "";

        User(String[] fields) {
            login = fields[0];
            password = fields[1];
            disabled = Boolean.parseBoolean(fields[2]);
            restricted = Boolean.parseBoolean(fields[3]);
            active = Boolean.parseBoolean(fields[4]);
        }
    }

    private final Map<String, User> users = new ConcurrentHashMap<>();
    /** Session token (the app's id) to its user. */
    public final Map<String, User> sessions = new ConcurrentHashMap<>();
    /** Logins that sent a test alert, and the job ids reported as delivered, in order. */
    public final List<String> testAlerts = new CopyOnWriteArrayList<>();
    public final List<String> deliveredJobs = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public SirioServer(Path usersFile, int port) throws IOException {
        for (String line : Files.readAllLines(usersFile)) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length == 5 && !line.startsWith("#")) users.put(fields[0], new User(fields));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
        try (InputStream body = exchange.getRequestBody()) {
            form.putAll(parse(new String(body.readAllBytes(), StandardCharsets.UTF_8)));
        }
        String path = exchange.getRequestURI().getPath();
        String token = form.getOrDefault("token", "");
        User user = sessions.get(token);
        boolean post = exchange.getRequestMethod().equals("POST");
        System.out.println(exchange.getRequestMethod() + " " + path + " " + form.keySet());
        if (post && path.equals("/app_login.asp")) {
            User candidate = users.get(form.getOrDefault("login", ""));
            if (candidate == null || !candidate.password.equals(form.get("password"))) {
                send(exchange, 401, "text/plain", "unknown user or wrong password");
            } else if (candidate.disabled) {
                send(exchange, 402, "text/plain", "user disabled");
            } else {
                sessions.put(token, candidate);
                sendActive(exchange, candidate);
            }
        } else if (post && path.equals("/app_logout.asp")) {
            sessions.remove(token);
            send(exchange, 200, "text/plain", "");
        } else if (post && path.equals("/app_pushdelivered.asp")) {
            deliveredJobs.add(form.get("l_job_id"));
            send(exchange, 200, "text/plain", "");
        } else if (!(post ? path.equals("/app_update.asp") || path.equals("/app_selftest.asp")
                : path.equals("/app_main.asp"))) {
            send(exchange, 404, "text/plain", "not found");
        } else if (user == null) {
            send(exchange, 401, "text/plain", "unknown token");
        } else if (path.equals("/app_update.asp")) {
            user.active = Boolean.parseBoolean(form.get("active"));
            user.pushToken = form.getOrDefault("pushToken", "");
            sendActive(exchange, user);
        } else if (path.equals("/app_selftest.asp")) {
            testAlerts.add(user.login);
            send(exchange, 200, "text/plain", "");
        } else {
            send(exchange, 200, "text/html", "<html><body><h1>" + user.login + "</h1><p>"
                    + (user.active ? "available" : "not available") + "</p></body></html>");
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> values = new ConcurrentHashMap<>();
        if (form == null || form.isEmpty()) return values;
        for (String pair : form.split("&")) {
            String[] parts = pair.split("=", 2);
            values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return values;
    }

    private static void sendActive(HttpExchange exchange, User user) throws IOException {
        send(exchange, 200, "application/json",
                "{\"restricted\":" + user.restricted + ",\"active\":" + user.active + "}");
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        SirioServer server = new SirioServer(Path.of(args[0]), Integer.parseInt(args[1]));
        System.out.println("Alerting server stand-in on http://127.0.0.1:" + server.port());
    }
}
