/*
 * Holds responsible-gambling web addresses as mutable properties, so any code can replace one at
 * runtime and later readers see the new value.
 */
package app.bet.model

object ResponsibleGamblingLinks {
    var GAMCARE_URL: String = "http://www.gamcare.org.uk"
    var GAMSTOP_URL: String = "https://www.gamstop.co.uk"
    var GAMBLE_AWARE_URL: String = "http://begambleaware.org"
    var RESPONSIBLE_GAMBLING_URL: String = "https://about.gambleaware.org/"
    var GAMBLING_COMMISSION_URL: String = "http://www.gamblingcommission.gov.uk/Home.aspx"
}
