package com.tordetor.app.ui.jalvedor.bet

import app.model.Odd

/**
 * Represents a line on the jalvedor.
 */
class JalvedorSelection : BetErrorList, Comparable<JalvedorSelection> {
    private val type: Int
    val odds: Odd?
    val betType: String
    var isSelected: Boolean
        private set

    /**
     * Constructor for JalvedorSelection. The handicap is accepted but not kept.
     */
    constructor(
        numberOfLines: Int,
        betType: String,
        odds: Odd?,
        selected: Boolean,
        handicap: String? = null
    ) {
        // The number of lines is kept as type. The view model's combined Singles row uses 0, so
        // its isSingle is false.
        this.type = numberOfLines
        this.betType = betType
        this.odds = odds
        this.isSelected = selected
    }

    /**
     * Describes the betType/odds combination.
     *
     * @param numberOfLines the number of lines
     * @return a description of the selection
     */
    fun describe(numberOfLines: Int?): String {
        var bet = ""
        // A one-line bet shows its decimal price. The Singles row shows the count passed in, for
        // example "Singles X 3". Any other bet shows its own line count.
        if (this.isSingle) {
            bet = String.format("%s @ %s", this.betType, odds?.decimal)
        } else if (this.isSingles) {
            bet = String.format("%s X %s", this.betType, numberOfLines)
        } else {
            val lines = type.toString()
            bet = String.format("%s X %s", this.betType, lines)
        }
        return bet
    }

    /**
     * Simple accessor for the "number of lines" of the selection.
     *
     * @return the number of lines
     */
    fun numberOfLines(): Int {
        return type
    }

    /**
     * Indicates if this is a Single bet.
     *
     * @return true if single, false otherwise
     */
    val isSingle: Boolean
        get() = this.type == 1

    /**
     * Match the betId of [Bet]
     *
     * @param betId to match
     * @return result
     */
    fun matchesBetId(betId: String?): Boolean {
        if (betId == null) return false
        // Compared as strings, so the odds' bet id is turned into text first.
        return betId == this.odds?.betId.toString()
    }

    val isSingles: Boolean
        get() = this.betType == "Singles"

    /**
     * All selections rank equally, so sorting keeps their original order.
     *
     * @param other
     */
    override fun compareTo(other: JalvedorSelection): Int {
        return 0
    }
}
