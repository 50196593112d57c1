/*
 * Stand-in for the appliance's HTTPS API (IRIS), the server that app/api/request/IrisMessageManager talks
 * to through ApiService. The real appliance commands other machines and can't be had here, so this small
 * server answers the same paths on 127.0.0.1, at a port its caller chooses, for tests and for the README's
 * start. It holds a small in-memory state seeded from a JSON data file (stubs/iris/iris-seed.json):
 * GET calls read it, POST/PUT/DELETE calls change it.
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
    private HttpsServer server;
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
        // the event feed starts with one event per seeded breach
        for (JsonElement breach : state.getAsJsonArray("breaches")) {
            pushEvent(breach.getAsJsonObject());
        }
    }

    private static final List<String> TIME_FIELDS = Arrays.asList("time", "timems", "creationTime", "timestamp",
            "start", "expires", "dtime", "dtime_start", "dtime_end", "last_updated", "last_updated_status");

    /** Adds deltaMillis to every time field, in milliseconds or in seconds as the field holds it. */
    private static void shiftTimes(JsonElement e, long deltaMillis) {
        if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(child -> shiftTimes(child, deltaMillis));
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
                final JsonElement v = field.getValue();
                if (TIME_FIELDS.contains(field.getKey()) && v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()) {
                    final double t = v.getAsDouble();
                    field.setValue(new com.google.gson.JsonPrimitive(t > 1e11 ? (long) t + deltaMillis : (long) t + deltaMillis / 1000));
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
        state.getAsJsonArray("events").add(event);
    }

    private JsonObject typed(String field, String type, JsonObject data) {
        final JsonObject event = data.deepCopy();
        event.addProperty(field, type);
        return event;
    }

    /** Starts serving on 127.0.0.1 at the given port (0 picks a free one) and returns the port. */
    public synchronized int start(int port) throws Exception {
        final SSLContext ssl = makeSslContext();
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    /** Stops without holding this object's lock: a request still being handled takes it, and the stop waits for that. */
    public void stop() {
        final HttpsServer running;
        synchronized (this) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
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
        System.out.println("IRIS stand-in at 127.0.0.1:" + bound);
        System.out.println("registration key: " + standIn.getRegistrationKey());
        System.out.println("trust store: " + standIn.getTrustStore() + " (PKCS12, password " + STORE_PASSWORD + ")");
    }

    // ---- TLS: a fresh self-signed certificate for 127.0.0.1, made by the JDK's keytool ----

    private SSLContext makeSslContext() throws Exception {
        final Path dir = Files.createTempDirectory("iris-standin");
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
            synchronized (this) {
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
                return reply(c, state.get(Boolean.parseBoolean(c.q("mitretactics")) ? "mitre_tactics" : "status_summary"));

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
                state.getAsJsonArray("breach_comments").add(comment);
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
            case "GET api/v1/solriria/availableinhibitors":
                return reply(c, state.get("available_inhibitors"));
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

            case "GET api/v1/incident/groups":
                return reply(c, select("incident_groups", c, o -> in(o, "groupid", c.q("groupid"))
                        && in(o, "did", c.q("did")) && atLeast(o, "time", c.q("from")) && atMost(o, "time", c.q("to"))));
            case "GET api/v1/incident/incidentsbygroup":
                return reply(c, select("incidents", c, o -> in(o, "groupid", c.q("groupid")) && in(o, "uuid", c.q("uuid"))
                        && atLeast(o, "time", c.q("from")) && atMost(o, "time", c.q("to"))));
            case "PUT api/v1/incident":
                return acknowledgeIncidents(c);
            case "GET api/v1/incident/comments":
                return reply(c, select("incident_comments", c, o -> in(o, "incident_id", c.q("uuid"))));
            case "POST api/v1/incident/comment":
                for (JsonElement comment : JsonParser.parseString(c.decrypted("comment")).getAsJsonArray()) {
                    state.getAsJsonArray("incident_comments").add(comment);
                    pushEvent(typed("iris-event-type", "zalvonor_comment", comment.getAsJsonObject()));
                }
                return ok();
            case "GET api/v1/incident/stats":
                return reply(c, incidentStats(c));
            case "GET api/v1/investigations":
                return reply(c, state.get("investigations"));
            case "POST api/v1/investigations": {
                final JsonObject investigation = JsonParser.parseString(c.decrypted("payload")).getAsJsonObject();
                investigation.addProperty("uuid", UUID.randomUUID().toString());
                investigation.addProperty("state", "pending");
                investigation.addProperty("created_by", user(c));
                investigation.addProperty("time", System.currentTimeMillis());
                state.getAsJsonArray("investigations").add(investigation);
                return reply(c, investigation);
            }
            case "DELETE api/v1/investigations":
                return remove("investigations", "uuid", c.q("uuid")) ? reply(c, new JsonObject()) : fail(404, "no such investigation");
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
                    for (JsonElement alert : state.getAsJsonArray("system_alerts")) {
                        final JsonObject a = alert.getAsJsonObject();
                        if (str(a, "hostname").equals(str(r, "hostname")) && str(a, "name").equals(str(r, "name"))) {
                            final boolean acknowledge = !"unacknowledge".equals(str(r, "task"));
                            a.addProperty("status", acknowledge ? "Acknowledged" : "Active");
                            a.addProperty("acknowledged_by", r.has("username") ? str(r, "username") : user(c));
                            a.addProperty("last_updated_status", System.currentTimeMillis() / 1000.0);
                            a.remove("acknowledge_timeout");
                            if (acknowledge && r.has("timeout") && !r.get("timeout").isJsonNull()) { // a suppress: acknowledged until the timeout ends
                                a.addProperty("acknowledge_timeout", System.currentTimeMillis() / 1000.0 + r.get("timeout").getAsLong());
                            }
                            pushEvent(typed("iris-event-type", "stapi_data", a));
                        }
                    }
                }
                return reply(c, new JsonObject());
            case "GET api/v1/asm/newsroom/list":
                return newsroom(c);

            case "GET api/v1/age/dashboard":
                return reply(c, state.getAsJsonObject("age_dashboards").get(c.q("dash")));
            case "GET api/v1/age/emails":
                return reply(c, find("emails", "uuid", c.q("uuid")));
            case "POST api/v1/age/emails/search":
                return emailSearch(c);
            case "POST api/v1/age/emails/action": {
                final JsonObject email = find("emails", "uuid", str(c.body, "uuid"));
                final JsonObject action = JsonParser.parseString(c.decrypted("payload")).getAsJsonObject();
                action.remove("locale");
                email.getAsJsonArray("actions_taken").add(action);
                return reply(c, new JsonObject());
            }
            case "GET api/v1/age/campaigns": {
                // one campaign with a page of its emails
                final JsonObject campaign = find("campaigns", "campaign_id", c.q("id")).deepCopy();
                final JsonArray emails = select("emails", c, o -> c.q("id").equals(str(o, "campaign")));
                campaign.addProperty("total_emails", emails.size());
                campaign.add("emails", page(emails, c.q("page"), c.q("limit")).get("results"));
                return reply(c, campaign);
            }
            case "POST api/v1/age/campaigns/action": {
                final JsonObject campaign = find("campaigns", "campaign_id", str(c.body, "id"));
                final String action = str(JsonParser.parseString(c.decrypted("payload")).getAsJsonObject(), "action");
                campaign.addProperty("campaign_severity", "hold".equals(action) ? "hold" : "none");
                final int emails = select("emails", c, o -> str(campaign, "campaign_id").equals(str(o, "campaign"))).size();
                final JsonObject answer = new JsonObject();
                answer.addProperty("resp", action + " applied to " + emails + " emails");
                answer.addProperty("successes", emails);
                answer.addProperty("failures", 0);
                return reply(c, answer);
            }
            case "GET api/v1/age/autocomplete":
                return reply(c, emailAddresses(c.q("query")));
            case "GET api/v1/age/resources":
                return reply(c, state.getAsJsonObject("age_resources").get(c.q("resource")));
            case "POST api/v1/age/learning_exceptions/mark": {
                final JsonObject exception = JsonParser.parseString(c.decrypted("payload")).getAsJsonObject();
                exception.addProperty("id", UUID.randomUUID().toString());
                exception.addProperty("confirmed", false);
                state.getAsJsonArray("learning_exceptions").add(exception);
                return reply(c, exception);
            }
            case "POST api/v1/age/learning_exceptions/confirm": {
                final JsonObject request = JsonParser.parseString(c.decrypted("payload")).getAsJsonObject();
                find("learning_exceptions", "id", str(request, "id")).addProperty("confirmed", true);
                return reply(c, new JsonObject());
            }
            default:
                return fail(404, "no endpoint " + route);
        }
    }

    private String acknowledgeBreaches(Call c) {
        // plain text is "pbid=1" for one id or "[1,2]" for several
        final String ids = c.decrypted("payload").replace("pbid=", "").replace("[", "").replace("]", "");
        final boolean apply = c.body.get("apply").getAsBoolean();
        final String field = "acknowledge".equals(str(c.body, "mark_as")) ? "acknowledged" : str(c.body, "mark_as");
        for (JsonElement breach : state.getAsJsonArray("breaches")) {
            if (in(breach.getAsJsonObject(), "pbid", ids)) {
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

    /** Marks incidents acknowledged or pinned: the payload is "uuid=a,b". */
    private String acknowledgeIncidents(Call c) {
        final String ids = c.decrypted("payload").replace("uuid=", "");
        final boolean apply = c.body.get("apply").getAsBoolean();
        final String markAs = str(c.body, "mark_as");
        final String field = "acknowledge".equals(markAs) ? "acknowledged" : "pin".equals(markAs) ? "pinned" : markAs;
        for (JsonElement incident : state.getAsJsonArray("incidents")) {
            if (in(incident.getAsJsonObject(), "uuid", ids)) {
                incident.getAsJsonObject().addProperty(field, apply);
                final JsonObject mark = new JsonObject();
                mark.add("uuid", incident.getAsJsonObject().get("uuid"));
                mark.addProperty(field, apply);
                mark.addProperty("username", user(c));
                pushEvent(typed("iris-event-type", "pin".equals(markAs) ? "zalvonor_pin" : "zalvonor_acknowledgement", mark));
            }
        }
        return ok();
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
        target.addProperty("updated_by", user(c));
        pushEvent(typed("type", list, target));
        return list.equals("solriria_saas") && c.method.equals("POST") ? reply(c, target) : ok();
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
            for (JsonElement a : state.getAsJsonArray(each)) {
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
        } else {
            action.addProperty("codeid", code);
        }
        action.addProperty("manual", true);
        action.addProperty("start", now);
        if (action.has("duration") && !action.get("duration").isJsonNull()) {
            action.addProperty("expires", now + action.get("duration").getAsLong() * 1000);
        }
        action.addProperty("active", true);
        action.addProperty("cleared", false);
        action.addProperty("updated_by", user(c));
        state.getAsJsonArray(list).add(action);
        pushEvent(typed("type", list, action));
        if (list.equals("solriria_saas")) {
            final JsonObject answer = action.deepCopy();
            answer.addProperty("user_message", str(action, "label") + " applied to " + str(action, "dt_user"));
            final JsonArray answers = new JsonArray();
            answers.add(answer);
            return reply(c, answers);
        }
        final JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        return reply(c, answer);
    }

    private JsonObject incidentStats(Call c) {
        final JsonArray incidents = select("incidents", c, o -> atLeast(o, "time", c.q("from")) && atMost(o, "time", c.q("to")));
        final Map<String, Integer> byCategory = new LinkedHashMap<>();
        int acknowledged = 0;
        for (JsonElement i : incidents) {
            byCategory.merge(str(i.getAsJsonObject(), "category"), 1, Integer::sum);
            acknowledged += i.getAsJsonObject().has("acknowledged") && i.getAsJsonObject().get("acknowledged").getAsBoolean() ? 1 : 0;
        }
        final JsonObject stats = new JsonObject();
        stats.addProperty("incidents", incidents.size());
        stats.addProperty("acknowledged", acknowledged);
        stats.add("categories", gson.toJsonTree(byCategory));
        return stats;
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
        for (JsonElement device : state.getAsJsonArray("devices")) {
            final JsonObject d = device.getAsJsonObject();
            if (matches.size() < count && (str(d, "hostname").toLowerCase().contains(query) || str(d, "ip").contains(query))) {
                matches.add(d);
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

    /** Emails within the request's time range that meet each of its filter criteria (the named field, or any field, contains the value). */
    private String emailSearch(Call c) {
        final JsonObject request = JsonParser.parseString(c.decrypted("payload")).getAsJsonObject();
        final JsonArray criteria = get(request, "query.criteriaList") == null ? new JsonArray()
                : get(request, "query.criteriaList").getAsJsonArray();
        final JsonArray found = select("emails", c, e -> {
            final long millis = e.get("dtime").getAsLong() * 1000;
            if (request.has("timeFrom") && millis < request.get("timeFrom").getAsLong()
                    || request.has("timeTo") && request.get("timeTo").getAsLong() > 0 && millis > request.get("timeTo").getAsLong()) {
                return false;
            }
            for (JsonElement criterion : criteria) {
                final String value = str(criterion.getAsJsonObject(), "value").toLowerCase();
                final String field = str(criterion.getAsJsonObject(), "apiFilter");
                if (!(e.has(field) ? e.get(field).toString() : e.toString()).toLowerCase().contains(value)) {
                    return false;
                }
            }
            return true;
        });
        return reply(c, page(found, str(request, "page"), str(request, "itemsPerPage")).get("results"));
    }

    private JsonArray emailAddresses(String query) {
        final JsonArray addresses = new JsonArray();
        for (JsonElement email : state.getAsJsonArray("emails")) {
            for (String field : new String[]{"from", "to"}) {
                final String address = str(email.getAsJsonObject(), field);
                if (address.toLowerCase().contains(String.valueOf(query).toLowerCase()) && !addresses.contains(email.getAsJsonObject().get(field))) {
                    addresses.add(address);
                }
            }
        }
        return addresses;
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

    private JsonArray select(String list, Call c, Predicate<JsonObject> which) {
        final JsonArray out = new JsonArray();
        for (JsonElement e : state.getAsJsonArray(list)) {
            if (which.test(e.getAsJsonObject())) {
                out.add(e);
            }
        }
        return out;
    }

    private JsonObject find(String list, String field, String value) {
        for (JsonElement e : state.getAsJsonArray(list)) {
            if (value != null && value.equals(str(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        throw new Failure(404, "no " + list + " with " + field + " " + value);
    }

    private boolean remove(String list, String field, String value) {
        final JsonArray array = state.getAsJsonArray(list);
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
