/*
 * Turns one RaceSubevent into a display row for a future race listed by time. The init block
 * computes the text fields once: names, an HH:mm start label, the card name with its country code,
 * and the going. Category picks the second row: horse racing gets division/class/age text plus
 * going and distance, and any other category gets grade/distance text with empty going and
 * distance. goingColor and startTimeMillis are computed again on every read, from going and
 * startTime.
 */
package com.tordetor.app.ui.racing.content

import app.bet.model.CountryFlag
import app.market.type.CategoryType
import app.market.type.RacingCategory
import app.race.model.RaceSubevent
import app.text.DateUtils as DateFormatter
import app.text.StringUtils
import com.tordetor.app.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

/**
 * The homepage flag only chooses between two content types; the rest of the row is built the same
 * way.
 */
class FutureTimeSubeventItem(category: RacingCategory?, raceSubevent: RaceSubevent, isFeatured: Boolean, isLive: Boolean, isHomepage: Boolean, isSpecial: Boolean, isPromoted: Boolean, listingType: CategoryType?) : RacingContent(if (isHomepage) RacingContentType.SUBEVENT_FUTURE_BY_TIME_HOMEPAGE else RacingContentType.SUBEVENT_FUTURE_BY_TIME), Titled {
    private val category: RacingCategory?
    val isFeatured: Boolean
    val isLive: Boolean
    val isHomepage: Boolean
    val isSpecial: Boolean
    val isPromoted: Boolean
    val listingType: CategoryType?
    private val eventName: String
    val subeventId: Long
    private val subeventName: String
    val hasTipsterTips: Boolean
    val tipsterTipsCount: Int
    val startTime: String?
    val isAbandoned: Boolean
    val country: CountryFlag?
    var going: String? = null
        private set
    val startTimeLabel: String
    var cardName: String? = null
        private set
    val secondRowText: String
    val goingDetail: String
    val raceDistance: String

    override fun getTitle(): String {
        return subeventName
    }

    override fun getSubtitle(): String {
        return eventName
    }

    override fun getId(): Long {
        return subeventId
    }

    override fun getChildren(): List<RacingItem>? {
        return null
    }

    val goingColor: Int
        get() {
            // Matched against the lowercased going; "Good to Soft" becomes "good to soft", matches
            // ^good.* and gives green. "Standard to Slow" fails ^standard$, which needs the exact
            // word, so it gives brown, as does a null going read as "".
            val goodPattern = Pattern.compile("^good.*|.*fast$|^standard$")
            val matcher = goodPattern.matcher(going?.lowercase(Locale.getDefault()) ?: "")
            return if (matcher.matches()) {
                R.color.goodGoingGreen
            } else R.color.badGoingBrown
        }

    private fun extractGoing(raceSubevent: RaceSubevent): String {
        raceSubevent.raceDetails?.going?.let {
            return it
        }
        return ""
    }

    private fun extractRaceDistance(raceSubevent: RaceSubevent): String {
        raceSubevent.raceDetails?.raceDistance?.let {
            return it
        }
        return ""
    }

    /**
     * Null is rejected; otherwise the result is whatever StringUtils.containsDigit says for the
     * text.
     */
    private fun isValidRaceClass(raceClass: String?): Boolean {
        return if (raceClass != null) {
            StringUtils.containsDigit(raceClass)
        } else false
    }

    /**
     * With grade "A5" and distance "480m" this gives "Grade: A5 Distance: 480m"; missing parts are
     * left out, and missing raceDetails gives "".
     */
    private fun buildGradeDistanceText(raceSubevent: RaceSubevent): String {
        val builder = StringBuilder(50)
        raceSubevent.raceDetails?.let { raceDetails ->
            raceDetails.grade?.let {
                builder.append("Grade: $it ")
            }
            raceDetails.raceDistance?.let {
                builder.append("Distance: $it")
            }
        }
        return builder.toString()
    }

    /**
     * Each part is wrapped in parentheses, and division and class keep a trailing space. For age,
     * " plus" becomes "+" before capitalizing, so "3yo plus" turns into "(3yo+)" after
     * capitalizeWords.
     */
    private fun buildDivisionClassAgeText(raceSubevent: RaceSubevent): String {
        val builder = StringBuilder(50)
        raceSubevent.raceDetails?.let { raceDetails ->
            raceDetails.division?.let {
                builder.append("(${StringUtils.capitalizeWords(it)}) ")
            }
            raceDetails.raceClass?.let {
                if (isValidRaceClass(it)) {
                    builder.append("(${StringUtils.capitalizeWords(it)}) ")
                }
            }
            raceDetails.age?.let {
                var ageText = it.replace(" plus", "+")
                ageText = "(${StringUtils.capitalizeWords(ageText)})"
                builder.append(ageText)
            }
        }
        return builder.toString()
    }

    /**
     * Any exception from the parser is swallowed and turned into null.
     */
    private fun parseStartDate(time: String?): Date? {
        return try {
            DateFormatter.parseDate(time)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Yields 0 when startTime is null or cannot be parsed, so callers get 0 rather than an
     * exception.
     */
    val startTimeMillis: Long
        get() {
            val startDate = parseStartDate(startTime)
            return if (startDate != null) startDate.time else 0
        }

    init {
        this.category = category
        this.isFeatured = isFeatured
        this.isLive = isLive
        this.isHomepage = isHomepage
        this.isSpecial = isSpecial
        this.isPromoted = isPromoted
        this.listingType = listingType
        eventName = raceSubevent.eventName ?: ""
        subeventId = raceSubevent.subeventId
        subeventName = raceSubevent.subeventName ?: ""
        hasTipsterTips = raceSubevent.hasTipsterTips == true
        tipsterTipsCount = raceSubevent.tips?.tipsterTips?.size ?: 0
        startTime = raceSubevent.startTime
        val broadcast = raceSubevent.broadcast
        isAbandoned = raceSubevent.abandoned == true
        country = CountryFlag.fromString(raceSubevent.countryCode)
        raceSubevent.raceDetails?.division
        // Formats with a fixed UK locale as 24-hour HH:mm; a missing or unparseable time leaves
        // the label "".
        if (raceSubevent.startTime != null) {
            startTimeLabel = try {
                val startDate = DateFormatter.parseDate(raceSubevent.startTime)
                SimpleDateFormat("HH:mm", Locale.UK).format(startDate)
            } catch (e: Exception) {
                ""
            }
        } else {
            startTimeLabel = ""
        }
        // Card "Ascot" with code "GB" becomes "Ascot (GB)"; without a card name, cardName stays
        // null.
        if (raceSubevent.cardName != null) {
            cardName = if (raceSubevent.countryCode != null) {
                raceSubevent.cardName + " (" + raceSubevent.countryCode + ")"
            } else {
                raceSubevent.cardName
            }
        }
        raceSubevent.raceDetails?.going?.let {
            going = it
        }
        // All three horse-racing checks test the same category, so the text fields follow one
        // branch together.
        secondRowText = if (category == RacingCategory.HORSERACING) buildDivisionClassAgeText(raceSubevent) else buildGradeDistanceText(raceSubevent)
        goingDetail = if (category == RacingCategory.HORSERACING) extractGoing(raceSubevent) else ""
        raceDistance = if (category == RacingCategory.HORSERACING) extractRaceDistance(raceSubevent) else ""
    }
}
