package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in backend (not the real service): matches a request's method and path against the routes
 * taken from the app's Retrofit interfaces, and hands the handler the path values, query and body.
 */
final class Router {

    interface Handler {
        /** Returns the JSON to answer with; null answers an empty object. */
        Object handle(Request request) throws Exception;
    }

    /** Ends a request with an HTTP status and a message. */
    static final class HttpError extends RuntimeException {
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class Request {
        final String method;
        final String path;
        final Map<String, List<String>> query;
        final Headers headers;
        final JsonElement body;
        final Matcher match;
        Backend.User user;

        Request(String method, String path, Map<String, List<String>> query, Headers headers, JsonElement body, Matcher match) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
            this.match = match;
        }

        /** A path value named in the route, as {name}. */
        String path(String name) {
            return URLDecoder.decode(match.group(name), StandardCharsets.UTF_8);
        }

        long pathLong(String name) {
            try {
                return Long.parseLong(path(name));
            } catch (NumberFormatException e) {
                throw new HttpError(400, "not a number: " + path(name));
            }
        }

        /** The first value of a query key, or null. */
        String query(String key) {
            List<String> values = query.get(key);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        /** All values of a key, whether repeated (k=1&k=2) or joined with commas (k=1,2); blanks left out. */
        Set<String> strings(String key) {
            Set<String> result = new LinkedHashSet<>();
            for (String value : query.getOrDefault(key, List.of()))
                for (String part : value.split(",")) if (!part.isBlank()) result.add(part.trim());
            return result;
        }

        Set<Long> longs(String key) {
            return Backend.longs(strings(key));
        }

        int integer(String key, int otherwise) {
            String value = query(key);
            if (value == null || value.isBlank()) return otherwise;
            try {
                return (int) Double.parseDouble(value);
            } catch (NumberFormatException e) {
                throw new HttpError(400, "not a number: " + key);
            }
        }

        String header(String name) {
            return headers.getFirst(name);
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    /** Adds a route; the path is relative to the API root, with {name} for a path value. */
    void add(String method, String path, Handler handler) {
        String regex = path.replaceAll("\\{(\\w+)}", "(?<$1>[^/]+)");
        routes.add(new Route(method, Pattern.compile(regex), handler));
    }

    /**
     * The path relative to the API root: the leading slash and an "api/" prefix (the root of the
     * app's own environment URLs) are dropped.
     */
    static String relative(String rawPath) {
        String path = rawPath.startsWith("/") ? rawPath.substring(1) : rawPath;
        return path.startsWith("api/") ? path.substring(4) : path;
    }

    /** Finds the route; a known path under another method gives 405, an unknown one 404. */
    Object dispatch(HttpExchange exchange, Backend.User user) throws Exception {
        String path = relative(exchange.getRequestURI().getRawPath());
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(exchange.getRequestMethod())) continue;
            Request request = new Request(exchange.getRequestMethod(), path, query(exchange.getRequestURI().getRawQuery()),
                    exchange.getRequestHeaders(), body(exchange.getRequestBody()), m);
            request.user = user;
            return route.handler.handle(request);
        }
        throw new HttpError(pathKnown ? 405 : 404, "no route for " + exchange.getRequestMethod() + " " + path);
    }

    static Map<String, List<String>> query(String raw) {
        Map<String, List<String>> result = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return result;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            result.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return result;
    }

    private static JsonElement body(InputStream in) throws IOException {
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        if (text.isBlank()) return null;
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            throw new HttpError(400, "body is not JSON");
        }
    }
}
