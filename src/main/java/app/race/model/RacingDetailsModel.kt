/*
 * Wraps one race subevent to build the header texts for a horse or greyhound race card and to
 * decide which offers, tips, results and countdown views apply to it. The init block records the
 * start time once, then fills textSecondRow and the private third-row fields. A raceType of
 * HORSERACING uses the horse header; every other value, null included, uses the greyhound header.
 * Antepost races show a name and a date instead of race details. Start times use the pattern
 * yyyyMMdd'T'HHmmss in the UK locale, and a missing or unparsable time gives 0 or null instead of
 * throwing.
 */
package app.race.model

import app.domain.GoingColor
import app.model.EdgeCaseBanner
import app.model.EdgeCaseBannerMapper
import app.market.type.CategoryType
import app.market.type.RacingCategory
import app.text.DateUtils
import app.text.StringUtils
import com.google.android.gms.common.util.CollectionUtils
import com.tordetor.domain.model.response.tordetor.market.MarketType
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

data class RacingDetailsModel(
    val raceSubevent: RaceSubevent?,
    val raceType: RacingCategory?,
    private val categoryType: CategoryType?,
    override val eventDate: Date?
) : RacingEvent {

    var textSecondRow = ""
        private set
    private var textThirdRowFirst: String? = null
    private var textThirdRowSecond: String? = null
    private var going: String? = null
    private val startTimeInMillisAtCreation: Long

    init {
        // The start time is taken once so that timeTillNextRaceInMillis counts from a fixed value;
        // a missing or unparsable start gives 0, which makes that countdown strongly negative.
        startTimeInMillisAtCreation = startTimeInMillis
        if (raceType == RacingCategory.HORSERACING) {
            initHorseRacingHeader()
        } else {
            initGreyhoundsHeader()
        }
    }

    /**
     * Keeps only the text after the first "|", so "A|B" becomes "B"; a name with no bar is
     * returned whole, and a null name gives "".
     */
    private fun eventNameNoDate(): String {
        val eventName = raceSubevent?.eventName
        val index = eventName?.indexOf("|") ?: - 1
        return if (index > -1 && eventName?.isNotEmpty() == true) {
            eventName.substring(index + 1, eventName.length)
        } else {
            raceSubevent?.eventName ?: ""
        }
    }

    /**
     * True only when pastResult is exactly false and some market carries the PRICE_BOOST type id;
     * a null pastResult counts as no boosts.
     */
    private fun hasOfferBoosts(): Boolean {
        var hasBoosts = false

        raceSubevent?.markets?.let { markets ->
            if (isNotResultsSubevent()) {
                markets.forEach { market ->
                    if (market.marketTypeId == MarketType.PRICE_BOOST.typeId) {
                        hasBoosts = true
                    }
                }
            }
        }

        return hasBoosts
    }

    /**
     * In the non-antepost case the title reads like "Grade: A1 Distance: 480m" and the runners row
     * subtracts non-runners from the first market's bets, so 8 bets and 2 non-runners give
     * "Runners: 6/8". With no markets or no nonRunners list, the third row stays null.
     */
    private fun initGreyhoundsHeader() {
        val raceTitle = StringBuilder(50)
        if (categoryType == CategoryType.ANTEPOST) {
            raceSubevent?.subeventName?.let {
                raceTitle.append(it)
            }
            raceSubevent?.startTime?.let {
                val date = DateUtils.parseDate(it)
                val dateString = DateUtils.formatDayMonthYear(date)
                textThirdRowFirst = dateString
            }
        } else {
            raceSubevent?.raceDetails?.let { raceDetails ->
                raceDetails.grade?.let {
                    raceTitle.append("Grade: ").append(it).append(" ")
                }
                raceDetails.raceDistance?.let {
                    raceTitle.append("Distance: ").append(it)
                }
                raceSubevent?.markets?.let { markets ->
                    val market = markets.firstOrNull() ?: return@let
                    raceSubevent?.nonRunners?.let { nonRunners ->
                        val nonRunnersSize = nonRunners.size
                        textThirdRowFirst = "Runners: " + (market.bets.size - nonRunnersSize) + "/" + market.bets.size
                    }
                }
            }
        }
        this.textSecondRow = raceTitle.toString()
    }

    /**
     * In the non-antepost case the title joins subeventName with a bracketed division, class and
     * age, where an age of "3 plus" becomes "(3+)"; the third row is split into going text and
     * distance.
     */
    private fun initHorseRacingHeader() {
        val raceTitle = StringBuilder(50)
        if (categoryType == CategoryType.ANTEPOST) {
            raceSubevent?.subeventShortName?.let {
                raceTitle.append(it)
            }
            raceSubevent?.startTime?.let {
                val date = DateUtils.parseDate(it)
                if(date != null) {
                    val dateString = DateUtils.formatDayMonthYear(date)
                    textThirdRowFirst = dateString
                }
            }
        } else {
            raceSubevent?.subeventName?.let { subeventName ->
                raceTitle.append(subeventName).append(" ")
            }
            raceSubevent?.raceDetails?.let { raceDetails ->

                raceDetails.division?.let { division ->
                    raceTitle.append("(").append(division.trim()).append(") ")
                }
                raceDetails.raceClass?.let { raceClass ->
                    raceTitle.append("(").append(raceClass.trim()).append(") ")
                }
                raceDetails.age?.let { age ->
                    raceTitle.append("(").append(age.replace(" plus", "+").trim()).append(")")
                }
                // The raw going is stored only here, so goingColorID is null for greyhound and
                // antepost races.
                textThirdRowFirst = raceDetails.going?.let {
                    going = it
                    "Going: $it"
                } ?: ""

                textThirdRowSecond = raceDetails.raceDistance ?: ""
            }
        }

        textSecondRow = raceTitle.toString()
    }

    val subeventId: Long
        get() = raceSubevent?.subeventId ?: 0L

    /**
     * Parsed with the shared companion formatter on every read; a missing or unparsable start
     * gives 0.
     */
    val startTimeInMillis: Long
        get() = raceSubevent?.startTime?.let {
            try {
                sourceDateFormat.parse(it)
            } catch (e: Exception) {
                null
            }
        }?.time ?: 0L

    /**
     * Null for past results; otherwise the mapper gets the winner market's odds flag and
     * bookmakers, both of which are null when there is no winner market.
     */
    val edgeCaseBannerDomainModel: EdgeCaseBanner?
        get() {
            return if(raceSubevent?.pastResult == true) {
                return null
            } else {
                val featureFree = raceSubevent?.winnerMarket()?.hasOddsForUserBookmakers
                val bookmakers = raceSubevent?.winnerMarket()?.availableBookmakers
                EdgeCaseBannerMapper.transform(featureFree, bookmakers)
            }
        }


    /**
     * Gives one entry per other race with its id; the date is left null when the start is missing
     * or fails to parse.
     */
    val raceTimes: List<RaceSubeventState>
        get() {
            val raceTimeList: MutableList<RaceSubeventState> =
                ArrayList()
            raceSubevent?.otherRaces?.let { otherRaces ->
                for ( raceSubevent: RaceSubevent in otherRaces) {
                    val raceId = raceSubevent.subeventId
                    val startTime: String? = raceSubevent.startTime
                    var date: Date? = null
                    try {
                        val formatter = SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.UK)
                        date = formatter.parse(startTime)
                    } catch (e: java.lang.Exception) {

                    }
                    raceTimeList.add(RaceSubeventState(raceId, date))
                }
            }
            return raceTimeList
        }

    /**
     * Counts the bets of the first market only; null or empty markets or bets give 0.
     */
    val numRunners: Int
        get() {
            if (CollectionUtils.isEmpty(raceSubevent?.markets)) return 0
            val market = raceSubevent?.markets?.get(0)
            return if (market == null || CollectionUtils.isEmpty(market.bets)) 0
            else market.bets.size
        }

    /**
     * True for a non-results subevent with a non-empty offers list, or whenever hasOfferBoosts is
     * true.
     */
    fun hasOffers(): Boolean {
        var hasOffers = false
        raceSubevent?.offers?.let { offers ->
            if (isNotResultsSubevent() && offers.isNotEmpty())
            hasOffers = true
        }

        // Price boosts count as offers too, as the offers tab lists them
        if (hasOfferBoosts()) hasOffers = true

        return hasOffers
    }

    /**
     * Requires pastResult to be exactly false, plus at least one tipster tip or a prediction that
     * has a first position.
     */
    fun hasTips(): Boolean {
        var hasTips = false
        raceSubevent?.tips?.let { tipsContainer ->
            if (isNotResultsSubevent()) {
                tipsContainer.tipsterTips?.let { tipsterTips ->
                    if (tipsterTips.isNotEmpty()) {
                        hasTips = true
                    }
                }

                tipsContainer.prediction?.let { prediction ->
                    if (prediction.position1 != null) {
                        hasTips = true
                    }
                }
            }
        }
        return hasTips
    }

    /**
     * Both flags must be exactly true; null counts as false.
     */
    fun hasResults(): Boolean {
        return raceSubevent?.pastResult == true && raceSubevent?.hasResults == true

    }

    /**
     * Strictly false, so a null pastResult disables offers, boosts and tips.
     */
    private fun isNotResultsSubevent(): Boolean {
        return raceSubevent?.pastResult == false
    }

    val cardName: String
        get() = raceSubevent?.cardName?: eventNameNoDate()

    val eventName: String?
        get() = raceSubevent?.eventName

    /**
     * Positive before the start recorded at creation and negative after it.
     */
    val timeTillNextRaceInMillis: Long
        get() = startTimeInMillisAtCreation- System.currentTimeMillis()

    val goingColorID: Int?
        get() = going?.let {
            // Matches the lowercased going, so "Good to Soft" and "Standard" count as good while
            // "Soft" gets otherGoing.
            val pattern = Pattern.compile("^good.*|.*fast$|^standard$")
            val lowercaseGoing = it.lowercase(Locale.getDefault())
            if (pattern.matcher(lowercaseGoing).matches()) {
                GoingColor.goodGoing
            } else {
                GoingColor.otherGoing
            }

        }

    /**
     * True only when the given id belongs to the first future race in otherRaces whose abandoned
     * flag is false.
     */
    private fun isNextRace(subeventIdToCompare: Long): Boolean {
        val otherRaces = raceSubevent?.otherRaces
        if (otherRaces == null || otherRaces.isEmpty()) return false
        val nextRaceIndex = findNextRaceIndex(raceSubevent?.otherRaces)
        return nextRaceIndex != -1 &&
                subeventIdToCompare == otherRaces[nextRaceIndex].subeventId
    }

    /**
     * Hidden when hasResults, abandoned and pastResult are each true or null; otherwise shown only
     * for the next race, and never for antepost.
     */
    fun shouldShowRaceCountDownTime(): Boolean =
        if (raceSubevent?.hasResults != false && raceSubevent?.abandoned != false && raceSubevent?.pastResult != false) false
        else isNextRace(subeventId) && categoryType != CategoryType.ANTEPOST


    companion object {

        private val sourceDateFormat =
            SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.UK)
        /**
         * Unparsable start times are skipped, and races with abandoned null or true are never
         * picked; the result is -1 when no race qualifies.
         */
        private fun findNextRaceIndex(otherRaces: List<RaceSubevent>?): Int {
            var index = -1
            if (otherRaces != null)
                for (race in otherRaces) {
                    try {
                        val date =
                            sourceDateFormat.parse(race.startTime)
                        val isAfter = DateUtils.isAfter(date, Date())
                        val canShow = race.abandoned == false
                        if (isAfter && canShow) {
                            return otherRaces.indexOf(race)
                        }
                    } catch (e: Exception) {
                    }
                }
            return index
        }

        /**
         * True only for a non-null string that contains a digit.
         */
        private fun isValidClass(clazz: String?): Boolean {
            return clazz?.let { StringUtils.containsDigit(it) } ?: false
        }
    }

}
