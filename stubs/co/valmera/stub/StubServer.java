package co.valmera.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's server (it can't be had here): a small HTTP server on loopback holding its
 * data in memory, seeded from stubs/seed.json, serving the endpoints the app calls. Sign-in is real:
 * only the OTP it issued for a session is accepted, and it hands that OTP to tests and the launcher
 * through issuedOtp(), standing in for the SMS a real server sends.
 */
public class StubServer {

    /** An endpoint's work: returns what is answered as JSON, or throws StubError. */
    public interface Handler {
        Object handle(Request request);
    }

    public static class StubError extends RuntimeException {
        final int code;

        public StubError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static class Request {
        public final Map<String, String> query = new HashMap<>();
        public final Map<String, String> params = new HashMap<>();
        public JsonObject body;
        /** The signed-in user that the request's token names, or null. */
        public JsonObject user;

        public JsonObject requireUser() {
            if (user == null) throw new StubError(401, "Sign in first");
            return user;
        }
    }

    public final JsonObject data;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<Long, String[]> otpSessions = new HashMap<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    /** The device id that each sign-in (token) was verified from. */
    public final Map<String, String> devices = new HashMap<>();
    private long lastSessionId = 1000;
    private HttpServer http;

    public StubServer(String seedPath) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8))
                .getAsJsonObject();
        route("GET /org/settings", this::orgSettings);
        route("POST /otp/generate", this::generateOtp);
        route("POST /otp/retry", this::generateOtp);
        route("POST /otp/verify", this::verifyOtp);
        ChatsRoutes.install(this);
        SmsRechargeRoutes.install(this);
        NotificationRoutes.install(this);
        FeedbackRoutes.install(this);
        ContentRoutes.install(this);
    }

    /** Starts on loopback; port 0 takes a free one. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(System.getProperty("stub.seed", "stubs/seed.json"));
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        PaymentGateway.reset();
    }

    /** Adds an endpoint: "METHOD /path", where a {name} segment matches any one segment. */
    public void route(String key, Handler handler) {
        routes.put(key, handler);
    }

    public synchronized String issuedOtp(long sessionId) {
        String[] session = otpSessions.get(sessionId);
        if (session == null) throw new StubError(404, "No such session");
        return session[1];
    }

    /** The first element of the named seed array whose field equals the value, or null. */
    public JsonObject find(String array, String field, String value) {
        for (JsonElement element : data.getAsJsonArray(array)) {
            JsonElement v = element.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) return element.getAsJsonObject();
        }
        return null;
    }

    /** The usual answer: {"data": value}. */
    public static JsonObject data(JsonElement value) {
        JsonObject answer = new JsonObject();
        answer.add("data", value);
        return answer;
    }

    private Object orgSettings(Request request) {
        JsonObject org = find("organizations", "code", request.query.get("code"));
        if (org == null) throw new StubError(404, "No such organization");
        return data(org);
    }

    private synchronized Object generateOtp(Request request) {
        String identity = request.body.get("identity").getAsString();
        JsonObject user = find("users", "mobile", identity);
        if (user == null) user = find("users", "email", identity);
        if (user == null) throw new StubError(404, "No account for " + identity);
        long sessionId = ++lastSessionId;
        otpSessions.put(sessionId, new String[]{identity, String.format("%04d", random.nextInt(10000))});
        JsonObject answer = new JsonObject();
        answer.addProperty("sessionId", sessionId);
        answer.add("isManualOtp", data.get("isManualOtp"));
        return answer;
    }

    private synchronized Object verifyOtp(Request request) {
        String[] session = otpSessions.get(request.body.get("sessionId").getAsLong());
        String identity = request.body.get("identity").getAsString();
        if (session == null || !session[0].equals(identity) || !session[1].equals(request.body.get("otp").getAsString())) {
            throw new StubError(400, "Invalid OTP");
        }
        otpSessions.remove(request.body.get("sessionId").getAsLong());
        JsonObject user = find("users", "mobile", identity);
        if (user == null) user = find("users", "email", identity);
        JsonObject signedIn = user.deepCopy();
        String token = Long.toHexString(random.nextLong());
        signedIn.addProperty("token", token);
        tokens.put(token, user);
        JsonElement device = request.body.get("deviceId");
        if (device != null) devices.put(token, device.getAsString());
        return data(signedIn);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int code = 200;
        Object answer;
        try {
            Request request = new Request();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    String[] kv = pair.split("=", 2);
                    request.query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
            JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            request.body = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            synchronized (this) {
                request.user = auth == null ? null : tokens.get(auth.replace("Bearer ", ""));
            }
            Handler handler = match(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath(), request);
            if (handler == null) throw new StubError(404, "No such endpoint");
            synchronized (this) {
                answer = handler.handle(request);
            }
        } catch (StubError e) {
            code = e.code;
            JsonObject error = new JsonObject();
            error.addProperty("message", e.getMessage());
            answer = error;
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Handler match(String key, Request request) {
        String[] asked = key.split("/");
        for (Map.Entry<String, Handler> route : routes.entrySet()) {
            String[] pattern = route.getKey().split("/");
            if (pattern.length != asked.length) continue;
            Map<String, String> params = new HashMap<>();
            boolean same = true;
            for (int i = 0; i < pattern.length && same; i++) {
                if (pattern[i].startsWith("{")) params.put(pattern[i].substring(1, pattern[i].length() - 1), asked[i]);
                else same = pattern[i].equals(asked[i]);
            }
            if (same) {
                request.params.putAll(params);
                return route.getValue();
            }
        }
        return null;
    }
}
