/*
 * Every request goes through one handler on a pool of daemon threads. Image paths get a generated
 * PNG, oauth paths get an HTML login page, and the maintenance path flips the switch; all three
 * are answered even while maintenance is on. Any other path answers 503 during maintenance, or
 * else goes to the Router under this object's lock, so the shared maps and users change one
 * request at a time. The User comes from the Authorization token, and a missing or unknown token
 * maps to the single signed-out User, whose push settings and favourites are copied into each
 * account that register or social login creates. A Router.HttpError becomes its status and any
 * other exception a 500, each with a JSON message object. start must run before apiUrl, which
 * reads the bound port, and so before any route that builds logo or OAuth login URLs from it.
 */
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

import static standin.backend.Catalog.flag;
import static standin.backend.Catalog.objects;
import static standin.backend.Catalog.str;

/**
 * Stand-in for the app's backend API (not the real service): a small HTTP server on localhost that
 * answers the endpoints of the app's Retrofit services from the data set in
 * stubs/standin/backend/data.json, and keeps what the app posts (accounts, favourites, push
 * settings, policy acceptance, bookmaker logins, bets) in memory. The bookmakers' payment and wallet
 * hosts (B3, CE, WH) are billing: their paths answer unpaid. The app reaches it through its CUSTOM
 * environment URL, e.g. http://localhost:PORT/api/.
 */
public final class Backend {

    /** What one account (or the signed-out app) has posted. */
    static final class User {
        final String userId;
        String email;
        String password;
        boolean communications;
        final Set<String> favouriteTeams = new LinkedHashSet<>();
        final Set<Long> favouriteCards = new LinkedHashSet<>();
        /** Bookmaker code to the username logged in with. */
        final Map<String, String> bookmakerLogins = new LinkedHashMap<>();
        /** Bookmaker code to the stakes placed there, which its balance no longer holds. */
        final Map<String, BigDecimal> staked = new LinkedHashMap<>();
        /** Placed bets, in the app's bet-history shape, newest last. */
        final List<JsonObject> bets = new ArrayList<>();
        final Map<Long, Boolean> push = new LinkedHashMap<>();
        /** The user preferences as last saved, in the app's UserPreferences shape. */
        final JsonObject preferences = new JsonObject();
        int termsVersion;
        int privacyVersion;

        User(String userId) {
            this.userId = userId;
        }
    }

    private final Catalog catalog;
    private final Router router = new Router();
    private final Betting betting;
    private final Map<String, User> accounts = new LinkedHashMap<>();
    private final Map<String, User> sessions = new LinkedHashMap<>();
    private final User signedOut = new User("");
    /** An OAuth login page's id to the user whose app asked for it. */
    private final Map<String, User> oauthPages = new LinkedHashMap<>();
    private volatile boolean maintenance;
    private HttpServer server;
    private int nextUser = 1;

    public Backend(Catalog catalog) {
        this.catalog = catalog;
        this.betting = new Betting(catalog);
        for (JsonObject setting : catalog.list("pushNotifications"))
            signedOut.push.put(setting.get("id").getAsLong(), setting.get("enabled").getAsBoolean());
        routes();
    }

    /** A backend over the data set in {@link Catalog#DATA_FILE}, dated from today (in the JVM's time zone). */
    public static Backend fromDataFile() throws IOException {
        return new Backend(new Catalog(Catalog.read(Catalog.DATA_FILE), LocalDate.now()));
    }

    /** The data set it answers from. */
    public JsonObject data() {
        return catalog.data;
    }

    /** Listens on localhost at the port (0 for any free one); returns the port. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** The URL to give the app as its CUSTOM environment URL. */
    public String apiUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/api/";
    }

    /** While on, every request answers 503 (the app shows its maintenance screen). */
    public void setMaintenance(boolean on) {
        maintenance = on;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Backend backend = fromDataFile();
        backend.start(port);
        System.out.println("Stand-in backend at " + backend.apiUrl()
                + " (POST /standin/maintenance?on=true|false switches the 503 answers)");
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        int code = 200;
        String text;
        try {
            if (Router.relative(exchange.getRequestURI().getPath()).startsWith("images/")) {
                byte[] png = logo(Router.relative(exchange.getRequestURI().getPath()).substring(7));
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, png.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(png);
                }
                return;
            } else if (Router.relative(exchange.getRequestURI().getPath()).startsWith("oauth/")) {
                oauthPage(exchange, Router.relative(exchange.getRequestURI().getPath()).substring(6));
                return;
            } else if (Router.relative(exchange.getRequestURI().getPath()).equals("standin/maintenance")) {
                maintenance = "true".equals(Router.query(exchange.getRequestURI().getRawQuery()).getOrDefault("on", List.of("true")).get(0));
                text = "{\"maintenance\":" + maintenance + "}";
            } else if (maintenance) {
                code = 503;
                text = "{\"message\":\"Down for maintenance\"}";
            } else {
                Object result;
                synchronized (this) {
                    result = router.dispatch(exchange, user(exchange.getRequestHeaders().getFirst("Authorization")));
                }
                text = result == null ? "{}" : result instanceof JsonElement ? result.toString() : new Gson().toJson(result);
            }
        } catch (Router.HttpError e) {
            code = e.code;
            text = error(e.getMessage());
        } catch (Exception e) {
            code = 500;
            text = error(String.valueOf(e));
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * An OAuth bookmaker's login page: its link ends at the app's success address, as a bookmaker's page does once the user has
     * logged in; the login is recorded for the user whose app asked for the page (its login id), under their email.
     */
    private void oauthPage(HttpExchange exchange, String code) throws IOException {
        JsonObject b = catalog.bookmaker(code);
        if (b == null) throw new Router.HttpError(404, "no bookmaker " + code);
        synchronized (this) {
            User user = oauthPages.get(Router.query(exchange.getRequestURI().getRawQuery()).getOrDefault("login", List.of("")).get(0));
            if (user == null) throw new Router.HttpError(404, "no login page asked for");
            user.bookmakerLogins.put(code, user.email == null ? "guest" : user.email);
        }
        byte[] html = ("<html><body><h1>Log in to " + str(b, "bookmakerName") + "</h1><a href=\"octp://oauth/" + code.toLowerCase()
                + "/success\">Log in</a></body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, html.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(html);
        }
    }

    /** A bookmaker's logo or its thumbnail (images/B3.png, images/B3_THUMB_NEW.png): a solid square in its brand colour. */
    private byte[] logo(String name) throws IOException {
        JsonObject b = catalog.bookmaker(name.split("[_.]")[0]);
        if (b == null) throw new Router.HttpError(404, "no image " + name);
        int[] pixels = new int[32 * 32];
        Arrays.fill(pixels, Integer.parseInt(str(b, "brandColor").substring(1), 16));
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 32, 32, pixels, 0, 32);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return o.toString();
    }

    /** The account of a session token (with or without a "Bearer " prefix), else the signed-out app. */
    private User user(String authorization) {
        if (authorization == null) return signedOut;
        String token = authorization.startsWith("Bearer ") ? authorization.substring(7) : authorization;
        return sessions.getOrDefault(token.trim(), signedOut);
    }

    static Set<Long> longs(Set<String> values) {
        Set<Long> result = new LinkedHashSet<>();
        for (String v : values) {
            try {
                result.add(Long.parseLong(v));
            } catch (NumberFormatException e) {
                throw new Router.HttpError(400, "not a number: " + v);
            }
        }
        return result;
    }

    static JsonObject body(Router.Request r) {
        if (r.body == null || !r.body.isJsonObject()) throw new Router.HttpError(400, "a JSON object body is needed");
        return r.body.getAsJsonObject();
    }

    static JsonArray array(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    static JsonArray longArray(Iterable<Long> items) {
        JsonArray a = new JsonArray();
        for (Long e : items) a.add(e);
        return a;
    }

    private void routes() {
        Router r = router;
        r.add("GET", "health", q -> null);

        // AuthService
        r.add("POST", "v1/myoddschecker/register", this::register);
        r.add("POST", "v1/myoddschecker/login", this::login);
        r.add("POST", "v2/myoddschecker/social-login", this::socialLogin);
        r.add("POST", "v1/myoddschecker/logout", this::logout);
        r.add("POST", "v1/push_notification_settings", this::pushSettings);

        // UserAcceptanceApi
        r.add("GET", "user-acceptance/v1/privacy-policy/get-latest", q -> catalog.data.getAsJsonObject("policies").get("privacyPolicy"));
        r.add("GET", "user-acceptance/v1/terms-and-conditions/get-latest", q -> catalog.data.getAsJsonObject("policies").get("termsAndConditions"));
        r.add("GET", "user-acceptance/v1/get-acceptance-status", this::acceptanceStatus);
        r.add("POST", "user-acceptance/v1/terms-and-conditions/accept-latest", q -> {
            q.user.termsVersion = policyVersion("termsAndConditions");
            return null;
        });
        r.add("POST", "user-acceptance/v1/privacy-policy/accept-latest", q -> {
            q.user.privacyVersion = policyVersion("privacyPolicy");
            return null;
        });

        // FootballApi, FootballLeagueApi, BoxingApi, GolfApi
        r.add("GET", "mobile-app/v1/categories", q -> categories());
        r.add("GET", "mobile-app/football/v1/coupon", this::footballCoupon);
        r.add("GET", "mobile-app/football/specials/v1/coupon", this::specialsCoupon);
        r.add("GET", "mobile-app/football/in-play/v1/coupon", q -> coupon(q, 2, catalog::inRunning));
        r.add("GET", "mobile-app/football/outrights/v1/coupon", q -> coupon(q, 2, se -> catalog.type(se).equals("outright") && !flag(catalog.cardOf(se), "specials")));
        r.add("GET", "mobile-app/football/v1/favourite-teams", this::favouriteTeams);
        r.add("GET", "mobile-app/football/v1/big-matches", this::bigMatches);
        r.add("GET", "mobile-app/football/v1/card/{cardId}", q -> card(q, se -> !catalog.type(se).equals("outright")));
        r.add("GET", "mobile-app/football/outrights/v1/card/{cardId}", q -> card(q, se -> catalog.type(se).equals("outright")));
        r.add("GET", "mobile-app/football/in-play/v1/card/{cardId}", q -> card(q, catalog::inRunning));
        r.add("GET", "mobile-app/other-sports/v1/card/{cardId}", q -> card(q, se -> true));
        r.add("GET", "mobile-app/golf/v1/card/{cardId}", q -> card(q, se -> true));
        r.add("GET", "mobile-app/golf/v1/coupons", q -> sportCards(227));
        r.add("GET", "mobile-app/boxing/v1/coupon", q -> sportCard(260));
        r.add("GET", "mobile-app/football/v1/subevent/{subEventId}", this::subevent);
        r.add("GET", "mobile-app/football/v1/subevent/{subEventId}/players", this::players);
        r.add("GET", "mobile-app/v1/live/subevents/{subeventId}", q -> subeventList(q, se -> se.has("home")));
        r.add("GET", "mobile-app/v1/stats/subevents/{subeventId}", q -> subeventList(q, se -> se.has("home")));
        r.add("POST", "mobile-app/v1/countries-and-big-leagues/coupon", this::countriesAndBigLeagues);
        r.add("GET", "mobile-app/football/outrights/v1/countries-and-big-events", q -> leagues(2, se -> catalog.type(se).equals("outright") && !flag(catalog.cardOf(se), "specials")));
        r.add("GET", "mobile-app/other-sports/v1/coupon/{couponId}", this::otherSportsCoupon);
        r.add("GET", "mobile-app/football/v1/leagues", q -> footballLeagues());
        r.add("GET", "mobile-app/football/v1/teams", this::teams);
        // BetModelMapper (favourite teams and leagues): a FavouriteRequest or a list of them;
        // teamName marks a team, cardId a league
        for (String path : List.of("mobile-app/v1/favourites", "mobile-app/v1/favourites/leagues", "mobile-app/v1/favourites/teams")) {
            r.add("POST", path, q -> favourites(q, true));
            r.add("DELETE", path, q -> favourites(q, false));
        }
        // user preferences (the app's preferences service): the whole set, or its odds format or
        // a favourite sport alone
        r.add("GET", "mobile-app/v1/user-preferences", q -> q.user.preferences);
        r.add("POST", "mobile-app/v1/user-preferences", q -> {
            for (Map.Entry<String, JsonElement> e : body(q).entrySet())
                if (!e.getValue().isJsonNull()) q.user.preferences.add(e.getKey(), e.getValue());
            return q.user.preferences;
        });
        r.add("POST", "mobile-app/v1/user-preferences/odds-format", q -> {
            q.user.preferences.add("preferredOddsFormat", body(q).get("oddsFormat"));
            return q.user.preferences;
        });
        r.add("POST", "mobile-app/v1/user-preferences/favourite-sports", q -> {
            JsonObject sport = body(q);
            JsonArray sports = new JsonArray();
            if (q.user.preferences.has("favouriteSports"))
                for (JsonObject s : objects(q.user.preferences.getAsJsonArray("favouriteSports")))
                    if (!s.get("categoryGroupId").equals(sport.get("categoryGroupId"))) sports.add(s);
            sports.add(sport);
            q.user.preferences.add("favouriteSports", sports);
            return q.user.preferences;
        });
        // TipsterService
        r.add("GET", "mobile-app/v1/tipsters", this::tipsters);
        // racing paths come before the general sport coupons, which would match them too
        r.add("GET", "mobile-app/horse-racing/v3/next-off", q -> nextOff(q, 50));
        r.add("GET", "mobile-app/greyhounds/v1/next-off", q -> nextOff(q, 452));
        r.add("GET", "mobile-app/{raceType}/v1/subevents/{subeventIDs}", this::races);
        r.add("GET", "mobile-app/{raceType}/v1/meetings", q -> array(meetings(q)));
        r.add("GET", "mobile-app/{raceType}/v2/meetings", this::meetingsV2);
        r.add("GET", "mobile-app/{raceType}/antepost/v1/meetings", this::antepostMeetings);
        r.add("GET", "mobile-app/{sport}/in-play/v1/coupon", q -> coupon(q, sportGroup(q), catalog::inRunning));
        r.add("GET", "mobile-app/{sport}/v1/coupon", this::sportCoupon);
        r.add("GET", "mobile-app/v1/most-backed-bets", this::mostBacked);
        r.add("GET", "mobile-app/market-reports/v1/horse-racing", this::marketReports);

        // BetsApi
        r.add("GET", "mobile-app/v1/bets-count", q -> betting.betsCount(q));
        r.add("GET", "mobile-app/v1/bets-search", q -> betting.betsSearch(q));
        r.add("GET", "mobile-app/v1/subevents-hierarchy", q -> betting.hierarchy(q));

        // JalvedorApi (bet slip and bet history)
        r.add("POST", "betting/v1/build-jalvedor/{bookmaker}", q -> betting.build(q));
        r.add("POST", "betting/v1/check-jalvedor/{bookmaker}", q -> betting.check(q, false));
        r.add("POST", "betting/v1/place-jalvedor/{bookmaker}", q -> betting.check(q, true));
        r.add("GET", "mobile-app/v1/bet-history", q -> betting.history(q));
        r.add("GET", "betting/v1/bookmaker-bet-history/{bookmaker}", q -> betting.bookmakerHistory(q));
        r.add("GET", "mobile-app/v1/bets/{betIds}", q -> betting.bets(q));

        // BookmakerApi
        r.add("GET", "v1/get-bookmakers", q -> bookmakers());
        r.add("GET", "betting/v1/login/{bookmaker}", q -> {
            JsonObject o = new JsonObject();
            String site = site(q.path("bookmaker"));
            // An OAuth bookmaker's login page is served here (oauth/<code>?login=<id>), on this machine, for this user.
            String page = UUID.randomUUID().toString();
            if ("oauth".equals(str(catalog.bookmaker(q.path("bookmaker")), "loginType"))) oauthPages.put(page, q.user);
            o.addProperty("loginURL", oauthPages.containsKey(page) ? apiUrl() + "oauth/" + q.path("bookmaker") + "?login=" + page : site + "/login");
            return o;
        });
        r.add("POST", "betting/v1/login/{bookmaker}", this::bookmakerLogin);
        r.add("GET", "betting/v1/logout/{bookmaker}", q -> {
            site(q.path("bookmaker"));
            q.user.bookmakerLogins.remove(q.path("bookmaker"));
            JsonObject o = new JsonObject();
            o.addProperty("serverResponse", "OK");
            return o;
        });
        r.add("POST", "betting/v1/bookmakers-status", this::bookmakersStatus);
        r.add("GET", "v1/bet", this::bookmakerFunction);
        r.add("GET", "mobile-app/v1/promoted-offers", q -> promotedOffers());

        // PromotedOffersApi, OffersHubApi, RecommendationsApi
        r.add("POST", "mobile-app/v2/banners", this::banners);
        r.add("POST", "mobile-app/offers-hub/v1/signup-and-promoted-offers", this::signupAndPromotedOffers);
        r.add("POST", "mobile-app/offers-hub/v1/offers", this::myOffers);
        r.add("POST", "mobile-app/offers-hub/v1/bookie-wall-offers", this::bookieWallOffers);
        r.add("GET", "mobile-app/v2/recommendations", q -> recommendations(Set.of()));
        r.add("POST", "mobile-app/v2/recommendations", q -> {
            JsonObject filters = body(q).getAsJsonObject("filters");
            Set<Long> groups = new LinkedHashSet<>();
            if (filters != null && filters.has("categoryGroupIds"))
                for (JsonElement e : filters.getAsJsonArray("categoryGroupIds")) groups.add(e.getAsLong());
            return recommendations(groups);
        });
        r.add("GET", "mobile-app/v1/tip/{tipId}", q -> {
            for (JsonObject tip : catalog.list("tips"))
                if (tip.get("tipId").getAsLong() == q.pathLong("tipId")) return tipDetails(tip);
            throw new Router.HttpError(404, "no tip " + q.path("tipId"));
        });

        // billing hosts of the bookmakers (PaymentApi B3, WalletCardApi CE): a card on file, deposits unpaid
        r.add("GET", "v1/members/paymentmethod", q -> {
            JsonObject o = new JsonObject();
            o.addProperty("DisplayText", "Card ending 4242");
            o.addProperty("MinDepositAmount", 5);
            return o;
        });
        r.add("POST", "v1/members/deposits", q -> {
            JsonObject o = new JsonObject();
            o.addProperty("DepositSuccessful", false);
            o.addProperty("NewBalance", "0.00");
            return o;
        });
        r.add("GET", "v1/customer/paymentmethodaccounts", q -> {
            JsonObject payments = new JsonObject();
            payments.add("method", new JsonArray());
            JsonObject o = new JsonObject();
            o.add("payments", payments);
            return o;
        });
        r.add("DELETE", "v1/wallet/funds/card/cancelwithdraw", q -> declined());
        // ApiResponseModel (WH): no payment method, and a deposit without a payment id
        r.add("GET", "v1/payments/details", q -> {
            JsonObject o = new JsonObject();
            o.add("paymentMethods", new JsonArray());
            return o;
        });
        r.add("POST", "v1/payments/deposit", q -> {
            JsonObject o = new JsonObject();
            o.add("paymentId", null);
            o.addProperty("paymentDateTime", Catalog.TIME.format(java.time.ZonedDateTime.now(ZoneOffset.UTC)));
            return o;
        });
        r.add("POST", "v1/wallet/funds/card/withdraw", q -> declined());
        r.add("POST", "v1/wallet/funds/card/deposit", q -> declined());
    }

    // ---- accounts ----

    private JsonObject loginData(boolean success, String code, String message, User user, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("messageCode", code);
        o.addProperty("message", message);
        o.addProperty("token", token == null ? "" : token);
        o.addProperty("bet-api-key", user == null ? "" : "bet-" + user.userId);
        o.addProperty("device-id", user == null ? "" : "device-" + user.userId);
        o.addProperty("user-id", user == null ? "" : user.userId);
        return o;
    }

    private String session(User user) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, user);
        return token;
    }

    private static String text(JsonObject o, String key) {
        String value = str(o, key);
        return value == null ? "" : value.trim();
    }

    private Object register(Router.Request q) {
        JsonObject b = body(q);
        String email = text(b, "email").toLowerCase();
        String password = text(b, "password");
        if (!email.contains("@") || password.length() < 6)
            return loginData(false, "INVALID_DETAILS", "Enter an email address and a password of six characters or more", null, null);
        if (accounts.containsKey(email))
            return loginData(false, "EMAIL_IN_USE", "An account with this email already exists", null, null);
        User user = newUser(email);
        user.password = password;
        user.communications = b.has("communications") && b.get("communications").getAsBoolean();
        return loginData(true, "OK", "Registered", user, session(user));
    }

    private User newUser(String email) {
        User user = new User(String.valueOf(nextUser++));
        user.email = email;
        user.push.putAll(signedOut.push);
        // the favourites the app chose before signing up (onboarding's teams and leagues) come with the account
        user.favouriteTeams.addAll(signedOut.favouriteTeams);
        user.favouriteCards.addAll(signedOut.favouriteCards);
        betting.seed(user);
        accounts.put(email, user);
        return user;
    }

    private Object login(Router.Request q) {
        JsonObject b = body(q);
        User user = accounts.get(text(b, "email").toLowerCase());
        if (user == null || user.password == null || !user.password.equals(text(b, "password")))
            return loginData(false, "INVALID_CREDENTIALS", "The email or password is not right", null, null);
        return loginData(true, "OK", "Logged in", user, session(user));
    }

    private Object socialLogin(Router.Request q) {
        JsonObject b = body(q);
        String email = text(b, "email").toLowerCase();
        if (!email.contains("@") || text(b, "accessToken").isEmpty())
            return loginData(false, "INVALID_DETAILS", "The social account gave no email or token", null, null);
        User user = accounts.get(email);
        if (user == null) {
            user = newUser(email);
            user.communications = b.has("communications") && b.get("communications").getAsBoolean();
        }
        return loginData(true, "OK", "Logged in", user, session(user));
    }

    private Object logout(Router.Request q) {
        String header = q.header("Authorization");
        String token = header == null ? "" : header.startsWith("Bearer ") ? header.substring(7).trim() : header.trim();
        JsonObject o = new JsonObject();
        o.addProperty("success", sessions.remove(token) != null);
        return o;
    }

    private Object pushSettings(Router.Request q) {
        JsonArray posted = body(q).getAsJsonArray("pushNotifications");
        if (posted != null) for (JsonObject s : objects(posted))
            q.user.push.put(s.get("id").getAsLong(), s.get("enabled").getAsBoolean());
        JsonArray list = new JsonArray();
        q.user.push.forEach((id, enabled) -> {
            JsonObject s = new JsonObject();
            s.addProperty("id", id);
            s.addProperty("enabled", enabled);
            list.add(s);
        });
        JsonObject o = new JsonObject();
        o.add("pushNotifications", list);
        return o;
    }

    private int policyVersion(String name) {
        return catalog.data.getAsJsonObject("policies").getAsJsonObject(name).get("version").getAsInt();
    }

    private Object acceptanceStatus(Router.Request q) {
        JsonObject o = new JsonObject();
        o.addProperty("termsAndConditions", q.user.termsVersion == policyVersion("termsAndConditions"));
        o.addProperty("privacyPolicy", q.user.privacyVersion == policyVersion("privacyPolicy"));
        o.addProperty("marketingPreferences", q.user.communications);
        return o;
    }

    // ---- bookmakers ----

    /** The bookmaker's site; an unknown code is a 404. */
    String site(String code) {
        JsonObject b = catalog.bookmaker(code);
        if (b == null) throw new Router.HttpError(404, "no bookmaker " + code);
        return b.get("site").getAsString();
    }

    private Object bookmakers() {
        JsonArray clickout = new JsonArray();
        JsonArray other = new JsonArray();
        for (JsonObject b : catalog.list("bookmakers")) {
            String site = b.get("site").getAsString();
            JsonObject o = new JsonObject();
            for (String key : List.of("bookmakerName", "bookmakerCode", "brandColor", "bookmakerType", "loginType", "supportsMultiples", "supportsDraveNor"))
                o.add(key, b.get(key));
            o.addProperty("logoURL", apiUrl() + "images/" + str(b, "bookmakerCode") + ".png");
            o.addProperty("rulesURL", site + "/rules");
            o.addProperty("license", "Licensed and regulated for betting in Great Britain");
            o.addProperty("gamblingCommissionURL", site + "/licence");
            o.addProperty("tandcURL", site + "/terms");
            o.addProperty("depositURL", site + "/deposit");
            o.addProperty("signupURL", site + "/join");
            o.addProperty("withdrawURL", site + "/withdraw");
            o.addProperty("forgottenPasswordURL", site + "/forgotten-password");
            (flag(b, "clickout") ? clickout : other).add(o);
        }
        JsonObject o = new JsonObject();
        o.add("bookmakers", clickout);
        o.add("nonClickoutBookmakers", other);
        return o;
    }

    private Object bookmakerLogin(Router.Request q) {
        String code = q.path("bookmaker");
        site(code);
        JsonObject info = body(q).getAsJsonObject("loginInfo");
        String username = info == null ? "" : text(info, "username");
        String password = info == null ? "" : text(info, "password");
        JsonObject result = new JsonObject();
        if (username.isEmpty() || password.isEmpty()) {
            result.addProperty("success", "ERROR");
            result.addProperty("errorCode", "INVALID_CREDENTIALS");
            result.addProperty("errorReason", "Enter your username and password");
        } else {
            q.user.bookmakerLogins.put(code, username);
            result.addProperty("success", "OK");
            result.addProperty("errorCode", "");
            result.addProperty("errorReason", "");
        }
        JsonObject o = new JsonObject();
        o.add("loginInfo", result);
        return o;
    }

    private Object bookmakersStatus(Router.Request q) {
        JsonArray list = new JsonArray();
        JsonArray asked = body(q).getAsJsonArray("bookmakers");
        // An empty filter asks for every bookmaker's status, as the app's catalog does.
        if (asked != null && asked.size() == 0) for (JsonObject b : catalog.list("bookmakers")) asked.add(b.get("bookmakerCode"));
        if (asked != null) for (JsonElement e : asked) {
            String code = e.getAsString();
            String username = q.user.bookmakerLogins.get(code);
            JsonObject s = new JsonObject();
            s.addProperty("bookmaker", code);
            s.addProperty("auth", username != null);
            s.addProperty("username", username);
            if (username != null) {
                s.addProperty("balance", Betting.balance(catalog.bookmaker(code), q.user));
                s.addProperty("bonusBalance", 0.0);
                s.addProperty("currencyCode", "GBP");
            }
            list.add(s);
        }
        JsonObject inner = new JsonObject();
        inner.add("bookmakerStatus", list);
        JsonObject o = new JsonObject();
        o.add("bookmakerStatus", inner);
        return o;
    }

    /** v1/bet: the Function header picks free bets, account details or the deposit page. */
    private Object bookmakerFunction(Router.Request q) {
        String function = String.valueOf(q.header("Function")).toLowerCase();
        String code = q.header("bookie");
        String site = site(code);
        String username = q.user.bookmakerLogins.get(code);
        JsonObject o = new JsonObject();
        switch (function) {
            case "getfreebets": {
                JsonObject freeBets = catalog.data.getAsJsonObject("freeBets");
                JsonObject inner = new JsonObject();
                inner.add("freeBets", username != null && freeBets != null && freeBets.has(code) ? freeBets.get(code) : new JsonArray());
                o.add("ocJalvedor", inner);
                return o;
            }
            case "getbookmakeraccountdetails":
                o.addProperty("accessToken", username == null ? null : "bookie-" + code + "-" + username);
                o.addProperty("isApplePayEnabled", false);
                o.addProperty("userIdentifier", username == null ? "" : username);
                o.add("accessTokenSignature", null);
                return o;
            case "deposit":
                o.addProperty("url", site + "/deposit");
                o.addProperty("loginURL", site + "/login");
                return o;
            default:
                throw new Router.HttpError(400, "unknown Function " + function);
        }
    }

    private static JsonObject declined() {
        JsonObject transaction = new JsonObject();
        transaction.addProperty("status", "Declined");
        transaction.addProperty("code", "UNPAID");
        JsonObject payments = new JsonObject();
        payments.add("transaction", transaction);
        JsonObject o = new JsonObject();
        o.add("payments", payments);
        return o;
    }

    // ---- sports content ----

    private Object categories() {
        JsonArray list = new JsonArray();
        for (JsonObject s : catalog.list("sports")) {
            JsonObject c = new JsonObject();
            c.add("categoryName", s.get("categoryName"));
            c.add("categoryId", s.get("categoryGroupId"));
            c.addProperty("categoryLogo", "");
            c.add("categoryGroupId", s.get("categoryGroupId"));
            list.add(c);
        }
        JsonObject o = new JsonObject();
        o.add("sports", list);
        return o;
    }

    /** Filters shared by coupons and cards: date, countries, cards (each only when given). */
    private Predicate<JsonObject> filters(Router.Request q) {
        String date = q.query("date");
        Set<Long> countries = q.longs("country-ids");
        Set<Long> cards = q.longs("card-ids");
        return se -> (date == null || date.isBlank() || catalog.day(se).equals(date.trim()))
                && (countries.isEmpty() || countries.contains(catalog.countryOf(catalog.cardOf(se))))
                && (cards.isEmpty() || cards.contains(se.get("cardId").getAsLong()));
    }

    private JsonObject coupon(Router.Request q, long groupId, Predicate<JsonObject> kind) {
        if (groupId < 0) throw new Router.HttpError(404, "no such sport");
        Predicate<JsonObject> filter = filters(q);
        List<JsonObject> found = catalog.find(se -> catalog.groupOf(se) == groupId && kind.test(se) && filter.test(se));
        JsonObject sport = catalog.sport(groupId);
        long couponId = 0;
        for (JsonObject c : catalog.list("coupons")) if (c.get("categoryGroupId").getAsLong() == groupId) couponId = c.get("couponId").getAsLong();
        return catalog.couponJson(couponId, str(sport, "categoryName"), groupId, found, q.longs("market-type-ids"),
                q.user.favouriteTeams, q.user.favouriteCards);
    }

    private Object footballCoupon(Router.Request q) {
        return coupon(q, 2, se -> catalog.type(se).equals("match") && !flag(catalog.cardOf(se), "specials"));
    }

    /** The specials coupon: its markets are the specials' own markets, with their bets, which the app lists by type. */
    private Object specialsCoupon(Router.Request q) {
        Predicate<JsonObject> specials = se -> flag(catalog.cardOf(se), "specials");
        JsonObject coupon = coupon(q, 2, specials);
        JsonArray markets = new JsonArray();
        for (JsonObject se : catalog.find(se -> catalog.groupOf(se) == 2 && specials.test(se)))
            for (JsonObject m : objects(se.getAsJsonArray("markets"))) markets.add(catalog.marketJson(se, m, Set.of(), true));
        coupon.add("markets", markets);
        return coupon;
    }

    private long sportGroup(Router.Request q) {
        return catalog.sportGroup(q.path("sport"));
    }

    /** mobile-app/{sport}/v1/coupon; type "match" or "outright" keeps that kind of subevent. */
    private Object sportCoupon(Router.Request q) {
        String type = q.query("type");
        boolean byType = "match".equals(type) || "outright".equals(type);
        return coupon(q, sportGroup(q), se -> !byType || catalog.type(se).equals(type));
    }

    private Object otherSportsCoupon(Router.Request q) {
        for (JsonObject c : catalog.list("coupons")) {
            if (c.get("couponId").getAsLong() != q.pathLong("couponId")) continue;
            long groupId = c.get("categoryGroupId").getAsLong();
            JsonObject coupon = coupon(q, groupId, se -> true);
            coupon.add("couponId", c.get("couponId"));
            coupon.add("couponName", c.get("couponName"));
            return coupon;
        }
        throw new Router.HttpError(404, "no coupon " + q.path("couponId"));
    }

    private Object favouriteTeams(Router.Request q) {
        Set<String> teams = q.user.favouriteTeams;
        Predicate<JsonObject> filter = filters(q);
        Set<Long> types = q.longs("market-type-ids");
        JsonArray list = new JsonArray();
        for (JsonObject se : catalog.find(se -> se.has("home") && (teams.contains(str(se, "home")) || teams.contains(str(se, "away"))) && filter.test(se)))
            list.add(catalog.subeventJson(se, types, teams, true));
        return list;
    }

    private Object bigMatches(Router.Request q) {
        List<JsonObject> found = catalog.find(se -> catalog.groupOf(se) == 2 && catalog.type(se).equals("match") && flag(catalog.cardOf(se), "bigEvent"));
        if (found.isEmpty()) throw new Router.HttpError(404, "no big matches");
        JsonObject card = catalog.cardJson(catalog.cardOf(found.get(0)), found, Set.of(1L), q.user.favouriteTeams, false);
        card.addProperty("cardId", 0);
        card.addProperty("cardName", "Big Matches");
        card.add("country", null);
        return card;
    }

    private Object card(Router.Request q, Predicate<JsonObject> kind) {
        long id = q.pathLong("cardId");
        JsonObject card = catalog.card(id);
        if (card == null) throw new Router.HttpError(404, "no card " + id);
        Predicate<JsonObject> filter = filters(q);
        List<JsonObject> found = catalog.find(se -> se.get("cardId").getAsLong() == id && kind.test(se) && filter.test(se));
        return catalog.cardJson(card, found, q.longs("market-type-ids"), q.user.favouriteTeams, q.user.favouriteCards.contains(id));
    }

    private Object sportCards(long groupId) {
        JsonArray list = new JsonArray();
        for (JsonObject card : catalog.cards()) {
            if (card.get("categoryGroupId").getAsLong() != groupId) continue;
            long id = card.get("cardId").getAsLong();
            list.add(catalog.cardJson(card, catalog.find(se -> se.get("cardId").getAsLong() == id), Set.of(), Set.of(), false));
        }
        return list;
    }

    /** One card holding all of a sport's subevents (the boxing coupon). */
    private Object sportCard(long groupId) {
        List<JsonObject> found = catalog.find(se -> catalog.groupOf(se) == groupId);
        if (found.isEmpty()) throw new Router.HttpError(404, "no subevents");
        return catalog.cardJson(catalog.cardOf(found.get(0)), found, Set.of(), Set.of(), false);
    }

    private JsonObject known(long id) {
        JsonObject se = catalog.subevent(id);
        if (se == null) throw new Router.HttpError(404, "no subevent " + id);
        return se;
    }

    private Object subevent(Router.Request q) {
        boolean includeEmptyBets = !"false".equals(q.query("includeEmptyBets"));
        return catalog.subeventJson(known(q.pathLong("subEventId")), Set.of(), q.user.favouriteTeams, includeEmptyBets);
    }

    private Object subeventList(Router.Request q, Predicate<JsonObject> kind) {
        JsonObject se = known(q.pathLong("subeventId"));
        JsonArray list = new JsonArray();
        if (kind.test(se)) list.add(catalog.subeventJson(se, Set.of(), q.user.favouriteTeams, true));
        return list;
    }

    /** The match's players as the app's player profiles: forename, side (HOME or AWAY), captaincy and the data set's stats. */
    private Object players(Router.Request q) {
        JsonObject se = known(q.pathLong("subEventId"));
        JsonArray list = new JsonArray();
        for (JsonObject p : catalog.list("players")) {
            if (!p.get("subeventId").equals(se.get("subeventId"))) continue;
            JsonObject profile = p.deepCopy();
            profile.add("playerForename", p.get("playerName"));
            profile.addProperty("team", str(p, "team").equals(str(se, "home")) ? "HOME" : "AWAY");
            profile.add("isCaptain", p.get("captain"));
            list.add(profile);
        }
        return list;
    }

    private JsonObject leagues(long groupId, Predicate<JsonObject> kind) {
        List<JsonObject> found = catalog.find(se -> catalog.groupOf(se) == groupId && kind.test(se));
        Set<Long> countryIds = new LinkedHashSet<>();
        Set<Long> bigCards = new LinkedHashSet<>();
        for (JsonObject se : found) {
            JsonObject card = catalog.cardOf(se);
            if (card.has("countryId")) countryIds.add(catalog.countryOf(card));
            if (flag(card, "bigEvent")) bigCards.add(card.get("cardId").getAsLong());
        }
        JsonArray countries = new JsonArray();
        for (long id : countryIds) countries.add(catalog.countryJson(catalog.country(id), found));
        JsonArray big = new JsonArray();
        for (long id : bigCards) big.add(catalog.cardJson(catalog.card(id), null, Set.of(), Set.of(), false));
        JsonObject o = new JsonObject();
        o.add("countries", countries);
        o.add("bigLeagues", big);
        return o;
    }

    /** Countries and big leagues of a coupon's subevents between two dates (yyyyMMdd, inclusive). */
    private Object countriesAndBigLeagues(Router.Request q) {
        JsonObject b = body(q);
        long couponId = b.has("couponId") ? b.get("couponId").getAsLong() : 1;
        String from = compact(str(b, "startDate"));
        String to = compact(str(b, "endDate"));
        long groupId = -1;
        // the app sends its sport category's id (the categories list's categoryId) as couponId
        for (JsonObject c : catalog.list("coupons")) if (c.get("couponId").getAsLong() == couponId || c.get("categoryGroupId").getAsLong() == couponId) groupId = c.get("categoryGroupId").getAsLong();
        if (groupId < 0) throw new Router.HttpError(404, "no coupon " + couponId);
        return leagues(groupId, se -> !catalog.type(se).equals("outright")
                && (from == null || catalog.day(se).compareTo(from) >= 0) && (to == null || catalog.day(se).compareTo(to) <= 0));
    }

    /** The yyyyMMdd part of a date such as 20261215, 2026-12-15 or 20261215T000000+0000; null when blank. */
    static String compact(String date) {
        if (date == null || date.isBlank()) return null;
        String digits = date.replace("-", "");
        return digits.length() >= 8 ? digits.substring(0, 8) : digits;
    }

    private Object footballLeagues() {
        JsonArray list = new JsonArray();
        for (JsonObject card : catalog.cards()) {
            if (card.get("categoryGroupId").getAsLong() != 2 || flag(card, "specials")) continue;
            JsonObject o = new JsonObject();
            o.add("cardId", card.get("cardId"));
            o.add("name", card.get("cardName"));
            o.add("logo", null);
            o.add("categoryGroupId", card.get("categoryGroupId"));
            list.add(o);
        }
        return list;
    }

    private Object teams(Router.Request q) {
        Set<Long> leagues = q.longs("league-card-ids");
        JsonArray list = new JsonArray();
        for (JsonObject t : catalog.list("teams")) {
            if (!leagues.isEmpty() && !leagues.contains(t.get("cardId").getAsLong())) continue;
            JsonObject o = new JsonObject();
            o.add("name", t.get("name"));
            o.add("badge", null);
            o.add("categoryIds", t.get("categoryIds"));
            o.add("categoryGroupId", t.get("categoryGroupId"));
            list.add(o);
        }
        return list;
    }

    private Object favourites(Router.Request q, boolean add) {
        if (q.body == null) throw new Router.HttpError(400, "a FavouriteRequest body is needed");
        List<JsonObject> requests = q.body.isJsonArray() ? objects(q.body.getAsJsonArray()) : List.of(body(q));
        for (JsonObject request : requests) {
            String team = str(request, "teamName");
            if (team != null) {
                if (add) q.user.favouriteTeams.add(team);
                else q.user.favouriteTeams.remove(team);
            }
            if (request.has("cardId") && !request.get("cardId").isJsonNull()) {
                long card = request.get("cardId").getAsLong();
                if (add) q.user.favouriteCards.add(card);
                else q.user.favouriteCards.remove(card);
            }
        }
        return null;
    }

    // ---- racing ----

    private long raceGroup(Router.Request q) {
        long groupId = catalog.sportGroup(q.path("raceType"));
        if (groupId != 50 && groupId != 452) throw new Router.HttpError(404, "no race type " + q.path("raceType"));
        return groupId;
    }

    /**
     * A categories value keeps races whose category id, or region ("ukireland", "international"), is
     * listed; "all", blank or absent keeps every race.
     */
    private Predicate<JsonObject> categories(String value) {
        Set<String> wanted = new LinkedHashSet<>();
        if (value != null) for (String part : value.split(",")) if (!part.isBlank()) wanted.add(part.trim().toLowerCase());
        if (wanted.isEmpty() || wanted.contains("all")) return se -> true;
        return se -> {
            JsonObject category = catalog.category(catalog.categoryOf(se));
            return wanted.contains(String.valueOf(catalog.categoryOf(se))) || wanted.contains(String.valueOf(str(category, "region")));
        };
    }

    private Object races(Router.Request q) {
        long groupId = raceGroup(q);
        JsonArray list = new JsonArray();
        for (long id : longs(Set.of(q.path("subeventIDs").split(",")))) {
            JsonObject se = catalog.subevent(id);
            if (se != null && catalog.groupOf(se) == groupId && catalog.type(se).equals("race")) list.add(catalog.raceJson(se, true));
        }
        return list;
    }

    private List<JsonObject> meetings(Router.Request q) {
        long groupId = raceGroup(q);
        String date = compact(q.query("date"));
        Predicate<JsonObject> inCategories = categories(q.query("categories"));
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject se : catalog.find(se -> catalog.groupOf(se) == groupId && catalog.type(se).equals("race") && !catalog.antepost(se)
                && (date == null || catalog.day(se).equals(date)) && inCategories.test(se)))
            result.add(catalog.raceJson(se, true));
        return result;
    }

    /** The races of the date, and the dates with races from today up to acceptedDaysAhead days on. */
    private Object meetingsV2(Router.Request q) {
        long groupId = raceGroup(q);
        Predicate<JsonObject> inCategories = categories(q.query("categories"));
        int ahead = q.integer("acceptedDaysAhead", Integer.MAX_VALUE);
        String last = ahead == Integer.MAX_VALUE ? "99999999" : Catalog.DAY.format(catalog.today.plusDays(ahead));
        Set<String> dates = new java.util.TreeSet<>();
        for (JsonObject se : catalog.find(se -> catalog.groupOf(se) == groupId && catalog.type(se).equals("race") && !catalog.antepost(se) && inCategories.test(se)))
            if (catalog.day(se).compareTo(last) <= 0) dates.add(catalog.day(se));
        JsonArray dateList = new JsonArray();
        dates.forEach(dateList::add);
        JsonObject o = new JsonObject();
        o.add("subevents", array(meetings(q)));
        o.add("availableDates", dateList);
        return o;
    }

    private Object antepostMeetings(Router.Request q) {
        long groupId = raceGroup(q);
        JsonArray list = new JsonArray();
        for (JsonObject se : catalog.find(se -> catalog.groupOf(se) == groupId && catalog.antepost(se))) list.add(catalog.raceJson(se, true));
        return list;
    }

    /** Races not yet resulted, soonest first, size of them at most. */
    private Object nextOff(Router.Request q, long groupId) {
        Predicate<JsonObject> inCategories = categories(q.query("categories"));
        int size = q.integer("size", Integer.MAX_VALUE);
        JsonArray list = new JsonArray();
        for (JsonObject se : catalog.find(se -> catalog.groupOf(se) == groupId && catalog.type(se).equals("race")
                && !catalog.antepost(se) && !catalog.resulted(se) && inCategories.test(se))) {
            if (list.size() >= size) break;
            list.add(catalog.raceJson(se, false));
        }
        return list;
    }

    private Object mostBacked(Router.Request q) {
        Set<Long> groups = q.longs("categoryGroupIds");
        Set<Long> categories = q.longs("categoryIds");
        Set<Long> cards = q.longs("cardIds");
        Set<String> bookies = q.strings("bookmakerCodes");
        int size = q.integer("size", Integer.MAX_VALUE);
        List<JsonObject> backed = catalog.list("mostBacked");
        backed.sort(Comparator.comparing((JsonObject b) -> b.get("betCount").getAsInt()).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject b : backed) {
            JsonObject[] found = catalog.bet(b.get("betId").getAsLong());
            if (found == null || list.size() >= size) continue;
            JsonObject se = found[0];
            if (!groups.isEmpty() && !groups.contains(catalog.groupOf(se))) continue;
            if (!categories.isEmpty() && !categories.contains(catalog.categoryOf(se))) continue;
            if (!cards.isEmpty() && !cards.contains(se.get("cardId").getAsLong())) continue;
            JsonArray odds = catalog.oddsJson(se, found[2], bookies);
            if (odds.size() == 0) continue;
            JsonObject o = new JsonObject();
            o.add("betCount", b.get("betCount"));
            o.add("betId", found[2].get("betId"));
            o.add("betName", found[2].get("betName"));
            o.add("marketId", found[1].get("marketId"));
            o.addProperty("startTime", catalog.startTime(se));
            o.add("cardId", se.get("cardId"));
            o.addProperty("categoryGroupId", catalog.groupOf(se));
            o.add("eventName", se.get("eventName"));
            o.add("subeventName", se.get("subeventName"));
            o.add("subeventId", se.get("subeventId"));
            o.add("subeventShortName", se.get("subeventShortName"));
            o.add("stats", found[2].has("runner") ? found[2].get("runner") : new JsonObject());
            o.add("odds", odds);
            o.addProperty("country", str(catalog.country(catalog.countryOf(catalog.cardOf(se))), "countryName"));
            list.add(o);
        }
        return list;
    }

    /**
     * Horse-racing prices that moved from their opening odds: STEAMER shortened, DRIFTER lengthened,
     * MOVER either; biggest move first. ante-post "true" reports the ante-post races, else the date's.
     */
    private Object marketReports(Router.Request q) {
        String type = String.valueOf(q.query("report-type")).toUpperCase();
        boolean antepost = "true".equals(q.query("ante-post"));
        String date = compact(q.query("date"));
        Predicate<JsonObject> inCategories = categories(q.query("categories"));
        List<JsonObject> reports = new ArrayList<>();
        for (JsonObject se : catalog.find(se -> catalog.groupOf(se) == 50 && catalog.type(se).equals("race") && catalog.antepost(se) == antepost
                && (antepost || date == null || catalog.day(se).equals(date)) && inCategories.test(se))) {
            for (JsonObject market : objects(se.getAsJsonArray("markets"))) {
                for (JsonObject bet : objects(market.getAsJsonArray("bets"))) {
                    if (!bet.has("openingOdds")) continue;
                    JsonObject report = report(catalog, se, market, bet, type);
                    if (report != null) reports.add(report);
                }
            }
        }
        reports.sort(Comparator.comparing((JsonObject o) -> o.get("averageMarketShareSwing").getAsDouble()).reversed());
        if (!reports.isEmpty()) reports.get(0).addProperty("hasBiggestSwing", true);
        return array(reports);
    }

    /** The bet's report of this type, or null when its price didn't move that way. */
    static JsonObject report(Catalog catalog, JsonObject se, JsonObject market, JsonObject bet, String type) {
        Set<String> all = Set.of();
        String now = catalog.bestPrice(bet, all);
        JsonObject opening = bet.getAsJsonObject("openingOdds");
        String was = null;
        for (Map.Entry<String, JsonElement> e : opening.entrySet())
            if (was == null || Catalog.decimal(e.getValue().getAsString()).compareTo(Catalog.decimal(was)) > 0) was = e.getValue().getAsString();
        if (now == null || was == null) return null;
        int move = Catalog.decimal(now).compareTo(Catalog.decimal(was));
        boolean wanted = type.equals("STEAMER") ? move < 0 : type.equals("DRIFTER") ? move > 0 : move != 0;
        if (!wanted) return null;
        String shortest = null;
        for (Map.Entry<String, JsonElement> e : Catalog.odds(bet).entrySet())
            if (shortest == null || Catalog.decimal(e.getValue().getAsString()).compareTo(Catalog.decimal(shortest)) < 0) shortest = e.getValue().getAsString();
        JsonObject o = new JsonObject();
        o.addProperty("reportType", type);
        o.add("betId", bet.get("betId"));
        o.add("betName", bet.get("betName"));
        o.add("marketId", market.get("marketId"));
        o.add("marketName", market.get("marketName"));
        o.add("subeventId", se.get("subeventId"));
        o.add("subeventName", se.get("subeventName"));
        o.add("subeventShortName", se.get("subeventShortName"));
        o.add("eventId", se.get("eventId"));
        o.add("eventName", se.get("eventName"));
        o.add("cardId", se.get("cardId"));
        o.addProperty("startTime", catalog.startTime(se));
        o.addProperty("bestCurrentOddsFractional", now);
        o.addProperty("bestCurrentOddsDecimal", Catalog.decimal(now));
        o.addProperty("bestCurrentOddsBookmakerCode", catalog.bestBookies(bet, Set.of()).get(0));
        o.addProperty("shortestCurrentOddsFractional", shortest);
        o.addProperty("shortestCurrentOddsDecimal", Catalog.decimal(shortest));
        o.addProperty("bestOriginalOddsFractional", was);
        o.addProperty("bestOriginalOddsDecimal", Catalog.decimal(was));
        o.addProperty("movedFromOddsFractional", was);
        o.addProperty("movedFromOddsDecimal", Catalog.decimal(was));
        o.addProperty("movedToOddsFractional", now);
        o.addProperty("movedToOddsDecimal", Catalog.decimal(now));
        o.addProperty("previousOdds", was);
        BigDecimal swing = BigDecimal.ONE.divide(Catalog.decimal(now), 4, java.math.RoundingMode.HALF_UP)
                .subtract(BigDecimal.ONE.divide(Catalog.decimal(was), 4, java.math.RoundingMode.HALF_UP)).abs().movePointRight(2);
        o.addProperty("averageMarketShareSwing", swing);
        o.addProperty("country", str(catalog.country(catalog.countryOf(catalog.cardOf(se))), "countryName"));
        o.addProperty("hasBiggestSwing", false);
        return o;
    }

    // ---- offers, banners, recommendations ----

    private static Set<String> codes(JsonObject body, String key) {
        Set<String> result = new LinkedHashSet<>();
        JsonArray list = body.getAsJsonArray(key);
        if (list != null) for (JsonObject b : objects(list)) result.add(text(b, "bookmakerCode"));
        return result;
    }

    /** Offers of the given kinds and bookmakers (all when empty), the recommended bookmakers' first. */
    private List<JsonObject> offers(Set<String> kinds, Set<String> bookies, Set<String> recommended, String customerType) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject offer : catalog.list("offers")) {
            if (!kinds.contains(str(offer, "kind"))) continue;
            if (!bookies.isEmpty() && !bookies.contains(str(offer, "bookmakerCode"))) continue;
            String type = str(offer, "customerType");
            if (customerType != null && !customerType.isBlank() && !"all".equals(type) && !customerType.equalsIgnoreCase(type)) continue;
            result.add(offer);
        }
        result.sort(Comparator.comparing(o -> recommended.contains(str(o, "bookmakerCode")) ? 0 : 1));
        return result;
    }

    private JsonObject menuIds(JsonObject item) {
        JsonObject m = new JsonObject();
        for (String key : List.of("menuIds", "cardIds", "categoryIds", "eventIds", "subEventIds", "marketIds")) m.add(key, new JsonArray());
        JsonArray groups = new JsonArray();
        if (item.has("categoryGroupId")) groups.add(item.get("categoryGroupId"));
        if (item.has("categoryGroupIds")) groups.addAll(item.getAsJsonArray("categoryGroupIds"));
        m.add("categoryGroupIds", groups);
        if (item.has("betId")) {
            JsonObject[] found = catalog.bet(item.get("betId").getAsLong());
            if (found != null) {
                m.getAsJsonArray("cardIds").add(found[0].get("cardId"));
                m.getAsJsonArray("eventIds").add(found[0].get("eventId"));
                m.getAsJsonArray("subEventIds").add(found[0].get("subeventId"));
                m.getAsJsonArray("marketIds").add(found[1].get("marketId"));
            }
        }
        return m;
    }

    /** Price of a bet at a bookmaker, as [fractional, decimal], or nulls. */
    private String[] priceAt(long betId, String bookie) {
        JsonObject[] found = catalog.bet(betId);
        String fractional = found == null ? null : catalog.price(found[2], bookie);
        return new String[]{fractional, fractional == null ? null : Catalog.decimal(fractional).toPlainString()};
    }

    private JsonObject offerBanner(JsonObject offer) {
        String bookie = str(offer, "bookmakerCode");
        JsonObject o = new JsonObject();
        o.add("id", offer.get("id"));
        o.addProperty("bannerType", "offer");
        o.addProperty("offerType", str(offer, "offerType") != null ? str(offer, "offerType") : str(offer, "kind"));
        o.add("title", offer.get("title"));
        o.add("subtitleOne", offer.get("subtitle"));
        o.addProperty("subtitleTwo", str(catalog.bookmaker(bookie), "bookmakerName"));
        o.addProperty("subtitleThree", "");
        JsonArray betIds = new JsonArray();
        if (offer.has("betId")) {
            betIds.add(offer.get("betId"));
            String[] price = priceAt(offer.get("betId").getAsLong(), bookie);
            o.addProperty("oddsFractional", price[0]);
            o.addProperty("oddsDecimal", price[1]);
        }
        o.add("betIds", betIds);
        o.add("clickoutUrl", offer.get("clickoutUrl"));
        o.add("menuIndexIds", menuIds(offer));
        o.addProperty("bookmakerCode", bookie);
        o.add("bannerTerms", offer.get("terms"));
        o.addProperty("endTime", Catalog.TIME.format(catalog.today.plusDays(7).atStartOfDay(ZoneOffset.UTC)));
        o.add("customerType", offer.get("customerType"));
        return o;
    }

    private JsonObject section(String title, List<JsonObject> offers) {
        JsonArray list = new JsonArray();
        for (JsonObject offer : offers) list.add(offerBanner(offer));
        JsonObject s = new JsonObject();
        s.addProperty("sectionDisplayTitle", title);
        s.add("offers", list);
        return s;
    }

    private Object signupAndPromotedOffers(Router.Request q) {
        JsonObject b = body(q);
        Set<String> recommended = codes(b, "userRecommendedBookmakers");
        String customerType = str(b, "customerType");
        JsonObject o = new JsonObject();
        o.add("Sign Up Offers", section("Sign Up Offers", offers(Set.of("signup"), Set.of(), recommended, customerType)));
        o.add("Promoted Offers", section("Promoted Offers", offers(Set.of("promoted"), Set.of(), recommended, customerType)));
        return o;
    }

    /** The offers of the bookmakers the user has logged in to, now or before. */
    private Object myOffers(Router.Request q) {
        JsonObject b = body(q);
        Set<String> mine = codes(b, "previouslyLoggedInBookmakers");
        mine.addAll(q.user.bookmakerLogins.keySet());
        List<JsonObject> offers = mine.isEmpty() ? List.of() : offers(Set.of("bookie", "promoted"), mine, codes(b, "userRecommendedBookmakers"), str(b, "customerType"));
        JsonObject o = new JsonObject();
        o.add("Bookie Offers", section("Bookie Offers", offers));
        return o;
    }

    private Object bookieWallOffers(Router.Request q) {
        JsonObject b = body(q);
        JsonObject o = new JsonObject();
        o.add("Bookie Wall Offers", section("Bookie Wall Offers",
                offers(Set.of("signup", "bookie"), Set.of(), codes(b, "userRecommendedBookmakers"), str(b, "customerType"))));
        return o;
    }

    private Object promotedOffers() {
        JsonArray list = new JsonArray();
        for (JsonObject offer : catalog.list("offers")) {
            if (!offer.has("betId")) continue;
            JsonObject[] found = catalog.bet(offer.get("betId").getAsLong());
            if (found == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("categoryGroupId", catalog.groupOf(found[0]));
            o.addProperty("categoryGroupName", str(catalog.sport(catalog.groupOf(found[0])), "categoryName"));
            o.add("eventId", found[0].get("eventId"));
            o.add("subeventId", found[0].get("subeventId"));
            o.add("betId", found[2].get("betId"));
            o.add("promotionDisplayTitle", offer.get("title"));
            o.add("offerId", offer.get("id"));
            o.add("offerDescription", offer.get("subtitle"));
            o.add("offerDisplayTitle", offer.get("title"));
            o.addProperty("offerImage", "");
            o.add("offerSubtitle", offer.get("subtitle"));
            o.add("offerTerms", offer.get("terms"));
            o.add("offerClickout", offer.get("clickoutUrl"));
            o.addProperty("offerType", str(offer, "offerType") != null ? str(offer, "offerType") : str(offer, "kind"));
            o.add("customerType", offer.get("customerType"));
            o.add("bookmakerCode", offer.get("bookmakerCode"));
            o.addProperty("deepLink", "");
            list.add(o);
        }
        return list;
    }

    /** Banners of the user's sports (all when none are sent), homepage banners always. */
    private Object banners(Router.Request q) {
        JsonObject b = body(q);
        Set<Long> groups = new LinkedHashSet<>();
        if (b.has("userCategoryGroupIds") && b.get("userCategoryGroupIds").isJsonArray())
            for (JsonElement e : b.getAsJsonArray("userCategoryGroupIds")) groups.add(e.getAsLong());
        JsonArray banners = new JsonArray();
        JsonArray hierarchy = new JsonArray();
        for (JsonObject banner : catalog.list("banners")) {
            boolean homepage = "homepage".equals(str(banner, "level"));
            boolean ofUser = groups.isEmpty();
            for (JsonElement g : banner.getAsJsonArray("categoryGroupIds")) ofUser |= groups.contains(g.getAsLong());
            if (!homepage && !ofUser) continue;
            JsonObject o = new JsonObject();
            for (String key : List.of("id", "bannerType", "title", "subtitleOne", "subtitleTwo", "subtitleThree", "betIds", "clickoutUrl", "bookmakerCode"))
                o.add(key, banner.get(key));
            o.addProperty("offerType", banner.has("offerType") ? str(banner, "offerType") : "boost");
            JsonArray betIds = banner.getAsJsonArray("betIds");
            if (betIds.size() > 0) {
                String[] price = priceAt(betIds.get(0).getAsLong(), str(banner, "bookmakerCode"));
                o.addProperty("oddsFractional", price[0]);
                o.addProperty("oddsDecimal", price[1]);
            }
            o.add("menuIndexIds", menuIds(banner));
            o.addProperty("customerType", "all");
            banners.add(o);
            JsonObject h = new JsonObject();
            h.add("bannerId", banner.get("id"));
            h.addProperty("inherit", true);
            h.add("level", banner.get("level"));
            h.add("levelId", banner.get("levelId"));
            h.add("priority", banner.get("priority"));
            hierarchy.add(h);
        }
        // The offers are banners too (of no page): the promotion page finds a tapped offer among them.
        for (JsonObject offer : catalog.list("offers")) banners.add(offerBanner(offer));
        JsonObject o = new JsonObject();
        o.add("banners", banners);
        o.add("hierarchy", hierarchy);
        return o;
    }

    private boolean inGroups(JsonArray betIds, Set<Long> groups) {
        if (groups.isEmpty()) return true;
        for (JsonElement id : betIds) {
            JsonObject[] found = catalog.bet(id.getAsLong());
            if (found != null && groups.contains(catalog.groupOf(found[0]))) return true;
        }
        return false;
    }

    private Object recommendations(Set<Long> groups) {
        JsonArray bets = new JsonArray();
        for (JsonObject rec : catalog.list("recommendedBets"))
            if (inGroups(rec.getAsJsonArray("betIds"), groups)) bets.add(betting.recommendedBet(rec));
        JsonArray tips = new JsonArray();
        for (JsonObject tip : catalog.list("tips")) {
            boolean in = false;
            for (JsonObject leg : objects(tip.getAsJsonArray("tips"))) in |= inGroups(leg.getAsJsonArray("betIds"), groups);
            if (in) tips.add(tipDetails(tip));
        }
        JsonObject o = new JsonObject();
        o.add("recommendedBets", bets);
        o.add("recommendedOffers", new JsonArray());
        o.add("recommendedTips", tips);
        o.add("recommendedSubevents", new JsonArray());
        return o;
    }

    private JsonObject tipster(long id) {
        for (JsonObject t : catalog.list("tipsters")) {
            if (t.get("id").getAsLong() != id) continue;
            JsonObject o = t.deepCopy();
            long active = catalog.list("tips").stream().filter(tip -> tip.get("tipsterId").getAsLong() == id).count();
            o.addProperty("numOfActiveTips", active);
            o.addProperty("imgUrl", "tipster-" + id + ".png");
            return o;
        }
        throw new Router.HttpError(404, "no tipster " + id);
    }

    /** All tipsters, or those of the tipsterIds asked for (an unknown id gives none), each with their tips. */
    private Object tipsters(Router.Request q) {
        Set<Long> wanted = q.longs("tipsterIds");
        JsonArray list = new JsonArray();
        for (JsonObject t : catalog.list("tipsters")) {
            long id = t.get("id").getAsLong();
            if (!wanted.isEmpty() && !wanted.contains(id)) continue;
            JsonObject o = tipster(id);
            JsonArray legs = new JsonArray();
            for (JsonObject tip : catalog.list("tips"))
                if (tip.get("tipsterId").getAsLong() == id) for (JsonObject leg : objects(tip.getAsJsonArray("tips"))) legs.add(leg(tip, leg));
            o.add("tips", legs);
            list.add(o);
        }
        return list;
    }

    private JsonObject tipDetails(JsonObject tip) {
        JsonObject tipster = tipster(tip.get("tipsterId").getAsLong());
        JsonObject o = new JsonObject();
        o.add("priority", tip.get("priority"));
        o.add("tipId", tip.get("tipId"));
        o.add("title", tip.get("title"));
        o.add("summary", tip.get("summary"));
        o.add("tipsterName", tipster.get("name"));
        o.addProperty("tipsterImageUrl", "");
        o.addProperty("tipsterId", tipster.get("id").getAsString());
        o.addProperty("lastUpdated", catalog.startTime(tip));
        o.addProperty("imageURL", "");
        o.addProperty("tipsterHasProfile", true);
        o.add("tipsterInfo", tipster);
        o.add("nap", tip.get("nap"));
        JsonArray legs = new JsonArray();
        for (JsonObject leg : objects(tip.getAsJsonArray("tips"))) legs.add(leg(tip, leg));
        o.add("tips", legs);
        return o;
    }

    /** One leg of a tip, priced at its best now, in the app's tip shape. */
    private JsonObject leg(JsonObject tip, JsonObject leg) {
        JsonObject l = leg.deepCopy();
        l.add("tipArticleId", tip.get("tipId"));
        l.add("tipName", leg.get("title"));
        l.add("summary", tip.get("summary"));
        l.add("nap", tip.get("nap"));
        l.addProperty("nonRunner", false);
        l.addProperty("abandoned", false);
        JsonArray groupIds = new JsonArray();
        JsonArray marketIds = new JsonArray();
        boolean expired = false;
        String fractional = null;
        Set<String> bookmakers = new LinkedHashSet<>();
        for (JsonElement id : leg.getAsJsonArray("betIds")) {
            JsonObject[] found = catalog.bet(id.getAsLong());
            if (found == null) continue;
            groupIds.add(catalog.groupOf(found[0]));
            marketIds.add(found[1].get("marketId"));
            expired |= catalog.resulted(found[0]);
            fractional = catalog.bestPrice(found[2], Set.of());
            bookmakers.addAll(Catalog.odds(found[2]).keySet());
            JsonObject runner = found[2].getAsJsonObject("runner");
            if (runner != null) {
                l.add("trap", runner.get("trap"));
                l.add("raceCardNumber", runner.get("raceCardNumber"));
            }
            l.addProperty("country", str(catalog.country(catalog.countryOf(catalog.cardOf(found[0]))), "countryName"));
        }
        l.add("categoryGroupIds", groupIds);
        l.add("marketIds", marketIds);
        l.addProperty("expired", expired);
        l.addProperty("oddsFractional", fractional);
        l.addProperty("oddsDecimal", fractional == null ? null : Catalog.decimal(fractional).toPlainString());
        JsonArray available = new JsonArray();
        bookmakers.forEach(available::add);
        l.add("availableBookmakers", available);
        l.addProperty("hasOddsForUserBookmakers", !bookmakers.isEmpty());
        return l;
    }
}
