/*
 * Builds the ordered rows for one football card from given items, from an event card's subevents
 * or from a single featured market. The event-card path sorts subevents by start time and turns
 * each into a three-way group, a two-way group, plain bet rows or a past result. Past results
 * always go last, and an empty result becomes a single no-content row. refreshOdds later pushes
 * each bet's best odd into an odds cache and writes the cached odd back into the rows.
 */
package com.tordetor.app.ui.views.football.items

import app.model.Odd
import com.tordetor.domain.model.response.tordetor.market.Bet
import com.tordetor.domain.model.response.tordetor.market.Market
import app.model.sport.coupon.card.EventCard
import app.betting.Subevent
import app.data.repository.OddsCache
import app.text.DateUtils
import java.util.Date

class FootballCardItems {
	val cardId: Long
	val items: MutableList<FootballViewItem>
	/**
	 * Filled with every subevent id of the event card, in the card's original order, before
	 * sorting.
	 */
	private val subeventIds: MutableList<Long> = ArrayList()

	constructor(cardId: Long, items: List<FootballViewItem>) {
		this.cardId = cardId
		this.items = items.toMutableList()
	}

	constructor(
		eventCard: EventCard,
		isTwoWay: Boolean,
		shouldShowBestBanners: Boolean,
		shouldHighlightNewOrDelayedEvents: Boolean = false
	) {
		cardId = eventCard.cardId
		items = ArrayList()
		val pastResultItems: MutableList<FootballViewItem> = ArrayList()
		// Only the first bet row added can carry the best-odds banner, because the flag is cleared
		// once any row exists.
		var shouldShowBestOddsBanner = shouldShowBestBanners
		eventCard.subevents?.takeIf { it.isNotEmpty() }?.let { subevents ->
			val subEventList: MutableList<Subevent> = ArrayList()
			eventCard.subevents?.let { subEvents -> subEventList.addAll(subEvents) }
			subEventList.forEach { sub ->
				subeventIds.add(sub.subeventId)
			}
			// Sorting works on a copy, so the event card's own subevent list keeps its order.
			subEventList.sortWith(StartTimeComparator)

			// Starting at the epoch means the first three-way group is compared with the epoch's
			// day, so with highlighting on it is normally highlighted.
			var lastSubevent: Date? = Date(0)
			// This flag is never reset, so only the first group row created, three-way or two-way,
			// is marked first in day.
			var isFirstInDay = true
			for (subEvent in subEventList) {
				when {
					subEvent.isPastResult() -> {
						pastResultItems.add(FootballPastResultItem(subEvent))
					}

					subEvent.isGroupOfThree() -> {
						if (!subEvent.hasThreeBets()) {
							addDefaultBets(subEvent)
						}

						val newThreeWayItem = FootballGroupOfThree(
							this@FootballCardItems.cardId,
							subEvent,
							isTwoWay,
							isFirstInDay
						)

						val newHeaderDate = DateUtils.parseDate(subEvent.startTime)
						// Only three-way groups update lastSubevent, so each one is compared with
						// the previous three-way group and not with two-way or bet rows.
						val showDivider = DateUtils.isSameDay(newHeaderDate, lastSubevent)
						val shouldHighlight = !showDivider && shouldHighlightNewOrDelayedEvents

						if (shouldHighlight) {
							newThreeWayItem.isHighlighted = true
						}

						isFirstInDay = false
						lastSubevent = newHeaderDate

						items.add(newThreeWayItem)
					}

					// A subevent that is neither a three-way nor a valid two-way group is
					// flattened into one bet row per bet, titled with the subevent and market
					// names.
					!subEvent.isValidGroupOfTwoSubevent() -> {
						addBets(subEvent.markets, false, shouldShowBestOddsBanner)
					}

					else -> {
						val newTwoWayHeader = FootballGroupOfTwo(cardId, subEvent, isFirstInDay)
						isFirstInDay = false
						items.add(newTwoWayHeader)
					}
				}

				// Past-result rows are held aside until after the loop, so they never clear the
				// banner flag.
				if (items.isNotEmpty() && shouldShowBestOddsBanner) {
					shouldShowBestOddsBanner = false
				}
			}
			items.addAll(pastResultItems)
		}
		if (items.isEmpty()) {
			items.add(FootballNoContentItem(this@FootballCardItems.cardId))
		}
	}

	constructor(market: Market, shouldShowBestBanners: Boolean) {
		cardId = market.marketID
		items = ArrayList()

		val marketList: MutableList<Market> = ArrayList()
		marketList.add(market)

		addBets(marketList, true, shouldShowBestBanners)

		if (items.isEmpty()) {
			items.add(FootballNoContentItem(this@FootballCardItems.cardId))
		}
	}

	/**
	 * Rebuilds the first market's bets in home, draw, away order. Existing bets are kept, and a
	 * not-available placeholder fills any missing one.
	 */
	private fun addDefaultBets(subevent: Subevent) {
		val subeventMainMarket = subevent.markets?.get(0)
		val defaultBets = mutableListOf<Bet>(
			subeventMainMarket?.getBet("HOME") ?: Bet.notAvailable("Home"),
			subeventMainMarket?.getBet("DRAW") ?: Bet.notAvailable("Draw"),
			subeventMainMarket?.getBet("AWAY") ?: Bet.notAvailable("Away")
		)
		subeventMainMarket?.updateListOfBets(defaultBets)
	}

	/**
	 * The first bet of each market gets a header. A featured card titles it with the market name
	 * alone; otherwise the title is "subevent - market". The banner flag goes only to the first
	 * bet added in this call.
	 */
	private fun addBets(markets: List<Market>?, isFeaturedCard: Boolean, shouldShowBestOddsBanner: Boolean) {
		if (markets == null || markets.isEmpty()) {
			return
		}

		var needToShowBestOddsBanner = shouldShowBestOddsBanner

		markets.forEach { market ->
			val oddsList = market.bets
			if (oddsList.isNotEmpty()) {
				for (i in oddsList.indices) {
					val bet = oddsList[i]
					items.add(
						FootballBetViewItem(
							cardId = cardId,
							bet = bet,
							headerTitle = if (isFeaturedCard) bet.marketName else "${bet.subeventName} - ${bet.marketName}",
							shouldShowHeader = i == 0,
							shouldShowBestOddsBanner = needToShowBestOddsBanner
						)
					)

					if (needToShowBestOddsBanner) {
						needToShowBestOddsBanner = false
					}
				}
			}
		}
	}

	/**
	 * Group rows get a rebuilt bet list whose odds are the single cached odd when one exists, else
	 * the bet's own odds. Bet rows have their odds list cleared and refilled in place with the
	 * cached odd.
	 */
	fun refreshOdds(oddsRepository: OddsCache) {
		for (item in items) {
			if (item.type.isGroupOfItems) {
				val subeventItem = item as FootballSubeventItem
				subeventItem.market?.bets?.forEach {
					// Caches each bet's current best odd
					it.bestOdd()?.let { odd -> oddsRepository.updateOdds(it.betId, odd) }
				}

				val newBetsList = subeventItem.market?.bets?.map { bet ->
					val objectOddsList = if (oddsRepository.getOddsForEvent(bet.betId) != null) mutableListOf(oddsRepository.getOddsForEvent(bet.betId) as Odd) else bet.odds
					bet.copy(updatedOdds = objectOddsList)
				}

				if (newBetsList != null) {
					subeventItem.market?.updateListOfBets(newBetsList)
				}
			} else if (item.type == FootballContentType.BET) {
				val footballBet = item as FootballBetViewItem

				footballBet.bet.bestOdd()?.let { odd -> oddsRepository.updateOdds(footballBet.bet.betId, odd) }

				val newOdds = oddsRepository.getOddsForEvent(footballBet.bet.betId)

				newOdds?.let { betOddsNew ->
					footballBet.bet.odds?.clear()
					footballBet.bet.odds?.add(betOddsNew)
				}
			}
		}
	}

	/**
	 * Orders by parsed start time, ascending. An unparseable time counts as -1, so it sorts before
	 * any time after the epoch; for example, null against 1000 gives -1.
	 */
	private object StartTimeComparator : Comparator<Subevent> {
		override fun compare(o1: Subevent, o2: Subevent): Int {
			val startTime1 = DateUtils.parseDate(o1.startTime)
			val startTime2 = DateUtils.parseDate(o2.startTime)

			val time1 = startTime1?.time ?: -1
			val time2 = startTime2?.time ?: -1

			return when {
				time1 < time2 -> -1
				time1 == time2 -> 0
				else -> 1
			}
		}
	}
}
