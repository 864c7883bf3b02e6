/*
 * Maps deep link strings to app sections by exact, case-sensitive comparison against each entry's
 * value.
 */
package app.deeplink

enum class AppSection(val value: String) {
    Bet("bet"),
    Category("category"),
    MyBets("mybets"),
    Inbox("inbox"),
    FootballSubEvent("footballSubevent"),
    HorseRacing("horseRacing"),
    HorseRacingSubEvent("horseRacingSubevent"),
    GreyhoundsSubEvent("greyhoundsSubevent"),
    BookieLogin("bookieLogin"),
    Bookmakers("bookmakers"),
    Tip("tip"),
    Recommendations("recommendations"),
    Tipster("tipster"),
    Offer("offer"),
    Signup("signup"),
    OffersHub("offershub");

    companion object {
        /**
         * Returns null for null or unknown text, because no entry matches; for example "Inbox"
         * finds nothing, since it differs in case from "inbox".
         */
        fun fromValue(value: String?) = values().find { it.value == value }
        fun isInbox(value: String): Boolean = fromValue(value) == Inbox
    }
}
