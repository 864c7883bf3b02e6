package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Stand-in for the app's backend (not the real service): the data set of stubs/standin/backend/data.json
 * and the app-shaped JSON (subevents, markets, bets with odds per bookmaker, cards, coupons, races)
 * built from it. Times in the data set are day offsets from today and a time of day, in the JVM's time zone.
 */
public final class Catalog {

    /** The data set's path from the project root. */
    public static final Path DATA_FILE = Path.of("stubs", "standin", "backend", "data.json");

    /** Dates as the app's Gson reads them, and the compact date its queries send. */
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmssZ");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    static final long BOOST_MARKET_TYPE = 605408L;

    final JsonObject data;
    final LocalDate today;
    private final Map<Long, JsonObject> cards = new LinkedHashMap<>();
    private final Map<Long, JsonObject> subevents = new LinkedHashMap<>();
    private final Map<Long, JsonObject[]> bets = new LinkedHashMap<>();

    public Catalog(JsonObject data, LocalDate today) {
        this.data = data;
        this.today = today;
        for (JsonObject card : list("cards")) cards.put(card.get("cardId").getAsLong(), card);
        for (JsonObject se : list("subevents")) {
            subevents.put(se.get("subeventId").getAsLong(), se);
            for (JsonObject market : objects(se.getAsJsonArray("markets"))) {
                for (JsonObject bet : objects(market.getAsJsonArray("bets"))) {
                    bets.put(bet.get("betId").getAsLong(), new JsonObject[]{se, market, bet});
                }
            }
        }
    }

    /** Reads the data set (by default {@link #DATA_FILE}). */
    public static JsonObject read(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    // ---- plain access ----

    List<JsonObject> list(String key) {
        return data.has(key) ? objects(data.getAsJsonArray(key)) : new ArrayList<>();
    }

    static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> result = new ArrayList<>();
        if (array != null) for (JsonElement e : array) result.add(e.getAsJsonObject());
        return result;
    }

    Collection<JsonObject> cards() { return cards.values(); }

    Collection<JsonObject> subevents() { return subevents.values(); }

    JsonObject card(long id) { return cards.get(id); }

    JsonObject subevent(long id) { return subevents.get(id); }

    /** The subevent, market and bet of a bet id, or null. */
    JsonObject[] bet(long betId) { return bets.get(betId); }

    JsonObject bookmaker(String code) {
        for (JsonObject b : list("bookmakers")) if (b.get("bookmakerCode").getAsString().equals(code)) return b;
        return null;
    }

    JsonObject sport(long groupId) {
        for (JsonObject s : list("sports")) if (s.get("categoryGroupId").getAsLong() == groupId) return s;
        return null;
    }

    /** The category group of a sport path such as "horse-racing", or -1. */
    long sportGroup(String path) {
        for (JsonObject s : list("sports")) if (s.get("path").getAsString().equals(path)) return s.get("categoryGroupId").getAsLong();
        return -1;
    }

    JsonObject category(long id) {
        for (JsonObject c : list("categories")) if (c.get("categoryId").getAsLong() == id) return c;
        return null;
    }

    JsonObject country(long id) {
        for (JsonObject c : list("countries")) if (c.get("countryId").getAsLong() == id) return c;
        return null;
    }

    JsonObject cardOf(JsonObject se) { return cards.get(se.get("cardId").getAsLong()); }

    long groupOf(JsonObject se) { return cardOf(se).get("categoryGroupId").getAsLong(); }

    long categoryOf(JsonObject se) { return cardOf(se).get("categoryId").getAsLong(); }

    long countryOf(JsonObject card) { return card.has("countryId") ? card.get("countryId").getAsLong() : 0; }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean flag(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    String type(JsonObject se) { return se.get("type").getAsString(); }

    boolean inRunning(JsonObject se) { return flag(se, "inRunning"); }

    boolean antepost(JsonObject se) { return flag(cardOf(se), "antepost"); }

    /** A race whose bets carry finishing positions is over. */
    boolean resulted(JsonObject se) {
        for (JsonObject market : objects(se.getAsJsonArray("markets")))
            for (JsonObject bet : objects(market.getAsJsonArray("bets"))) if (bet.has("position")) return true;
        return false;
    }

    // ---- times and prices ----

    ZonedDateTime start(JsonObject timed) {
        return today.plusDays(timed.get("day").getAsLong()).atTime(LocalTime.parse(timed.get("time").getAsString())).atZone(ZoneId.systemDefault());
    }

    String startTime(JsonObject timed) { return TIME.format(start(timed)); }

    /** The subevent's day as the app's date queries send it (yyyyMMdd). */
    String day(JsonObject timed) { return DAY.format(start(timed)); }

    /** Decimal odds of a fractional price: "5/4" gives 2.25. */
    public static BigDecimal decimal(String fractional) {
        String[] parts = fractional.split("/");
        BigDecimal num = new BigDecimal(parts[0].trim());
        BigDecimal den = parts.length > 1 ? new BigDecimal(parts[1].trim()) : BigDecimal.ONE;
        return num.divide(den, 4, RoundingMode.HALF_UP).add(BigDecimal.ONE).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
    }

    static JsonObject odds(JsonObject bet) {
        return bet.has("odds") ? bet.getAsJsonObject("odds") : new JsonObject();
    }

    /** The bookmaker's fractional price for a bet, or null. */
    String price(JsonObject bet, String bookie) { return str(odds(bet), bookie); }

    /** The bookmaker codes with the best price of a bet, in bookmaker order, among the given bookmakers (all when empty). */
    List<String> bestBookies(JsonObject bet, Set<String> bookies) {
        BigDecimal best = null;
        List<String> result = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : odds(bet).entrySet()) {
            if (!bookies.isEmpty() && !bookies.contains(e.getKey())) continue;
            BigDecimal d = decimal(e.getValue().getAsString());
            if (best == null || d.compareTo(best) > 0) {
                best = d;
                result.clear();
            }
            if (d.compareTo(best) == 0) result.add(e.getKey());
        }
        return result;
    }

    /** The best price's fractional text, or null when no bookmaker prices the bet. */
    String bestPrice(JsonObject bet, Set<String> bookies) {
        List<String> best = bestBookies(bet, bookies);
        return best.isEmpty() ? null : price(bet, best.get(0));
    }

    // ---- app-shaped JSON ----

    JsonArray oddsJson(JsonObject se, JsonObject bet, Set<String> bookies) {
        JsonArray result = new JsonArray();
        JsonObject opening = bet.has("openingOdds") ? bet.getAsJsonObject("openingOdds") : new JsonObject();
        boolean race = type(se).equals("race");
        for (Map.Entry<String, JsonElement> e : odds(bet).entrySet()) {
            if (!bookies.isEmpty() && !bookies.contains(e.getKey())) continue;
            JsonObject odd = new JsonObject();
            odd.addProperty("bookieCode", e.getKey());
            odd.addProperty("betId", bet.get("betId").getAsLong());
            odd.addProperty("oddsFractional", e.getValue().getAsString());
            odd.addProperty("decimal", decimal(e.getValue().getAsString()));
            odd.addProperty("priceType", race && hasBog(e.getKey()) ? "BOG" : "UNKNOWN");
            odd.addProperty("isSuspended", false);
            odd.addProperty("oddsSource", "API");
            if (race) odd.addProperty("eachWayDenominator", 4);
            odd.addProperty("eachWayPlaces", race ? 3 : 0);
            odd.addProperty("bestOddsGuaranteed", race && hasBog(e.getKey()));
            odd.add("offerIds", new JsonArray());
            String was = str(opening, e.getKey());
            if (was != null) {
                odd.addProperty("previousFractional", was);
                odd.addProperty("previousDecimal", decimal(was));
            }
            result.add(odd);
        }
        return result;
    }

    boolean hasBog(String bookie) {
        for (JsonObject offer : list("offers"))
            if ("bog".equals(str(offer, "offerType")) && bookie.equals(str(offer, "bookmakerCode"))) return true;
        return false;
    }

    JsonObject betJson(JsonObject se, JsonObject market, JsonObject bet, Set<String> bookies) {
        JsonObject card = cardOf(se);
        JsonObject sport = sport(groupOf(se));
        JsonObject category = category(categoryOf(se));
        JsonObject o = new JsonObject();
        o.addProperty("categoryId", categoryOf(se));
        o.addProperty("categoryGroupId", groupOf(se));
        o.addProperty("categoryGroupName", str(sport, "categoryName"));
        o.addProperty("categoryName", str(category, "categoryName"));
        o.add("betId", bet.get("betId"));
        o.add("betName", bet.get("betName"));
        o.add("subeventId", se.get("subeventId"));
        o.add("subeventName", se.get("subeventName"));
        o.add("eventId", se.get("eventId"));
        o.add("eventName", se.get("eventName"));
        o.addProperty("startTime", startTime(se));
        o.addProperty("endTime", TIME.format(start(se).plusHours(2)));
        o.add("marketId", market.get("marketId"));
        o.add("marketName", market.get("marketName"));
        o.add("bettypeId", market.get("marketType"));
        o.add("genericName", bet.has("genericName") ? bet.get("genericName") : JsonNull.INSTANCE);
        o.addProperty("subeventType", type(se));
        o.add("cardId", card.get("cardId"));
        o.add("odds", oddsJson(se, bet, bookies));
        List<String> best = bestBookies(bet, bookies);
        if (!best.isEmpty()) {
            String fractional = price(bet, best.get(0));
            o.addProperty("bestOddsFractional", fractional);
            o.addProperty("bestOddsDecimal", decimal(fractional));
            o.addProperty("bestOddsBookies", String.join(",", best));
        }
        if (bet.has("runner")) o.add("stats", bet.get("runner"));
        if (bet.has("openingOdds")) {
            JsonArray reports = new JsonArray();
            for (String type : List.of("STEAMER", "DRIFTER", "MOVER")) {
                JsonObject report = Backend.report(this, se, market, bet, type);
                if (report != null) reports.add(report);
            }
            o.add("marketReports", reports);
        }
        if (bet.has("position")) {
            JsonObject result = new JsonObject();
            result.add("position", bet.get("position"));
            if (!best.isEmpty()) {
                result.addProperty("odds", price(bet, best.get(0)));
                result.addProperty("oddsDecimal", decimal(price(bet, best.get(0))).toPlainString());
            }
            result.addProperty("isPlaced", bet.get("position").getAsInt() <= 3);
            o.add("betResult", result);
        }
        if (se.has("broadcast")) o.add("broadcast", broadcast(se));
        return o;
    }

    JsonObject broadcast(JsonObject se) {
        JsonObject b = new JsonObject();
        b.add("channelName", se.get("broadcast"));
        return b;
    }

    /** A market with its bets; includeEmptyBets keeps bets that no bookmaker prices. */
    JsonObject marketJson(JsonObject se, JsonObject market, Set<String> bookies, boolean includeEmptyBets) {
        JsonObject o = new JsonObject();
        o.add("marketId", market.get("marketId"));
        o.add("marketName", market.get("marketName"));
        o.add("marketType", market.get("marketType"));
        o.addProperty("marketPriority", 1);
        o.add("marketBetsGroupOf", market.get("marketBetsGroupOf"));
        o.add("subeventName", se.get("subeventName"));
        o.addProperty("subeventType", type(se));
        o.addProperty("marketGroupName", type(se).equals("outright") ? "outright" : "match betting");
        JsonArray groups = new JsonArray();
        groups.add(1);
        o.add("marketTypeGroupIds", groups);
        JsonArray cardIds = new JsonArray();
        cardIds.add(se.get("cardId"));
        o.add("cards", cardIds);
        JsonArray betList = new JsonArray();
        for (JsonObject bet : objects(market.getAsJsonArray("bets"))) {
            if (includeEmptyBets || bestPrice(bet, bookies) != null) betList.add(betJson(se, market, bet, bookies));
        }
        o.add("bets", betList);
        o.add("availableBookmakers", bookmakersOf(List.of(market)));
        o.addProperty("hasOddsForUserBookmakers", betList.size() > 0);
        return o;
    }

    /** Bookmakers pricing any bet of the markets. */
    JsonArray bookmakersOf(List<JsonObject> markets) {
        Set<String> codes = new LinkedHashSet<>();
        for (JsonObject market : markets)
            for (JsonObject bet : objects(market.getAsJsonArray("bets"))) codes.addAll(odds(bet).keySet());
        JsonArray result = new JsonArray();
        for (JsonObject b : list("bookmakers")) if (codes.contains(b.get("bookmakerCode").getAsString())) result.add(b.get("bookmakerCode"));
        return result;
    }

    List<JsonObject> markets(JsonObject se, Set<Long> marketTypes) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject market : objects(se.getAsJsonArray("markets")))
            if (marketTypes.isEmpty() || marketTypes.contains(market.get("marketType").getAsLong())) result.add(market);
        return result;
    }

    /** A team of a match, with its squad (the match's players of that team) and the data set's season stats. */
    JsonObject team(JsonObject se, String name, Set<String> favouriteTeams) {
        JsonObject t = new JsonObject();
        t.addProperty("name", name);
        t.addProperty("shortName", name);
        t.addProperty("isFavouriteTeam", favouriteTeams.contains(name));
        JsonArray squad = new JsonArray();
        for (JsonObject p : list("players"))
            if (p.get("subeventId").equals(se.get("subeventId")) && name.equals(str(p, "team"))) squad.add(p);
        t.add("squad", squad);
        for (JsonObject known : list("teams")) if (name.equals(str(known, "name"))) t.add("seasonStats", known.get("seasonStats"));
        return t;
    }

    /** A subevent in the app's Subevent shape, with the markets of the given types (all when empty). */
    JsonObject subeventJson(JsonObject se, Set<Long> marketTypes, Set<String> favouriteTeams, boolean includeEmptyBets) {
        JsonObject o = new JsonObject();
        o.add("subeventId", se.get("subeventId"));
        o.add("subeventName", se.get("subeventName"));
        o.add("subeventShortName", se.get("subeventShortName"));
        o.add("eventId", se.get("eventId"));
        o.add("eventName", se.get("eventName"));
        o.addProperty("startTime", startTime(se));
        o.addProperty("endTime", TIME.format(start(se).plusHours(2)));
        o.addProperty("subeventType", type(se));
        o.addProperty("inRunning", inRunning(se));
        o.addProperty("pastResult", resulted(se));
        o.addProperty("hasLiveInfo", inRunning(se));
        o.addProperty("hasStatsInfo", se.has("home"));
        o.addProperty("hasTipsterTips", hasTips(se));
        o.addProperty("categoryId", categoryOf(se));
        o.addProperty("categoryGroupId", groupOf(se));
        o.add("cardId", se.get("cardId"));
        if (se.has("home")) {
            JsonObject participants = new JsonObject();
            participants.add("homeTeam", team(se, str(se, "home"), favouriteTeams));
            participants.add("awayTeam", team(se, str(se, "away"), favouriteTeams));
            o.add("participants", participants);
            JsonObject stats = new JsonObject();
            stats.add("participants", participants);
            o.add("statsInfo", stats);
        }
        if (se.has("broadcast")) o.add("broadcast", broadcast(se));
        List<JsonObject> markets = markets(se, marketTypes);
        JsonArray marketList = new JsonArray();
        for (JsonObject market : markets) marketList.add(marketJson(se, market, Set.of(), includeEmptyBets));
        o.add("markets", marketList);
        JsonObject group = new JsonObject();
        group.addProperty("id", 1);
        group.addProperty("name", "Popular Markets");
        group.addProperty("priority", 1);
        JsonArray groups = new JsonArray();
        groups.add(group);
        o.add("marketGroups", groups);
        o.add("offers", new JsonArray());
        o.add("availableBookmakers", bookmakersOf(markets));
        o.addProperty("hasOddsForUserBookmakers", !markets.isEmpty());
        return o;
    }

    boolean hasTips(JsonObject se) {
        for (JsonObject tip : list("tips"))
            for (JsonObject leg : objects(tip.getAsJsonArray("tips")))
                for (JsonElement betId : leg.getAsJsonArray("betIds")) {
                    JsonObject[] found = bet(betId.getAsLong());
                    if (found != null && found[0] == se) return true;
                }
        return false;
    }

    /** A race's tips in the app's MatchPreview shape: the tipsters' tips on its runners, and its own verdict and prediction. */
    JsonObject tipsJson(JsonObject se) {
        JsonObject o = se.has("tips") ? se.getAsJsonObject("tips").deepCopy() : new JsonObject();
        JsonArray tipsterTips = new JsonArray();
        for (JsonObject tip : list("tips")) {
            JsonArray headers = new JsonArray();
            for (JsonObject leg : objects(tip.getAsJsonArray("tips")))
                for (JsonElement betId : leg.getAsJsonArray("betIds")) {
                    JsonObject[] found = bet(betId.getAsLong());
                    if (found == null || found[0] != se) continue;
                    JsonObject details = betJson(se, found[1], found[2], Set.of());
                    details.add("bestOddsBookie", details.get("bestOddsBookies"));
                    details.add("bookie", details.get("bestOddsBookies"));
                    details.add("suggestedStake", leg.get("points"));
                    JsonObject header = new JsonObject();
                    header.add("title", leg.get("title"));
                    header.add("description", leg.get("description"));
                    header.add("subtitle", leg.get("subtitle"));
                    header.add("betDetails", details);
                    headers.add(header);
                }
            if (headers.size() == 0) continue;
            JsonObject t = new JsonObject();
            t.add("tipId", tip.get("tipId"));
            for (JsonObject tipster : list("tipsters"))
                if (tipster.get("id").equals(tip.get("tipsterId"))) t.add("tipsterName", tipster.get("name"));
            t.addProperty("lastUpdated", startTime(tip));
            t.add("tips", headers);
            tipsterTips.add(t);
        }
        o.add("tipsterTips", tipsterTips);
        return o;
    }

    JsonObject countryJson(JsonObject country, List<JsonObject> subevents) {
        JsonObject o = new JsonObject();
        o.add("countryName", country.get("countryName"));
        o.add("countryDisplayName", country.get("countryDisplayName"));
        o.add("countryId", country.get("countryId"));
        o.add("countryPriority", country.get("countryPriority"));
        long id = country.get("countryId").getAsLong();
        List<JsonObject> own = new ArrayList<>();
        for (JsonObject se : subevents) if (countryOf(cardOf(se)) == id) own.add(se);
        o.addProperty("hasSubevents", own.stream().anyMatch(se -> !type(se).equals("outright")));
        o.addProperty("hasOutrights", own.stream().anyMatch(se -> type(se).equals("outright")));
        o.addProperty("earliestSubeventStartTime", earliest(own));
        o.addProperty("numInPlaySubevents", own.stream().filter(this::inRunning).count());
        return o;
    }

    String earliest(List<JsonObject> subevents) {
        return subevents.stream().map(this::start).min(Comparator.naturalOrder()).map(TIME::format).orElse("");
    }

    /**
     * A card in the app's EventCard shape. subevents null leaves the card's subevents out (as in lists
     * of available cards); otherwise they are the given ones, with markets of the given types.
     */
    JsonObject cardJson(JsonObject card, List<JsonObject> subevents, Set<Long> marketTypes, Set<String> favouriteTeams, boolean favourite) {
        long groupId = card.get("categoryGroupId").getAsLong();
        List<JsonObject> own = new ArrayList<>();
        for (JsonObject se : subevents()) if (se.get("cardId").getAsLong() == card.get("cardId").getAsLong()) own.add(se);
        JsonObject country = country(countryOf(card));
        JsonObject o = new JsonObject();
        o.add("cardId", card.get("cardId"));
        o.add("cardName", card.get("cardName"));
        o.add("cardPriority", card.get("cardPriority"));
        o.addProperty("cardOrder", card.get("cardPriority").getAsString());
        o.add("bigEvent", card.get("bigEvent"));
        o.addProperty("cardLogo", (String) null);
        o.add("country", country == null ? JsonNull.INSTANCE : countryJson(country, own));
        o.addProperty("cardGroupName", country != null ? str(country, "countryDisplayName") : str(sport(groupId), "categoryName"));
        o.addProperty("groupId", groupId);
        o.addProperty("groupName", str(sport(groupId), "categoryName"));
        o.addProperty("earliestSubeventStartTime", earliest(own));
        o.addProperty("hasOutrightMarkets", own.stream().anyMatch(se -> type(se).equals("outright")));
        o.addProperty("hasNonOutrightMarkets", own.stream().anyMatch(se -> !type(se).equals("outright")));
        o.addProperty("favouriteCard", favourite);
        Set<Long> types = new LinkedHashSet<>();
        List<JsonObject> allMarkets = new ArrayList<>();
        for (JsonObject se : own) for (JsonObject m : objects(se.getAsJsonArray("markets"))) {
            types.add(m.get("marketType").getAsLong());
            allMarkets.add(m);
        }
        JsonArray typeList = new JsonArray();
        types.forEach(typeList::add);
        o.add("marketTypeIds", typeList);
        o.add("availableBookmakers", bookmakersOf(allMarkets));
        o.addProperty("hasOddsForUserBookmakers", !allMarkets.isEmpty());
        if (subevents != null) {
            JsonArray list = new JsonArray();
            for (JsonObject se : subevents) list.add(subeventJson(se, marketTypes, favouriteTeams, true));
            o.add("subevents", list);
        }
        return o;
    }

    /** Subevents matching a filter, in start-time order. */
    List<JsonObject> find(Predicate<JsonObject> filter) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject se : subevents()) if (filter.test(se)) result.add(se);
        result.sort(Comparator.comparing(this::start));
        return result;
    }

    /** Groups subevents by card, cards in priority order, as EventCards. */
    JsonArray cardsOf(List<JsonObject> subevents, Set<Long> marketTypes, Set<String> favouriteTeams, Set<Long> favouriteCards) {
        Map<Long, List<JsonObject>> byCard = new LinkedHashMap<>();
        for (JsonObject se : subevents) byCard.computeIfAbsent(se.get("cardId").getAsLong(), k -> new ArrayList<>()).add(se);
        List<Long> ids = new ArrayList<>(byCard.keySet());
        ids.sort(Comparator.comparing(id -> card(id).get("cardPriority").getAsInt()));
        JsonArray result = new JsonArray();
        for (long id : ids) result.add(cardJson(card(id), byCard.get(id), marketTypes, favouriteTeams, favouriteCards.contains(id)));
        return result;
    }

    /**
     * A coupon in the app's Coupon shape: the given subevents by card, with the sport's available
     * markets, cards and dates beside them.
     */
    JsonObject couponJson(long couponId, String name, long groupId, List<JsonObject> subevents, Set<Long> marketTypes,
                          Set<String> favouriteTeams, Set<Long> favouriteCards) {
        JsonObject o = new JsonObject();
        o.addProperty("couponId", couponId);
        o.addProperty("couponName", name);
        o.addProperty("inRunningSubeventCount", subevents.stream().filter(this::inRunning).count());
        o.add("cards", cardsOf(subevents, marketTypes, favouriteTeams, favouriteCards));
        List<JsonObject> sportEvents = find(se -> groupOf(se) == groupId);
        Map<Long, JsonObject> popular = new LinkedHashMap<>();
        Map<Long, JsonObject> outright = new LinkedHashMap<>();
        Set<String> dates = new java.util.TreeSet<>();
        for (JsonObject se : sportEvents) {
            if (!type(se).equals("outright")) dates.add(day(se));
            for (JsonObject m : objects(se.getAsJsonArray("markets"))) {
                (type(se).equals("outright") ? outright : popular).putIfAbsent(m.get("marketType").getAsLong(), marketType(m));
            }
        }
        JsonArray markets = new JsonArray();
        popular.values().forEach(markets::add);
        o.add("markets", markets);
        JsonObject available = new JsonObject();
        JsonArray popularList = new JsonArray();
        popular.values().forEach(popularList::add);
        available.add("availablePopularMarkets", popularList);
        JsonArray outrightList = new JsonArray();
        outright.values().forEach(outrightList::add);
        available.add("availableOutrightMarkets", outrightList);
        JsonArray specials = new JsonArray();
        JsonArray availableCards = new JsonArray();
        for (JsonObject card : cards()) {
            if (card.get("categoryGroupId").getAsLong() != groupId) continue;
            JsonObject c = cardJson(card, null, Set.of(), favouriteTeams, favouriteCards.contains(card.get("cardId").getAsLong()));
            (flag(card, "specials") ? specials : availableCards).add(c);
        }
        available.add("availableSpecials", specials);
        o.add("availableMarkets", available);
        o.add("availableCards", availableCards);
        JsonArray dateList = new JsonArray();
        dates.forEach(dateList::add);
        o.add("availableDates", dateList);
        o.addProperty("hasFavouriteTeams", !favouriteTeams.isEmpty());
        return o;
    }

    /** A market type as the coupon lists it, without bets. */
    JsonObject marketType(JsonObject market) {
        JsonObject o = new JsonObject();
        o.addProperty("marketId", 0);
        o.add("marketName", market.get("marketName"));
        o.add("marketType", market.get("marketType"));
        o.addProperty("marketPriority", 1);
        o.add("marketBetsGroupOf", market.get("marketBetsGroupOf"));
        o.add("bets", new JsonArray());
        return o;
    }

    /** A race in the app's RaceSubevent shape; withOthers adds the meeting's other races, shallow. */
    JsonObject raceJson(JsonObject se, boolean withOthers) {
        JsonObject card = cardOf(se);
        JsonObject country = country(countryOf(card));
        JsonObject o = new JsonObject();
        o.add("subeventId", se.get("subeventId"));
        o.add("subeventName", se.get("subeventName"));
        o.add("subeventShortName", se.get("subeventShortName"));
        o.add("eventId", se.get("eventId"));
        o.add("eventName", se.get("eventName"));
        o.addProperty("startTime", startTime(se));
        o.addProperty("subeventType", "race");
        o.addProperty("inRunning", inRunning(se));
        o.add("cardId", card.get("cardId"));
        o.add("cardName", card.get("cardName"));
        o.addProperty("countryCode", str(country, "countryCode"));
        if (se.has("raceDetails")) o.add("raceDetails", se.get("raceDetails"));
        o.addProperty("abandoned", false);
        o.addProperty("pastResult", resulted(se));
        o.addProperty("hasResults", resulted(se));
        o.addProperty("hasTipsterTips", hasTips(se));
        o.add("bigEvent", card.get("bigEvent"));
        o.add("nonRunners", se.has("nonRunners") ? se.get("nonRunners") : new JsonArray());
        if (hasTips(se) || se.has("tips")) o.add("tips", tipsJson(se));
        o.add("offers", new JsonArray());
        if (se.has("broadcast")) o.add("broadcast", broadcast(se));
        List<JsonObject> markets = markets(se, Set.of());
        JsonArray marketList = new JsonArray();
        for (JsonObject market : markets) marketList.add(marketJson(se, market, Set.of(), true));
        o.add("markets", marketList);
        o.add("availableBookmakers", bookmakersOf(markets));
        o.addProperty("hasOddsForUserBookmakers", !markets.isEmpty());
        if (withOthers) {
            JsonArray others = new JsonArray();
            for (JsonObject other : find(x -> x.get("cardId").equals(se.get("cardId")) && x != se)) {
                JsonObject shallow = raceJson(other, false);
                shallow.remove("markets");
                others.add(shallow);
            }
            o.add("otherRaces", others);
        }
        return o;
    }
}
