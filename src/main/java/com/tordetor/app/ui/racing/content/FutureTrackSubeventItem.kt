/*
 * Builds a display row for a future race listed under its track, copying names, flags and an HH:mm
 * start label from a RaceSubevent in init. The category decides how secondRowText, raceDistance
 * and detailText are filled. Greyhounds put grade/distance into detailText and leave the other two
 * empty. Horse racing puts division/class/age into secondRowText, the race distance into
 * raceDistance and the subevent name into detailText.
 */
package com.tordetor.app.ui.racing.content

import app.market.type.RacingCategory
import app.race.model.RaceSubevent
import app.text.DateUtils as DateFormatter
import app.text.StringUtils
import java.text.SimpleDateFormat
import java.util.Locale

class FutureTrackSubeventItem(category: RacingCategory?, raceSubevent: RaceSubevent, isTracked: Boolean) : RacingContent(RacingContentType.SUBEVENT_FUTURE_BY_TRACK), Titled {
    val isTracked: Boolean
    private val eventName: String
    val subeventId: Long
    private val subeventName: String
    val hasTipsterTips: Boolean
    val startTime: String?
    val isAbandoned: Boolean
    val startTimeLabel: String
    /**
     * These three stay null unless the category branch below assigns them.
     */
    var secondRowText: String? = null
        private set
    var raceDistance: String? = null
        private set
    var detailText: String? = null
        private set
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

    private fun isValidRaceClass(raceClass: String?): Boolean {
        return if (raceClass != null) {
            StringUtils.containsDigit(raceClass)
        } else false
    }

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

    init {
        this.isTracked = isTracked
        eventName = raceSubevent.eventName ?: ""
        subeventId = raceSubevent.subeventId
        subeventName = raceSubevent.subeventName ?: ""
        hasTipsterTips = raceSubevent.hasTipsterTips == true
        startTime = raceSubevent.startTime
        val broadcast = raceSubevent.broadcast
        isAbandoned = raceSubevent.abandoned == true
        raceSubevent.raceDetails?.division
        // A missing or unparseable start time leaves the label ""; otherwise it is HH:mm in the UK
        // locale.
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
        // A null category, or one other than greyhounds or horse racing, leaves secondRowText,
        // raceDistance and detailText null.
        if (category != null) when (category) {
            // Greyhound rows put all their detail on one line, e.g. "Grade: A5 Distance: 480m",
            // and leave secondRowText and raceDistance empty rather than null.
            RacingCategory.GREYHOUNDS -> {
                secondRowText = ""
                raceDistance = ""
                detailText = buildGradeDistanceText(raceSubevent)
            }
            // Same parenthesised division/class/age text as the time-ordered row; class is added
            // only when isValidRaceClass passes.
            RacingCategory.HORSERACING -> {
                val builder2 = StringBuilder(50)
                raceSubevent.raceDetails?.let { raceDetails ->
                    raceDetails.division?.let {
                        builder2.append("(${StringUtils.capitalizeWords(it)}) ")
                    }
                    raceDetails.raceClass?.let {
                        if (isValidRaceClass(it)) {
                            builder2.append("(${StringUtils.capitalizeWords(it)}) ")
                        }
                    }
                    raceDetails.age?.let {
                        var ageText = it.replace(" plus", "+")
                        ageText = "(${StringUtils.capitalizeWords(ageText)})"
                        builder2.append(ageText)
                    }
                    raceDetails.raceDistance?.let {
                        // raceDistance stays null when the details have no distance.
                        raceDistance = it
                    }
                }
                secondRowText = builder2.toString()
                if (raceSubevent.subeventName != null) {
                    // detailText stays null when the subevent has no name.
                    detailText = raceSubevent.subeventName
                }
            }
            else -> {
            }
        }
    }
}
