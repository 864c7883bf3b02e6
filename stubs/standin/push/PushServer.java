// Stand-in for the push SDK's server (the real one can't be had): a small HTTP server on localhost
// that registers devices (answering an id, key and domain), keeps their updates, serves each
// device's inbox and badge, records events, tags, impressions, action acknowledgements and
// locations, and hands the pushes sent to a device back in the reply to its next event.
// The SDK reaches it through its server URL setting (PreferenceStore.setServerUrl, or the
// push.server.url system property that the SDK takes as its default).
package standin.push;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PushServer {
    /** One registered device: what it sent, its inbox and the pushes waiting for it. */
    public static final class Device {
        public final String id;
        public final String key;
        public final JSONObject registration;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final List<JSONObject> inbox = new ArrayList<>();
        public final List<JSONObject> pendingPushes = new ArrayList<>();
        public int unread;

        Device(String id, String key, JSONObject registration) {
            this.id = id;
            this.key = key;
            this.registration = registration;
        }
    }

    private final HttpServer server;
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> received = new LinkedHashMap<>();
    private final List<JSONObject> locations = new ArrayList<>();
    private int nextDeviceId = 1;
    private int nextMessageId = 1;

    private PushServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server on a free port of this machine. */
    public static PushServer start() throws IOException {
        return start(0);
    }

    public static PushServer start(int port) throws IOException {
        PushServer pushServer = new PushServer(port);
        pushServer.server.start();
        return pushServer;
    }

    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<Device> devices() {
        return new ArrayList<>(devices.values());
    }

    /** The device registered under this id, or null. */
    public synchronized Device device(String id) {
        return devices.get(id);
    }

    /** The bodies posted to a path, oldest first. */
    public synchronized List<JSONObject> received(String path) {
        List<JSONObject> bodies = received.get(path);
        return bodies == null ? new ArrayList<>() : new ArrayList<>(bodies);
    }

    /** A location that location checks name from now on. */
    public synchronized void addLocation(String id, double latitude, double longitude, float radius, String title) {
        try {
            locations.add(new JSONObject().put("id", id).put("latitude", latitude).put("longitude", longitude)
                    .put("radius", radius).put("title", title));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Sends a push to every registered device: it lands in the device's inbox and comes back in
     * the reply to the device's next event. Returns the message id.
     */
    public synchronized String sendPush(String title, String text, String deeplink) {
        String id = String.valueOf(nextMessageId++);
        try {
            JSONObject push = new JSONObject().put("xpush", "1").put("id", id).put("title", title).put("alert", text);
            if (deeplink != null) {
                push.put("deeplink", deeplink);
            }
            for (Device device : devices.values()) {
                device.pendingPushes.add(push);
                device.inbox.add(push);
                device.unread++;
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return id;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JSONObject reply;
        int status = 200;
        try {
            JSONObject body = new JSONObject(read(exchange.getRequestBody()));
            reply = answer(path, body);
            if (reply == null) {
                status = 404;
                reply = new JSONObject().put("code", 404).put("message", "unknown path " + path);
            }
        } catch (JSONException e) {
            status = 400;
            reply = new JSONObject();
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JSONObject answer(String path, JSONObject body) throws JSONException {
        List<JSONObject> bodies = received.get(path);
        if (bodies == null) {
            bodies = new ArrayList<>();
            received.put(path, bodies);
        }
        bodies.add(body);
        JSONObject ok = new JSONObject().put("code", 200).put("message", "OK").put("success", true);
        if (path.equals("/device/register")) {
            Device device = new Device(String.valueOf(nextDeviceId++), UUID.randomUUID().toString(), body);
            devices.put(device.id, device);
            return ok.put("id", device.id).put("key", device.key).put("domain", url());
        }
        Device device = devices.get(body.optString("id"));
        if (device == null || !device.key.equals(body.optString("key"))) {
            return new JSONObject().put("code", 401).put("message", "device not registered").put("success", false);
        }
        switch (path) {
            case "/device/update":
                JSONObject params = body.optJSONObject("params");
                if (params != null) {
                    for (java.util.Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        device.params.put(key, params.getString(key));
                    }
                }
                return ok;
            case "/inbox":
                device.unread = 0;
                return new JSONObject().put("html", inboxHtml(device)).put("max_age", 60).put("base_url", url());
            case "/inbox/badge":
                return new JSONObject().put("badge", String.valueOf(device.unread));
            case "/event/hit":
                JSONArray pushes = new JSONArray(device.pendingPushes);
                device.pendingPushes.clear();
                return ok.put("pushes", pushes);
            case "/location":
                return ok.put("locations", new JSONArray(locations));
            case "/tags/hit":
            case "/impressions/hit":
            case "/action/hit":
            case "/action/ack":
            case "/action/delivered":
                return ok;
            default:
                return null;
        }
    }

    private static String inboxHtml(Device device) {
        StringBuilder html = new StringBuilder("<html><body>");
        if (device.inbox.isEmpty()) {
            html.append("<p>No messages</p>");
        }
        for (int i = device.inbox.size() - 1; i >= 0; i--) {
            JSONObject message = device.inbox.get(i);
            String link = message.optString("deeplink", "");
            html.append("<div><a href=\"").append(escape(link)).append("\">").append(escape(message.optString("title")))
                    .append("</a><p>").append(escape(message.optString("alert"))).append("</p></div>");
        }
        return html.append("</body></html>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
