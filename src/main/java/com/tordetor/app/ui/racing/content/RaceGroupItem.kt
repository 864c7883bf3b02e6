/*
 * Header row for an expandable group of races at one meeting; the races list is returned as its
 * children and groupId as its id. The first race gives the country flag, the title, the going text
 * and the channel logo. UK mode uses the event name and a UK or international flag, shows no going
 * and shows no logo.
 */
package com.tordetor.app.ui.racing.content

import app.bet.model.CountryFlag
import app.race.model.RaceSubevent
import com.tordetor.app.R
import java.util.Locale
import java.util.regex.Pattern

class RaceGroupItem(
    private val groupId: Long,
    raceSubevent: RaceSubevent,
    useUkCountry: Boolean,
    hideChannelLogo: Boolean,
    private val races: List<RacingItem>,
    raceSubEvents: List<RaceSubevent>,
    val raceCount: Long
) : RacingContent(RacingContentType.EXPANDABLE_GROUP_OF_RACES) {
    val firstRace: RaceSubevent
    val country: CountryFlag?
    var title: String? = null
        private set
    private var going: String? = null
    var goingText: String = ""
        private set
    var channelLogo: String? = null
        private set
    val allAbandoned: Boolean

    override fun getChildren(): List<RacingItem>? = races

    override fun getId(): Long = groupId

    /**
     * Same rule as the race rows: lowercased going matching ^good.*, .*fast$ or exactly "standard"
     * is green, and anything else, including no going, is brown.
     */
    val goingColor: Int?
        get() {
            val goodPattern = Pattern.compile("^good.*|.*fast$|^standard$")
            return if (goodPattern.matcher(going?.lowercase(Locale.getDefault()) ?: "").matches()) R.color.goodGoingGreen else R.color.badGoingBrown
        }

    init {
        firstRace = raceSubevent
        country = when {
            useUkCountry -> {
                // Case-insensitive, so a card named "INTERNATIONAL" also gets the international
                // flag.
                if ("International".equals(firstRace.cardName, ignoreCase = true))
                    CountryFlag.international
                else CountryFlag.UK
            }
            else -> CountryFlag.fromString(firstRace.countryCode)
        }

        if (useUkCountry) {
            firstRace.eventName?.let { title = it }
        } else {
            // The flag is placed in the title through its string form, giving "cardName (flag)".
            firstRace.cardName?.let { title = "$it (${country})" }
        }

        if (!useUkCountry) {
            firstRace.raceDetails?.going?.let {
                going = it
                goingText = "Going: $going"
            }
        }

        // True unless some subevent has abandoned exactly false; if every flag is null, or the
        // list is empty, this is true, which also hides the logo.
        allAbandoned = !raceSubEvents.any { it.abandoned == false }
        // The logo comes only from the first race, and only outside UK mode when logos are not
        // hidden and some race is still on.
        channelLogo =
            if (!useUkCountry && !hideChannelLogo && !allAbandoned) firstRace.broadcast?.channelLogo else null
    }
}
