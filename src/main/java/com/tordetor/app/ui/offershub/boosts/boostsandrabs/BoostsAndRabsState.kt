/*
 * Lists the states the boosts-and-rabs screen can be in: choosing bookmakers, showing a
 * bookmaker's odds, choosing events and choosing bets. Each state carries only the data its step
 * needs, and a consumer can branch on the sealed type exhaustively.
 */
package com.tordetor.app.ui.offershub.boosts.boostsandrabs

import app.jalvedor.store.JalveDorRepository
import app.model.Odd
import app.model.SubeventsHierarchyItem
import com.tordetor.app.ui.jalvedor.bet.JalvedorViewModel
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.response.tordetor.market.Bet

sealed class BoostsAndRabsState {
    /**
     * availableBookmakers may be null, unlike allBookmakers, and nothing is selected unless a list
     * is passed.
     */
    class BookmakerSelection(
        val allBookmakers: List<Bookmaker>,
        val availableBookmakers: List<Bookmaker>?,
        val selectedBookmakers: List<Bookmaker> = emptyList(),
        ) : BoostsAndRabsState()
    class BookieOdds(
        val bookieViewModel: JalvedorViewModel,
        val jalvedorRepo: JalveDorRepository,
        val odds: List<Odd>
        ) : BoostsAndRabsState()
    /**
     * Pairs the hierarchy the user picks from with the ids currently selected in it.
     */
    class EventSelection(val pairIds: List<SubeventsHierarchyItem>, val subevents: SelectedEventIds) : BoostsAndRabsState()
    class BetsSelection(
        val selectedBets: List<Bet>,
        val isMultiple: Boolean
    ) : BoostsAndRabsState()
}
