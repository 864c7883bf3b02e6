/*
 * Refreshes odds buttons already laid out in this list when a bet's odds arrive, without rebinding
 * the adapter. updateBets finds AnimatedOddsButton descendants by content description and keeps
 * those whose BetOddsItem tag belongs to the incoming bet and whose price or suspension changed.
 * It swaps in a tag built from the bet's best odd and, for a BetDisplay view holder, refreshes its
 * market odds and edge-case banner. On the main dispatcher it then animates the button and rebinds
 * it with its sibling buttons through BetButtonBinder.
 */
package com.tordetor.app.ui.views.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.ui.views.adapters.base.BetButtonBinder
import com.tordetor.app.ui.views.adapters.base.BetClickListener
import com.tordetor.app.ui.views.adapters.base.BetDisplay
import com.tordetor.app.ui.views.adapters.base.BetDisplayState
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.text.AnimatedButtonText
import com.tordetor.app.ui.views.text.AnimatedOddsButton
import com.tordetor.app.utils.common.DialogUtils
import com.tordetor.domain.model.response.tordetor.market.Bet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.bet.model.BetOddsItem
import app.log.Log
import app.model.EdgeCaseBannerMapper
import app.model.Odd
import app.model.OddsChangeResult
import app.text.OddsComparator

class RecyclerWithDiffusion @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet,
    defStyle: Int = 0
) : RecyclerView(context, attributeSet, defStyle) {

    /**
     * A change in suspension decides the scroll direction before any price change, and the text is
     * left as is when no direction results or there is no text; e.g. an unsuspended old item whose
     * best odd is now suspended gives LOWER_VALUE.
     */
    private fun animateOddsChange(
        button: AnimatedOddsButton,
        updatedBet: Bet,
        oldBet: BetOddsItem,
        oldOddsFormated: String?
    ) {
        val updatedBestOdd: Odd? = updatedBet.bestOdd()
        button.startAnimation()
        val oddsRes = if ((updatedBestOdd?.isSuspended != null) &&
            updatedBestOdd.isSuspended != oldBet.isSuspended
        ) {
            when (updatedBestOdd.isSuspended) {
                true -> AnimatedButtonText.ScrollDirection.LOWER_VALUE
                false -> AnimatedButtonText.ScrollDirection.HIGHER_VALUE
            }
        } else {
            // The best odd's change is its price against the previous price it carries.
            when (updatedBestOdd?.let {
                OddsComparator.compareOddsValues(it.decimal, it.oddsFractional, it.previousDecimal, it.previousFractional)
            }) {
                OddsChangeResult.BETTER_ODDS -> AnimatedButtonText.ScrollDirection.HIGHER_VALUE
                OddsChangeResult.WORSE_ODDS -> AnimatedButtonText.ScrollDirection.LOWER_VALUE
                else -> null
            }
        }

        if (oddsRes != null && oldOddsFormated != null) {
            button.updateText(
                oldOddsFormated,
                scrollDirection = oddsRes,
                callback = {}
            )
        }
    }

    /**
     * Reads a Bet from each button's tag via DialogUtils, drops buttons without one, and lets the
     * display derive its state from the rest.
     */
    private fun notifySelectedBets(
        buttons: List<AnimatedOddsButton>,
        bookmakersList: BetDisplay
    ): BetDisplayState {
        val bets =
            buttons.mapNotNull { btn -> DialogUtils.getBetFromTag(btn) }
                .toList()
        return bookmakersList.determineDisplayState(bets)
    }

    /**
     * Does nothing when the bet or its odds are null; the function parameters are only consulted
     * for buttons that pass the change check.
     */
    fun updateBets(
        eventBet: Bet?,
        selectedBetsListener: SelectedBetsListener,
        isPreferredBookmakerFunction: (String) -> Boolean,
        getAvailableBookmakerCodes: (Long) -> List<String>,
        hasOddsFromPreferredBookmakers: (Long) -> Boolean,
        coroutineScope: CoroutineScope
    ) {
        if (eventBet != null && eventBet.odds != null) {
            val views: ArrayList<View> = arrayListOf()
            // Collects descendants whose content description matches this marker text.
            findViewsWithText(views, "animated_odds_button", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
            for (view in views) {
                if (view !is AnimatedOddsButton) {
                    continue
                }
                val selectedButton: AnimatedOddsButton = view
                val betOddsItem: BetOddsItem? = selectedButton.tag as? BetOddsItem
                if (betOddsItem == null) {
                    continue
                }
                val updatedBestOdd = eventBet.bestOdd()
                // Example: a tag holding "2.50" and unsuspended is skipped while the best odd is
                // still "2.50" and unsuspended, and updated once it becomes "2.75" or suspended.
                val oldSome: String? = updatedBestOdd?.decimalString
                // Only buttons of this bet whose odds or suspension state changed are updated
                if (betOddsItem.betId == eventBet.betId &&
                    !(oldSome == betOddsItem.oddsDecimal && updatedBestOdd?.isSuspended == betOddsItem.isSuspended)
                ) {
                    var newButtons: List<AnimatedOddsButton>? = null
                    // Formatted from the updated best odd in the listener's odds format, before
                    // the tag is replaced.
                    val oldOddsFormated: String? =
                        BetButtonBinder.formatOdds(updatedBestOdd, selectedBetsListener.marketSelection)
                    try {
                        val bet = eventBet.betId

                        val currentBestOdd = eventBet.bestOdd()
                        val tag: RecyclerView.ViewHolder? = betOddsItem.viewHolder
                        val bookieCode: String? = currentBestOdd?.bookieCode
                        val decimalOdds: String? = eventBet.bestOdd()?.decimalString
                        val fractionalOdds: String? = eventBet.bestOdd()?.oddsFractional
                        val isSuspended: Boolean = eventBet.bestOdd()?.isSuspended ?: false
                        // The previous BetOddsItem stays in a local, so the animation still
                        // compares against the suspension state from before this tag; the view
                        // holder is carried over and a missing best odd is stored as unsuspended.
                        selectedButton.setTag(
                            BetOddsItem(
                                bookieCode,
                                bet,
                                decimalOdds,
                                fractionalOdds,
                                isSuspended,
                                tag
                            )
                        )
                        val viewHolder: RecyclerView.ViewHolder? = betOddsItem.viewHolder
                        // For any other view holder newButtons stays null and the binder gets no
                        // sibling buttons.
                        if (viewHolder is BetDisplay) {
                            newButtons = viewHolder.getOddsButtons().filterNotNull()
                            viewHolder.updateMarketOdds(
                                EdgeCaseBannerMapper.transform(
                                    hasOddsFromPreferredBookmakers(eventBet.betId),
                                    getAvailableBookmakerCodes(eventBet.betId)
                                )
                            )
                            viewHolder.showEdgeCaseBanner()
                            notifySelectedBets(newButtons!!, viewHolder)
                        }
                        // Runs on the main dispatcher after a 20 ms delay, after the tag and
                        // view-holder updates above; the surrounding try does not cover exceptions
                        // thrown in here.
                        coroutineScope.launch(Dispatchers.Main) {
                            delay(20)
                            animateOddsChange(
                                selectedButton,
                                eventBet,
                                betOddsItem,
                                oldOddsFormated
                            )
                            val selectedBetIds = selectedBetsListener.marketTypeIds
                            // Siblings exclude the updated button, which is passed separately at
                            // position 0.
                            val allButtons: List<AnimatedOddsButton>? = newButtons?.filter { btn -> btn != selectedButton }
                            BetButtonBinder.setupAllButtons(
                                bettingButton = selectedButton,
                                position = 0,
                                selectedBetIds = selectedBetIds,
                                bet = eventBet,
                                oddsFormat = selectedBetsListener.marketSelection,
                                betSelected = object : BetClickListener {
                                    // A click selects the bet with the listener, then marks the
                                    // button selected only if the bet id is among the listener's
                                    // market type ids, with null ids treated as empty.
                                    override fun bindBetButton(bet: Bet, position: Int, button: Button) {
                                        selectedBetsListener.onBetMarketSelected(bet, null)
                                        button.isSelected = selectedBetsListener.marketTypeIds.orEmpty().contains(bet.betId)
                                    }
                                },
                                isPreferredBookmaker = isPreferredBookmakerFunction,
                                betButtons = allButtons
                            )
                        }
                    } catch (e: Exception) {
                        // Failures are logged at debug level and the loop moves on to the next
                        // button.
                        Log.debugWithArgs(
                            "Bet update ${eventBet.betId} threw an exception",
                            e
                        )
                    }
                }
            }
        }
    }
}
