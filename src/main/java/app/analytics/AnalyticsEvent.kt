/*
 * Maps each tracked app action to the fixed token that AdjustTracker hands to Adjust when that
 * action is reported.
 */
package app.analytics

enum class AnalyticsEvent(val eventToken: String) {
    appOpen("e4lapa"),
    userSignUp("b7aumw"),
    openOffer("w5wts0"),
    betPlaced("i31g0e"),
    uniqueBetPlaced("9x10sw"),
    bookieLogin("v3nrv6"),
    uniqueBookieLogin("ypbwbt"),
    jalvedorView("42ogma"),
    uniqueJalvedorView("g5fcq4"),
    footballCoupon("f81si7"),
    horseRacingCoupon("pag3c4"),
    tennisCoupon("xality"),
    golfCoupon("pfrxt2"),
    greyhoundsCoupon("bhmdg8")
}
