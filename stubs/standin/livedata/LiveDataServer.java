/*
 * A load step turns each subevent of the data file into topic values in the shared topics map;
 * publish stores a value and pushes it, or a delta from the old value, to every session whose
 * selectors match. One daemon thread accepts connections and starts a thread per socket, which
 * either answers the price request or runs a WebSocket session. A single timer thread reloads the
 * file when its modification time changes and sends system pings.
 */
package standin.livedata;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.dataformat.cbor.CBORFactory;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

import standin.backend.Catalog;

/**
 * Stand-in for the live-data server (not the real service): a small server on localhost that
 * speaks the part of the live-data protocol that the app's client (com.dortaria) uses. It takes
 * the WebSocket upgrade on any path (the client asks for /diffusion), answers with a connection
 * response, and then handles subscriptions by topic path or selector, topic notifications, values
 * and binary deltas, pings and close. It keeps no session after its connection ends, so a
 * reconnection is told that the session is unknown and the client opens a new one.
 * <p>
 * Its topics come from the stand-in data set that the backend stand-in serves
 * (stubs/standin/backend/data.json): OC/market_&lt;id&gt;/bet_&lt;id&gt;/bookmaker_&lt;code&gt; and
 * OC/market_&lt;id&gt;/bet_&lt;id&gt;/non_runner for every priced bet, and
 * OC/subevent_&lt;id&gt;/opta/ALL_LIVE_INCIDENTS (a match's liveEvents) and MATCH_STATS for every match. A price change reaches
 * the subscribed clients as a delta when the data file changes, or on a request to this server:
 * {@code GET /standin/price?bet=90011&bookmaker=B3&odds=6/4} (or {@link #setPrice}).
 * <p>
 * Start it from the project root after a build, like the backend stand-in:
 * {@code java -cp target/classes:<gson>:<jackson-core>:<jackson-dataformat-cbor> standin.livedata.LiveDataServer 8090}
 * and point the app's live-data URL at {@code ws://localhost:8090/diffusion}.
 */
public final class LiveDataServer {

    private static final String WEBSOCKET_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    private static final byte PROTOCOL_VERSION = 17;
    private static final long SYSTEM_PING_PERIOD = 30_000L;

    /* Message types and services of the protocol */
    private static final int SERVICE_REQUEST = 0;
    private static final int SERVICE_RESPONSE = 1;
    private static final int SERVICE_ERROR = 2;
    private static final int TOPIC_VALUE = 4;
    private static final int TOPIC_DELTA = 5;
    private static final int CLOSE_REQUEST = 29;
    private static final int SUBSCRIBE = 3;
    private static final int UNSUBSCRIBE = 4;
    private static final int NOTIFY_UNSUBSCRIPTION = 42;
    private static final int SYSTEM_PING = 55;
    private static final int USER_PING = 56;
    private static final int NOTIFY_SUBSCRIPTION = 87;
    private static final byte JSON_TOPIC_TYPE = 15;
    private static final int UNSUPPORTED = 104;
    private static final byte UNKNOWN_SESSION = 117;

    private static final JsonFactory JSON = new JsonFactory();
    private static final CBORFactory CBOR = new CBORFactory();

    private final ServerSocket serverSocket;
    private final Path dataFile;
    private final Map<String, Topic> topics = new ConcurrentHashMap<>();
    private final AtomicInteger nextTopicId = new AtomicInteger(1);
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final AtomicLong nextSessionId = new AtomicLong(1);
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
        final Thread thread = new Thread(r, "live-data stand-in timer");
        thread.setDaemon(true);
        return thread;
    });
    private volatile long dataFileTime;

    private static final class Topic {
        final int id;
        final String path;
        volatile byte[] value;

        Topic(int id, String path, byte[] value) {
            this.id = id;
            this.path = path;
            this.value = value;
        }
    }

    /**
     * Listens on the loopback address; port 0 takes any free one.
     */
    public LiveDataServer(int port, Path dataFile) throws IOException {
        this.dataFile = dataFile;
        load();
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        final Thread acceptor = new Thread(this::accept, "live-data stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
        scheduler.scheduleWithFixedDelay(this::pingAndReload, 1, 1, TimeUnit.SECONDS);
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        final LiveDataServer server =
            new LiveDataServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090, Catalog.DATA_FILE);
        System.out.println("Live-data stand-in on ws://localhost:" + server.getPort() + "/diffusion");
        Thread.currentThread().join();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        scheduler.shutdownNow();
        serverSocket.close();
        for (Session session : sessions) {
            session.close();
        }
    }

    /** The data set of the backend stand-in running beside this one, which a price change changes too; else null. */
    public JsonObject sharedData;

    /**
     * Changes a bookmaker's price of a bet, as the data set would, and sends it to the
     * subscribers.
     *
     * @return false if no topic has that bet and bookmaker
     */
    public boolean setPrice(long betId, String bookmaker, String odds) throws IOException {
        final JsonObject data = sharedData != null ? sharedData : Catalog.read(dataFile);
        for (JsonElement subevent : data.getAsJsonArray("subevents")) {
            for (JsonElement market : markets(subevent.getAsJsonObject())) {
                for (JsonElement bet : market.getAsJsonObject().getAsJsonArray("bets")) {
                    final JsonObject b = bet.getAsJsonObject();
                    final JsonObject odds0 = b.getAsJsonObject("odds");
                    if (b.get("betId").getAsLong() == betId && odds0 != null && odds0.has(bookmaker)) {
                        if (!b.has("openingOdds")) {
                            b.add("openingOdds", odds0.deepCopy());
                        }
                        odds0.addProperty(bookmaker, odds);
                        publish(betOddsPath(market.getAsJsonObject(), b, bookmaker),
                            betOdds(subevent.getAsJsonObject(), market.getAsJsonObject(), b, bookmaker));
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /* The topics and their values */

    private void load() throws IOException {
        dataFileTime = Files.getLastModifiedTime(dataFile).toMillis();
        final JsonObject data = Catalog.read(dataFile);
        for (JsonElement element : data.getAsJsonArray("subevents")) {
            final JsonObject subevent = element.getAsJsonObject();
            final String nonRunners = String.valueOf(subevent.get("nonRunners"));
            for (JsonElement market : markets(subevent)) {
                final JsonObject m = market.getAsJsonObject();
                for (JsonElement bet : m.getAsJsonArray("bets")) {
                    final JsonObject b = bet.getAsJsonObject();
                    if (!b.has("odds")) {
                        continue;
                    }
                    for (String bookmaker : b.getAsJsonObject("odds").keySet()) {
                        publish(betOddsPath(m, b, bookmaker), betOdds(subevent, m, b, bookmaker));
                    }
                    final JsonObject nonRunner = betOdds(subevent, m, b, "");
                    nonRunner.addProperty("nonRunner", nonRunners.contains('"' + b.get("betName").getAsString() + '"') ? 1 : 0);
                    publish("OC/market_" + m.get("marketId") + "/bet_" + b.get("betId") + "/non_runner", nonRunner);
                }
            }
            if ("match".equals(str(subevent, "type"))) {
                final String prefix = "OC/subevent_" + subevent.get("subeventId") + "/opta/";
                publish(prefix + "ALL_LIVE_INCIDENTS", incidents(subevent));
                publish(prefix + "MATCH_STATS", matchStats(subevent));
            }
        }
    }

    private static Iterable<JsonElement> markets(JsonObject subevent) {
        return subevent.has("markets") ? subevent.getAsJsonArray("markets") : new com.google.gson.JsonArray();
    }

    private static String betOddsPath(JsonObject market, JsonObject bet, String bookmaker) {
        return "OC/market_" + market.get("marketId") + "/bet_" + bet.get("betId") + "/bookmaker_" + bookmaker;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /**
     * A price in the shape of the app's BetOdds.
     */
    private static JsonObject betOdds(JsonObject subevent, JsonObject market, JsonObject bet, String bookmaker) {
        final JsonObject odds = bet.getAsJsonObject("odds");
        final JsonObject opening = bet.has("openingOdds") ? bet.getAsJsonObject("openingOdds") : odds;
        final String price = bookmaker.isEmpty() ? "" : odds.get(bookmaker).getAsString();
        final String first = opening.has(bookmaker) ? opening.get(bookmaker).getAsString() : price;
        final boolean race = "race".equals(str(subevent, "type"));
        final BigDecimal digital = price.isEmpty() ? BigDecimal.ZERO : Catalog.decimal(price);
        final BigDecimal firstDigital = first.isEmpty() ? BigDecimal.ZERO : Catalog.decimal(first);
        final JsonObject o = new JsonObject();
        o.addProperty("betName", bet.get("betName").getAsString());
        o.addProperty("ocBetId", bet.get("betId").getAsLong());
        o.addProperty("priceType", "FIXED");
        o.addProperty("bookmakerBetId", bet.get("betId").getAsLong());
        o.addProperty("marketId", market.get("marketId").getAsLong());
        // Category group and each-way terms depend only on whether the subevent is a race (50, 3
        // places, denominator 4; otherwise 2 and 0), not on anything in the data file, so every
        // race bet carries the same terms.
        o.addProperty("categoryGroupId", race ? 50 : 2);
        o.addProperty("bookieCode", bookmaker);
        o.addProperty("odds", price);
        o.addProperty("oddsDig", digital);
        o.addProperty("firstOddsDig", firstDigital);
        o.addProperty("firstOddsDigAus", firstDigital);
        // failed is always 0, and nonRunner is 0 in every bookmaker topic; only the non_runner
        // topic built in load overwrites it.
        o.addProperty("failed", 0);
        o.addProperty("nonRunner", 0);
        o.addProperty("selectionId", String.valueOf(bet.get("betId")));
        o.addProperty("eachWayPlaces", race ? 3 : 0);
        o.addProperty("eachWayDenominator", race ? 4 : 0);
        // The best-odds block is filled from this bookmaker's price alone: no other bookmaker or
        // exchange is compared, the lists stay empty, the exchange prices are zero and the update
        // version stays 1.
        final JsonObject best = new JsonObject();
        best.addProperty("lastUpdated", "");
        best.addProperty("updateVersion", 1);
        best.addProperty("bestOddsPrice", digital);
        best.addProperty("bestOddsFractional", price);
        best.add("bestOddsSportsbook", new com.google.gson.JsonArray());
        best.addProperty("bestOddsPriceExchangeNoCommission", BigDecimal.ZERO);
        best.add("bestOddsExchangeNoCommission", new com.google.gson.JsonArray());
        best.addProperty("bestOddsPriceExchange", BigDecimal.ZERO);
        best.add("bestOddsExchange", new com.google.gson.JsonArray());
        final JsonObject holder = new JsonObject();
        holder.add("BH", best);
        o.add("repubBestOddsMap", holder);
        // Message time and mapping strategy are always empty strings here.
        o.addProperty("messageTime", "");
        o.addProperty("mappingStrategy", "");
        return o;
    }

    private static JsonObject incidents(JsonObject subevent) {
        final JsonObject summary = new JsonObject();
        summary.addProperty("oc_subevent_id", subevent.get("subeventId").getAsLong());
        final JsonObject events = new JsonObject();
        final JsonObject given = subevent.has("liveEvents") ? subevent.getAsJsonObject("liveEvents") : new JsonObject();
        for (String side : new String[] { "general_event", "home_event", "away_event" }) {
            events.add(side, given.has(side) ? given.get(side) : new com.google.gson.JsonArray());
        }
        final JsonObject o = new JsonObject();
        o.add("match_summary", summary);
        o.add("events", events);
        return o;
    }

    private static JsonObject matchStats(JsonObject subevent) {
        final JsonObject o = new JsonObject();
        final JsonObject stats = new JsonObject();
        for (String side : new String[] { "homeTeamStats", "awayTeamStats" }) {
            final JsonObject team = new JsonObject();
            // Match statistics are fixed: 50 possession and 0 for every count on both sides, for
            // every match, and they never change on reload.
            team.addProperty("possessionPercentage", "50");
            for (String key : new String[] { "accurateFwdZonePass", "finalThirdEntries", "ontargetScoringAtt",
                "shotOffTarget", "wonCorners", "totalYellowCard", "totalRedCard", "totalShots", "totalAttacks" }) {
                team.addProperty(key, "0");
            }
            stats.add(side, team);
        }
        o.addProperty("subeventID", subevent.get("subeventId").getAsLong());
        o.add("matchStats", stats);
        return o;
    }

    /**
     * Sets a topic's value, adding the topic if it is new, and sends the change to the sessions
     * subscribed to it.
     */
    private void publish(String path, JsonObject value) throws IOException {
        final byte[] cbor = toCbor(value.toString());
        final Topic existing = topics.get(path);
        if (existing == null) {
            final Topic topic = new Topic(nextTopicId.getAndIncrement(), path, cbor);
            topics.put(path, topic);
            for (Session session : sessions) {
                session.topicAdded(topic);
            }
        }
        else {
            final byte[] old = existing.value;
            if (java.util.Arrays.equals(old, cbor)) {
                return;
            }
            existing.value = cbor;
            final byte[] delta = binaryDelta(old, cbor);
            for (Session session : sessions) {
                session.topicChanged(existing, delta);
            }
        }
    }

    static byte[] toCbor(String json) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (JsonParser parser = JSON.createParser(json); JsonGenerator generator = CBOR.createGenerator(out)) {
            parser.nextToken();
            generator.copyCurrentStructure(parser);
        }
        return out.toByteArray();
    }

    /**
     * A binary delta from one value to the next: the common head as a match, the changed middle
     * as an insert, and the common tail as a match.
     */
    static byte[] binaryDelta(byte[] from, byte[] to) {
        int head = 0;
        while (head < from.length && head < to.length && from[head] == to[head]) {
            head++;
        }
        int tail = 0;
        while (tail < from.length - head && tail < to.length - head
            && from[from.length - 1 - tail] == to[to.length - 1 - tail]) {
            tail++;
        }
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (head > 0) {
            cborUint(out, 0, 0);
            cborUint(out, 0, head);
        }
        final int inserted = to.length - head - tail;
        if (inserted > 0) {
            cborUint(out, 0x40, inserted);
            out.write(to, head, inserted);
        }
        if (tail > 0) {
            if (inserted == 0 && head > 0) {
                // Two matches may not be adjacent: insert one byte of the tail instead
                cborUint(out, 0x40, 1);
                out.write(to[head]);
                tail--;
                if (tail == 0) {
                    return out.toByteArray();
                }
            }
            cborUint(out, 0, from.length - tail);
            cborUint(out, 0, tail);
        }
        return out.toByteArray();
    }

    private static void cborUint(ByteArrayOutputStream out, int majorType, int value) {
        if (value < 24) {
            out.write(majorType + value);
        }
        else if (value < 256) {
            out.write(majorType + 24);
            out.write(value);
        }
        else if (value < 65536) {
            out.write(majorType + 25);
            out.write(value >> 8);
            out.write(value);
        }
        else {
            out.write(majorType + 26);
            out.write(value >> 24);
            out.write(value >> 16);
            out.write(value >> 8);
            out.write(value);
        }
    }

    private void pingAndReload() {
        try {
            final long time = Files.getLastModifiedTime(dataFile).toMillis();
            if (time != dataFileTime) {
                load();
            }
        }
        catch (IOException | RuntimeException e) {
            System.err.println("Live-data stand-in: cannot read " + dataFile + ": " + e);
        }
        final long now = System.currentTimeMillis();
        for (Session session : sessions) {
            if (now - session.lastPing >= SYSTEM_PING_PERIOD) {
                session.lastPing = now;
                session.sendRequest(SYSTEM_PING, new byte[0]);
            }
        }
    }

    /* Connections */

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                final Thread thread = new Thread(() -> serve(socket), "live-data stand-in connection");
                thread.setDaemon(true);
                thread.start();
            }
            catch (IOException e) {
                // Closed
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            final InputStream in = s.getInputStream();
            final OutputStream out = s.getOutputStream();
            final String head = readHead(in);
            final String[] lines = head.split("\r\n");
            final String[] requestLine = lines[0].split(" ");
            final Map<String, String> headers = new HashMap<>();
            for (int i = 1; i < lines.length; i++) {
                final int colon = lines[i].indexOf(':');
                if (colon > 0) {
                    headers.put(lines[i].substring(0, colon).trim().toLowerCase(), lines[i].substring(colon + 1).trim());
                }
            }
            // Only the Upgrade header is checked: Connection, Sec-WebSocket-Version and the
            // request method are not, where a server following the WebSocket standard rejects a
            // handshake that lacks them.
            if ("websocket".equalsIgnoreCase(headers.get("upgrade"))) {
                // A reconnection carries the session's token (header "c"); this server keeps no
                // session once its connection ends, so it answers that the session is unknown
                new Session(s, in, out).run(headers.get("sec-websocket-key"), !headers.containsKey("c"));
            }
            else {
                control(requestLine.length > 1 ? requestLine[1] : "/", out);
            }
        }
        catch (IOException e) {
            // The connection ended
        }
    }

    private static String readHead(InputStream in) throws IOException {
        final ByteArrayOutputStream head = new ByteArrayOutputStream();
        int last = 0;
        while (last != 0x0d0a0d0a) {
            final int b = in.read();
            if (b < 0) {
                throw new EOFException();
            }
            head.write(b);
            last = (last << 8) | b;
        }
        return head.toString(StandardCharsets.ISO_8859_1.name());
    }

    /**
     * GET /standin/price?bet=&lt;id&gt;&amp;bookmaker=&lt;code&gt;&amp;odds=&lt;fraction&gt;
     */
    private void control(String target, OutputStream out) throws IOException {
        final Map<String, String> query = new HashMap<>();
        final int q = target.indexOf('?');
        if (q >= 0) {
            for (String pair : target.substring(q + 1).split("&")) {
                final int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        final String path = q >= 0 ? target.substring(0, q) : target;
        int status = 404;
        if ("/standin/price".equals(path) && query.containsKey("bet") && query.containsKey("bookmaker")
            && query.containsKey("odds")) {
            status = setPrice(Long.parseLong(query.get("bet")), query.get("bookmaker"), query.get("odds")) ? 200 : 404;
        }
        final byte[] body = ("{\"status\":" + status + "}").getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: application/json\r\n"
            + "Content-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    /**
     * One client's connection: its subscriptions and the frames it sends and receives.
     */
    private final class Session {
        private final Socket socket;
        private final DataInputStream in;
        private final OutputStream out;
        private final List<Pattern[]> selectors = new CopyOnWriteArrayList<>();
        private final Set<String> subscribed = ConcurrentHashMap.newKeySet();
        volatile long lastPing = System.currentTimeMillis();

        Session(Socket socket, InputStream in, OutputStream out) {
            this.socket = socket;
            this.in = new DataInputStream(in);
            this.out = out;
        }

        void run(String key, boolean known) throws IOException {
            final String accept;
            try {
                accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + WEBSOCKET_GUID).getBytes(StandardCharsets.US_ASCII)));
            }
            catch (java.security.NoSuchAlgorithmException e) {
                throw new IOException(e);
            }
            synchronized (out) {
                out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            }
            if (!known) {
                frame(new byte[] { 35, PROTOCOL_VERSION, UNKNOWN_SESSION });
                return;
            }
            frame(connectionResponse());
            sessions.add(this);
            try {
                while (true) {
                    final byte[] message = readFrame();
                    if (message == null) {
                        return;
                    }
                    if (message.length > 0 && message[0] == SERVICE_REQUEST) {
                        request(ByteBuffer.wrap(message, 1, message.length - 1));
                    }
                    else if (message.length > 0 && message[0] == CLOSE_REQUEST) {
                        synchronized (out) {
                            out.write(new byte[] { (byte) 0x88, 0 });
                            out.flush();
                        }
                        return;
                    }
                }
            }
            finally {
                sessions.remove(this);
            }
        }

        private byte[] connectionResponse() {
            final byte[] token = ("standin-" + Long.toHexString(System.nanoTime())).getBytes(StandardCharsets.US_ASCII);
            final ByteBuffer response = ByteBuffer.allocate(3 + 16 + 4 + token.length + 8 + 4);
            response.put((byte) 35).put(PROTOCOL_VERSION).put((byte) 100);
            response.putLong(1L).putLong(nextSessionId.getAndIncrement());
            response.putInt(token.length).put(token);
            response.putLong(SYSTEM_PING_PERIOD);
            response.putInt(Integer.MAX_VALUE);
            return response.array();
        }

        private void request(ByteBuffer body) throws IOException {
            final int service = (int) readVarint(body);
            final long cid = readVarint(body);
            switch (service) {
            case SUBSCRIBE:
            case UNSUBSCRIBE: {
                final String selector = readString(body);
                respond(service, cid);
                if (service == SUBSCRIBE) {
                    subscribe(selector);
                }
                else {
                    unsubscribe(selector);
                }
                break;
            }
            case SYSTEM_PING:
            case USER_PING:
                respond(service, cid);
                break;
            // Only subscribe, unsubscribe and the two pings are served; any other service gets an
            // error with code UNSUPPORTED, while the real server offers more services.
            default: {
                final ByteArrayOutputStream error = new ByteArrayOutputStream();
                error.write(SERVICE_ERROR);
                writeVarint(error, service);
                writeVarint(error, cid);
                writeString(error, "Service " + service + " is not supported by the live-data stand-in");
                writeVarint(error, UNSUPPORTED);
                frame(error.toByteArray());
            }
            }
        }

        private void respond(int service, long cid) {
            final ByteArrayOutputStream response = new ByteArrayOutputStream();
            response.write(SERVICE_RESPONSE);
            writeVarint(response, service);
            writeVarint(response, cid);
            frame(response.toByteArray());
        }

        void sendRequest(int service, byte[] content) {
            final ByteArrayOutputStream request = new ByteArrayOutputStream();
            request.write(SERVICE_REQUEST);
            writeVarint(request, service);
            writeVarint(request, 0);
            request.write(content, 0, content.length);
            frame(request.toByteArray());
        }

        private void subscribe(String selector) {
            selectors.add(compile(selector));
            for (Topic topic : topics.values()) {
                topicAdded(topic);
            }
        }

        private void unsubscribe(String selector) {
            final Pattern[] removed = compile(selector);
            selectors.removeIf(s -> java.util.Arrays.deepEquals(toStrings(s), toStrings(removed)));
            for (Topic topic : topics.values()) {
                if (subscribed.contains(topic.path) && !selected(topic.path)) {
                    subscribed.remove(topic.path);
                    final ByteArrayOutputStream notification = new ByteArrayOutputStream();
                    writeVarint(notification, topic.id);
                    notification.write(0);
                    sendRequest(NOTIFY_UNSUBSCRIPTION, notification.toByteArray());
                }
            }
        }

        void topicAdded(Topic topic) {
            if (!subscribed.contains(topic.path) && selected(topic.path)) {
                subscribed.add(topic.path);
                final ByteArrayOutputStream notification = new ByteArrayOutputStream();
                writeVarint(notification, topic.id);
                writeString(notification, topic.path);
                notification.write(JSON_TOPIC_TYPE);
                writeVarint(notification, 0);
                sendRequest(NOTIFY_SUBSCRIPTION, notification.toByteArray());
                topicMessage(TOPIC_VALUE, topic.id, topic.value);
            }
        }

        void topicChanged(Topic topic, byte[] delta) {
            if (subscribed.contains(topic.path)) {
                topicMessage(TOPIC_DELTA, topic.id, delta);
            }
        }

        private void topicMessage(int type, int topicId, byte[] data) {
            final ByteBuffer message = ByteBuffer.allocate(5 + data.length);
            message.put((byte) type).putInt(topicId).put(data);
            frame(message.array());
        }

        private boolean selected(String path) {
            for (Pattern[] selector : selectors) {
                if (matches(selector, path)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Sends one binary frame, unmasked, as a server does.
         */
        private void frame(byte[] payload) {
            try {
                synchronized (out) {
                    out.write(0x82);
                    if (payload.length < 126) {
                        out.write(payload.length);
                    }
                    else if (payload.length < 65536) {
                        out.write(126);
                        out.write(payload.length >> 8);
                        out.write(payload.length);
                    }
                    else {
                        out.write(127);
                        out.write(ByteBuffer.allocate(8).putLong(payload.length).array());
                    }
                    out.write(payload);
                    out.flush();
                }
            }
            catch (IOException e) {
                close();
            }
        }

        /**
         * @return the data of the next message, or null once the client closes
         */
        private byte[] readFrame() throws IOException {
            final ByteArrayOutputStream message = new ByteArrayOutputStream();
            while (true) {
                final int first;
                try {
                    first = in.readUnsignedByte();
                }
                catch (EOFException e) {
                    return null;
                }
                final int second = in.readUnsignedByte();
                long length = second & 0x7f;
                if (length == 126) {
                    length = in.readUnsignedShort();
                }
                else if (length == 127) {
                    length = in.readLong();
                }
                final byte[] mask = new byte[4];
                if ((second & 0x80) != 0) {
                    in.readFully(mask);
                }
                final byte[] payload = new byte[(int) length];
                in.readFully(payload);
                if ((second & 0x80) != 0) {
                    for (int i = 0; i < payload.length; i++) {
                        payload[i] ^= mask[i & 3];
                    }
                }
                final int opcode = first & 0x0f;
                if (opcode == 0x8) {
                    synchronized (out) {
                        out.write(new byte[] { (byte) 0x88, 0 });
                        out.flush();
                    }
                    return null;
                }
                if (opcode == 0x9) {
                    synchronized (out) {
                        out.write(0x8a);
                        out.write(payload.length);
                        out.write(payload);
                        out.flush();
                    }
                    continue;
                }
                if (opcode == 0xa) {
                    continue;
                }
                message.write(payload, 0, payload.length);
                if ((first & 0x80) != 0) {
                    return message.toByteArray();
                }
            }
        }

        void close() {
            sessions.remove(this);
            try {
                socket.close();
            }
            catch (IOException e) {
                // Already closed
            }
        }
    }

    /* Selectors: >path, ?split/path/pattern, *full path pattern, #set////of////selectors */

    private static final Pattern SPLIT_PATH = Pattern.compile("\\?");
    private static final Pattern FULL_PATH = Pattern.compile("\\*");
    private static final Pattern PATH = Pattern.compile(">");

    static Pattern[] compile(String selector) {
        if (selector.startsWith("#")) {
            final List<Pattern> set = new ArrayList<>();
            for (String part : selector.substring(1).split("////")) {
                final Pattern[] compiled = compile(part);
                set.add(null);
                for (Pattern p : compiled) {
                    set.add(p);
                }
            }
            return set.toArray(new Pattern[0]);
        }
        final char kind = selector.isEmpty() ? '>' : selector.charAt(0);
        final String body = "?*>".indexOf(kind) >= 0 ? selector.substring(1) : selector;
        switch (kind) {
        case '?': {
            final String[] parts = body.split("/");
            final Pattern[] compiled = new Pattern[parts.length + 1];
            compiled[0] = SPLIT_PATH;
            for (int i = 0; i < parts.length; i++) {
                compiled[i + 1] = Pattern.compile(parts[i]);
            }
            return compiled;
        }
        case '*':
            return new Pattern[] { FULL_PATH, Pattern.compile(body) };
        default:
            return new Pattern[] { PATH, Pattern.compile(Pattern.quote(body.replaceAll("^/+|/+$", ""))) };
        }
    }

    static boolean matches(Pattern[] selector, String path) {
        if (selector.length > 0 && selector[0] == null) {
            // A set: each member starts after a null
            int start = 0;
            while (start < selector.length) {
                int end = start + 1;
                while (end < selector.length && selector[end] != null) {
                    end++;
                }
                if (matches(java.util.Arrays.copyOfRange(selector, start + 1, end), path)) {
                    return true;
                }
                start = end;
            }
            return false;
        }
        if (selector[0] == SPLIT_PATH) {
            final String[] parts = path.split("/");
            if (parts.length != selector.length - 1) {
                return false;
            }
            for (int i = 0; i < parts.length; i++) {
                if (!selector[i + 1].matcher(parts[i]).matches()) {
                    return false;
                }
            }
            return true;
        }
        return selector[1].matcher(path).matches();
    }

    private static String[] toStrings(Pattern[] selector) {
        final String[] strings = new String[selector.length];
        for (int i = 0; i < selector.length; i++) {
            strings[i] = selector[i] == null ? null : selector[i].pattern();
        }
        return strings;
    }

    /* The protocol's encodings: variable-length integers and strings */

    static long readVarint(ByteBuffer buffer) {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            final byte b = buffer.get();
            result |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                break;
            }
        }
        return result;
    }

    static void writeVarint(ByteArrayOutputStream out, long value) {
        while ((value & ~0x7fL) != 0) {
            out.write((int) (value & 0x7f) | 0x80);
            value >>>= 7;
        }
        out.write((int) value);
    }

    static String readString(ByteBuffer buffer) {
        final byte[] bytes = new byte[(int) readVarint(buffer)];
        buffer.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    static void writeString(ByteArrayOutputStream out, String value) {
        final byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeVarint(out, bytes.length);
        out.write(bytes, 0, bytes.length);
    }
}
