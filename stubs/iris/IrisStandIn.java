/*
 * Stand-in for the appliance's HTTPS API (IRIS), the server that app/api/request/IrisMessageManager talks
 * to through ApiService. The real appliance commands other machines and can't be had here, so this small
 * server answers the same paths on 127.0.0.1, at a port its caller chooses, for tests and for the README's
 * start. It is a plain working stand-in: it holds a small in-memory state seeded from a JSON data file
 * (stubs/iris/iris-seed.json, in the shapes the app reads), GET calls answer from that state and their
 * input (filters, counts, pages), and POST/PUT/DELETE calls change it and put an event on the feed.
 *
 * Envelope, as the client reads it: registration decrypts the credentials with the registration key and
 * answers an access token, an authentication key and the session's AES key (encrypted with the registration
 * key). Every later call must carry x-zallenia-app (the access token), iris-service-date and
 * iris-service-hmac (HmacSHA256 of "/path?body-or-query\ndate" keyed with the authentication key), and
 * dt-service-hmac when it sends an encrypted field. Payloads both ways are base64(IV + AES/CBC/PKCS5(session
 * key)); answers are {"success":true,"response":<payload>}.
 *
 * Uses only the JDK and Gson, so it also runs alone:
 *   java -cp gson.jar stubs/iris/IrisStandIn.java [port] [seed file]
 */
package iris;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class IrisStandIn {
    public static final String DEFAULT_SEED = "stubs/iris/iris-seed.json";
    private static final String STORE_PASSWORD = "standin";
    private static final long MAX_CLOCK_SKEW_SECONDS = 300;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject state;
    private final Map<String, Session> sessions = new HashMap<>();
    /** Guards the state and the sessions; stop() does not take it, so it never waits for a call in progress. */
    private final Object lock = new Object();
    private HttpsServer server;
    private Path keyDir;
    private File trustStore;

    /** One registered app: its tokens, its AES key and what it has told the server. */
    static class Session {
        String accessToken;
        String authenticationKey;
        byte[] key;
        String username;
        String deviceUuid;
        String pushToken;
        String latestRead;
        JsonObject preferences;
    }

    /** A request after its signature was checked. */
    class Call {
        String method;
        String path;
        Map<String, String> query = new HashMap<>();
        JsonObject body;
        Session session;

        String q(String name) {
            return query.get(name);
        }

        /** Decrypts one encrypted field of the body. */
        String decrypted(String field) {
            return decrypt(body.get(field).getAsString(), session.key);
        }
    }

    /** An HTTP status with a message, answered as {"success":false,...}. */
    static class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public IrisStandIn(Path seed) throws IOException {
        state = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject();
        // the seed's times are moved forward so that its newest moment ("seed_time", ms) becomes now
        shiftTimes(state, System.currentTimeMillis() - state.get("seed_time").getAsLong());
        // the event feed starts with what the appliance has reported: each seeded breach, system alert and threat notice
        for (JsonElement breach : list("breaches")) {
            pushEvent(breach.getAsJsonObject());
        }
        list("system_alerts").forEach(alert -> pushEvent(alertEvent(alert.getAsJsonObject())));
        list("ptns").forEach(ptn -> pushEvent(typed("iris-event-type", "ptn", ptn.getAsJsonObject())));
    }

    private static final List<String> TIME_FIELDS = Arrays.asList("time", "timems", "creationTime", "timestamp",
            "start", "end", "expires", "dtime", "dtime_start", "dtime_end", "last_updated", "last_updated_status",
            "investigationTime", "finishTime");

    /** Adds deltaMillis to every time field, in milliseconds or in seconds as the field holds it. */
    private static void shiftTimes(JsonElement e, long deltaMillis) {
        if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(child -> shiftTimes(child, deltaMillis));
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
                final JsonElement v = field.getValue();
                if (TIME_FIELDS.contains(field.getKey()) && v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()) {
                    final double t = v.getAsDouble();
                    field.setValue(new JsonPrimitive(t > 1e11 ? (long) t + deltaMillis : (long) t + deltaMillis / 1000));
                } else {
                    shiftTimes(v, deltaMillis);
                }
            }
        }
    }

    /** Appends an event to the feed that GET event/unread hands out. */
    private void pushEvent(JsonObject payload) {
        final JsonObject event = new JsonObject();
        event.addProperty("uid", UUID.randomUUID().toString());
        event.addProperty("timestamp", java.time.Instant.now().toString());
        event.add("payload", payload);
        list("events").add(event);
    }

    /** A system alert on the feed: the alert goes under "json". */
    private static JsonObject alertEvent(JsonObject alert) {
        final JsonObject event = new JsonObject();
        event.addProperty("iris-event-type", "stapi_data");
        event.add("json", alert.deepCopy());
        return event;
    }

    private JsonObject typed(String field, String type, JsonObject data) {
        final JsonObject event = data.deepCopy();
        event.addProperty(field, type);
        return event;
    }

    /** Starts serving on 127.0.0.1 at the given port (0 picks a free one) and returns the port. */
    public int start(int port) throws Exception {
        final SSLContext ssl = makeSslContext();
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    /** Stops serving and removes the folder of its key and trust stores (and this JVM's setting that names it). */
    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (keyDir != null) {
            if (trustStore.getAbsolutePath().equals(System.getProperty("javax.net.ssl.trustStore"))) {
                System.clearProperty("javax.net.ssl.trustStore");
                System.clearProperty("javax.net.ssl.trustStorePassword");
                System.clearProperty("javax.net.ssl.trustStoreType");
            }
            for (File file : keyDir.toFile().listFiles()) {
                file.delete();
            }
            keyDir.toFile().delete();
            keyDir = null;
        }
    }

    /** A PKCS12 trust store (password "standin") holding this server's certificate, for the client's JVM. */
    public File getTrustStore() {
        return trustStore;
    }

    public String getRegistrationKey() {
        return state.get("registration_key").getAsString();
    }

    /** Sets javax.net.ssl.trustStore* so that HTTPS clients built afterwards in this JVM trust the server. */
    public void trustInThisJvm() {
        System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    public static void main(String[] args) throws Exception {
        final int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        final IrisStandIn standIn = new IrisStandIn(Paths.get(args.length > 1 ? args[1] : DEFAULT_SEED));
        final int bound = standIn.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(standIn::stop));
        System.out.println("IRIS stand-in at 127.0.0.1:" + bound);
        System.out.println("registration key: " + standIn.getRegistrationKey());
        System.out.println("trust store: " + standIn.getTrustStore() + " (PKCS12, password " + STORE_PASSWORD + ")");
    }

    // ---- TLS: a fresh self-signed certificate for 127.0.0.1, made by the JDK's keytool ----

    private SSLContext makeSslContext() throws Exception {
        final Path dir = Files.createTempDirectory("iris-standin");
        keyDir = dir;
        final File keyStore = dir.resolve("server.p12").toFile();
        final String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        final Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "iris", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "30", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", keyStore.getPath(), "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
                .redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        final KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, STORE_PASSWORD.toCharArray());
        }
        final KeyStore ts = KeyStore.getInstance("PKCS12");
        ts.load(null, null);
        ts.setCertificateEntry("iris", ks.getCertificate("iris"));
        trustStore = dir.resolve("trust.p12").toFile();
        try (OutputStream out = new FileOutputStream(trustStore)) {
            ts.store(out, STORE_PASSWORD.toCharArray());
        }
        final KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASSWORD.toCharArray());
        final SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    // ---- crypto, as app/state/AppState does it ----

    static String encrypt(String plain, byte[] key) {
        try {
            final byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            final byte[] data = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            final byte[] out = Arrays.copyOf(iv, 16 + data.length);
            System.arraycopy(data, 0, out, 16, data.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String decrypt(String base64, byte[] key) {
        try {
            final byte[] all = Base64.getDecoder().decode(base64);
            if (all.length <= 16) {
                throw new Failure(400, "payload too short");
            }
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(all, 16)));
            return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
        } catch (Failure e) {
            throw e;
        } catch (Exception e) {
            throw new Failure(400, "payload does not decrypt");
        }
    }

    static String hmac(String key, byte[] data) {
        try {
            final Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            final StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data)) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String token() {
        final byte[] bytes = new byte[20];
        random.nextBytes(bytes);
        final StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        final Call call = new Call();
        try {
            synchronized (lock) {
                answer = route(exchange, call);
            }
        } catch (RuntimeException e) {
            status = e instanceof Failure ? ((Failure) e).status : 400;
            final JsonObject error = new JsonObject();
            error.addProperty("success", false);
            error.addProperty("error", e instanceof Failure ? e.getMessage() : String.valueOf(e));
            if (call.session != null) {
                // a signed caller gets the error node encrypted, as it reads it
                error.addProperty("errorResponse", encrypt(error.toString(), call.session.key));
            }
            answer = error.toString();
        }
        final byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.getResponseHeaders().set("x-iris-request-id", UUID.randomUUID().toString());
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String route(HttpExchange exchange, Call call) throws IOException {
        call.method = exchange.getRequestMethod();
        call.path = exchange.getRequestURI().getRawPath().replaceFirst("^/+", "");
        final String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                final int eq = pair.indexOf('=');
                final String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                final String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                // repeated parameters (uid=a&uid=b) are joined with commas, the form chunked id lists use
                call.query.merge(name, value, (a, b) -> a + "," + b);
            }
        }
        final String rawBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        call.body = rawBody.isEmpty() ? new JsonObject() : JsonParser.parseString(rawBody).getAsJsonObject();

        final String route = call.method + " " + call.path;
        if (route.equals("POST api/v1/registration")) {
            return register(call);
        }
        if (route.equals("POST api/v1/checkauth")) {
            checkCredentials(call.body);
            return "{\"success\":true}";
        }
        call.session = verify(exchange, call.path, rawQuery, rawBody, call.body);
        return answer(call, route);
    }

    /** Checks the access token, the date and both HMAC headers; returns the caller's session. */
    private Session verify(HttpExchange exchange, String path, String rawQuery, String rawBody, JsonObject body) {
        final String access = exchange.getRequestHeaders().getFirst("x-zallenia-app");
        final Session session = access == null ? null : sessions.get(access);
        if (session == null) {
            throw new Failure(401, "not registered");
        }
        final String date = exchange.getRequestHeaders().getFirst("iris-service-date");
        final String signature = exchange.getRequestHeaders().getFirst("iris-service-hmac");
        if (date == null || signature == null) {
            throw new Failure(401, "unsigned request");
        }
        if (Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(date)) > MAX_CLOCK_SKEW_SECONDS) {
            throw new Failure(401, "stale date");
        }
        // the client signs the body when there is one, else the query; the query may be signed raw or decoded
        final List<String> signed = new ArrayList<>();
        if (!rawBody.isEmpty()) {
            signed.add("/" + path + "?" + rawBody);
        } else if (rawQuery != null) {
            signed.add("/" + path + "?" + rawQuery);
            signed.add("/" + path + "?" + URLDecoder.decode(rawQuery, StandardCharsets.UTF_8));
        } else {
            signed.add("/" + path);
        }
        if (signed.stream().noneMatch(s -> hmac(session.authenticationKey, (s + "\n" + date)
                .getBytes(StandardCharsets.UTF_8)).equalsIgnoreCase(signature))) {
            throw new Failure(401, "bad iris-service-hmac");
        }
        final String bodySignature = exchange.getRequestHeaders().getFirst("dt-service-hmac");
        if (bodySignature != null) {
            boolean matched = false;
            for (Map.Entry<String, JsonElement> field : body.entrySet()) {
                if (!field.getValue().isJsonPrimitive()) {
                    continue;
                }
                final byte[] bytes;
                try {
                    bytes = Base64.getDecoder().decode(field.getValue().getAsString());
                } catch (IllegalArgumentException e) {
                    continue;
                }
                final byte[] dated = Arrays.copyOf(date.getBytes(StandardCharsets.UTF_8), date.length() + bytes.length);
                System.arraycopy(bytes, 0, dated, date.length(), bytes.length);
                matched |= hmac(session.authenticationKey, dated).equalsIgnoreCase(bodySignature);
            }
            if (!matched) {
                throw new Failure(401, "bad dt-service-hmac");
            }
        }
        return session;
    }

    /** Decrypts the credentials with the registration key; returns the user they name if the password is right. */
    private JsonObject checkCredentials(JsonObject body) {
        final byte[] registrationKey = Base64.getDecoder().decode(getRegistrationKey());
        final Map<String, String> form = new HashMap<>();
        for (String pair : decrypt(body.get("credentials").getAsString(), registrationKey).split("&")) {
            final int eq = pair.indexOf('=');
            form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        for (JsonElement user : state.getAsJsonArray("users")) {
            final JsonObject u = user.getAsJsonObject();
            if (u.get("username").getAsString().equals(form.get("username"))
                    && MessageDigest.isEqual(u.get("password").getAsString().getBytes(StandardCharsets.UTF_8),
                    String.valueOf(form.get("password")).getBytes(StandardCharsets.UTF_8))) {
                return u;
            }
        }
        throw new Failure(401, "wrong username or password");
    }

    private String register(Call call) {
        final JsonObject user = checkCredentials(call.body);
        final Session session = new Session();
        session.username = user.get("username").getAsString();
        session.accessToken = token();
        session.authenticationKey = token();
        session.key = new byte[32];
        random.nextBytes(session.key);
        session.deviceUuid = str(call.body, "device_uuid");
        session.pushToken = str(call.body, "push_token");
        sessions.put(session.accessToken, session);
        return registrationAnswer(session);
    }

    private String registrationAnswer(Session session) {
        final JsonObject details = new JsonObject();
        details.addProperty("registered", true);
        details.addProperty("encryptionKey", Base64.getEncoder().encodeToString(session.key));
        final JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("accessToken", session.accessToken);
        answer.addProperty("authenticationKey", session.authenticationKey);
        answer.addProperty("encryptedRegistrationDetails",
                encrypt(details.toString(), Base64.getDecoder().decode(getRegistrationKey())));
        return answer.toString();
    }

    // ---- the endpoints ApiService declares ----

    private String answer(Call c, String route) {
        switch (route) {
            case "PUT api/v1/registration":
                c.session.pushToken = str(c.body, "push_token");
                return registrationAnswer(c.session);
            case "DELETE api/v1/registration":
                sessions.remove(c.session.accessToken);
                return ok();
            case "PUT api/v1/registration/preferences":
                c.session.preferences = JsonParser.parseString(c.decrypted("preferences")).getAsJsonObject();
                return ok();
            case "GET api/v1/permissions":
            case "GET api/v1/modules":
            case "GET api/v1/status/server":
                return reply(c, state.get(c.path.substring("api/v1/".length()).replace('/', '_')));
            case "GET api/v1/status/summary":
                return reply(c, Boolean.parseBoolean(c.q("mitretactics")) ? mitreSummary() : summary());

            case "GET api/v1/breach":
                return reply(c, select("breaches", c, o -> atLeast(o, "time", c.q("start"))
                        && atLeast(o, "score", c.q("minScore")) && atMost(o, "score", c.q("maxScore"))
                        && in(o, "device.did", c.q("did")) && in(o, "model.now.uuid", c.q("modeluuid")) && in(o, "pbid", c.q("pbid"))));
            case "PUT api/v1/breach":
                return acknowledgeBreaches(c);
            case "GET api/v1/breach/details":
                return reply(c, select("breach_details", c, o -> in(o, "pbid", c.q("pbid"))));
            case "GET api/v1/breach/comments":
                return reply(c, select("breach_comments", c, o -> in(o, "pbid", c.q("pbid"))));
            case "POST api/v1/breach/comment": {
                final JsonObject comment = JsonParser.parseString(c.decrypted("comment")).getAsJsonObject();
                comment.add("pbid", c.body.get("pbid"));
                comment.addProperty("username", user(c));
                comment.addProperty("time", System.currentTimeMillis());
                list("breach_comments").add(comment);
                pushEvent(typed("iris-event-type", "breachcomment", comment));
                return ok();
            }
            case "GET api/v1/device":
                return reply(c, select("devices", c, o -> in(o, "did", c.q("did"))));
            case "GET api/v1/event":
                return events(c, o -> in(o, "uid", c.q("uid")));
            case "GET api/v1/event/unread":
                return events(c, unreadAfter(c.session.latestRead, c.q("limit")));
            case "PUT api/v1/event/read":
                c.session.latestRead = str(c.body, "latest_read");
                return ok();

            case "GET api/v1/solriria":
                return reply(c, actions(solririaSelect("solriria", c)));
            case "GET api/v1/solriria/firewall":
                return reply(c, actions(solririaSelect("solriria_firewall", c)));
            case "GET api/v1/solriria/saas":
                // the SaaS list is a bare array, not wrapped like the network and firewall lists
                return reply(c, select("solriria_saas", c, o -> atLeast(o, "start", c.q("start"))
                        && in(o, "pbid", c.q("pbid")) && in(o, "did", c.q("did")) && in(o, "service", c.q("service"))));
            case "GET api/v1/solriria/saas/providers":
                return reply(c, state.get("saas_providers"));
            case "GET api/v1/solriria/availableinhibitors": {
                // network inhibitors act on a network device; a SaaS account has none
                final JsonObject device = find("devices", "did", c.q("did"));
                final JsonObject answer = new JsonObject();
                answer.add("available_inhibitors", "SaaS".equals(str(device, "typename")) ? new JsonArray() : list("network_inhibitors"));
                return reply(c, answer);
            }
            case "PUT api/v1/solriria":
                return solririaAction(c, "solriria");
            case "PUT api/v1/solriria/firewall":
                return solririaAction(c, "solriria_firewall");
            case "PUT api/v1/solriria/saas":
                return solririaAction(c, "solriria_saas");
            case "POST api/v1/solriria/saas":
                return c.body.has("payload") ? manualAction(c, "solriria_saas") : solririaAction(c, "solriria_saas");
            case "POST api/v1/solriria/manual":
                return manualAction(c, "solriria");

            case "GET api/v1/incident/groups": {
                final JsonArray groups = new JsonArray();
                for (JsonElement group : list("incident_groups")) {
                    final JsonObject g = incidentGroup(group.getAsJsonObject());
                    if (in(g, "id", c.q("groupid")) && (c.q("did") == null || g.getAsJsonArray("devices").contains(new JsonPrimitive(Long.parseLong(c.q("did")))))
                            && atMost(g, "start", c.q("to")) && atLeast(g, "end", c.q("from"))) {
                        groups.add(g);
                    }
                }
                return reply(c, groups);
            }
            case "GET api/v1/incident/incidentsbygroup": {
                final JsonArray events = new JsonArray();
                for (JsonElement event : select("incidents", c, o -> in(o, "groupId", c.q("groupid")) && in(o, "id", c.q("uuid")))) {
                    events.add(incidentEvent(event.getAsJsonObject()));
                }
                return reply(c, events);
            }
            case "PUT api/v1/incident":
                return markIncidents(c);
            case "GET api/v1/incident/comments": {
                final JsonObject comments = new JsonObject();
                comments.add("comments", select("incident_comments", c, o -> in(o, "incident_id", c.q("uuid"))));
                return reply(c, comments);
            }
            case "POST api/v1/incident/comment":
                for (JsonElement posted : JsonParser.parseString(c.decrypted("comment")).getAsJsonArray()) {
                    // the app sends its time as "timestamp"; comments carry it as "time"
                    final JsonObject comment = posted.getAsJsonObject();
                    comment.add("time", comment.remove("timestamp"));
                    list("incident_comments").add(comment);
                    pushEvent(typed("iris-event-type", "zalvonor_comment", comment));
                }
                return ok();
            case "GET api/v1/incident/stats":
                return reply(c, incidentStats(c));
            case "GET api/v1/investigations":
                finishInvestigations();
                return reply(c, list("investigations"));
            case "POST api/v1/investigations": {
                final JsonObject request = JsonParser.parseString(c.decrypted("payload")).getAsJsonObject();
                find("devices", "did", str(request, "did"));
                final JsonObject investigation = new JsonObject();
                investigation.addProperty("investigationId", UUID.randomUUID().toString());
                investigation.add("did", request.get("did"));
                investigation.addProperty("investigationTime", request.get("time").getAsLong() / 1000);
                investigation.addProperty("creationTime", System.currentTimeMillis() / 1000);
                investigation.addProperty("state", "pending");
                investigation.addProperty("createdBy", user(c));
                list("investigations").add(investigation);
                return reply(c, investigation);
            }
            case "DELETE api/v1/investigations":
                return remove("investigations", "investigationId", c.q("uuid")) ? reply(c, new JsonObject()) : fail(404, "no such investigation");
            case "POST api/v1/autocomplete/query":
                return autocomplete(c);

            case "GET api/v1/ptn":
                return reply(c, select("ptns", c, o -> in(o, "uuid", c.q("uuid")) && atLeast(o, "creationTime", c.q("start"))));
            case "POST api/v1/ptn/dismiss": {
                final JsonObject ptn = find("ptns", "uuid", str(c.body, "uuid"));
                ptn.add("dismissed", JsonParser.parseString(c.decrypted("payload")).getAsJsonObject().get("dismissed"));
                pushEvent(typed("iris-event-type", "ptn_state_update", ptn));
                return reply(c, new JsonObject());
            }
            case "GET api/v1/systemstatus/alerts": {
                final JsonObject alerts = new JsonObject();
                alerts.add("alerts", select("system_alerts", c, o -> c.q("acknowledged") == null
                        || Boolean.parseBoolean(c.q("acknowledged")) || !"Acknowledged".equals(str(o, "status"))));
                return reply(c, alerts);
            }
            case "POST api/v1/systemstatus/alerts":
                for (JsonElement request : JsonParser.parseString(c.decrypted("payload")).getAsJsonArray()) {
                    final JsonObject r = request.getAsJsonObject();
                    for (JsonElement alert : list("system_alerts")) {
                        final JsonObject a = alert.getAsJsonObject();
                        if (str(a, "hostname").equals(str(r, "hostname")) && str(a, "name").equals(str(r, "name"))) {
                            final boolean acknowledge = !"unacknowledge".equals(str(r, "task"));
                            // an active alert is acknowledged and back, a resolved one dismissed (inactive) and back
                            final String status = str(a, "status");
                            a.addProperty("status", acknowledge ? ("Active".equals(status) ? "Acknowledged" : "Resolved".equals(status) ? "Inactive" : status)
                                    : ("Acknowledged".equals(status) ? "Active" : "Inactive".equals(status) ? "Resolved" : status));
                            a.addProperty("acknowledged_by", r.has("username") ? str(r, "username") : user(c));
                            a.addProperty("last_updated_status", System.currentTimeMillis() / 1000.0);
                            a.remove("acknowledge_timeout");
                            if (acknowledge && r.has("timeout") && !r.get("timeout").isJsonNull()) { // a suppress: acknowledged until the timeout ends
                                a.addProperty("acknowledge_timeout", System.currentTimeMillis() / 1000.0 + r.get("timeout").getAsLong());
                            }
                            pushEvent(alertEvent(a));
                        }
                    }
                }
                return reply(c, new JsonObject());
            case "GET api/v1/asm/newsroom/list":
                return newsroom(c);

            case "GET api/v1/age/dashboard":
                return reply(c, emailDashboard(c));
            case "GET api/v1/age/emails":
                return reply(c, find("emails", "uuid", c.q("uuid")));
            case "POST api/v1/age/emails/search":
                return emailSearch(c);
            case "POST api/v1/age/emails/action": {
                final JsonObject request = JsonParser.parseString(c.decrypted("payload")).getAsJsonObject();
                final JsonArray recipients = request.has("recipients") ? request.getAsJsonArray("recipients") : new JsonArray();
                final int changed = emailAction(find("emails", "uuid", str(c.body, "uuid")), str(request, "action"), recipients);
                return changed > 0 ? reply(c, new JsonObject()) : fail(409, "no recipient to " + str(request, "action"));
            }
            case "GET api/v1/age/campaigns": {
                // one campaign with a page of its emails, newest first
                final JsonObject campaign = find("campaigns", "campaign_id", c.q("id")).deepCopy();
                final JsonArray emails = campaignEmails(c.q("id"));
                campaign.addProperty("total_emails", emails.size());
                campaign.add("emails", page(emails, c.q("page"), c.q("limit")).get("results"));
                return reply(c, campaign);
            }
            case "POST api/v1/age/campaigns/action": {
                // holds or releases every recipient of the campaign's emails
                final String action = str(JsonParser.parseString(c.decrypted("payload")).getAsJsonObject(), "action");
                final JsonArray emails = campaignEmails(find("campaigns", "campaign_id", str(c.body, "id")).get("campaign_id").getAsString());
                int changed = 0;
                for (JsonElement email : emails) {
                    changed += emailAction(email.getAsJsonObject(), action, new JsonArray());
                }
                final JsonObject answer = new JsonObject();
                answer.addProperty("resp", action + " applied to " + changed + " recipients of " + emails.size() + " emails");
                answer.addProperty("successes", changed);
                answer.addProperty("failures", 0);
                return reply(c, answer);
            }
            case "GET api/v1/age/autocomplete":
                return reply(c, emailAddresses(c.q("filter"), c.q("query")));
            case "GET api/v1/age/resources":
                return reply(c, state.getAsJsonObject("age_resources").get(c.q("resource")));
            case "POST api/v1/age/learning_exceptions/mark":
                return reply(c, learningException(JsonParser.parseString(c.decrypted("payload")).getAsJsonObject()));
            case "POST api/v1/age/learning_exceptions/confirm": {
                // the confirmed additions join their lists; the email's sender is then no longer offered
                final JsonObject request = JsonParser.parseString(c.decrypted("payload")).getAsJsonObject();
                final JsonObject exception = find("learning_exceptions", "uuid", str(request, "uuid"));
                exception.addProperty("confirmed", true);
                for (JsonElement addition : request.getAsJsonArray("additions")) {
                    final String listName = str(addition.getAsJsonObject(), "list");
                    if (!state.getAsJsonObject("learning_lists").has(listName)) {
                        state.getAsJsonObject("learning_lists").add(listName, new JsonArray());
                    }
                    state.getAsJsonObject("learning_lists").getAsJsonArray(listName).add(addition.getAsJsonObject().get("value"));
                }
                return reply(c, new JsonObject());
            }
            default:
                return fail(404, "no endpoint " + route);
        }
    }

    private String acknowledgeBreaches(Call c) {
        // plain text is "pbid=1" for one id (an empty list for none) or "[1,2]" for several
        final List<String> ids = idList(c.decrypted("payload").replace("pbid=", "").replace("[", "").replace("]", ""));
        final boolean apply = c.body.get("apply").getAsBoolean();
        final String field = "acknowledge".equals(str(c.body, "mark_as")) ? "acknowledged" : str(c.body, "mark_as");
        for (JsonElement breach : list("breaches")) {
            if (ids.contains(str(breach.getAsJsonObject(), "pbid"))) {
                breach.getAsJsonObject().addProperty(field, apply);
                final JsonObject ack = new JsonObject();
                ack.add("pbid", breach.getAsJsonObject().get("pbid"));
                ack.addProperty(field, apply);
                ack.addProperty("username", user(c));
                pushEvent(typed("iris-event-type", "acknowledgement", ack));
            }
        }
        return ok();
    }

    /** Marks incident events acknowledged or pinned: the payload is "uuid=a,b". */
    private String markIncidents(Call c) {
        final List<String> ids = idList(c.decrypted("payload").replace("uuid=", ""));
        final boolean apply = c.body.get("apply").getAsBoolean();
        final String markAs = str(c.body, "mark_as");
        final String field = "acknowledge".equals(markAs) ? "acknowledged" : "pin".equals(markAs) ? "pinned" : markAs;
        final JsonArray marked = new JsonArray();
        for (JsonElement incident : list("incidents")) {
            if (ids.contains(str(incident.getAsJsonObject(), "id"))) {
                incident.getAsJsonObject().addProperty(field, apply);
                marked.add(incident.getAsJsonObject().get("id"));
            }
        }
        if (marked.size() > 0) {
            // the feed names the marked events and the new value, under "acknowledge" or "pin"
            final JsonObject event = new JsonObject();
            event.addProperty("iris-event-type", "pin".equals(markAs) ? "zalvonor_pin" : "zalvonor_acknowledgement");
            event.addProperty("pin".equals(markAs) ? "pin" : "acknowledge", apply);
            event.add("uuids", marked);
            pushEvent(event);
        }
        return ok();
    }

    private static List<String> idList(String commaSeparated) {
        return commaSeparated.isEmpty() ? new ArrayList<>() : Arrays.asList(commaSeparated.split(","));
    }

    private JsonArray solririaSelect(String list, Call c) {
        return select(list, c, o -> atLeast(o, "start", c.q("start")) && in(o, "pbid", c.q("pbid")) && in(o, "did", c.q("did")));
    }

    /** Applies an antigena action (activate, extend, clear) to the action its codeid names (a SaaS action's actionid). */
    private String solririaAction(Call c, String list) {
        final JsonObject action = JsonParser.parseString(c.decrypted("action")).getAsJsonObject();
        final JsonObject target = find(list, idField(list), str(action, "codeid"));
        // antigena times are in ms, durations in seconds
        final long now = System.currentTimeMillis();
        final String verb = str(action, "action").toLowerCase();
        if (action.has("activate") && action.get("activate").getAsBoolean() || verb.contains("activate")) {
            target.addProperty("active", true);
            target.addProperty("cleared", false);
        }
        if (action.has("clear") && action.get("clear").getAsBoolean() || verb.contains("clear")) {
            target.addProperty("active", false);
            target.addProperty("cleared", true);
        } else if (action.has("duration") && !action.get("duration").isJsonNull()) {
            target.addProperty("expires", now + action.get("duration").getAsLong() * 1000);
        }
        if (c.body.has("action_type")) {
            target.add("action_type", c.body.get("action_type"));
        }
        if (list.equals("solriria_saas")) { // the service's own status of the action
            target.addProperty("status", target.get("active").getAsBoolean() ? "Applied" : target.get("cleared").getAsBoolean() ? "Cleared" : "Pending");
        }
        target.addProperty("updated_by", user(c));
        pushSolririaEvent(list, target);
        return list.equals("solriria_saas") && c.method.equals("POST") ? reply(c, target) : ok();
    }

    /** A network or firewall action goes on the feed as it is, a SaaS action under "action". */
    private void pushSolririaEvent(String list, JsonObject action) {
        if (list.equals("solriria_saas")) {
            final JsonObject event = new JsonObject();
            event.addProperty("type", list);
            event.add("action", action.deepCopy());
            pushEvent(event);
        } else {
            pushEvent(typed("type", list, action));
        }
    }

    /** SaaS actions are named by a text "actionid", the others by a numeric "codeid". */
    private static String idField(String list) {
        return list.equals("solriria_saas") ? "actionid" : "codeid";
    }

    /**
     * A manual action: a new antigena action that the next GET lists. A network action is answered with its code; a
     * SaaS action with a one-element array of the stored action and a "user_message".
     */
    private String manualAction(Call c, String list) {
        final JsonObject action = JsonParser.parseString(c.decrypted("payload")).getAsJsonObject();
        long code = 1;
        for (String each : new String[]{"solriria", "solriria_firewall", "solriria_saas"}) {
            for (JsonElement a : list(each)) {
                code = Math.max(code, Long.parseLong(str(a.getAsJsonObject(), idField(each))) + 1);
            }
        }
        final long now = System.currentTimeMillis();
        if (list.equals("solriria_saas")) {
            // the app sends the breach id as text ("" for none) and the account in the first event's details
            final String pbid = str(action, "pbid");
            action.remove("pbid");
            if (!pbid.isEmpty()) {
                action.addProperty("pbid", Long.parseLong(pbid));
            }
            action.addProperty("actionid", String.valueOf(code));
            action.addProperty("service", str(action, "connector"));
            action.addProperty("dt_user", str(action.getAsJsonArray("events").get(0).getAsJsonObject(), "details.actor"));
            action.addProperty("label", str(action, "inhibitor"));
            final JsonElement offered = get(state, "saas_providers.modules." + str(action, "connector"));
            for (JsonElement inhibitor : offered == null ? new JsonArray() : offered.getAsJsonArray()) {
                if (str(inhibitor.getAsJsonObject(), "code").equals(str(action, "inhibitor"))) {
                    action.add("label", inhibitor.getAsJsonObject().get("label"));
                }
            }
            action.add("action", action.get("label"));
            action.addProperty("detail", str(action, "label") + " for " + str(action, "dt_user"));
            action.addProperty("status", "Applied");
            action.addProperty("message", str(action, "label") + " applied to " + str(action, "dt_user"));
        } else {
            action.addProperty("codeid", code);
            // the app sends the inhibitor's code ("block_connections") as the action and the device's id
            final String inhibitor = str(action, "action");
            action.addProperty("label", inhibitor.isEmpty() ? "" : Character.toUpperCase(inhibitor.charAt(0)) + inhibitor.substring(1).replace('_', ' '));
            String device = str(action, "did");
            for (JsonElement d : list("devices")) {
                if (str(d.getAsJsonObject(), "did").equals(device)) {
                    device = deviceName(d.getAsJsonObject());
                }
            }
            action.addProperty("detail", str(action, "label") + " for " + device);
        }
        action.addProperty("manual", true);
        action.addProperty("start", now);
        if (action.has("duration") && !action.get("duration").isJsonNull()) {
            action.addProperty("expires", now + action.get("duration").getAsLong() * 1000);
        }
        action.addProperty("active", true);
        action.addProperty("cleared", false);
        action.addProperty("updated_by", user(c));
        list(list).add(action);
        pushSolririaEvent(list, action);
        if (list.equals("solriria_saas")) {
            final JsonObject answer = action.deepCopy();
            answer.addProperty("user_message", str(action, "message"));
            final JsonArray answers = new JsonArray();
            answers.add(answer);
            return reply(c, answers);
        }
        final JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        return reply(c, answer);
    }

    /** The status summary: counts of the devices and antigena actions as they stand, with the seeded learning figures and bandwidth. */
    private JsonObject summary() {
        final JsonObject summary = state.getAsJsonObject("summary").deepCopy();
        final java.util.Set<String> subnets = new java.util.HashSet<>();
        int devices = 0;
        int servers = 0;
        int saas = 0;
        for (JsonElement device : list("devices")) {
            final JsonObject d = device.getAsJsonObject();
            if ("SaaS".equals(str(d, "typename"))) {
                saas++;
                continue;
            }
            devices++;
            servers += "Server".equals(str(d, "typename")) ? 1 : 0;
            subnets.add(str(d, "ip").replaceFirst("\\.\\d+$", ""));
        }
        int actions = 0;
        final java.util.Set<String> controlled = new java.util.HashSet<>();
        for (String each : new String[]{"solriria", "solriria_firewall", "solriria_saas"}) {
            for (JsonElement action : list(each)) {
                actions++;
                if (action.getAsJsonObject().get("active").getAsBoolean()) {
                    controlled.add(str(action.getAsJsonObject(), "did"));
                }
            }
        }
        summary.addProperty("devices", devices);
        summary.addProperty("ips", devices);
        summary.addProperty("servers", servers);
        summary.addProperty("clients", devices - servers);
        summary.addProperty("subnets", subnets.size());
        summary.addProperty("saasTotalAccounts", saas);
        summary.addProperty("antigena", controlled.isEmpty() ? 0 : 1);
        summary.addProperty("antigenaControlledDevices", controlled.size());
        summary.addProperty("antigenaActionsTaken", actions);
        return summary;
    }

    /** Each known MITRE tactic with the breaches, the highest breach score and the models that name it. */
    private JsonObject mitreSummary() {
        final JsonArray tactics = new JsonArray();
        for (JsonElement known : list("mitre_tactics")) {
            final JsonObject tactic = known.getAsJsonObject().deepCopy();
            final java.util.Set<String> models = new java.util.HashSet<>();
            long total = 0;
            double score = 0;
            for (JsonElement breach : list("breaches")) {
                final JsonElement named = get(breach.getAsJsonObject(), "model.now.mitre.tactics");
                if (named != null && named.getAsJsonArray().contains(tactic.get("tactic"))) {
                    total++;
                    score = Math.max(score, breach.getAsJsonObject().get("score").getAsDouble());
                    models.add(str(breach.getAsJsonObject(), "model.now.uuid"));
                }
            }
            tactic.addProperty("total", total);
            tactic.addProperty("score", Math.round(score * 100));
            tactic.addProperty("models", models.size());
            tactics.add(tactic);
        }
        final JsonObject summary = new JsonObject();
        summary.add("tactics", tactics);
        return summary;
    }

    /** Attack phases of the incident events active between from and to, and the analyst time their periods stand for. */
    private JsonObject incidentStats(Call c) {
        final Map<String, Long> phases = new LinkedHashMap<>();
        long analystMillis = 0;
        for (JsonElement each : list("incidents")) {
            final JsonObject event = incidentEvent(each.getAsJsonObject());
            if (atMost(event, "start", c.q("to")) && atLeast(event, "end", c.q("from"))) {
                for (JsonElement phase : event.getAsJsonArray("attackPhases")) {
                    phases.merge(phase.getAsString(), 1L, Long::sum);
                }
                for (JsonElement period : event.getAsJsonArray("periods")) {
                    analystMillis += period.getAsJsonObject().get("end").getAsLong() - period.getAsJsonObject().get("start").getAsLong();
                }
            }
        }
        final JsonObject stats = new JsonObject();
        stats.add("attackPhases", gson.toJsonTree(phases));
        stats.addProperty("equivalentHumanTime", analystMillis);
        return stats;
    }

    /** An incident event as the app reads it: its group's score and category, its first start and last end. */
    private JsonObject incidentEvent(JsonObject stored) {
        final JsonObject event = stored.deepCopy();
        long start = Long.MAX_VALUE;
        long end = 0;
        for (JsonElement period : event.getAsJsonArray("periods")) {
            start = Math.min(start, period.getAsJsonObject().get("start").getAsLong());
            end = Math.max(end, period.getAsJsonObject().get("end").getAsLong());
        }
        event.addProperty("start", start);
        event.addProperty("end", end);
        for (JsonElement group : list("incident_groups")) {
            if (str(group.getAsJsonObject(), "id").equals(str(event, "groupId"))) {
                event.addProperty("groupScore", groupScore(str(event, "groupId")));
                event.add("groupCategory", group.getAsJsonObject().get("category"));
            }
        }
        return event;
    }

    /** A group's score, 0 to 1: the highest analyst score (0 to 100) of its events. */
    private double groupScore(String groupId) {
        double score = 0;
        for (JsonElement event : select("incidents", null, o -> groupId.equals(str(o, "groupId")))) {
            score = Math.max(score, event.getAsJsonObject().get("aiaScore").getAsDouble() / 100);
        }
        return score;
    }

    /**
     * An incident group as the app reads it, from its events: their span, devices, the highest score, each event in
     * short, acknowledged when all are, pinned when any is.
     */
    private JsonObject incidentGroup(JsonObject stored) {
        final JsonObject group = stored.deepCopy();
        final JsonArray events = new JsonArray();
        final JsonArray devices = new JsonArray();
        long start = Long.MAX_VALUE;
        long end = 0;
        boolean acknowledged = true;
        boolean pinned = false;
        for (JsonElement each : select("incidents", null, o -> str(o, "groupId").equals(str(stored, "id")))) {
            final JsonObject event = incidentEvent(each.getAsJsonObject());
            final JsonObject brief = new JsonObject();
            brief.add("uuid", event.get("id"));
            brief.add("title", event.get("title"));
            brief.add("start", event.get("start"));
            events.add(brief);
            start = Math.min(start, event.get("start").getAsLong());
            end = Math.max(end, event.get("end").getAsLong());
            acknowledged &= event.get("acknowledged").getAsBoolean();
            pinned |= event.get("pinned").getAsBoolean();
            for (JsonElement device : event.getAsJsonArray("breachDevices")) {
                if (!devices.contains(device.getAsJsonObject().get("did"))) {
                    devices.add(device.getAsJsonObject().get("did"));
                }
            }
        }
        group.addProperty("groupScore", groupScore(str(stored, "id")));
        group.addProperty("start", start);
        group.addProperty("end", end);
        group.addProperty("acknowledged", acknowledged);
        group.addProperty("pinned", pinned);
        group.add("devices", devices);
        group.add("incidentEvents", events);
        return group;
    }

    /**
     * Runs the investigations not yet run: each finds the incident events on its device whose periods hold its time,
     * and the feed tells of the result.
     */
    private void finishInvestigations() {
        for (JsonElement each : list("investigations")) {
            final JsonObject investigation = each.getAsJsonObject();
            if (!"pending".equals(str(investigation, "state"))) {
                continue;
            }
            final long at = investigation.get("investigationTime").getAsLong() * 1000;
            final JsonArray found = new JsonArray();
            for (JsonElement event : list("incidents")) {
                final JsonObject e = incidentEvent(event.getAsJsonObject());
                if (e.getAsJsonArray("breachDevices").toString().contains("\"did\":" + str(investigation, "did"))
                        && e.get("start").getAsLong() <= at && at <= e.get("end").getAsLong()) {
                    found.add(e.get("id"));
                    investigation.add("incidentGroupId", e.get("groupId"));
                }
            }
            investigation.add("resultingIncidentEvents", found);
            investigation.addProperty("state", "finished");
            investigation.addProperty("finishTime", System.currentTimeMillis() / 1000);
            pushEvent(typed("iris-event-type", "zalvonor_state_update", investigation));
        }
    }

    private String autocomplete(Call c) {
        final Map<String, String> form = new HashMap<>();
        for (String pair : c.decrypted("payload").split("&")) {
            final int eq = pair.indexOf('=');
            form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        final String query = form.getOrDefault("query", "").toLowerCase();
        final int count = Integer.parseInt(form.getOrDefault("count", "20"));
        final JsonArray matches = new JsonArray();
        for (JsonElement device : list("devices")) {
            final JsonObject d = device.getAsJsonObject();
            if (matches.size() < count && (str(d, "hostname").toLowerCase().contains(query) || str(d, "ip").contains(query))) {
                final JsonObject match = new JsonObject();
                match.addProperty("label", deviceName(d));
                match.addProperty("type", "device");
                match.add("value", d.get("hostname"));
                match.add("did", d.get("did"));
                matches.add(match);
            }
        }
        final JsonObject answer = new JsonObject();
        answer.add("devices", matches);
        return reply(c, answer);
    }

    private String newsroom(Call c) {
        if (c.q("id") != null) {
            return reply(c, find("news_items", "id", c.q("id")));
        }
        final String term = c.q("simple_search");
        final JsonArray items = select("news_items", c, o -> term == null
                || (str(o, "title") + " " + str(o, "summary")).toLowerCase().contains(term.toLowerCase()));
        final JsonObject page = new JsonObject();
        page.addProperty("count", items.size());
        final int size = c.q("page_size") == null ? 9 : Integer.parseInt(c.q("page_size"));
        final int first = ((c.q("page") == null ? 1 : Integer.parseInt(c.q("page"))) - 1) * size;
        final JsonArray results = new JsonArray();
        for (int i = first; i < Math.min(items.size(), first + size); i++) {
            results.add(items.get(i));
        }
        page.add("results", results);
        return reply(c, page);
    }

    // ---- emails ----

    /** The values of an email that a search filter (its apiFilter) or an autocomplete field tests. */
    private static List<String> emailValues(JsonObject email, String filter) {
        final List<String> values = new ArrayList<>();
        final String from = str(email, "from").replaceFirst("^.*<(.*)>$", "$1");
        switch (filter) {
            case "trans_q_header_from_email":
            case "trans_q_envelope_sender":
                values.add(from);
                break;
            case "trans_q_header_from_domain":
            case "trans_q_envelope_domain":
                values.add(str(email, "from_domain"));
                break;
            case "subject":
            case "trans_q_header_subject":
                values.add(str(email, "subject"));
                break;
            case "trans_q_direction":
                values.add(str(email, "direction"));
                break;
            case "trans_has_attachments":
                values.add(email.get("attachments").getAsInt() > 0 ? "true" : "false");
                break;
            case "trans_has_links":
                values.add(email.get("links").getAsInt() > 0 ? "true" : "false");
                break;
            case "trans_n_rcpt":
                values.add(String.valueOf(email.getAsJsonArray("rcpts").size()));
                break;
            case "trans_max_model_score":
                values.add(String.valueOf(Math.round(email.get("score").getAsDouble() * 100)));
                break;
            default:
                for (JsonElement rcpt : email.getAsJsonArray("rcpts")) {
                    final JsonObject r = rcpt.getAsJsonObject();
                    if (filter.startsWith("rcpt_q_rcpt_to")) {
                        values.add(filter.endsWith("domain") ? str(r, "rcpt_to").replaceFirst("^.*@", "") : str(r, "rcpt_to"));
                    } else if (filter.equals("tag_intent")) {
                        r.getAsJsonArray("tags").forEach(tag -> values.add(tag.getAsString()));
                    } else if (filter.equals("action_taken")) {
                        r.getAsJsonArray("rcpt_actions_taken").forEach(action -> values.add(action.getAsString()));
                    }
                }
        }
        return values;
    }

    /** Whether one of the email's values for the criterion's filter meets it: a number bound, a flag, else containing the text. */
    private static boolean meets(JsonObject email, JsonObject criterion) {
        final String filter = str(criterion, "apiFilter");
        final String wanted = str(criterion, "value").toLowerCase();
        for (String value : emailValues(email, filter)) {
            if (filter.equals("trans_max_model_score") ? Integer.parseInt(value) >= Integer.parseInt(wanted)
                    : filter.startsWith("trans_has") ? value.equals(wanted.isEmpty() ? "true" : wanted)
                    : value.toLowerCase().contains(wanted)) {
                return true;
            }
        }
        return false;
    }

    /** Emails within the request's time range that meet each of its filter criteria, newest first, one page of them. */
    private String emailSearch(Call c) {
        final JsonObject request = JsonParser.parseString(c.decrypted("payload")).getAsJsonObject();
        final JsonArray criteria = get(request, "query.criteriaList") == null ? new JsonArray()
                : get(request, "query.criteriaList").getAsJsonArray();
        final JsonArray found = newestFirst(select("emails", c, e -> {
            final long millis = e.get("time").getAsLong();
            if (request.has("timeFrom") && millis < request.get("timeFrom").getAsLong()
                    || request.has("timeTo") && request.get("timeTo").getAsLong() > 0 && millis > request.get("timeTo").getAsLong()) {
                return false;
            }
            for (JsonElement criterion : criteria) {
                if (!meets(e, criterion.getAsJsonObject())) {
                    return false;
                }
            }
            return true;
        }));
        return reply(c, page(found, str(request, "page"), str(request, "itemsPerPage")).get("results"));
    }

    private JsonArray newestFirst(JsonArray emails) {
        final List<JsonElement> sorted = new ArrayList<>(emails.asList());
        sorted.sort((a, b) -> Long.compare(b.getAsJsonObject().get("time").getAsLong(), a.getAsJsonObject().get("time").getAsLong()));
        final JsonArray out = new JsonArray();
        sorted.forEach(out::add);
        return out;
    }

    private JsonArray campaignEmails(String campaignId) {
        return newestFirst(select("emails", null, o -> campaignId.equals(str(o, "campaign_id"))));
    }

    /** The distinct values of one autocomplete field (a filter's apiFilter) that contain the query. */
    private JsonArray emailAddresses(String filter, String query) {
        final JsonArray addresses = new JsonArray();
        for (JsonElement email : list("emails")) {
            for (String value : emailValues(email.getAsJsonObject(), filter == null ? "trans_q_header_from_email" : filter)) {
                if (value.toLowerCase().contains(String.valueOf(query).toLowerCase()) && !addresses.contains(new JsonPrimitive(value))) {
                    addresses.add(value);
                }
            }
        }
        return addresses;
    }

    /**
     * Holds or releases an email for the named recipients (all of them when none are named): each one not yet in
     * that state changes, and a hold is recorded among its actions. Returns how many changed.
     */
    private int emailAction(JsonObject email, String action, JsonArray recipients) {
        final String status = "hold".equals(action) ? "held" : "release".equals(action) ? "released" : null;
        if (status == null) {
            throw new Failure(400, "unknown email action " + action);
        }
        int changed = 0;
        for (JsonElement rcpt : email.getAsJsonArray("rcpts")) {
            final JsonObject r = rcpt.getAsJsonObject();
            if ((recipients.isEmpty() || recipients.contains(r.get("rcpt_to"))) && !status.equals(str(r, "rcpt_status"))) {
                r.addProperty("rcpt_status", status);
                if ("hold".equals(action) && !r.getAsJsonArray("rcpt_actions_taken").contains(new JsonPrimitive("hold"))) {
                    r.getAsJsonArray("rcpt_actions_taken").add("hold");
                }
                changed++;
            }
        }
        return changed;
    }

    /**
     * The email dashboard over the last "days" days: per tag, its emails and how many were actioned; the actions
     * taken; one graph per requested key (inbound, outbound, a tag or an action; inbound and outbound when none are
     * asked for), a point per day with the same day one period earlier; the recipients of anomalous mail and the
     * senders of outbound mail with attachments.
     */
    private JsonObject emailDashboard(Call c) {
        final long day = 24 * 3600 * 1000L;
        final int days = c.q("days") == null ? 7 : Integer.parseInt(c.q("days"));
        final long now = System.currentTimeMillis();
        final long since = now - days * day;
        final JsonObject resources = state.getAsJsonObject("age_resources");
        final JsonObject dashboard = new JsonObject();

        final JsonArray keys = new JsonArray();
        for (String type : new String[]{"tag", "action"}) {
            for (JsonElement r : resources.getAsJsonArray(type.equals("tag") ? "tags" : "actions")) {
                final JsonObject key = new JsonObject();
                key.addProperty("type", type);
                key.add("key", r.getAsJsonObject().get(type.equals("tag") ? "tag_id" : "action"));
                key.add("name", r.getAsJsonObject().get(type.equals("tag") ? "name" : "readable_name"));
                keys.add(key);
            }
        }
        dashboard.add("legalDashKeys", keys);

        final JsonObject summary = new JsonObject();
        for (JsonElement tag : resources.getAsJsonArray("tags")) {
            final String tagId = str(tag.getAsJsonObject(), "tag_id");
            int total = 0;
            int actioned = 0;
            final java.util.Set<String> users = new java.util.HashSet<>();
            for (JsonElement e : list("emails")) {
                final JsonObject email = e.getAsJsonObject();
                if (email.get("time").getAsLong() >= since && emailValues(email, "tag_intent").contains(tagId)) {
                    total++;
                    final boolean wasActioned = !emailValues(email, "action_taken").isEmpty();
                    actioned += wasActioned ? 1 : 0;
                    if (wasActioned) {
                        users.addAll(emailValues(email, "rcpt_q_rcpt_to"));
                    }
                }
            }
            final JsonObject report = new JsonObject();
            report.addProperty("total", total);
            report.addProperty("total_actioned", actioned);
            report.addProperty("percentage_actioned", total == 0 ? 0 : 100.0 * actioned / total);
            report.addProperty("actioned_users_count", users.size());
            summary.add(str(tag.getAsJsonObject(), "name"), report);
        }
        dashboard.add("summary", summary);

        final JsonObject actions = new JsonObject();
        final Map<String, String> reported = new LinkedHashMap<>();
        reported.put("hold", "hold");
        reported.put("moveToJunk", "moveToJunk");
        reported.put("hashLink", "link_actions");
        for (Map.Entry<String, String> action : reported.entrySet()) {
            final JsonObject item = new JsonObject();
            item.addProperty("value", select("emails", null, o -> o.get("time").getAsLong() >= since
                    && emailValues(o, "action_taken").contains(action.getKey())).size());
            item.add("filter", searchFilter("action_taken", action.getKey()));
            actions.add(action.getValue(), item);
        }
        dashboard.add("actionSummary", actions);

        final JsonObject graphs = new JsonObject();
        final List<String> wanted = c.q("dashkey") == null || c.q("dashkey").isEmpty()
                ? Arrays.asList("inbound", "outbound") : Arrays.asList(c.q("dashkey").split(","));
        for (String key : wanted) {
            final Predicate<JsonObject> counted = "inbound".equals(key) ? o -> "in".equals(str(o, "direction"))
                    : "outbound".equals(key) ? o -> "out".equals(str(o, "direction"))
                    : o -> emailValues(o, "tag_intent").contains(key) || emailValues(o, "action_taken").contains(key);
            final JsonObject points = new JsonObject();
            for (long from = since; from < now; from += day) {
                final long start = from;
                final JsonArray inDay = select("emails", null, o -> counted.test(o)
                        && o.get("time").getAsLong() >= start && o.get("time").getAsLong() < start + day);
                final JsonObject point = new JsonObject();
                point.addProperty("dtime", start);
                point.addProperty("volume", inDay.size());
                point.addProperty("n_held", inDay.asList().stream().filter(o -> emailValues(o.getAsJsonObject(), "action_taken").contains("hold")).count());
                point.addProperty("n_junk", inDay.asList().stream().filter(o -> emailValues(o.getAsJsonObject(), "action_taken").contains("moveToJunk")).count());
                point.addProperty("n_other_actions", inDay.asList().stream().filter(o -> emailValues(o.getAsJsonObject(), "action_taken").stream()
                        .anyMatch(a -> !a.equals("hold") && !a.equals("moveToJunk"))).count());
                point.addProperty("n_last_period", select("emails", null, o -> counted.test(o)
                        && o.get("time").getAsLong() >= start - days * day && o.get("time").getAsLong() < start - days * day + day).size());
                points.add(String.valueOf(start), point);
            }
            graphs.add(key, points);
        }
        dashboard.add("dashStats", graphs);

        final JsonObject anomalies = new JsonObject();
        final JsonObject dataLoss = new JsonObject();
        for (JsonElement e : list("emails")) {
            final JsonObject email = e.getAsJsonObject();
            if (email.get("time").getAsLong() < since) {
                continue;
            }
            final boolean outbound = "out".equals(str(email, "direction"));
            final List<String> who = outbound ? emailValues(email, "trans_q_header_from_email") : emailValues(email, "rcpt_q_rcpt_to");
            for (String address : who) {
                final JsonObject tally = outbound ? dataLoss : anomalies;
                if (outbound ? email.get("attachments").getAsInt() == 0 : email.get("score").getAsDouble() < 0.5) {
                    continue;
                }
                if (!tally.has(address)) {
                    tally.add(address, new JsonObject());
                    tally.getAsJsonObject(address).add("filter", searchFilter(outbound ? "trans_q_header_from_email" : "rcpt_q_rcpt_to", address));
                }
                final JsonObject row = tally.getAsJsonObject(address);
                row.addProperty("n_emails", (row.has("n_emails") ? row.get("n_emails").getAsInt() : 0) + 1);
                row.addProperty("n_attachments", (row.has("n_attachments") ? row.get("n_attachments").getAsInt() : 0) + email.get("attachments").getAsInt());
                row.addProperty(outbound ? "n_rcpts" : "n_links", (row.has(outbound ? "n_rcpts" : "n_links") ? row.get(outbound ? "n_rcpts" : "n_links").getAsInt() : 0)
                        + (outbound ? email.getAsJsonArray("rcpts").size() : email.get("links").getAsInt()));
                row.addProperty("total_emails", select("emails", null, o -> o.get("time").getAsLong() >= since
                        && (outbound ? emailValues(o, "trans_q_header_from_email") : emailValues(o, "rcpt_q_rcpt_to")).contains(address)).size());
            }
        }
        dashboard.add("userAnomaly", anomalies);
        dashboard.add("dataLoss", dataLoss);
        return dashboard;
    }

    /**
     * The start of a learning exception for an email: the sender's address and domain are offered for the exception
     * lists they are not yet on. Kept until it is confirmed.
     */
    private JsonObject learningException(JsonObject request) {
        final JsonObject email = find("emails", "uuid", str(request, "uuid"));
        final JsonObject answer = new JsonObject();
        final JsonObject base = new JsonObject();
        base.addProperty("value", "Actions will no longer be taken against emails like {0}.");
        base.add("replacements", replacements(str(email, "subject")));
        answer.add("base", base);
        final JsonArray lists = new JsonArray();
        final String[][] offered = {{"sender_addresses", emailValues(email, "trans_q_header_from_email").get(0), "The sender address {0} will be added to the list of trusted senders."},
                {"sender_domains", str(email, "from_domain"), "The domain {0} will be added to the list of trusted domains."}};
        for (String[] offer : offered) {
            final JsonElement onList = state.getAsJsonObject("learning_lists").get(offer[0]);
            if (onList != null && onList.getAsJsonArray().contains(new JsonPrimitive(offer[1]))) {
                continue;
            }
            final JsonObject entry = new JsonObject();
            entry.addProperty("value", offer[2]);
            entry.add("replacements", replacements(offer[1]));
            final JsonObject explanation = new JsonObject();
            explanation.addProperty("value", "The models will treat mail from {0} as normal.");
            explanation.add("replacements", replacements(offer[1]));
            entry.add("explanation", explanation);
            final JsonObject addition = new JsonObject();
            addition.addProperty("list", offer[0]);
            addition.addProperty("value", offer[1]);
            final JsonArray additions = new JsonArray();
            additions.add(addition);
            entry.add("additions", additions);
            lists.add(entry);
        }
        answer.add("lists", lists);
        final JsonObject pending = request.deepCopy();
        pending.addProperty("confirmed", false);
        remove("learning_exceptions", "uuid", str(request, "uuid"));
        list("learning_exceptions").add(pending);
        return answer;
    }

    /** The email search that a dashboard entry opens: one criterion on the given field. */
    private static JsonArray searchFilter(String apiFilter, String value) {
        final JsonObject filter = new JsonObject();
        filter.addProperty("apiFilter", apiFilter);
        filter.addProperty("value", value);
        final JsonArray filters = new JsonArray();
        filters.add(filter);
        return filters;
    }

    private static JsonArray replacements(String text) {
        final JsonObject replacement = new JsonObject();
        replacement.addProperty("type", "text");
        replacement.addProperty("value", text);
        final JsonArray all = new JsonArray();
        all.add(replacement);
        return all;
    }

    /** The event feed: each event's payload goes out encrypted with the session key. */
    private String events(Call c, Predicate<JsonObject> which) {
        final JsonArray out = new JsonArray();
        for (JsonElement event : select("events", c, which)) {
            final JsonObject e = event.getAsJsonObject();
            final JsonObject wire = new JsonObject();
            wire.add("uid", e.get("uid"));
            wire.add("timestamp", e.get("timestamp"));
            wire.addProperty("payload", encrypt(e.get("payload").toString(), c.session.key));
            out.add(wire);
        }
        return out.toString();
    }

    private Predicate<JsonObject> unreadAfter(String latestRead, String limit) {
        final int[] seen = {latestRead == null ? 1 : 0};
        final int[] left = {limit == null ? Integer.MAX_VALUE : Integer.parseInt(limit)};
        return o -> {
            if (seen[0] == 0) {
                seen[0] = str(o, "uid").equals(latestRead) ? 1 : 0;
                return false;
            }
            return left[0]-- > 0;
        };
    }

    // ---- helpers over the state ----

    /** A list of the state; a seed that leaves it out starts it empty. */
    private JsonArray list(String name) {
        if (!state.has(name)) {
            state.add(name, new JsonArray());
        }
        return state.getAsJsonArray(name);
    }

    private JsonArray select(String list, Call c, Predicate<JsonObject> which) {
        final JsonArray out = new JsonArray();
        for (JsonElement e : list(list)) {
            if (which.test(e.getAsJsonObject())) {
                out.add(e);
            }
        }
        return out;
    }

    /** A device's label, or its hostname when it has none. */
    private static String deviceName(JsonObject device) {
        return device.has("devicelabel") ? str(device, "devicelabel") : str(device, "hostname");
    }

    private JsonObject find(String list, String field, String value) {
        for (JsonElement e : list(list)) {
            if (value != null && value.equals(str(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        throw new Failure(404, "no " + list + " with " + field + " " + value);
    }

    private boolean remove(String list, String field, String value) {
        final JsonArray array = list(list);
        for (int i = 0; i < array.size(); i++) {
            if (str(array.get(i).getAsJsonObject(), field).equals(value)) {
                array.remove(i);
                return true;
            }
        }
        return false;
    }

    private static JsonObject page(JsonArray items, String page, String perPage) {
        final int size = perPage == null || perPage.isEmpty() ? Math.max(1, items.size()) : Integer.parseInt(perPage);
        final int number = page == null || page.isEmpty() ? 0 : Integer.parseInt(page);
        final JsonArray results = new JsonArray();
        for (int i = number * size; i < Math.min(items.size(), (number + 1) * size); i++) {
            results.add(items.get(i));
        }
        final JsonObject out = new JsonObject();
        out.addProperty("total", items.size());
        out.addProperty("page", number);
        out.add("results", results);
        return out;
    }

    /** A missing filter matches everything; otherwise the field must be one of the comma-separated values. */
    private static boolean in(JsonObject o, String field, String values) {
        return values == null || values.isEmpty() || Arrays.asList(values.split(",")).contains(str(o, field));
    }

    private static boolean atLeast(JsonObject o, String field, String bound) {
        return bound == null || get(o, field) == null || moment(get(o, field).getAsDouble()) >= moment(Double.parseDouble(bound));
    }

    private static boolean atMost(JsonObject o, String field, String bound) {
        return bound == null || get(o, field) == null || moment(get(o, field).getAsDouble()) <= moment(Double.parseDouble(bound));
    }

    /** Times come in seconds or in milliseconds, call by call: compare them in milliseconds. Scores stay as they are. */
    private static double moment(double value) {
        return value > 1e8 && value < 1e11 ? value * 1000 : value;
    }

    /** A field's value as text ("" when absent); "device.did" reads a nested field. */
    private static String str(JsonObject o, String field) {
        final JsonElement e = get(o, field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonElement get(JsonObject o, String field) {
        JsonElement e = o;
        for (String part : field.split("\\.")) {
            e = e != null && e.isJsonObject() ? e.getAsJsonObject().get(part) : null;
        }
        return e;
    }

    private static JsonObject actions(JsonArray list) {
        final JsonObject wrapped = new JsonObject();
        wrapped.add("actions", list);
        return wrapped;
    }

    private static String user(Call c) {
        return c.session.username;
    }

    private static String ok() {
        return "{\"success\":true}";
    }

    private static String fail(int status, String message) {
        throw new Failure(status, message);
    }

    /** The answer envelope: the payload as JSON, encrypted with the caller's session key. */
    private String reply(Call c, JsonElement payload) {
        if (payload == null) {
            throw new Failure(404, "nothing at " + c.path);
        }
        final JsonObject envelope = new JsonObject();
        envelope.addProperty("success", true);
        envelope.addProperty("response", encrypt(payload.toString(), c.session.key));
        return envelope.toString();
    }
}
