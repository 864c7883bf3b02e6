/*
 * Maps a bookmaker code string to a primary and a secondary color resource ID. Each method
 * compares the string against the value of each BookmakerCode entry in turn. Both methods check
 * the same codes in the same order. Any string that matches none of them, including an empty one,
 * gets the app's own color.
 */
package com.tordetor.app.common

import androidx.annotation.ColorRes
import app.model.BookmakerCode
import com.tordetor.app.R

object BookmakerColors {

    /**
     * Returns a color resource ID, not a resolved color, so callers must resolve it through a
     * Context or Resources. Matching is exact string equality, so a code with different case or
     * surrounding spaces falls through to the default.
     */
    @ColorRes
    fun getPrimaryColor(bookmakerCode: String): Int {
        return when {
            bookmakerCode == BookmakerCode.WH.value -> R.color.williamHillPrimary
            bookmakerCode == BookmakerCode.SK.value -> R.color.skyBetPrimary
            bookmakerCode == BookmakerCode.B3.value -> R.color.bet365Primary
            bookmakerCode == BookmakerCode.BY.value -> R.color.boylesSportsPrimary
            bookmakerCode == BookmakerCode.CE.value -> R.color.carolPrimary
            bookmakerCode == BookmakerCode.VC.value -> R.color.betVictorPrimary
            bookmakerCode == BookmakerCode.PP.value -> R.color.paddyPowerPrimary
            bookmakerCode == BookmakerCode.LD.value -> R.color.ladbrokesPrimary
            bookmakerCode == BookmakerCode.FB.value -> R.color.betfairPrimary
            bookmakerCode == BookmakerCode.WA.value -> R.color.betWayPrimary
            bookmakerCode == BookmakerCode.MR.value -> R.color.marathonPrimary
            bookmakerCode == BookmakerCode.SX.value -> R.color.spreadXPrimary
            else -> R.color.tordetorPrimary
        }
    }

    /**
     * The branches follow the same order as getPrimaryColor, so a code that gets a bookmaker's
     * primary color there gets that bookmaker's secondary color here.
     */
    @ColorRes
    fun getSecondaryColor(bookmakerCode: String): Int {
        return when {
            bookmakerCode == BookmakerCode.WH.value -> R.color.williamHillSecondary
            bookmakerCode == BookmakerCode.SK.value -> R.color.skyBetSecondary
            bookmakerCode == BookmakerCode.B3.value -> R.color.bet365Secondary
            bookmakerCode == BookmakerCode.BY.value -> R.color.boylesSportsSecondary
            bookmakerCode == BookmakerCode.CE.value -> R.color.carolSecondary
            bookmakerCode == BookmakerCode.VC.value -> R.color.betVictorSecondary
            bookmakerCode == BookmakerCode.PP.value -> R.color.paddyPowerSecondary
            bookmakerCode == BookmakerCode.LD.value -> R.color.ladbrokesSecondary
            bookmakerCode == BookmakerCode.FB.value -> R.color.betfairSecondary
            bookmakerCode == BookmakerCode.WA.value -> R.color.betWaySecondary
            bookmakerCode == BookmakerCode.MR.value -> R.color.marathonSecondary
            bookmakerCode == BookmakerCode.SX.value -> R.color.spreadExSecondary
            else -> R.color.tordetorSecondary
        }
    }
}
