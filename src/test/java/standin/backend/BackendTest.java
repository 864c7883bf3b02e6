package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The stand-in backend over a real localhost socket. */
public class BackendTest {

    /**
     * Fixed so that days worked out from it, such as tomorrow's coupon, give the same answers on
     * every run; the catalog is built with the same day.
     */
    private static final LocalDate TODAY = LocalDate.of(2026, 3, 10);
    private final HttpClient http = HttpClient.newHttpClient();
    private Backend backend;
    private String api;
    /**
     * Status code of the last response, set by call; each test reads it right after the call it
     * checks.
     */
    private int status;

    @Before
    public void start() throws Exception {
        backend = new Backend(new Catalog(Catalog.read(Catalog.DATA_FILE), TODAY));
        // Port 0 lets the system pick a free port, so tests don't collide on a fixed one; apiUrl
        // is read only after start.
        backend.start(0);
        api = backend.apiUrl();
    }

    @After
    public void stop() {
        backend.stop();
    }

    private JsonElement call(String method, String path, String token, String body) throws Exception {
        // A path starting with "/" lies outside the API root: the "/api/" segment of the base URL
        // is swapped for it, so "/health" turns ".../api/" into ".../health". Any other path is
        // appended to the API URL. A null body is sent as an empty body.
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(path.startsWith("/") ? api.replace("/api/", path) : api + path))
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        // The token is sent as the whole Authorization value, with no scheme prefix.
        if (token != null) request.header("Authorization", token);
        HttpResponse<String> response = http.send(request.build(), HttpResponse.BodyHandlers.ofString());
        status = response.statusCode();
        // Every answer is parsed as JSON, error answers included; the 404 check below ignores the
        // value and reads only status.
        return JsonParser.parseString(response.body());
    }

    private JsonElement get(String path) throws Exception {
        return call("GET", path, null, null);
    }

    /**
     * Collects one numeric field from each object, in array order, so a list of IDs and its order
     * can be compared in one assertEquals.
     */
    private static List<Long> ids(JsonArray items, String key) {
        List<Long> result = new ArrayList<>();
        for (JsonElement e : items) result.add(e.getAsJsonObject().get(key).getAsLong());
        return result;
    }

    @Test
    public void answersFilterByDateCountryMarketTypeAndRaceState() throws Exception {
        String tomorrow = Catalog.DAY.format(TODAY.plusDays(1));
        // Tomorrow, market type 1 and country 2 together leave one card (102), with one subevent
        // (1004) holding only market type 1.
        JsonObject coupon = get("mobile-app/football/v1/coupon?date=" + tomorrow + "&market-type-ids=1&country-ids=2").getAsJsonObject();
        JsonArray cards = coupon.getAsJsonArray("cards");
        assertEquals(List.of(102L), ids(cards, "cardId"));
        JsonArray subevents = cards.get(0).getAsJsonObject().getAsJsonArray("subevents");
        assertEquals(List.of(1004L), ids(subevents, "subeventId"));
        assertEquals(List.of(1L), ids(subevents.get(0).getAsJsonObject().getAsJsonArray("markets"), "marketType"));

        JsonObject today = get("mobile-app/football/v1/coupon?date=" + Catalog.DAY.format(TODAY) + "&country-ids=1").getAsJsonObject();
        JsonArray todays = today.getAsJsonArray("cards").get(0).getAsJsonObject().getAsJsonArray("subevents");
        // The second subevent of country 1's first card today; with no market-type-ids given, all
        // three of its markets come back.
        assertEquals("all market types when none are asked for", 3,
                todays.get(1).getAsJsonObject().getAsJsonArray("markets").size());
        // The order of the subevents is checked, not just which ones appear.
        assertEquals(List.of(1006L, 1001L, 1002L), ids(todays, "subeventId"));

        // next off: soonest first, resulted races left out, at most size of them
        JsonArray nextOff = get("mobile-app/horse-racing/v3/next-off?size=2&categories=ukireland").getAsJsonArray();
        assertEquals(List.of(2001L, 2002L), ids(nextOff, "subeventId"));
        JsonArray international = get("mobile-app/horse-racing/v3/next-off?size=5&categories=international").getAsJsonArray();
        // The international category alone yields one race, although size allows five.
        assertEquals(List.of(2031L), ids(international, "subeventId"));

        get("mobile-app/football/v1/subevent/999999");
        // An unknown subevent ID answers 404.
        assertEquals(404, status);
    }

    @Test
    public void whatTheAppPostsIsReadBack() throws Exception {
        // Register answers with success and a token in one step; a later login for the same email
        // with a wrong password must fail.
        JsonObject registered = call("POST", "v1/myoddschecker/register?associate-bookmaker-logins=false", null,
                "{\"email\":\"sam@mail.example\",\"password\":\"secret1\",\"communications\":true}").getAsJsonObject();
        assertTrue(registered.get("success").getAsBoolean());
        JsonObject again = call("POST", "v1/myoddschecker/login?associate-bookmaker-logins=false", null,
                "{\"email\":\"sam@mail.example\",\"password\":\"wrong\",\"remember-me\":true}").getAsJsonObject();
        assertFalse(again.get("success").getAsBoolean());
        String token = registered.get("token").getAsString();

        // The favourite is stored under the token: today's favourite-teams lists Chelsea's
        // subevent 1001 for that user, while the same request without a token gets an empty list.
        call("POST", "mobile-app/v1/favourites", token, "{\"categoryGroupId\":2,\"teamName\":\"Chelsea\"}");
        JsonArray favourites = call("GET", "mobile-app/football/v1/favourite-teams?date=" + Catalog.DAY.format(TODAY), token, null).getAsJsonArray();
        assertEquals(List.of(1001L), ids(favourites, "subeventId"));
        assertEquals(0, get("mobile-app/football/v1/favourite-teams").getAsJsonArray().size());
        // DELETE carries a body listing team names; afterwards the list is empty even with no date
        // filter.
        call("DELETE", "mobile-app/v1/favourites/teams", token, "[{\"teamName\":\"Chelsea\"}]");
        assertEquals(0, call("GET", "mobile-app/football/v1/favourite-teams", token, null).getAsJsonArray().size());

        // Accepting the latest terms sets only the terms flag; the privacy policy stays
        // unaccepted.
        call("POST", "user-acceptance/v1/terms-and-conditions/accept-latest", token, null);
        JsonObject acceptance = call("GET", "user-acceptance/v1/get-acceptance-status", token, null).getAsJsonObject();
        assertTrue(acceptance.get("termsAndConditions").getAsBoolean());
        assertFalse(acceptance.get("privacyPolicy").getAsBoolean());

        // %s takes the stake; every placement below uses the same single bet 90011 at decimal
        // price 2.25.
        String slip = "{\"ocJalvedor\":{\"singles\":[{\"priceType\":\"LP\",\"stakePerLine\":\"%s\",\"currentDecPrice\":\"2.25\","
                + "\"betInformation\":{\"betId\":90011}}]}}";
        // Before the B3 bookmaker login, placing fails with error code A102.
        JsonObject loggedOut = call("POST", "betting/v1/place-jalvedor/B3", token, String.format(slip, "10")).getAsJsonObject();
        assertEquals("A102", loggedOut.getAsJsonObject("errorResponse").get("errorCode").getAsString());

        // Only B3 is logged in, so the status list, in request order, shows B3 authenticated and
        // WH not.
        call("POST", "betting/v1/login/B3", token, "{\"loginInfo\":{\"username\":\"sam\",\"password\":\"pw\"}}");
        JsonObject status = call("POST", "betting/v1/bookmakers-status", token, "{\"bookmakers\":[\"B3\",\"WH\"]}").getAsJsonObject();
        JsonArray statuses = status.getAsJsonObject("bookmakerStatus").getAsJsonArray("bookmakerStatus");
        assertTrue(statuses.get(0).getAsJsonObject().get("auth").getAsBoolean());
        assertFalse(statuses.get(1).getAsJsonObject().get("auth").getAsBoolean());

        // A stake of 0.05 gets warning P103 on the single, read from the slip that comes back.
        JsonObject tooLow = call("POST", "betting/v1/place-jalvedor/B3", token, String.format(slip, "0.05")).getAsJsonObject();
        JsonObject single = tooLow.getAsJsonObject("ocJalvedor").getAsJsonArray("singles").get(0).getAsJsonObject();
        assertEquals("P103", single.getAsJsonArray("warnings").get(0).getAsJsonObject().get("warningCode").getAsString());

        JsonObject placed = call("POST", "betting/v1/place-jalvedor/B3", token, String.format(slip, "10")).getAsJsonObject();
        JsonObject receipt = placed.getAsJsonObject("ocJalvedor").getAsJsonObject("betReceipt");
        assertEquals("Success", receipt.get("status").getAsString());
        // Potential winnings are stake times decimal price: 10 × 2.25 = 22.5.
        assertEquals(22.5, receipt.get("potentialWinnings").getAsDouble(), 0.001);

        JsonObject history = call("GET", "mobile-app/v1/bet-history?end-date=&start-date=&bookies=B3", token, null).getAsJsonObject();
        // Two open bets are counted after the three attempts to place; the first one listed is the
        // stake of 10, whose winnings history gives as the string "22.50" where the receipt gave a
        // number.
        assertEquals(2, history.get("openBetsCount").getAsInt());
        JsonObject bet = history.getAsJsonArray("open").get(0).getAsJsonObject();
        assertEquals("22.50", bet.get("potentialWinnings").getAsString());
        assertEquals(90011L, bet.getAsJsonArray("betDetails").get(0).getAsJsonObject().get("betId").getAsLong());
        // The bookmaker's paged history of unsettled bets returns the same two bets under
        // draveNor.
        JsonObject page = call("GET", "betting/v1/bookmaker-bet-history/B3?start-index=0&limit=10&state=UNSETTLED", token, null).getAsJsonObject();
        assertEquals(2, page.getAsJsonObject("draveNor").getAsJsonArray("bets").size());
    }

    @Test
    public void answers503WhileSwitchedToMaintenance() throws Exception {
        get("/health");
        assertEquals(200, status);
        // While switched on, maintenance makes both the health path and API paths answer 503,
        // until it is switched off again.
        backend.setMaintenance(true);
        get("/health");
        assertEquals(503, status);
        get("mobile-app/v1/categories");
        assertEquals(503, status);
        backend.setMaintenance(false);
        get("mobile-app/v1/categories");
        assertEquals(200, status);
    }

    @Test
    public void billingHostsAnswerUnpaid() throws Exception {
        // Billing endpoints answer fixed refusals even without a token: the deposit is
        // unsuccessful, no payment methods are listed and a withdrawal is Declined.
        JsonObject deposit = call("POST", "v1/members/deposits", null, "{\"CV2\":\"123\",\"Amount\":\"10\"}").getAsJsonObject();
        assertFalse(deposit.get("DepositSuccessful").getAsBoolean());
        JsonObject methods = get("v1/customer/paymentmethodaccounts").getAsJsonObject();
        assertEquals(0, methods.getAsJsonObject("payments").getAsJsonArray("method").size());
        JsonObject withdraw = call("POST", "v1/wallet/funds/card/withdraw", null, "{}").getAsJsonObject();
        assertEquals("Declined", withdraw.getAsJsonObject("payments").getAsJsonObject("transaction").get("status").getAsString());
    }
}
