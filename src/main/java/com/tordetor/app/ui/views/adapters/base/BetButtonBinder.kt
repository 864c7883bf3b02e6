/*
 * Binds odds buttons in list rows to bets. Each setup call resets the button and then either shows
 * it enabled with the bet's formatted best odds or shows it disabled. It marks the button selected
 * when its bet id is in the given selection list and attaches a click handler. Single, two-way and
 * three-way markets and groups of AnimatedOddsButton siblings all go through setupButton, with
 * shouldBind computed from whether the other bets' best odds come from a preferred bookmaker.
 * Click handlers read the BetSelectionStore from the application instance at tap time. They block
 * adding a new bet with a dialog or toast once the count from getRemovedIds() reaches 14, and
 * otherwise pass bets to the BetClickListener.
 */
package com.tordetor.app.ui.views.adapters.base

import android.view.View
import android.widget.Button
import android.widget.Toast
import app.model.BookmakerCode
import app.model.Odd
import app.model.OddsFormat
import app.data.repository.BetSelectionStore
import app.bets.odds.OddsFormatter
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.views.text.AnimatedOddsButton
import com.tordetor.app.utils.common.DialogUtils
import com.tordetor.domain.model.response.tordetor.market.Bet
import com.tordetor.domain.model.response.tordetor.market.Market
import java.lang.ref.WeakReference

object BetButtonBinder {

    /**
     * Returns "N/A" for a not-available or suspended odd and otherwise the formatter's text, with
     * a null result turned into an empty string; a null odds skips the N/A check and goes to the
     * formatter.
     */
    fun formatOdds(odds: Odd?, displayOddsFormat: OddsFormat?): String {
        if (odds?.isNAOdds == true || odds?.isSuspended == true) {
            return "N/A"
        }

        return OddsFormatter.format(true, false, odds, displayOddsFormat).orEmpty()
    }

    /**
     * Puts a button back to a blank state (hidden, no click handler, unselected, enabled) so
     * nothing from a previous bind remains; a null button is ignored. Every setup path calls this
     * first.
     */
    fun resetButton(button: Button?) {
        button?.run {
            visibility = View.GONE
            setOnClickListener(null)
            isSelected = false
            isEnabled = true
        }
    }

    /**
     * Looked up on each call, so click handlers see the store as it is when tapped rather than
     * when the button was bound.
     */
    private fun getJalveDor(): BetSelectionStore =
        TordetorApplication.instance.repositoryFactory.selectedBetsRepository

    /**
     * Shows the limit message as a dialog on the current activity, held through a WeakReference;
     * when there is no current activity it falls back to a long Toast on the application context.
     */
    private fun showInvalidAccumulatorDialog() {
        val activity = TordetorApplication.instance.getCurrentActivity()
        val resourceUtils = TordetorApplication.instance.resourceUtils
        // 14 is the largest number of selections allowed in an accumulator
        val message = String.format(
                resourceUtils.getString(R.string.invalid_accumulator_message),
                14
        )
        activity?.let {
            DialogUtils.showTextDialog(
                WeakReference(activity),
                false,
                resourceUtils.getString(R.string.invalid_accumulator_title), message,
                resourceUtils.getString(R.string.ok_dialog), { }
            )
        } ?: Toast.makeText(
            TordetorApplication.instance.applicationContext,
            message,
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * Public entry for accumulator buttons; accaOds is put on the button as given, with no
     * formatting.
     */
    fun setupAccaOdds(
        button: Button?,
        accaOds: String,
        position: Int,
        selectedBetIds: List<Long?>?,
        bets: List<Bet>?,
        betSelected: BetClickListener?
    ) = setupAccaButton(button, accaOds, position, selectedBetIds, bets, betSelected)

    private fun setupAccaButton(
        button: Button?,
        accaOdds: String,
        position: Int,
        selectedBetIds: List<Long?>?,
        bets: List<Bet>?,
        betSelected: BetClickListener?
    ) {
        resetButton(button)
        button?.run {
            // With a null or empty bet list the button stays hidden and without a click handler,
            // as left by the reset.
            if (bets.isNullOrEmpty()) return@run

            visibility = View.VISIBLE
            selectedBetIds?.let {
                // Selected only when every bet id of the acca is in selectedBetIds; e.g. selected
                // ids 1, 2, 3 with bets 1 and 2 selects it, bets 1 and 4 does not.
                val containsAll = it.containsAll(bets.map { bet -> bet.betId })
                if (containsAll) isSelected = true
            }

            text = accaOdds
            setOnClickListener(BetButtonClickListener(bets, betSelected, position, button))
        }
    }

    /**
     * Binds one bet with shouldBind set to true, so a non-preferred bookmaker's odds are still
     * shown unless shouldIgnoreOddsPreference is set.
     */
    fun setupSingleButton(
        button: Button?,
        position: Int,
        selectedBetIds: List<Long?>?,
        bet: Bet?,
        displayOddsFormat: OddsFormat?,
        betSelected: BetClickListener?,
        allowNoOddsSelection: Boolean = false,
        isPreferredBookmaker: (String) -> Boolean = { true },
        shouldIgnoreOddsPreference: Boolean = false
    ) = setupButton(
        button, position, selectedBetIds, bet, displayOddsFormat, betSelected,
        allowNoOddsSelection, shouldIgnoreOddsPreference, isPreferredBookmaker, true
    )

    fun setupDoubleButtons(
        button1: Button?,
        button2: Button?,
        position: Int,
        market: Market?,
        selectedIds: List<Long?>?,
        oddsFormat: OddsFormat?,
        betSelected: BetClickListener,
        shouldIgnoreOddsPreference: Boolean = false,
        isPreferredBookmaker: (String) -> Boolean = { true }
    ) {
        market?.apply {
            // With a null market or any bet count other than two, both buttons keep whatever state
            // they had, since nothing is reset.
            if (bets?.size != 2) return@apply

            val bet1 = getHomeBet()
            val bet2 = getAwayBetGroupOfTwo()
            // A button whose bet is from a non-preferred bookmaker is enabled only when the other
            // bet is not preferred either; e.g. bet1 preferred and bet2 not gives button1 enabled
            // and button2 disabled, unless bet2's bookmaker is unrecognised.
            setupButton(
                button1, position, selectedIds, bet1, oddsFormat, betSelected,
                shouldIgnoreOddsSelection = shouldIgnoreOddsPreference,
                isPreferredBookmaker = isPreferredBookmaker,
                shouldBind = !isPreferredBet(bet2, isPreferredBookmaker)
            )
            setupButton(
                button2, position, selectedIds, bet2, oddsFormat, betSelected,
                shouldIgnoreOddsSelection = shouldIgnoreOddsPreference,
                isPreferredBookmaker = isPreferredBookmaker,
                shouldBind = !isPreferredBet(bet1, isPreferredBookmaker)
            )
        }
    }

    fun setupTripleButtons(
        button1: Button?,
        button2: Button?,
        button3: Button?,
        position: Int,
        market: Market?,
        selectedIds: List<Long?>?,
        oddsFormat: OddsFormat?,
        betSelected: BetClickListener,
        shouldIgnoreOddsPreference: Boolean = false,
        isPreferredBookmaker: (String) -> Boolean = { true }
    ) {
        // A null market gives three null bets, so all three buttons end up shown but disabled.
        val bet1 = market?.getHomeBet()
        val bet2 = market?.getDrawBet()
        val bet3 = market?.getAwayBet()
        // As in the two-way case, each non-preferred button is enabled only when both other bets
        // are non-preferred too.
        setupButton(
            button1, position, selectedIds, bet1, oddsFormat, betSelected,
            shouldIgnoreOddsSelection = shouldIgnoreOddsPreference,
            isPreferredBookmaker = isPreferredBookmaker,
            shouldBind = !isPreferredBet(bet3, isPreferredBookmaker) && !isPreferredBet(bet2, isPreferredBookmaker)
        )
        setupButton(
            button2, position, selectedIds, bet2, oddsFormat, betSelected,
            shouldIgnoreOddsSelection = shouldIgnoreOddsPreference,
            isPreferredBookmaker = isPreferredBookmaker,
            shouldBind = !isPreferredBet(bet3, isPreferredBookmaker) && !isPreferredBet(bet1, isPreferredBookmaker)
        )
        setupButton(
            button3, position, selectedIds, bet3, oddsFormat, betSelected,
            shouldIgnoreOddsSelection = shouldIgnoreOddsPreference,
            isPreferredBookmaker = isPreferredBookmaker,
            shouldBind = !isPreferredBet(bet1, isPreferredBookmaker) && !isPreferredBet(bet2, isPreferredBookmaker)
        )
    }

    /**
     * A null bet, or one with no best odd, is tested with an empty bookmaker code.
     */
    private fun isPreferredBet(
        bet: Bet?,
        getIsPreferredBookmaker: (String) -> Boolean
    ) = getIsPreferredBookmaker(bet?.bestOdd()?.bookieCode.orEmpty())

    /**
     * Bookmakers matching this skip the preference filter in setupButton, so their valid odds are
     * shown whatever the flags say.
     */
    private fun isUnrecognisedBookmaker(bookieCode: String?) =
        bookieCode.isNullOrEmpty() || bookieCode == BookmakerCode.UNRECOGNISED.value

    /**
     * Preferred bets always pass; others pass only when the preference is not ignored and the
     * caller allows binding. E.g. not preferred, ignore false and bind true gives true, while
     * ignore true gives false.
     */
    private fun shouldShowBet(
        shouldIgnoreOddsSelection: Boolean,
        isPreferredBet: Boolean,
        shouldBind: Boolean
    ) = isPreferredBet || (!shouldIgnoreOddsSelection && shouldBind)

    fun setupAllButtons(
        bettingButton: AnimatedOddsButton?,
        position: Int,
        selectedBetIds: List<Long?>?,
        bet: Bet?,
        oddsFormat: OddsFormat?,
        betSelected: BetClickListener?,
        allowNoOddsSelection: Boolean = false,
        isPreferredBookmaker: (String) -> Boolean = { true },
        shouldIgnoreOddsPreference: Boolean = false,
        betButtons: List<AnimatedOddsButton>? = null
    ) {
        // The main button is bound with all betButtons as its siblings.
        setupBetButton(
            bettingButton, position, selectedBetIds, bet, oddsFormat, betSelected,
            allowNoOddsSelection, isPreferredBookmaker, shouldIgnoreOddsPreference, betButtons
        )

        // Each sibling is then bound with its bet read from its tag, using every other sibling
        // plus the main button as its own siblings, so the whole group applies the same preference
        // test.
        betButtons?.forEach {
            val otherButtons = betButtons.filter { button -> button != it }.toMutableList()
            bettingButton?.let { button -> otherButtons.add(button) }
            setupBetButton(
                it, position, selectedBetIds, DialogUtils.getBetFromTag(it), oddsFormat,
                betSelected, allowNoOddsSelection, isPreferredBookmaker,
                shouldIgnoreOddsPreference, otherButtons
            )
        }
    }

    fun setupBetButton(
        bettingButton: AnimatedOddsButton?,
        position: Int,
        selectedBetIds: List<Long?>?,
        bet: Bet?,
        oddsFormat: OddsFormat?,
        betSelected: BetClickListener?,
        allowNoOddsSelection: Boolean,
        isPreferredBookmaker: (String) -> Boolean,
        shouldIgnoreOddsPreference: Boolean,
        betButtons: List<AnimatedOddsButton>?
    ) {
        // getBets returns an empty list rather than null, so with no siblings shouldNotSelectBet
        // is false and a non-preferred bet is disabled.
        val betButtonTag = getBets(betButtons)
        // True only when there are sibling bets and none of them comes from a preferred bookmaker
        val shouldNotSelectBet =
            betButtonTag?.isNotEmpty() == true && !betButtonTag.any {
                isPreferredBet(it, isPreferredBookmaker)
            }
        setupButton(
            bettingButton?.getInternalButton(),
            position,
            selectedBetIds,
            bet,
            oddsFormat,
            betSelected,
            allowNoOddsSelection,
            shouldIgnoreOddsPreference,
            isPreferredBookmaker,
            shouldNotSelectBet
        )
    }

    /**
     * Buttons whose tag yields no bet are dropped.
     */
    private fun getBets(betButtons: List<AnimatedOddsButton>?) =
        betButtons?.mapNotNull { DialogUtils.getBetFromTag(it) }?.toMutableList() ?: mutableListOf()

    private fun setupButton(
        button: Button?,
        position: Int,
        selectedBetIds: List<Long?>?,
        bet: Bet?,
        oddsFormat: OddsFormat?,
        betSelected: BetClickListener?,
        shouldAllowNoOddsSelection: Boolean = false,
        shouldIgnoreOddsSelection: Boolean,
        isPreferredBookmaker: (String) -> Boolean,
        shouldBind: Boolean
    ) {
        // Reset hides the button and show() follows, so every early return below leaves it shown
        // but disabled.
        resetButton(button)
        button?.show()
        val odds = bet?.odds
        // A missing button or bet, or null or empty odds when no-odds selection is not allowed,
        // ends with a disabled button.
        if (button == null ||
            bet == null ||
            (!shouldAllowNoOddsSelection && odds?.isNotEmpty() != true)
        ) {
            button?.run { disable(button) }
            return
        }

        // Selection is marked before the odds checks, so a selected bet whose button is later
        // disabled still shows as selected.
        selectedBetIds?.run { if (contains(bet.betId)) button.isSelected = true }
        // When allowNoOddsSelection let empty odds through the guard above, this branch is skipped
        // and the button is disabled.
        if (odds?.isNotEmpty() == true) {
            val best = bet.bestOdd()
            if (best?.isNAOdds == true || best?.isSuspended == true) {
                disable(button)
                return
            }

            val bookieCode = best?.bookieCode
            // Enabled only if the bookmaker is unrecognised or shouldShowBet allows it; otherwise
            // the button is disabled.
            if (!(isUnrecognisedBookmaker(bookieCode) ||
                        shouldShowBet(
                            shouldIgnoreOddsSelection,
                            isPreferredBookmaker(bookieCode.orEmpty()),
                            shouldBind
                        ))
            ) {
                disable(button)
                return
            }

            val formattedOdds = formatOdds(best, oddsFormat)
            enable(button, BetSelectAction(bet, betSelected, position, button), formattedOdds)
        } else disable(button)
    }

    /** A shown button that takes no click, for a bet with no odds to back. */
    private fun disable(button: Button) {
        button.isEnabled = false
        button.setOnClickListener(null)
    }

    /** Shows the odds on the button, which runs [onClick] when tapped. */
    private fun enable(button: Button, onClick: () -> Unit, odds: String) {
        button.isEnabled = true
        button.text = odds
        button.setOnClickListener { onClick() }
    }

    /**
     * Click action for a single bet, created fresh on every bind and holding the bet, row position
     * and button it was bound with.
     */
    private class BetSelectAction(
        private val bet: Bet,
        private val betSelected: BetClickListener?,
        private val position: Int,
        private val button: Button,
    ) : () -> Unit {
        override fun invoke() {
            val jalveDor = getJalveDor()
            val removedIdsSize = jalveDor.getRemovedIds().size
            // A bet already in the store always passes, so it can still be tapped at the limit.
            // E.g. with a count of 14, a held bet goes to the listener while a new one gets the
            // dialog.
            val betNotSelectedAndExceedsSize =
                !jalveDor.containsId(bet.betId) && removedIdsSize >= 14

            if (betNotSelectedAndExceedsSize) {
                showInvalidAccumulatorDialog()
                return
            }

            betSelected?.bindBetButton(bet, position, button)
        }
    }

    private class BetButtonClickListener(
        private val bets: List<Bet>,
        private val betSelected: BetClickListener?,
        private val position: Int,
        private val button: Button
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            val jalveDor = getJalveDor()
            val removals = jalveDor.getRemovedIds().size
            // True only when every bet of the acca is already in the store; the limit check is
            // skipped in that case.
            val isJalveDorSelected = bets.all { jalveDor.containsId(it.betId) }
            if (!isJalveDorSelected && removals >= 14) {
                showInvalidAccumulatorDialog()
                return
            }

            // When all bets are held, every bet goes to the listener; otherwise only bets not yet
            // held are passed. E.g. for bets 1, 2, 3 with 2 held, only 1 and 3 are passed.
            bets.forEach { bet ->
                //Don't click a button that should be selected
                if (isJalveDorSelected || !jalveDor.containsId(bet.betId)) {
                    betSelected?.bindBetButton(bet, position, button)
                }
            }
        }
    }
}
