package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.backend.Catalog.objects;
import static standin.backend.Catalog.str;

/**
 * Stand-in backend (not the real service): the bet slip (build, check and place against a
 * bookmaker's prices in the data set, returns worked out from stake and odds), the bet history that
 * placed bets go to, and the bet searches and counts.
 */
final class Betting {

    static final BigDecimal MIN_STAKE = new BigDecimal("0.10");
    static final BigDecimal MAX_STAKE = new BigDecimal("500.00");

    private final Catalog catalog;
    private int nextReceipt = 1;

    Betting(Catalog catalog) {
        this.catalog = catalog;
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static JsonObject warning(String code, String description) {
        JsonObject w = new JsonObject();
        w.addProperty("warningCode", code);
        w.addProperty("warningDesc", description);
        return w;
    }

    private static JsonObject betError(String code, String description) {
        JsonObject e = new JsonObject();
        e.addProperty("errorCode", code);
        e.addProperty("errorDescription", description);
        return e;
    }

    /** A posted stake per line: null when none was entered, else the amount (which may be invalid). */
    private static BigDecimal stake(JsonObject bet) {
        String text = str(bet, "stakePerLine");
        if (text == null || text.isBlank()) return null;
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.valueOf(-1);
        }
    }

    /** Adds the stake warnings of a staked bet; true when the stake may be placed. */
    private static boolean checkStake(BigDecimal stake, JsonArray warnings) {
        if (stake == null) return false;
        if (stake.signum() <= 0) warnings.add(warning("P111", "Enter a valid stake"));
        else if (stake.compareTo(MIN_STAKE) < 0) warnings.add(warning("P103", "The lowest stake is " + money(MIN_STAKE)));
        else if (stake.compareTo(MAX_STAKE) > 0) warnings.add(warning("P104", "The highest stake is " + money(MAX_STAKE)));
        else return true;
        return false;
    }

    private static long betIdOf(JsonObject single) {
        JsonObject info = single.getAsJsonObject("betInformation");
        if (info == null || !info.has("betId") || info.get("betId").isJsonNull()) throw new Router.HttpError(400, "a single without betInformation.betId");
        return info.get("betId").getAsLong();
    }

    private String bookmaker(Router.Request q) {
        String code = q.path("bookmaker");
        if (catalog.bookmaker(code) == null) throw new Router.HttpError(404, "no bookmaker " + code);
        return code;
    }

    /** One single of the slip, priced at the bookmaker now, with the warnings that stop it. */
    private JsonObject single(JsonObject posted, String bookie, boolean checkPrice) {
        long betId = betIdOf(posted);
        JsonObject[] found = catalog.bet(betId);
        JsonArray warnings = new JsonArray();
        JsonObject s = new JsonObject();
        boolean eachWay = posted.has("isEachWay") && !posted.get("isEachWay").isJsonNull() && posted.get("isEachWay").getAsBoolean();
        String fractional = found == null ? null : catalog.price(found[2], bookie);
        boolean race = found != null && catalog.type(found[0]).equals("race");
        if (found == null) warnings.add(warning("P109", "This selection is no longer available"));
        else if (catalog.resulted(found[0])) warnings.add(warning("P105", "Betting on this event has closed"));
        else if (fractional == null) warnings.add(warning("P101", "This market is suspended"));
        String decimal = fractional == null ? "0" : Catalog.decimal(fractional).toPlainString();
        if (checkPrice && fractional != null && posted.has("currentDecPrice") && !posted.get("currentDecPrice").isJsonNull()) {
            try {
                if (new BigDecimal(posted.get("currentDecPrice").getAsString()).compareTo(new BigDecimal(decimal)) != 0)
                    warnings.add(warning("P100", "The price has changed to " + fractional));
            } catch (NumberFormatException e) {
                warnings.add(warning("P100", "The price has changed to " + fractional));
            }
        }
        s.add("warnings", warnings);
        s.addProperty("isInRunning", found != null && catalog.inRunning(found[0]));
        s.addProperty("priceType", str(posted, "priceType") != null ? str(posted, "priceType") : "UNKNOWN");
        s.addProperty("numberOfLines", eachWay && race ? 2 : 1);
        s.add("stakePerLine", posted.get("stakePerLine"));
        s.addProperty("isEachWay", eachWay && race);
        s.addProperty("betType", "Single");
        s.addProperty("currentDecPrice", decimal);
        s.addProperty("currentTradPrice", fractional == null ? "" : fractional);
        s.addProperty("uiOdds", fractional == null ? "" : fractional);
        s.addProperty("maxStake", money(MAX_STAKE));
        s.addProperty("minStake", money(MIN_STAKE));
        s.addProperty("selectionId", betId);
        s.addProperty("priceId", betId);
        s.add("handicap", posted.get("handicap"));
        s.addProperty("eachWayTerm", race ? 0.25 : 0);
        s.addProperty("eachWayDenominator", race ? "4" : "0");
        s.addProperty("eachWayPlaces", race ? 3 : 0);
        s.add("freeBetId", posted.get("freeBetId"));
        s.addProperty("freeBet", str(posted, "freeBetId") != null);
        s.add("oddsType", posted.get("oddsType"));
        s.addProperty("isSPAvailable", race);
        s.add("betInformation", found == null ? posted.get("betInformation") : betInformation(found, bookie));
        return s;
    }

    private JsonObject betInformation(JsonObject[] found, String bookie) {
        JsonObject se = found[0];
        JsonObject market = found[1];
        JsonObject bet = found[2];
        JsonObject i = new JsonObject();
        i.add("betId", bet.get("betId"));
        i.add("betName", bet.get("betName"));
        i.add("marketId", market.get("marketId"));
        i.add("bettypeId", market.get("marketType"));
        i.add("marketName", market.get("marketName"));
        i.add("subeventId", se.get("subeventId"));
        i.add("subeventName", se.get("subeventName"));
        i.addProperty("subeventDateTime", catalog.startTime(se));
        i.add("eventId", se.get("eventId"));
        i.add("eventName", se.get("eventName"));
        i.addProperty("categoryId", catalog.categoryOf(se));
        i.addProperty("categoryName", str(catalog.category(catalog.categoryOf(se)), "categoryName"));
        i.addProperty("categoryGroupName", str(catalog.sport(catalog.groupOf(se)), "categoryName"));
        i.addProperty("categoryGroupId", catalog.groupOf(se));
        String best = catalog.bestPrice(bet, Set.of());
        if (best != null) i.addProperty("bestOdds", Catalog.decimal(best));
        i.addProperty("bestOddsBookies", String.join(",", catalog.bestBookies(bet, Set.of())));
        i.addProperty("betSelectionId", bookie + "-" + bet.get("betId").getAsString());
        return i;
    }

    static String multipleName(int legs) {
        switch (legs) {
            case 2: return "Double";
            case 3: return "Treble";
            default: return legs + " Fold";
        }
    }

    /** The accumulator of the priced singles, when the bookmaker takes multiples and no two share a subevent. */
    private JsonObject multiple(List<JsonObject> singles, String bookie, JsonObject posted) {
        if (singles.size() < 2 || !Catalog.flag(catalog.bookmaker(bookie), "supportsMultiples")) return null;
        BigDecimal price = BigDecimal.ONE;
        Set<Long> subevents = new LinkedHashSet<>();
        for (JsonObject s : singles) {
            if (s.getAsJsonArray("warnings").size() > 0 && !"P100".equals(str(s.getAsJsonArray("warnings").get(0).getAsJsonObject(), "warningCode"))) return null;
            if (!subevents.add(s.getAsJsonObject("betInformation").get("subeventId").getAsLong())) return null;
            price = price.multiply(new BigDecimal(s.get("currentDecPrice").getAsString()));
        }
        JsonObject m = new JsonObject();
        m.addProperty("numberOfLines", 1);
        m.add("stakePerLine", posted == null ? null : posted.get("stakePerLine"));
        m.addProperty("isEachWay", false);
        m.addProperty("betType", multipleName(singles.size()));
        m.addProperty("maxStake", money(MAX_STAKE));
        m.addProperty("minStake", money(MIN_STAKE));
        m.addProperty("currentDecPrice", price.setScale(2, RoundingMode.HALF_UP).toPlainString());
        m.add("warnings", new JsonArray());
        m.add("freeBetId", posted == null ? null : posted.get("freeBetId"));
        m.addProperty("freeBet", posted != null && str(posted, "freeBetId") != null);
        return m;
    }

    /** The balance of an account logged in to the bookmaker (the data set's, else none), less the stakes placed there. */
    static BigDecimal balance(JsonObject bookmaker, Backend.User user) {
        return (bookmaker.has("balance") ? bookmaker.get("balance").getAsBigDecimal() : BigDecimal.ZERO)
                .subtract(user.staked.getOrDefault(str(bookmaker, "bookmakerCode"), BigDecimal.ZERO));
    }

    private JsonObject wallet(Backend.User user, String bookie) {
        String username = user.bookmakerLogins.get(bookie);
        if (username == null) return null;
        JsonObject w = new JsonObject();
        w.addProperty("balance", money(balance(catalog.bookmaker(bookie), user)));
        w.addProperty("currency", "GBP");
        w.addProperty("username", username);
        w.addProperty("bonusBalance", "0.00");
        return w;
    }

    private JsonObject response(JsonObject jalvedor, Backend.User user, String bookie) {
        JsonObject o = new JsonObject();
        o.add("ocJalvedor", jalvedor);
        o.add("ocCustomerWallet", wallet(user, bookie));
        o.addProperty("serverResponse", "OK");
        o.addProperty("bookmakerStatus", user.bookmakerLogins.containsKey(bookie) ? "LOGGED_IN" : "LOGGED_OUT");
        return o;
    }

    private JsonObject slip(List<JsonObject> singles, JsonObject multiple, JsonObject posted) {
        JsonObject j = new JsonObject();
        j.addProperty("currencyCode", "GBP");
        j.addProperty("betUuid", posted != null && str(posted, "betUuid") != null ? str(posted, "betUuid") : java.util.UUID.randomUUID().toString());
        j.add("singles", Backend.array(singles));
        JsonArray multiples = new JsonArray();
        if (multiple != null) multiples.add(multiple);
        j.add("multiples", multiples);
        j.add("freeBets", new JsonArray());
        j.addProperty("useBonusBalance", posted != null && posted.has("useBonusBalance") && posted.get("useBonusBalance").getAsBoolean());
        return j;
    }

    /** build-jalvedor: prices the posted selections at the bookmaker. */
    Object build(Router.Request q) {
        String bookie = bookmaker(q);
        JsonObject request = Backend.body(q).getAsJsonObject("ocJalvedor");
        if (request == null) throw new Router.HttpError(400, "no ocJalvedor");
        List<JsonObject> singles = new ArrayList<>();
        for (JsonObject posted : objects(request.getAsJsonArray("singles"))) singles.add(single(posted, bookie, false));
        JsonObject slip = slip(singles, multiple(singles, bookie, null), null);
        slip.addProperty("isJalvedorValid", singles.stream().allMatch(s -> s.getAsJsonArray("warnings").size() == 0));
        return response(slip, q.user, bookie);
    }

    /**
     * check-jalvedor and place-jalvedor: reprices the posted slip and checks its stakes; placing
     * gives each staked bet a receipt and keeps it in the user's bet history, unless any staked bet
     * has a warning.
     */
    Object check(Router.Request q, boolean place) {
        String bookie = bookmaker(q);
        JsonObject posted = Backend.body(q).getAsJsonObject("ocJalvedor");
        if (posted == null) throw new Router.HttpError(400, "no ocJalvedor");
        if (!q.user.bookmakerLogins.containsKey(bookie)) {
            JsonObject o = response(null, q.user, bookie);
            o.add("errorResponse", betError("A102", "Log in to " + str(catalog.bookmaker(bookie), "bookmakerName") + " to bet"));
            return o;
        }
        List<JsonObject> singles = new ArrayList<>();
        List<JsonObject> staked = new ArrayList<>();
        boolean clean = true;
        for (JsonObject p : objects(posted.getAsJsonArray("singles"))) {
            JsonObject s = single(p, bookie, true);
            singles.add(s);
            if (stake(p) == null) continue;
            clean &= checkStake(stake(p), s.getAsJsonArray("warnings")) && s.getAsJsonArray("warnings").size() == 0;
            staked.add(s);
        }
        List<JsonObject> postedMultiples = objects(posted.getAsJsonArray("multiples"));
        JsonObject multiple = multiple(singles, bookie, postedMultiples.isEmpty() ? null : postedMultiples.get(0));
        if (multiple != null && stake(multiple) != null) {
            clean &= checkStake(stake(multiple), multiple.getAsJsonArray("warnings"))
                    && singles.stream().allMatch(s -> s.getAsJsonArray("warnings").size() == 0);
            staked.add(multiple);
        }
        JsonObject slip = slip(singles, multiple, posted);
        slip.addProperty("isJalvedorValid", clean);
        if (place && staked.isEmpty()) {
            JsonArray errors = new JsonArray();
            errors.add(betError("P111", "Enter a stake"));
            slip.add("validationErrors", errors);
        } else if (place && clean) {
            placeBets(q.user, bookie, slip, staked, singles);
        }
        return response(slip, q.user, bookie);
    }

    /** The returns of a bet: stake times price, plus the place part of an each-way bet at its terms. */
    static BigDecimal returns(BigDecimal stake, BigDecimal price, boolean eachWay, BigDecimal eachWayTerm) {
        BigDecimal win = stake.multiply(price);
        if (!eachWay) return win;
        return win.add(stake.multiply(price.subtract(BigDecimal.ONE).multiply(eachWayTerm).add(BigDecimal.ONE)));
    }

    private void placeBets(Backend.User user, String bookie, JsonObject slip, List<JsonObject> staked, List<JsonObject> singles) {
        BigDecimal totalStake = BigDecimal.ZERO;
        BigDecimal totalReturns = BigDecimal.ZERO;
        String placedAt = Catalog.TIME.format(ZonedDateTime.now(ZoneOffset.UTC));
        for (JsonObject bet : staked) {
            BigDecimal stake = stake(bet);
            int lines = bet.get("numberOfLines").getAsInt();
            boolean eachWay = bet.get("isEachWay").getAsBoolean();
            BigDecimal term = bet.has("eachWayTerm") ? bet.get("eachWayTerm").getAsBigDecimal() : BigDecimal.ZERO;
            BigDecimal betStake = stake.multiply(BigDecimal.valueOf(lines));
            BigDecimal potential = returns(stake, new BigDecimal(bet.get("currentDecPrice").getAsString()), eachWay, term);
            String number = "R" + (nextReceipt++);
            JsonObject receipt = new JsonObject();
            receipt.addProperty("status", "Success");
            receipt.addProperty("betReceipt", number);
            receipt.addProperty("totalBetStake", betStake.setScale(2, RoundingMode.HALF_UP));
            receipt.addProperty("potentialWinnings", potential.setScale(2, RoundingMode.HALF_UP));
            bet.add("betReceipt", receipt);
            bet.addProperty("betNo", number);
            totalStake = totalStake.add(betStake);
            totalReturns = totalReturns.add(potential);
            List<JsonObject> legs = bet.has("betInformation") ? List.of(bet) : singles;
            user.bets.add(historyBet(number, slip.get("betUuid").getAsString(), bookie, placedAt, bet, legs, betStake, potential));
        }
        user.staked.merge(bookie, totalStake, BigDecimal::add);
        JsonObject receipt = new JsonObject();
        receipt.addProperty("status", "Success");
        receipt.addProperty("betReceipt", "R" + (nextReceipt - 1));
        receipt.addProperty("totalBetStake", totalStake.setScale(2, RoundingMode.HALF_UP));
        receipt.addProperty("potentialWinnings", totalReturns.setScale(2, RoundingMode.HALF_UP));
        slip.add("betReceipt", receipt);
    }

    /** Gives a new account the data set's placedBets (singles: bookie, betInformation.betId, stakePerLine), placed a day ago. */
    void seed(Backend.User user) {
        String placedAt = Catalog.TIME.format(ZonedDateTime.now(ZoneOffset.UTC).minusDays(1));
        for (JsonObject p : catalog.list("placedBets")) {
            JsonObject bet = single(p, str(p, "bookie"), false);
            BigDecimal potential = returns(stake(bet), new BigDecimal(bet.get("currentDecPrice").getAsString()), false, BigDecimal.ZERO);
            String number = "H" + (user.bets.size() + 1);
            user.bets.add(historyBet(number, number, str(p, "bookie"), placedAt, bet, List.of(bet), stake(bet), potential));
        }
    }

    /** A placed bet in the app's bet-history shape (PlacedBet, with the bookmaker history's fields beside). */
    private JsonObject historyBet(String number, String slipId, String bookie, String placedAt, JsonObject bet, List<JsonObject> legs,
                                  BigDecimal stake, BigDecimal potential) {
        JsonObject b = new JsonObject();
        b.addProperty("id", number);
        b.addProperty("receipt", number);
        b.addProperty("jalvedorId", slipId);
        b.add("betType", bet.get("betType"));
        b.addProperty("bookie", bookie);
        b.addProperty("placedAt", placedAt);
        b.addProperty("totalBetStake", money(stake));
        b.addProperty("potentialWinnings", money(potential));
        b.addProperty("returns", money(potential));
        b.addProperty("stakePerLine", money(stake(bet)));
        b.add("numberOfLines", bet.get("numberOfLines"));
        b.addProperty("currencyCode", "GBP");
        b.add("freeBet", bet.get("freeBet"));
        b.add("eachWay", bet.get("isEachWay"));
        b.add("oddsDecimal", bet.get("currentDecPrice"));
        b.addProperty("odds", bet.has("currentTradPrice") ? bet.get("currentTradPrice").getAsString()
                : new BigDecimal(bet.get("currentDecPrice").getAsString()).subtract(BigDecimal.ONE).setScale(2, RoundingMode.DOWN).stripTrailingZeros().toPlainString() + "/1");
        b.addProperty("cashedOut", false);
        b.addProperty("channel", "app");
        JsonArray details = new JsonArray();
        for (JsonObject leg : legs) {
            JsonObject[] found = catalog.bet(leg.getAsJsonObject("betInformation").get("betId").getAsLong());
            JsonObject se = found[0];
            JsonObject d = new JsonObject();
            d.add("betId", found[2].get("betId"));
            d.add("betName", found[2].get("betName"));
            d.add("marketName", found[1].get("marketName"));
            d.add("subeventName", se.get("subeventName"));
            d.add("subeventId", se.get("subeventId"));
            d.addProperty("subeventType", catalog.type(se));
            d.addProperty("startTime", catalog.startTime(se));
            d.add("eventName", se.get("eventName"));
            d.addProperty("categoryName", str(catalog.category(catalog.categoryOf(se)), "categoryName"));
            d.addProperty("categoryId", catalog.categoryOf(se));
            d.addProperty("categoryGroupId", catalog.groupOf(se));
            d.add("odds", leg.get("currentTradPrice"));
            d.add("oddsDecimal", leg.get("currentDecPrice"));
            d.add("priceType", leg.get("priceType"));
            d.addProperty("handicap", "");
            d.add("eachWay", leg.get("isEachWay"));
            d.addProperty("inRunning", catalog.inRunning(se));
            d.addProperty("hasLiveInfo", catalog.inRunning(se));
            d.addProperty("eventLogo", "");
            d.addProperty("eachWayTerms", leg.get("isEachWay").getAsBoolean() ? "1/4 odds, 3 places" : null);
            if (se.has("broadcast")) d.add("broadcast", catalog.broadcast(se));
            details.add(d);
        }
        b.add("betDetails", details);
        return b;
    }

    /** A kept bet with its settlement worked out from the data set's results: won only when every leg won. */
    private JsonObject settled(JsonObject kept) {
        JsonObject b = kept.deepCopy();
        boolean settled = true;
        boolean won = true;
        for (JsonObject d : objects(b.getAsJsonArray("betDetails"))) {
            JsonObject[] found = catalog.bet(d.get("betId").getAsLong());
            String result = found[2].has("position") && found[2].get("position").getAsInt() == 1 ? "won" : "lost";
            boolean over = catalog.resulted(found[0]);
            d.addProperty("settled", over);
            d.addProperty("status", over ? "settled" : "open");
            if (over) d.addProperty("result", result);
            settled &= over;
            won &= "won".equals(result);
        }
        b.addProperty("settled", settled);
        b.addProperty("status", settled ? "settled" : "open");
        if (settled) b.addProperty("result", won ? "won" : "lost");
        return b;
    }

    /** Kept bets of the bookmakers (all when empty) placed between the dates (inclusive, yyyyMMdd), newest first. */
    private List<JsonObject> kept(Backend.User user, Set<String> bookies, String startDate, String endDate) {
        String from = Backend.compact(startDate);
        String to = Backend.compact(endDate);
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject b : user.bets) {
            String day = b.get("placedAt").getAsString().substring(0, 8);
            if (!bookies.isEmpty() && !bookies.contains(b.get("bookie").getAsString())) continue;
            if ((from != null && day.compareTo(from) < 0) || (to != null && day.compareTo(to) > 0)) continue;
            result.add(0, settled(b));
        }
        return result;
    }

    /** mobile-app/v1/bet-history: open and settled bets of the bookmakers between the dates. */
    Object history(Router.Request q) {
        JsonArray open = new JsonArray();
        JsonArray closed = new JsonArray();
        for (JsonObject b : kept(q.user, q.strings("bookies"), q.query("start-date"), q.query("end-date")))
            (b.get("settled").getAsBoolean() ? closed : open).add(b);
        JsonObject o = new JsonObject();
        o.add("open", open);
        o.add("closed", closed);
        o.addProperty("openBetsCount", open.size());
        return o;
    }

    /** One bookmaker's history, a page (start-index) of limit bets; state SETTLED, UNSETTLED or ALL. */
    Object bookmakerHistory(Router.Request q) {
        String bookie = bookmaker(q);
        JsonObject o = new JsonObject();
        if (!q.user.bookmakerLogins.containsKey(bookie)) {
            o.add("errorResponse", betError("A102", "Log in to see your bets"));
            return o;
        }
        String state = String.valueOf(q.query("state")).toUpperCase();
        List<JsonObject> bets = new ArrayList<>();
        for (JsonObject b : kept(q.user, Set.of(bookie), q.query("start-date"), q.query("end-date"))) {
            boolean settled = b.get("settled").getAsBoolean();
            if (state.equals("ALL") || (state.equals("SETTLED") && settled) || (state.equals("UNSETTLED") && !settled)) bets.add(b);
        }
        int limit = q.integer("limit", 10);
        int from = Math.min(bets.size(), q.integer("start-index", 0) * limit);
        int to = Math.min(bets.size(), from + limit);
        JsonObject page = new JsonObject();
        page.add("bets", Backend.array(bets.subList(from, to)));
        page.addProperty("totalBetCount", bets.size());
        page.addProperty("hasMore", to < bets.size());
        o.add("draveNor", page);
        return o;
    }

    /** mobile-app/v1/bets/{betIds}: the bets with every bookmaker's odds, and the bookmakers' BOG offers. */
    Object bets(Router.Request q) {
        boolean includeEmptyBets = !"false".equals(q.query("includeEmptyBets"));
        JsonArray bets = new JsonArray();
        Set<Long> groups = new LinkedHashSet<>();
        for (long id : Backend.longs(new LinkedHashSet<>(List.of(q.path("betIds").split(","))))) {
            JsonObject[] found = catalog.bet(id);
            if (found == null || (!includeEmptyBets && Catalog.odds(found[2]).size() == 0)) continue;
            bets.add(catalog.betJson(found[0], found[1], found[2], Set.of()));
            groups.add(catalog.groupOf(found[0]));
        }
        JsonArray offers = new JsonArray();
        for (JsonObject offer : catalog.list("offers")) {
            if (offer.has("categoryGroupId") && !groups.contains(offer.get("categoryGroupId").getAsLong())) continue;
            if (!offer.has("offerType")) continue;
            JsonObject o = new JsonObject();
            o.add("id", offer.get("id"));
            o.add("title", offer.get("title"));
            o.add("displayTitle", offer.get("title"));
            o.add("description", offer.get("subtitle"));
            o.add("bookmakerCode", offer.get("bookmakerCode"));
            o.addProperty("image", "");
            o.add("clickout", offer.get("clickoutUrl"));
            o.add("offerType", offer.get("offerType"));
            o.addProperty("betType", "single");
            offers.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("bets", bets);
        o.add("offers", offers);
        return o;
    }

    // ---- searches and counts (boosts and other bet types) ----

    /** Bets whose market type, sport, event, subevent and bookmakers match the query (each only when given). */
    private List<JsonObject[]> matching(Router.Request q, String groupKey) {
        Set<Long> groups = q.longs(groupKey);
        Set<Long> types = q.longs("betTypeIds");
        Set<String> bookies = q.strings("bookmakerCodes");
        Set<Long> events = q.longs("eventIds");
        Set<Long> subevents = q.longs("subeventIds");
        List<JsonObject[]> result = new ArrayList<>();
        for (JsonObject se : catalog.find(se -> !catalog.resulted(se))) {
            if (!groups.isEmpty() && !groups.contains(catalog.groupOf(se))) continue;
            if (!events.isEmpty() && !events.contains(se.get("eventId").getAsLong())) continue;
            if (!subevents.isEmpty() && !subevents.contains(se.get("subeventId").getAsLong())) continue;
            for (JsonObject market : catalog.markets(se, types))
                for (JsonObject bet : objects(market.getAsJsonArray("bets")))
                    if (catalog.bestPrice(bet, bookies) != null) result.add(new JsonObject[]{se, market, bet});
        }
        return result;
    }

    private static JsonArray typeCounts(Map<Long, Integer> counts) {
        JsonArray list = new JsonArray();
        counts.forEach((type, n) -> {
            JsonObject c = new JsonObject();
            c.addProperty("betTypeId", type);
            c.addProperty("numberOfBets", n);
            list.add(c);
        });
        return list;
    }

    Object betsCount(Router.Request q) {
        Map<Long, Map<Long, Integer>> byGroup = new LinkedHashMap<>();
        for (JsonObject[] b : matching(q, "categoryGroupIds"))
            byGroup.computeIfAbsent(catalog.groupOf(b[0]), k -> new LinkedHashMap<>()).merge(b[1].get("marketType").getAsLong(), 1, Integer::sum);
        JsonArray list = new JsonArray();
        byGroup.forEach((group, counts) -> {
            JsonObject c = new JsonObject();
            c.addProperty("categoryGroupId", group);
            c.addProperty("totalNumberOfBets", counts.values().stream().mapToInt(Integer::intValue).sum());
            c.add("betTypesToBetCountMapping", typeCounts(counts));
            list.add(c);
        });
        return list;
    }

    /** Matching bets priced at minimumOdds or longer, a page of size from offset (size 0: all). */
    Object betsSearch(Router.Request q) {
        Set<String> bookies = q.strings("bookmakerCodes");
        String minimum = q.query("minimumOdds");
        BigDecimal min = minimum == null || minimum.isBlank() ? BigDecimal.ZERO : new BigDecimal(minimum.trim());
        List<JsonObject[]> found = new ArrayList<>();
        for (JsonObject[] b : matching(q, "categoryGroupIds"))
            if (Catalog.decimal(catalog.bestPrice(b[2], bookies)).compareTo(min) >= 0) found.add(b);
        int offset = Math.min(found.size(), q.integer("offset", 0));
        int size = q.integer("size", 0);
        int to = size <= 0 ? found.size() : Math.min(found.size(), offset + size);
        JsonArray bets = new JsonArray();
        for (JsonObject[] b : found.subList(offset, to)) bets.add(catalog.betJson(b[0], b[1], b[2], bookies));
        JsonObject info = new JsonObject();
        info.add("bets", bets);
        info.addProperty("totalNumberOfBets", found.size());
        info.addProperty("offset", offset);
        info.addProperty("size", bets.size());
        // The bookmakers pricing any match, which the boosts and rabs bookmaker filter offers.
        Set<String> available = new LinkedHashSet<>();
        for (JsonObject[] b : found) available.addAll(Catalog.odds(b[2]).keySet());
        JsonArray codes = new JsonArray();
        available.forEach(codes::add);
        info.add("availableBookieCodes", codes);
        JsonObject o = new JsonObject();
        o.add("betsSearchInfo", info);
        return o;
    }

    /** Matching bets' counts by event, then subevent, in the SubeventsHierarchyItem shape. */
    Object hierarchy(Router.Request q) {
        Map<Long, Map<Long, Map<Long, Integer>>> byEvent = new LinkedHashMap<>();
        Map<Long, JsonObject> firstOf = new LinkedHashMap<>();
        for (JsonObject[] b : matching(q, "categoryGroupId")) {
            long event = b[0].get("eventId").getAsLong();
            firstOf.putIfAbsent(event, b[0]);
            byEvent.computeIfAbsent(event, k -> new LinkedHashMap<>())
                    .computeIfAbsent(b[0].get("subeventId").getAsLong(), k -> new LinkedHashMap<>())
                    .merge(b[1].get("marketType").getAsLong(), 1, Integer::sum);
        }
        JsonArray list = new JsonArray();
        byEvent.forEach((event, subevents) -> {
            JsonObject first = firstOf.get(event);
            Map<Long, Integer> eventCounts = new LinkedHashMap<>();
            JsonArray content = new JsonArray();
            subevents.forEach((id, counts) -> {
                JsonObject se = catalog.subevent(id);
                counts.forEach((type, n) -> eventCounts.merge(type, n, Integer::sum));
                content.add(item(str(se, "subeventName"), "subevent", se, id, catalog.startTime(se), counts, new JsonArray()));
            });
            list.add(item(str(first, "eventName"), "event", first, null, null, eventCounts, content));
        });
        return list;
    }

    private JsonObject item(String title, String type, JsonObject se, Long subeventId, String date, Map<Long, Integer> counts, JsonArray content) {
        JsonObject i = new JsonObject();
        i.addProperty("title", title);
        i.addProperty("type", type);
        i.add("eventId", se.get("eventId"));
        i.addProperty("subeventId", subeventId);
        i.addProperty("countryId", String.valueOf(catalog.countryOf(catalog.cardOf(se))));
        i.addProperty("date", date);
        i.add("bets", typeCounts(counts));
        i.add("content", content);
        return i;
    }

    // ---- recommendations ----

    /** A recommended bet with the best total price among bookmakers that price every leg. */
    JsonObject recommendedBet(JsonObject rec) {
        List<JsonObject[]> legs = new ArrayList<>();
        for (JsonElement id : rec.getAsJsonArray("betIds")) {
            JsonObject[] found = catalog.bet(id.getAsLong());
            if (found != null) legs.add(found);
        }
        String bestBookie = null;
        BigDecimal bestTotal = null;
        JsonArray available = new JsonArray();
        for (JsonObject b : catalog.list("bookmakers")) {
            String code = b.get("bookmakerCode").getAsString();
            BigDecimal total = BigDecimal.ONE;
            for (JsonObject[] leg : legs) {
                String price = catalog.price(leg[2], code);
                total = price == null ? null : total.multiply(Catalog.decimal(price));
                if (total == null) break;
            }
            if (total == null || legs.isEmpty()) continue;
            available.add(code);
            if (bestTotal == null || total.compareTo(bestTotal) > 0) {
                bestTotal = total;
                bestBookie = code;
            }
        }
        JsonArray details = new JsonArray();
        for (JsonObject[] leg : legs) {
            JsonObject se = leg[0];
            String price = bestBookie == null ? null : catalog.price(leg[2], bestBookie);
            JsonObject d = new JsonObject();
            d.add("betId", leg[2].get("betId"));
            d.add("betName", leg[2].get("betName"));
            d.addProperty("startTime", catalog.startTime(se));
            d.addProperty("categoryName", str(catalog.category(catalog.categoryOf(se)), "categoryName"));
            d.addProperty("categoryId", catalog.categoryOf(se));
            d.addProperty("categoryGroupId", catalog.groupOf(se));
            d.addProperty("categoryLogo", "");
            d.add("subeventId", se.get("subeventId"));
            d.add("subeventName", se.get("subeventName"));
            d.add("marketId", leg[1].get("marketId"));
            d.add("marketName", leg[1].get("marketName"));
            if (price != null) {
                d.addProperty("bestOddsDecimal", Catalog.decimal(price));
                d.addProperty("bestOddsFractional", price);
            }
            d.addProperty("bookie", bestBookie);
            d.addProperty("bestOddsBookie", bestBookie);
            d.add("suggestedStake", rec.get("suggestedStake"));
            d.addProperty("currency", "GBP");
            d.addProperty("silksIconUrl", "");
            d.addProperty("expired", catalog.resulted(se));
            d.addProperty("eachWay", catalog.type(se).equals("race"));
            details.add(d);
        }
        JsonObject o = new JsonObject();
        o.add("priority", rec.get("priority"));
        o.add("id", rec.get("id"));
        o.addProperty("betType", legs.isEmpty() ? null : catalog.type(legs.get(0)[0]).equals("race") ? "race" : "match");
        o.add("suggestedStake", rec.get("suggestedStake"));
        o.addProperty("currencyCode", "GBP");
        o.addProperty("bestTotalOdds", bestTotal == null ? "" : bestTotal.setScale(2, RoundingMode.HALF_UP).toPlainString());
        o.addProperty("bestOddsBookie", bestBookie == null ? "" : bestBookie);
        o.addProperty("numClicks", 0);
        o.add("betDetails", details);
        o.addProperty("hasOddsForUserBookmakers", bestBookie != null);
        o.add("availableBookmakers", available);
        return o;
    }
}
