/*
 * Wraps one market bet as a football list row whose id is the bet's id. Equality and hash cover
 * the card id, the bet, the header title and both display flags, so a row counts as changed when
 * any of them differs. betName is derived from the bet and is left out of both.
 */
package com.tordetor.app.ui.views.football.items

import com.tordetor.domain.model.response.tordetor.market.Bet

class FootballBetViewItem(
	val cardId: Long,
	val bet: Bet,
	val headerTitle: String,
	val shouldShowHeader: Boolean,
	val shouldShowBestOddsBanner: Boolean
) : FootballViewItem(bet.betId, FootballContentType.BET) {
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is FootballBetViewItem) return false
		if (cardId != other.cardId) return false
		if (bet != other.bet) return false
		if (headerTitle != other.headerTitle) return false
		if (shouldShowHeader != other.shouldShowHeader) return false
		if (shouldShowBestOddsBanner != other.shouldShowBestOddsBanner) return false
		return true
	}

	override fun hashCode(): Int {
		var result = cardId.hashCode()
		result = 31 * result + bet.hashCode()
		result = 31 * result + headerTitle.hashCode()
		result = 31 * result + (if (shouldShowHeader) 1 else 0)
		result = 31 * result + (if (shouldShowBestOddsBanner) 1 else 0)
		return result
	}

	override fun toString(): String {
		return "FootballBet(cardId=$cardId, bet=$bet, headerTitle=$headerTitle, " +
				"isShowHeader=$shouldShowHeader, shouldShowBestOddsBanner=$shouldShowBestOddsBanner)"
	}

	/**
	 * Empty when the bet has no name.
	 */
	val betName: String
	init {
		betName = bet.betName ?: ""
	}
}
