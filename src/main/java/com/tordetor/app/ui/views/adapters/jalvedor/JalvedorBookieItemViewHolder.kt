/*
 * Renders one bookmaker card and routes the user's stake, each-way, selection and offer taps back
 * to a JalvedorListener. bind() must run first because it stores the key that every getJalveDor()
 * lookup uses. After that, bindBookie() draws the header, logo, selections toggle and balance row.
 * bindBookieDetails() then takes either the Singles path or the multiple-bet path, and both end in
 * bindBetControls(), which sets up the error banner, header click, stake input, odds watcher and
 * returns. Most methods take a key string: a key that matches the card's own selection targets the
 * card's main stake row, and any other key targets a tagged row in one of the two nested lists.
 */
package com.tordetor.app.ui.views.adapters.jalvedor

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import com.google.android.material.textfield.TextInputLayout
import com.tordetor.app.R
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.jalvedor.JalvedorDiffusionHelper.TaggedOdds
import com.tordetor.app.ui.jalvedor.bet.BetErrorList
import com.tordetor.app.ui.jalvedor.bet.BetSelection
import com.tordetor.app.ui.jalvedor.bet.JalvedorViewModel
import com.tordetor.app.ui.views.text.AppBoldAnimatedText
import com.tordetor.app.ui.views.text.AppBoldTextView
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.app.ui.views.text.AppTextView
import com.tordetor.app.ui.views.text.JalvedorStakeInputEditText
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.app.utils.common.BettingUtils
import com.tordetor.app.utils.common.DialogUtils
import com.tordetor.app.utils.common.ViewUtils
import app.image.loader.ImageLoader
import app.jalvedor.accumulator.JalvedorError
import app.jalvedor.accumulator.ErrorCode
import app.bets.odds.OddsFormatter
import app.analytics.events.JalvedorEventTracker
import app.model.CategoryGroup
import app.banner.CampaignType
import java.lang.ref.WeakReference

/**
 * View holder for one bookmaker card in the jalvedor. It keeps no bet data of its own: every read
 * goes through getJalveDor(), keyed by the identifier set in bind().
 */
class JalvedorBookieItemViewHolder(
        private val itemView: View,
        private val jalvedorListener: JalvedorListener?,
        private val imageService: ImageLoader,
        private val trackingUtils: JalvedorEventTracker,
        private val resourceUtils: AndroidResourceProvider,
        private val isSetStakeMode: Boolean,
        private val textWatcherFactory: ((String, Boolean, WeakReference<View>) -> TextWatcher)? = null,
        private val refreshCallback: (() -> Unit)? = null,
        private val onBookieClick: (() -> Unit)? = null,
        private val onBetRemoved: ((Long) -> Unit)?,
        private val onSelectionCleared: (() -> Unit)? = null,
        private val betIdsUpdatedCallback: ((List<Long>) -> Unit)? = null
): JalvedorBookieViewListener {

    /**
     * Holds the odds watcher added by the last onTextClicked() call, so that the next call can
     * remove it before adding a new one and watchers do not pile up on the same odds view.
     */
    private var textWatcher: TextWatcher? = null

    /**
     * Set only by bind(). Until then it is null, and that null is passed on to the listener on
     * every lookup.
     */
    private var betIdentifier: String? = null

    /**
     * Nothing is cached here: each call asks the listener again, so a method that calls this
     * several times reads whatever the listener holds at that moment. It returns null whenever the
     * listener is null.
     */
    private fun getJalveDor() = jalvedorListener?.getBookieViewModel(betIdentifier)

    /**
     * Row routing rule that findStakeInput, findBetView and updateBetTypeSelection repeat. If the
     * key equals the single selection's betType, or matches its bet id, the card's main container
     * is used. Otherwise isBetType picks the bet-selection row container over the bet-type row
     * container. The view passed in should be the row that findBetView returned for the same key.
     */
    private fun findStakeContainer(view: View, bookieCode: String, isBetType: Boolean): TextInputLayout =
            if (getJalveDor()?.singleSelection?.betType == bookieCode ||
                    getJalveDor()?.singleSelection?.matchesBetId(bookieCode) == true
            ) {
                view.findViewById(R.id.bookieItemStakeContainer)
            } else {
                if (isBetType) {
                    view.findViewById(R.id.bookieItemBetSelectionStakeContainer)
                } else {
                    view.findViewById(R.id.bookieItemBetTypeStakeContainer)
                }
            }

    /**
     * Uses the same branch conditions as findStakeContainer, so an input and its container always
     * come from the same row. If one rule is changed, the other must change with it.
     */
    private fun findStakeInput(
            view: View,
            bookieCode: String,
            isBetType: Boolean
    ): JalvedorStakeInputEditText =
            if (getJalveDor()?.singleSelection?.betType == bookieCode ||
                    getJalveDor()?.singleSelection?.matchesBetId(bookieCode) == true
            ) {
                view.findViewById(R.id.bookieItemStakeInput)
            } else {
                if (isBetType) {
                    view.findViewById(R.id.bookieItemBetSelectionStakeInput)
                } else {
                    view.findViewById(R.id.bookieItemBetTypeStakeInput)
                }
            }

    /**
     * When the listener reports the bookmaker as enabled, the bonus balance string is checked;
     * otherwise the plain balance is. A null listener falls to the plain balance, and a null or
     * blank string counts as no balance.
     */
    private fun hasBalance() = if (jalvedorListener?.isBookieEnabled(getJalveDor()?.bookmakerDetails?.bookmakerCode.orEmpty()) == true) {
        !getJalveDor()?.bookmakerDetails?.bonusBalance.isNullOrBlank()
    } else {
        !getJalveDor()?.bookmakerDetails?.balance.isNullOrBlank()
    }

    /**
     * Returns true at once when the listener already has a bet for this key, without comparing
     * amounts. Otherwise the amount is checked against the numeric bonus balance or plain balance,
     * picked the same way as in hasBalance(). A missing balance counts as 0.0, so an amount of 5.0
     * with a null doubleBalance gives false, while an amount of 0.0 always passes.
     */
    private fun isStakeAffordable(
            amount: Double,
            bookmakerCode: String,
            betIdentifier: String,
            isBetType: Boolean
    ) = if (jalvedorListener?.hasBet(bookmakerCode, betIdentifier, isBetType) == true) {
        true
    } else {
        if (jalvedorListener?.isBookieEnabled(getJalveDor()?.bookmakerDetails?.bookmakerCode.orEmpty()) == true) {
            amount <= (getJalveDor()?.bookmakerDetails?.doubleBonusBalance ?: 0.0)
        } else {
            amount <= (getJalveDor()?.bookmakerDetails?.doubleBalance ?: 0.0)
        }
    }

    /**
     * Copies the card's current layout params into ConstraintLayout params, adds an 8dp margin on
     * every side, and sets a 3dp corner radius and 8dp elevation. bind() calls this only outside
     * set-stake mode.
     */
    private fun applyCardLayout() {
        val cardLayoutParams =
                ConstraintLayout.LayoutParams(itemView.findViewById<CardView>(R.id.jalvedorBookieItem)?.layoutParams).apply {
                    val margin8dp by lazy { ViewUtils.helpers.dpToPx(resourceUtils.context, 8F).toInt() }
                    setMargins(margin8dp, margin8dp, margin8dp, margin8dp)
                }

        itemView.findViewById<CardView>(R.id.jalvedorBookieItem).run {
            layoutParams = cardLayoutParams
            radius = ViewUtils.helpers.dpToPx(resourceUtils.context, 3F)
            cardElevation = ViewUtils.helpers.dpToPx(resourceUtils.context, 8F)
        }
    }

    /**
     * Sends a tracking event on every call, including the calls made while rebinding. When
     * opening, it fills the complex bet-types list from offerSelections (an empty list if the view
     * model is null) and turns the arrow 180 degrees. When closing, it clears the list and resets
     * the arrow to 0.
     */
    private fun updateMoreBetTypesText(hasSelection: Boolean) {
        val variant = if (isSetStakeMode) "Set_Stake" else "Comparison_view"
        trackingUtils.trackShowMultiplesToggle(getJalveDor()?.bookmakerDetails?.bookmakerCode, hasSelection, variant)

        val text: String
        val arrowRotation: Float

        if (hasSelection) {
            itemView.findViewById<JalvedorComplexBetTypesList>(R.id.bookieItemComplexBetTypes)?.apply {
                setItems(getJalveDor()?.offerSelections ?: emptyList())
            }

            text = resourceUtils.getString(R.string.hide_more_bet_types)
            arrowRotation = 180F
        } else {
            itemView.findViewById<JalvedorComplexBetTypesList>(R.id.bookieItemComplexBetTypes)?.clearViews()

            text = resourceUtils.getString(R.string.show_more_bet_types)
            arrowRotation = 0F
        }

        itemView.findViewById<AppMediumTextView>(R.id.bookieItemMoreBetTypesText).text = text
        itemView.findViewById<ImageView>(R.id.bookieItemMoreBetTypesArrow).rotation = arrowRotation
    }

    /**
     * Only marks the checkbox inside the given row; a null view does nothing.
     */
    override fun onViewToggled(view: View?, isSelected: Boolean) {
        view?.findViewById<ImageView>(R.id.bookieItemBetCheckbox)?.isSelected = isSelected
    }

    /**
     * Uses findBetView to locate the row and does nothing if none is found. For the card's own key
     * the state goes to the each-way button; for a bet row it goes to the row checkbox through
     * onViewToggled; for a bet-type row it goes to the row toggle text through onBookieSelected.
     */
    private fun updateBetTypeSelection(isSelected: Boolean, bookieCode: String, isBetType: Boolean) {
        val view = findBetView(bookieCode, isBetType, getJalveDor())

        if (view != null) {
            if (getJalveDor()?.singleSelection?.betType == bookieCode ||
                    getJalveDor()?.singleSelection?.matchesBetId(bookieCode) == true
            ) {
                setEachWaySelected(isSelected)
            } else {
                if (isBetType) {
                    onViewToggled(view, isSelected)
                } else {
                    onBookieSelected(view, bookieCode, isSelected)
                }
            }
        }
    }

    /**
     * Returns early, skipping refreshCallback, when there is no listener. The colour comes from
     * the parsed stake display: a text parsing to more than 0.0 is black, and anything else, for
     * example "0.00", is grey.
     */
    private fun updateReturns(bookieCode: String, isBetType: Boolean) {
        jalvedorListener ?: return

        val bookmakerCode = getJalveDor()?.bookmakerDetails?.bookmakerCode.orEmpty()
        val returns = jalvedorListener.getStakeDisplay(bookmakerCode, bookieCode, isBetType)
        val amount = BettingUtils.parseAmount(returns)
        val textColor = if (amount > 0.0) R.color.textBlack else R.color.coolGreyTwo
        val textColorInt = resourceUtils.getColor(textColor)

        itemView.findViewById<AppRegularTextView>(R.id.bookieItemReturns)?.run {
            setTextColor(textColorInt)
        }

        itemView.findViewById<AppRegularTextView>(R.id.bookieItemReturns)?.run {
            setTextColor(textColorInt)
            // The returns line is the currency sign plus the display text inside the returns
            // string resource, and it is emptied when the display text is null or empty.
            val currencySign = getJalveDor()?.currencySign
            val stakeDisplay = jalvedorListener.getStakeDisplay(bookmakerCode, bookieCode, isBetType)
            text = if (!stakeDisplay.isNullOrEmpty()) {
                context.getString(R.string.returns, currencySign + stakeDisplay)
            } else {
                ""
            }
        }

        // Runs after the text is set, so whatever refreshCallback reacts to sees the new returns.
        refreshCallback?.invoke()
    }

    /**
     * The header visibility set here depends on the toggle. When the list is shown,
     * updateLayoutVisibility gets false and works the header's visibility out from the view model;
     * when the list is hidden, it gets true and the header is always gone.
     */
    private fun updateSelections(hasSelection: Boolean) {
        val logVariant = if (isSetStakeMode) "Set_Stake" else "Comparison_view"
        trackingUtils.trackShowSelectionsToggle(getJalveDor()?.bookmakerDetails?.bookmakerCode, hasSelection, logVariant)

        val resources = resourceUtils.resources
        val displayDpi = resources.displayMetrics.densityDpi
        // A densityDpi of 120, 160, 240 or 320 always gets the short label. 480 gets it only when
        // the display density is at least 3, and a missing display info counts as 0 there, so it
        // does not. Any other value, such as 640, keeps the full label.
        val isNarrowScreen = when (displayDpi) {
            120, 160, 240, 320 ->
                true
            480 -> {
                val density = ViewUtils.helpers.getDisplayInfo(
                    resourceUtils.resources
                )?.density ?: 0F
                density >= 3F
            }
            else ->
                false
        }

        val betLines = getJalveDor()?.betLines ?: emptyList()
        val shortSelectionsText = R.string.jalvedor_bookie_item_short_selections

        // Both conditions are needed: with a single bet line the card is drawn collapsed even when
        // hasSelection is true.
        if (hasSelection && betLines.size > 1) {
            itemView.findViewById<JalvedorSingleSelectionsList>(R.id.bookieItemSingleSelections).setItems(betLines)
            itemView.findViewById<AppRegularTextView>(R.id.bookieItemSelectionsText).text = resourceUtils.getString(
                    if (!isNarrowScreen) R.string.jalvedor_bookie_item_hide_selections else shortSelectionsText
            )
            itemView.findViewById<ImageView>(R.id.bookieItemSelectionsArrow).rotation = 180F
            updateLayoutVisibility(getJalveDor(), itemView.findViewById(R.id.bookieItemHeader), false)
        } else {
            itemView.findViewById<JalvedorSingleSelectionsList>(R.id.bookieItemSingleSelections).clearViews()
            itemView.findViewById<AppRegularTextView>(R.id.bookieItemSelectionsText).text = resourceUtils.getString(
                    if (!isNarrowScreen) R.string.jalvedor_bookie_item_show_selections else shortSelectionsText
            )
            itemView.findViewById<ImageView>(R.id.bookieItemSelectionsArrow).rotation = 0F
            updateLayoutVisibility(getJalveDor(), itemView.findViewById(R.id.bookieItemHeader), true)
        }
    }

    /**
     * Needs a listener, since the returns, stake and each-way state all come from it. A selection
     * whose betType is exactly "Singles" goes to bindSingleMode. Everything else takes the
     * multiple-bet path below, which ends in bindBetControls.
     */
    private fun bindBookieDetails() {
        jalvedorListener ?: return

        // This is an empty string when there is no single selection, and isSingleBetType then
        // decides the branch from that empty value.
        val offerId = getJalveDor()?.singleSelection?.betType ?: ""
        if (isSinglesSelection(getJalveDor())) {
            bindSingleMode()
        } else {
            val bookmakerCode = getJalveDor()?.bookmakerDetails?.bookmakerCode.orEmpty()

            val isBetType = BettingUtils.isSingleBetType(offerId)
            val betOdds = getJalveDor()?.singleSelection?.odds
            // A single bet type is keyed by its odds betId written as text; any other offer is
            // keyed by its offerId. The same key is passed to every listener call below.
            val bookieCode = if (isBetType) {
                getJalveDor()?.singleSelection?.odds?.betId.toString()
            } else {
                offerId
            }
            val betCount = getJalveDor()?.countBets() ?: 0

            // Hidden first so that only the best-odds branch further down can show it again.
            itemView.findViewById<ConstraintLayout>(R.id.bookieItemBOGContainer).isVisible = false

            val betDetails = BettingUtils.formatMultipleSelections(betCount, itemView.context)
            val firstBet = getJalveDor()?.firstBet

            // Also hidden first. Only the set-stake label branch turns it back on.
            val subeventDateView = itemView.findViewById<AppRegularTextView>(R.id.bookieItemSubeventDate)
            subeventDateView?.isVisible = false

            // There are three cases. A selected view model gets an empty title and shows the
            // selected-bet block with the first bet's name and subevent date. An unselected single
            // bet type with a first bet gets either a selection label (in set-stake mode) or the
            // multiples text. Everything else hides the selected-bet views and uses the multiples
            // text.
            val title = when {
                getJalveDor()?.isSelected == true -> {
                    itemView.findViewById<ConstraintLayout>(R.id.bookieItemSelectedBetContainer)?.isVisible = true
                    getJalveDor()?.firstBet?.let { bet ->
                        val selectedBetView = itemView.findViewById<View>(R.id.bookieItemSelectedBet)
                        selectedBetView?.apply {
                            isVisible = true
                            findViewById<AppBoldTextView>(R.id.bookieItemSelectedBetName)?.text =
                                    bet.betName
                            findViewById<AppRegularTextView>(R.id.bookieItemSelectedBetDetails)?.text =
                                    BettingUtils.formatSubeventWithDate(bet.subeventName, bet.startTime)
                        }
                    }
                    ""
                }

                // A null view model makes isSelected null, and null == false is false, so a
                // missing model always falls to the else branch.
                getJalveDor()?.isSelected == false && isBetType && firstBet != null -> {

                    val betDetailsSet = if (isSetStakeMode) {
                        val label = BettingUtils.formatSelectionLabel(
                            firstBet.categoryGroupId.toLong(),
                            firstBet.marketName,
                            firstBet.betName
                        )

                        subeventDateView?.apply {
                            isVisible = true
                            text = BettingUtils.formatSubeventWithDate(firstBet.subeventName, firstBet.startTime)
                        }
                        label
                    } else {
                        betDetails
                    }

                    // Best-odds-guaranteed offer of this bookmaker for the first bet
                    val betOffer = firstBet.odds?.firstOrNull { it.bookieCode == bookmakerCode && it.bestOddsGuaranteed == true }
                    // The click listener is set again on every bind, so it always sends the offer
                    // ids of the offer found in this pass to onBetIdsUpdated.
                    itemView.findViewById<ConstraintLayout>(R.id.bookieItemBOGContainer).run {
                        if (betOffer != null) {
                            setOnClickListener {
                                onBetIdsUpdated(betOffer.offerIds)
                            }
                            isVisible = true
                        } else {
                            isVisible = false
                        }
                    }
                    betDetailsSet
                }

                else -> {
                    itemView.findViewById<ConstraintLayout>(R.id.bookieItemSelectedBetContainer)?.isVisible = false
                    itemView.findViewById<View>(R.id.bookieItemSelectedBet)?.isVisible = false
                    betDetails
                }
            }

            // The each-way terms line is shown for a single bet type with a first bet. Its text is
            // replaced only when the first bet line has terms; otherwise the current text stays as
            // it is.
            itemView.findViewById<AppRegularTextView>(R.id.bookieItemEachWayTerms)?.apply {

                when {
                    isBetType && firstBet != null -> {
                        isVisible = true
                        getJalveDor()?.betLines?.firstOrNull()?.eachWayTerms?.let { terms ->
                            text = terms
                        }
                    }

                    else -> isVisible = false
                }
            }
            itemView.findViewById<AppBoldTextView>(R.id.bookieItemBetTitle)?.text = title

            itemView.findViewById<AppBoldTextView>(R.id.bookieItemBetOddsLabel)?.show()

            // For example, bookmaker code "abc" gives "abc_ACCA". Both odds views get this same
            // tag, and the static text's tag also carries the decimal and fractional odds in a
            // TaggedOdds.
            val betAccaCode = accaCode(bookmakerCode)
            itemView.findViewById<AppBoldTextView>(R.id.bookieItemBetOddsText)?.apply {
                text = getBetDetailsText(getJalveDor())
                tag = TaggedOdds(betAccaCode, betOdds?.decimal, betOdds?.oddsFractional)
            }

            itemView.findViewById<AppBoldAnimatedText>(R.id.bookieItemBetOddsAnimatedText)?.apply {
                tag = betAccaCode
                // Any running animation is stopped on every bind, before the new odds text is in
                // place.
                cancelAllAnimations()
            }

            // The listener's stake validity sets the starting selected state of the each-way
            // button.
            val isStakeValid = jalvedorListener.isStakeValid(bookmakerCode, bookieCode, isBetType)

            itemView.findViewById<AppRegularTextView>(R.id.bookieItemBetEachWayButton)?.run {
                isVisible = getJalveDor()?.hasEachwayDenominator() == true
            }

            setEachWaySelected(isStakeValid)

            itemView.findViewById<AppRegularTextView>(R.id.bookieItemBetEachWayButton)?.run {
                setOnClickListener {
                    // The new state is the reverse of the button's current isSelected, so the view
                    // itself holds the toggle state between taps.
                    val isEachWayButtonSelected = !itemView.findViewById<AppRegularTextView>(
                            R.id.bookieItemBetEachWayButton
                    ).isSelected

                    // The listener is told first, so that the returns and border colour computed
                    // right after read the updated bet.
                    jalvedorListener.placeBet(bookmakerCode, isEachWayButtonSelected, bookieCode, isBetType)
                    setEachWaySelected(isEachWayButtonSelected)
                    updateReturns(bookieCode, isBetType)
                    // The main stake row is always passed, whatever the key. The final true makes
                    // non-blocking errors recorded for this key colour the border.
                    onStakeTextChanged(
                            itemView.findViewById(R.id.bookieItemStakeInput),
                            itemView.findViewById(R.id.bookieItemStakeContainer),
                            bookieCode,
                            isBetType,
                            true
                    )
                }
            }

            // bindBetControls, called next, sets the header visibility again, so its result is the
            // one left on screen.
            val bookieSelected = jalvedorListener.isBookieSelected(bookmakerCode)
            updateLayoutVisibility(getJalveDor(), itemView.findViewById(R.id.bookieItemHeader), !bookieSelected)
            bindBetControls(bookieCode, isBetType)
        }
    }

    /**
     * This is the Singles path. The title is the bet type followed by the bet count, for example
     * "Singles x3", and the odds text and its label are cleared. The each-way button works as in
     * the multiple path, with isBetType false.
     */
    private fun bindSingleMode() {
        jalvedorListener ?: return

        val bookmakerCode = getJalveDor()?.bookmakerDetails?.bookmakerCode.orEmpty()
        val bookieCode = getJalveDor()?.singleSelection?.betType.orEmpty()

        itemView.findViewById<AppBoldTextView>(R.id.bookieItemBetTitle)?.text =
                "$bookieCode x${getJalveDor()?.countBets()}"

        itemView.findViewById<AppBoldTextView>(R.id.bookieItemBetOddsText)?.text = null
        itemView.findViewById<AppBoldTextView>(R.id.bookieItemBetOddsLabel)?.gone()

        val isStakeValid = jalvedorListener.isStakeValid(bookmakerCode, bookieCode, false)

        itemView.findViewById<AppRegularTextView>(R.id.bookieItemBetEachWayButton)?.run {
            isVisible = getJalveDor()?.hasEachwayDenominator() == true
        }

        setEachWaySelected(isStakeValid)

        itemView.findViewById<AppRegularTextView>(R.id.bookieItemBetEachWayButton)?.run {
            setOnClickListener {
                val isEachWayButtonSelected = !itemView.findViewById<AppRegularTextView>(
                        R.id.bookieItemBetEachWayButton
                ).isSelected

                jalvedorListener.placeBet(bookmakerCode, isEachWayButtonSelected, bookieCode, false)
                setEachWaySelected(isEachWayButtonSelected)
                updateReturns(bookieCode, false)
                onStakeTextChanged(
                        itemView.findViewById(R.id.bookieItemStakeInput),
                        itemView.findViewById(R.id.bookieItemStakeContainer),
                        bookieCode,
                        false,
                        true
                )
                // Passes the new each-way state on to every bet line through onLoadingChanged, so
                // that the lines follow the card-level choice.
                onLoadingChanged(isEachWayButtonSelected)
            }
        }

        val bookieSelected = jalvedorListener.isBookieSelected(bookmakerCode)
        updateLayoutVisibility(getJalveDor(), itemView.findViewById(R.id.bookieItemHeader), !bookieSelected)
        bindBetControls(bookieCode, false)
    }

    /**
     * The order of steps is: error banner and blocking, free-bets label, header visibility and
     * more-types label, header click, stake field contents, stake field behaviour, odds watcher,
     * bet row click, and finally returns.
     */
    private fun bindBetControls(bookieCode: String, isBetType: Boolean) {
        val bookmakerCode = getJalveDor()?.bookmakerDetails?.bookmakerCode.orEmpty()

        // Blocks or unblocks the bet behind an overlay
        val setBlocked: (Boolean) -> Unit = { isBlocked ->
            if (isBlocked) {
                // Blocking reports to the listener, reloads the stake input, dims the free-bets
                // label and the best-odds container to 0.6 alpha, and shows the overlay.
                // Unblocking sets the alpha back to 1 and hides the overlay.
                jalvedorListener?.onBlockingError(
                        getJalveDor()?.bookmakerDetails?.bookmakerCode.orEmpty(),
                        bookieCode,
                        isBetType
                )
                updateStakeInput(bookieCode, isBetType, true, true, true)

                itemView.findViewById<AppMediumTextView>(R.id.bookieItemBetFreeBets).alpha = 0.6F
                itemView.findViewById<ConstraintLayout>(R.id.bookieItemBOGContainer).alpha = 0.6F

                // An empty click listener makes the overlay clickable, so it takes in taps before
                // they can reach the controls beneath it.
                itemView.findViewById<View>(R.id.bookieItemBlockingErrorOverlay).setOnClickListener { }
                itemView.findViewById<View>(R.id.bookieItemBlockingErrorOverlay).visibility = View.VISIBLE
            } else {
                itemView.findViewById<AppMediumTextView>(R.id.bookieItemBetFreeBets).alpha = 1F
                itemView.findViewById<ConstraintLayout>(R.id.bookieItemBOGContainer).alpha = 1F

                // Setting the listener back to null on unblock lets taps pass through the overlay
                // again.
                itemView.findViewById<View>(R.id.bookieItemBlockingErrorOverlay).setOnClickListener(null)
                itemView.findViewById<View>(R.id.bookieItemBlockingErrorOverlay).visibility = View.GONE
            }
        }

        // The main stake container border always turns red here, whatever the key. The banner
        // text, background and text colour all come from the error code, and the card is blocked
        // when the code is a blocking error or when isInvalid is true.
        val setError: (ErrorCode, Boolean) -> Unit = { errorCode, isInvalid ->
            val errorColorInt = resourceUtils.getColor(R.color.tomatoRed)

            itemView.findViewById<TextInputLayout>(R.id.bookieItemStakeContainer).run {
                setBoxStrokeColorStateList(DialogUtils.createTintList(errorColorInt))
            }
            itemView.findViewById<AppBoldTextView>(R.id.bookieItemError).apply {
                text = resourceUtils.getString(JalvedorError.inlineErrorBannerText(errorCode))
                background = resourceUtils.getDrawable(JalvedorError.inlineErrorBannerColor(errorCode))
                setTextColor(resourceUtils.getColor(JalvedorError.inlineErrorBannerTextColor(errorCode)))
                visibility = View.VISIBLE
            }

            setBlocked(JalvedorError.isBetBlockingError(errorCode) || isInvalid)
        }

        val selectedBet = getJalveDor()?.singleSelection
        // Selected bet lines are shown as MARKET_SUSPENDED and always block the card. Otherwise
        // the first blocking error wins over the first ordinary error, and an ordinary error
        // blocks only if isBetBlockingError says so. With no error at all, the card is unblocked
        // and the banner is hidden.
        if (getJalveDor()?.hasSelectedBetLines() == true) {
            setError(ErrorCode.MARKET_SUSPENDED, true)
        } else {
            val error = selectedBet?.getBetBlockingErrors()?.firstOrNull()
                    ?: selectedBet?.getErrors()?.firstOrNull()
            if (error != null) {
                setError(error.code, false)
            } else {
                setBlocked(false)
                itemView.findViewById<AppBoldTextView>(R.id.bookieItemError).visibility = View.GONE
            }
        }

        itemView.findViewById<AppMediumTextView>(R.id.bookieItemBetFreeBets)?.apply {
            // The free-bets label is shown only when the user is authenticated and the bookmaker
            // list is not empty; a null view model hides it.
            isVisible = getJalveDor()?.isAuthenticated == true && getJalveDor()?.bookmakerList?.isNotEmpty() == true
        }

        // This is true only when the listener reports the bookie as not selected, and that hides
        // the header. A null listener gives false, so the header visibility is then worked out
        // from the view model.
        val bookieHighlighted = jalvedorListener?.isBookieSelected(bookmakerCode) == false
        updateLayoutVisibility(getJalveDor(), itemView.findViewById(R.id.bookieItemHeader), bookieHighlighted)

        if (!bookieHighlighted) {
            updateMoreBetTypesText(jalvedorListener?.isBookieOpen(bookmakerCode) == true)
        }

        // When isAuthenticated is false, a tap hands the bookmaker details to onBookmakerSelected.
        // When it is true, or when there is no view model, a tap toggles the more-bet-types panel.
        // The new open state is the reverse of isBookieOpen, or false if there is no listener.
        itemView.findViewById<ConstraintLayout>(R.id.bookieItemHeader).run {
            if (getJalveDor()?.isAuthenticated == false) {
                setOnClickListener { jalvedorListener?.onBookmakerSelected(getJalveDor()?.bookmakerDetails) }
            } else {
                setOnClickListener {
                    val selected = jalvedorListener?.let { !it.isBookieOpen(bookmakerCode) } ?: false
                    jalvedorListener?.setBetActive(bookmakerCode, selected)
                    updateMoreBetTypesText(selected)
                }
            }
        }

        // Passing false for shouldUpdateFocus detaches the field's watchers while the saved stake
        // is written in, so that writing it does not fire them. Passing true for shouldAddListener
        // loads that stake from the listener.
        updateStakeInput(bookieCode, isBetType, false, true, true)

        // isBetActive is always false here. In set-stake mode the field therefore gets a touch
        // handler; otherwise it becomes a tap target that is not focusable.
        onStakeChanged(
                itemView.findViewById(R.id.bookieItemStakeInput),
                itemView.findViewById<AppBoldTextView>(R.id.bookieItemError),
                bookieCode,
                isBetType,
                false
        )

        onTextClicked(
                itemView.findViewById(R.id.bookieItemBetOddsText),
                bookieCode,
                isBetType
        )

        onBookmakerClicked(
                itemView.findViewById(R.id.bookieItemBet),
                bookieCode,
                getJalveDor()?.bookmakerDetails?.bookmakerCode.orEmpty()
        )

        updateReturns(bookieCode, isBetType)
    }

    /**
     * A selected button gets white text; an unselected one gets grey.
     */
    private fun setEachWaySelected(value: Boolean) {
        itemView.findViewById<AppRegularTextView>(R.id.bookieItemBetEachWayButton)?.apply {
            isSelected = value

            setTextColor(if (value) resourceUtils.getColor(R.color.white) else resourceUtils.getColor(R.color.coolGreyTwo))
        }
    }

    /**
     * Acts only when the list holds an error for that identifier: the error is removed and the
     * stake is cleared with a null amount. Without a matching error, the stake is left as it is.
     */
    private fun clearSelectedBet(bookieCode: String?, session: BetErrorList, betIdentifier: String) {
        session.getErrors().find { it.betIdentifier == betIdentifier }?.run {
            session.removeErrorForBet(betIdentifier)
            jalvedorListener?.updateStake(bookieCode.orEmpty(), null, betIdentifier, false)
        }
    }

    /**
     * The card's own key returns the whole item view. Any other key returns the row with that tag
     * from the single-selections list or the complex bet-types list, or null when no row has the
     * tag. With a null view model the first case can never match, so only the lists are searched.
     */
    private fun findBetView(bookieCode: String, isBetType: Boolean, jalvedor: JalvedorViewModel?): View? =
            if (jalvedor?.singleSelection?.betType == bookieCode ||
                    jalvedor?.singleSelection?.matchesBetId(bookieCode) == true
            ) {
                itemView
            } else {
                if (isBetType) {
                    itemView.findViewById<JalvedorSingleSelectionsList>(R.id.bookieItemSingleSelections)
                            .findViewWithTag(bookieCode)
                } else {
                    itemView.findViewById<JalvedorComplexBetTypesList>(R.id.bookieItemComplexBetTypes)
                            .findViewWithTag(bookieCode)
                }
            }

    /**
     * Returns quietly when no row exists for the key. shouldAddListener true reloads the stored
     * stake into the field through onStakeFocusChanged; false only recolours the border, and
     * shouldSetFocus then becomes onStakeTextChanged's shouldClearError.
     */
    fun updateStakeInput(
            bookieCode: String,
            isBetType: Boolean,
            shouldUpdateFocus: Boolean = true,
            shouldAddListener: Boolean = true,
            shouldSetFocus: Boolean
    ) {
        val view: View = findBetView(bookieCode, isBetType, getJalveDor()) ?: return
        val stakeInput = findStakeInput(view, bookieCode, isBetType)
        val stakeInputContainer = findStakeContainer(view, bookieCode, isBetType)

        // Watchers are detached while the stake is set and attached again afterwards
        val existingWatchers = if (!shouldUpdateFocus) {
            // The current watchers are saved before they are removed, so the same objects can be
            // added back afterwards.
            val watchers = stakeInput.getTextChangedListeners()
            stakeInput.removeAllTextChangedListeners()
            watchers
        } else {
            null
        }

        if (shouldAddListener) {
            onStakeFocusChanged(stakeInput, stakeInputContainer, bookieCode, isBetType, true)
        } else {
            onStakeTextChanged(stakeInput, stakeInputContainer, bookieCode, isBetType, shouldSetFocus)
        }

        if (!shouldUpdateFocus) {
            existingWatchers?.let { stakeInput.addWatchers(it) }
        }
    }

    /**
     * For the card's own key this updates the card's returns line. For any other bet key it
     * updates the matching row in the selections list. A bet-type key that is not the card's own
     * does nothing.
     */
    fun updateBetReturns(bookieCode: String, isBetType: Boolean) {
        if (getJalveDor()?.singleSelection?.betType == bookieCode ||
                getJalveDor()?.singleSelection?.matchesBetId(bookieCode) == true
        ) {
            updateReturns(bookieCode, isBetType)
        } else if (isBetType) {
            onViewActionClicked(findBetView(bookieCode, true, null), bookieCode)
        }
    }

    /**
     * Always asks the listener for the display with isBetType true. The row's returns line is
     * hidden when that display is null or empty, although its text is still set. A null view only
     * skips the text step, and refreshCallback still runs.
     */
    override fun onViewActionClicked(view: View?, bookieCode: String) {
        val bookmakerCode = getJalveDor()?.bookmakerDetails?.bookmakerCode.orEmpty()
        val currencySign = getJalveDor()?.currencySign
        val returns = jalvedorListener?.getStakeDisplay(bookmakerCode, bookieCode, true)

        view?.findViewById<AppMediumTextView>(R.id.bookieItemBetSelectionReturns)?.apply {
            isVisible = !returns.isNullOrEmpty()
            text = context.getString(R.string.returns, currencySign + returns)
        }

        refreshCallback?.invoke()
    }

    /**
     * Only set-stake mode attaches a click handler here. In comparison mode the view's current
     * listener is not touched.
     */
    override fun onBookmakerClicked(view: View, bookieCode: String, bookmakerCode: String) {
        if (isSetStakeMode) {
            view.setOnClickListener {
                trackBetSelection(jalvedorListener, bookieCode, bookmakerCode, true, trackingUtils)
            }
        }
    }

    /**
     * A null list does nothing. Otherwise the ids go to the listener first, and then either to the
     * set-stake callback or, in comparison mode, the current view model is added as a bet.
     */
    override fun onBetIdsUpdated(betIds: List<Long>?) {
        betIds?.let {
            jalvedorListener?.setBetIds(it)

            if (isSetStakeMode) {
                betIdsUpdatedCallback?.invoke(it)
            } else {
                getJalveDor()?.let { jalvedorListener?.addBet(it) }
            }
        }
    }

    /**
     * The watcher saved by the last call is removed before a new one is stored, so repeated binds
     * leave a single watcher. After each change to the odds text, updateBetReturns recomputes the
     * returns for this key.
     */
    override fun onTextClicked(oddsTextView: AppTextView, bookieCode: String, isBetType: Boolean) {
        oddsTextView.removeTextChangedListener(textWatcher)

        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                updateBetReturns(bookieCode, isBetType)
            }
        }
        this.textWatcher = textWatcher

        oddsTextView.addTextChangedListener(textWatcher)
    }

    /**
     * In set-stake mode the field is made editable and its watchers are replaced by one from
     * textWatcherFactory, which gets only a weak reference to the error view. The field is bound
     * to the listener at once when its key is the active one. In comparison mode an inactive field
     * becomes a tap target that tracks the selection with shouldFocus true, and an active field is
     * left unchanged.
     */
    override fun onStakeChanged(
            stakeInputView: JalvedorStakeInputEditText,
            stakeErrorView: View,
            bookieCode: String,
            isBetType: Boolean,
            isBetActive: Boolean
    ) {
        if (isSetStakeMode) {
            stakeInputView.apply {
                isFocusable = true
                isClickable = true
                if (getTextChangedListeners().isNotEmpty()) removeAllTextChangedListeners()
                addTextChangedListener(
                        textWatcherFactory?.invoke(
                                bookieCode,
                                isBetType,
                                WeakReference(stakeErrorView)
                        )
                )
                if (jalvedorListener?.getActiveBookieCode() == bookieCode) jalvedorListener?.bindStakeInput(this)
                if (!isBetActive) {
                    // On ACTION_DOWN the field is bound to the listener and the selection is
                    // tracked with shouldFocus false. Returning true takes in every touch event,
                    // so the field's own touch handling does not run.
                    setOnTouchListener { _, event ->
                        if (event.action == MotionEvent.ACTION_DOWN) {
                            jalvedorListener?.bindStakeInput(this)
                            trackBetSelection(
                                jalvedorListener,
                                bookieCode,
                                getJalveDor()?.bookmakerDetails?.bookmakerCode.orEmpty(),
                                false,
                                trackingUtils
                            )
                        }
                        true
                    }
                }
            }
        } else if (!isBetActive) {
            stakeInputView.apply {
                isFocusable = false
                isClickable = false
                setOnClickListener {
                    trackBetSelection(
                            jalvedorListener,
                            bookieCode,
                            getJalveDor()?.bookmakerDetails?.bookmakerCode.orEmpty(),
                            true,
                            trackingUtils
                    )
                }
            }
        }
    }

    /**
     * Does nothing when the list has no bet id at that position. Otherwise the row is removed, the
     * deletion is tracked, and the id is handed on as a Long.
     */
    override fun onPositionChanged(position: Int) {
        itemView.findViewById<JalvedorSingleSelectionsList>(R.id.bookieItemSingleSelections).apply {
            val betId = getBetIdAt(position)
            if (betId != null) {
                val betIdLong = betId.toLong()
                removeItemAt(position)
                trackingUtils.trackDeleteBet()
                onBetRemoved?.invoke(betIdLong)
            }
        }
    }

    /**
     * Resets the Singles bet in order: the stake is cleared, each-way is turned off, and the field
     * is reloaded with its watchers detached, so the reload reads the cleared stake. After that,
     * the returns and the selection state are refreshed.
     */
    override fun onBookieCodeSelected(bookmakerCode: String) {
        jalvedorListener?.updateStake(bookmakerCode, null, "Singles", false)

        jalvedorListener?.placeBet(bookmakerCode, false, "Singles", false)
        updateStakeInput("Singles", false, false, shouldSetFocus = true)
        updateBetReturns("Singles", false)
        updateBetTypeSelection(false, "Singles", false)
    }

    /**
     * Only changes the toggle text inside the given row: white when selected, grey otherwise.
     * refreshCallback runs even when the view is null.
     */
    override fun onBookieSelected(view: View?, bookieCode: String, isSelected: Boolean) {
        view?.findViewById<AppRegularTextView?>(R.id.bookieItemBetToggle)?.apply {
            this.isSelected = isSelected
            setTextColor(
                    resourceUtils.getColor(
                            if (isSelected) R.color.white else R.color.coolGreyTwo
                    )
            )
        }

        refreshCallback?.invoke()
    }

    /**
     * The stake is asked for as valid only when the listener reports it as valid and a bet already
     * exists; a null listener gives false for both. The border is then recoloured with
     * shouldClearError true.
     */
    override fun onStakeFocusChanged(
            stakeInputView: JalvedorStakeInputEditText,
            stakeContainerView: TextInputLayout,
            bookieCode: String,
            isBetType: Boolean,
            shouldSetFocus: Boolean
    ) {
        val bookmakerCode = getJalveDor()?.bookmakerDetails?.bookmakerCode.orEmpty()
        val hasStake = jalvedorListener?.hasBet(bookmakerCode, bookieCode, isBetType) ?: false
        val isStakeValid = (jalvedorListener?.isStakeValid(bookmakerCode, bookieCode, isBetType)
                ?: false) && hasStake
        val stake = jalvedorListener?.getBetStake(bookmakerCode, bookieCode, isBetType, isStakeValid)

        // A stake of "5" is shown as "5", a stake that parses to 0.0, such as "0", clears the
        // field, and a null stake also clears it, because null != 0.0 is true and null is then
        // written.
        stakeInputView.setText(if (stake?.toDouble() != 0.0) stake else null)

        // Puts the cursor after the last character of whatever text was just set.
        if (shouldSetFocus) {
            val stakeInputText = stakeInputView.text
            stakeInputView.setSelection(stakeInputText?.length ?: 0)
        }

        onStakeTextChanged(stakeInputView, stakeContainerView, bookieCode, isBetType, true)
    }

    /**
     * The border is light grey by default and stays grey when the stake text is null, empty or
     * parses to 0.0. Otherwise it is red when an error is shown, blue when the listener reports
     * the bet as placed, and green otherwise. The stake is always read with isStakeValid true.
     */
    override fun onStakeTextChanged(
            stakeInputView: JalvedorStakeInputEditText,
            stakeContainerView: TextInputLayout,
            bookieCode: String,
            isBetType: Boolean,
            shouldClearError: Boolean
    ) {
        var stakeInputBorderColor = resourceUtils.getColor(R.color.footnoteLightGrey)

        val stakeText = jalvedorListener?.getBetStake(getJalveDor()?.bookmakerDetails?.bookmakerCode.orEmpty(), bookieCode, isBetType, true)
        if (!stakeText.isNullOrEmpty()) {
            val stakeAmount = BettingUtils.parseAmount(stakeText)
            val isStakeAffordable = isStakeAffordable(
                    amount = stakeAmount,
                    bookmakerCode = getJalveDor()?.bookmakerDetails?.bookmakerCode.orEmpty(),
                    betIdentifier = bookieCode,
                    isBetType = isBetType
            )
            val balanceAvailable = hasBalance()
            if (stakeAmount != 0.0) {
                // Only when shouldClearError is true do non-blocking errors recorded for this key
                // turn the border red.
                val hasError = shouldClearError && getJalveDor()?.identifiedBets?.any { it.betIdentifier == bookieCode && !JalvedorError.isBetBlockingError(it.code) } == true
                // For example, an authenticated user with a stake of 20, a balance of "10" and no
                // existing bet is over budget while a balance exists, so the border turns red.
                // With a blank balance, hasBalance() is false and this rule does not apply.
                val showError = (getJalveDor()?.isAuthenticated == true &&
                        (!isStakeAffordable && balanceAvailable)) ||
                        hasError
                stakeInputBorderColor = if (showError) {
                    resourceUtils.getColor(R.color.tomatoRed)
                } else {
                    resourceUtils.getColor(
                            if (jalvedorListener?.isBetPlaced(getJalveDor()?.bookmakerDetails?.bookmakerCode.orEmpty(), bookieCode, isBetType) == true) {
                                R.color.freeBetBlue
                            } else {
                                R.color.brandGreen
                            }
                    )
                }
            }
        }

        stakeContainerView.setBoxStrokeColorStateList(DialogUtils.createTintList(stakeInputBorderColor))
    }

    /**
     * Each bet line is keyed by its betId as text with isBetType true, and the flag goes to
     * placeBet, the row selection and the row returns, in that order. A view model with no bet
     * lines does nothing.
     */
    override fun onLoadingChanged(isLoading: Boolean) {
        getJalveDor()?.betLines?.forEach { betLine ->

            jalvedorListener?.placeBet(getJalveDor()?.bookmakerDetails?.bookmakerCode.orEmpty(), isLoading, betLine.betId.toString(), true)

            updateBetTypeSelection(isLoading, betLine.betId.toString(), true)

            updateBetReturns(betLine.betId.toString(), true)
        }
    }

    /**
     * The key must be stored before anything else, because every later getJalveDor() call reads
     * it. This holder is passed to both nested lists as their view listener, so their row events
     * come back to the methods here.
     */
    fun bind(bookieCode: String?, position: Int) {
        betIdentifier = bookieCode
        itemView.findViewById<JalvedorSingleSelectionsList>(R.id.bookieItemSingleSelections).configureSingle(
                bookieCode.orEmpty(), resourceUtils, jalvedorListener, this, isSetStakeMode
        )
        itemView.findViewById<JalvedorComplexBetTypesList>(R.id.bookieItemComplexBetTypes).configure(
                bookieCode.orEmpty(), resourceUtils, jalvedorListener, this
        )

        if (!isSetStakeMode) applyCardLayout()

        // bindBookie runs before bindBookieDetails, and the later header visibility calls in
        // bindBookieDetails and bindBetControls are the ones left on screen.
        bindBookie(position)
        bindBookieDetails()
    }

    /**
     * A brand colour, when present, paints the header background. The selections toggle is wired
     * only when the view model counts more than one bet in total; otherwise its click listeners
     * are removed and the list is drawn collapsed. bindBalance runs last.
     */
    fun bindBookie(position: Int) {
        val bookmakerCode = getJalveDor()?.bookmakerDetails?.bookmakerCode.orEmpty()

        getJalveDor()?.bookmakerDetails?.brandColor?.let { color ->

            itemView.findViewById<View>(R.id.bookieItemHeaderBackground)
                    .setBackgroundColor(Color.parseColor(color))
        }

        val resources = resourceUtils.resources
        val displayDpi = resources.displayMetrics.densityDpi
        val logoPadding: Int
        // A densityDpi of 120, 160 or 240 loads the thumbnail URL with 2dp top and bottom padding.
        // Every other value loads the full logo URL with 10dp, and the left and right padding stay
        // as they are.
        val logoUrl = when (displayDpi) {
            120, 160, 240 -> {
                logoPadding = ViewUtils.helpers.dpToPx(resourceUtils.context, 2F).toInt()
                getJalveDor()?.bookmakerDetails?.thumbnailURL
            }

            else -> {
                logoPadding = ViewUtils.helpers.dpToPx(resourceUtils.context, 10F).toInt()
                getJalveDor()?.bookmakerDetails?.logoURL
            }
        }
        itemView.findViewById<ImageView>(R.id.bookieItemLogo)?.let { view ->
            view.setPadding(
                    view.paddingLeft,
                    logoPadding,
                    view.paddingRight,
                    logoPadding
            )
            imageService.loadUrl(
                    logoUrl,
                    view
            )
        }

        itemView.findViewById<ConstraintLayout>(R.id.bookieItemSelectionsContainer).run {
            val containerVisibility = if ((getJalveDor()?.countAllBets() ?: 0) > 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
            isVisible = containerVisibility == View.VISIBLE

            val onClickListener = View.OnClickListener {
                // The new state is the reverse of what the listener holds, or true if there is no
                // listener. Collapsing the selections also closes the more-bet-types panel and
                // resets its label.
                val hasSelection = !(jalvedorListener?.isBookieSelected(bookmakerCode) ?: false)
                jalvedorListener?.setBookieSelected(bookmakerCode, hasSelection)

                updateSelections(hasSelection)

                if (!hasSelection) {
                    jalvedorListener?.setBetActive(bookmakerCode, hasSelection)
                    updateMoreBetTypesText(hasSelection)
                }
            }

            if (containerVisibility == View.VISIBLE) {
                itemView.findViewById<AppBoldTextView>(R.id.bookieItemBetTitle).setOnClickListener(onClickListener)
                // The same listener goes on the title, on each view in the odds group and on the
                // container, so a tap on any of them toggles the list.
                itemView.findViewById<Group>(R.id.bookieItemOddsTextGroup).setAllOnClickListener(onClickListener)
                itemView.findViewById<AppBoldTextView>(R.id.bookieItemBetOddsLabel).setOnClickListener(onClickListener)
                itemView.findViewById<ConstraintLayout>(R.id.bookieItemSelectionsContainer).setOnClickListener(onClickListener)

                // After a rebind, the expanded state is restored from the listener instead of
                // being reset.
                updateSelections(jalvedorListener?.isBookieSelected(bookmakerCode) ?: false)
            } else {
                itemView.findViewById<AppBoldTextView>(R.id.bookieItemBetTitle).setOnClickListener(null)
                itemView.findViewById<Group>(R.id.bookieItemOddsTextGroup).setAllOnClickListener(null)
                itemView.findViewById<AppBoldTextView>(R.id.bookieItemBetOddsLabel).setOnClickListener(null)
                itemView.findViewById<ConstraintLayout>(R.id.bookieItemSelectionsContainer).setOnClickListener(null)
                updateSelections(false)
            }
        }

        bindBalance(position)
    }

    /**
     * The single selection and each bet line are checked as separate error lists. Only a list that
     * holds an error for the identifier is cleared, and each clear also resets that stake through
     * the listener.
     */
    fun clearBet(bookieCode: String?, betIdentifier: String) {
        getJalveDor()?.singleSelection?.let { betErrorList ->
            clearSelectedBet(
                    bookieCode = bookieCode,
                    session = betErrorList,
                    betIdentifier = betIdentifier
            )
        }
        getJalveDor()?.betLines?.forEach { betErrorList ->
            clearSelectedBet(
                    bookieCode = bookieCode,
                    session = betErrorList,
                    betIdentifier = betIdentifier
            )
        }
    }

    /**
     * When authenticated, the balance text is not clickable and the deposit text opens deposit
     * through onBookmakerAdded. When not authenticated, the balance text asks for login through
     * onBookmakerUpdated and the deposit text becomes sign-up.
     */
    fun bindBalance(position: Int) {
        val bookmakerDetail = getJalveDor()?.bookmakerDetails

        val bookmakerCode = bookmakerDetail?.bookmakerCode.orEmpty()

        if (bookmakerDetail?.isAuth == true) {
            itemView.findViewById<AppRegularTextView>(R.id.bookieItemBalanceText)
                    ?.apply {
                        setOnClickListener(null)
                    }

            itemView.findViewById<AppRegularTextView>(R.id.bookieItemDepositText)
                    ?.apply {
                        setOnClickListener { jalvedorListener?.onBookmakerAdded(bookmakerDetail) }
                    }

            val balance = bookmakerDetail.balance
            itemView.findViewById<AppRegularTextView>(R.id.bookieItemBalanceText)?.apply {
                val loginText = context.getString(R.string.jalvedor_login)
                val loadingText = context.getString(R.string.app_loading)
                when {
                    // For example, currency sign "£" with balance "12.50" shows "£12.50".
                    balance?.isNotBlank() == true -> {
                        text = "${bookmakerDetail.currencySign}${bookmakerDetail.balance}"
                    }
                    // When there is no balance yet, a card currently showing the login or loading
                    // text is switched to the loading text instead of showing only the currency
                    // sign.
                    text == loginText || text == loadingText -> {
                        text = loadingText
                    }
                    else -> {
                        text = "${bookmakerDetail.currencySign}${bookmakerDetail.balance}"
                    }
                }
            }

            itemView.findViewById<AppRegularTextView>(R.id.bookieItemDepositText)
                    ?.text = resourceUtils.getString(R.string.jalvedor_deposit)
        } else {
            itemView.findViewById<AppRegularTextView>(R.id.bookieItemBalanceText)
                    ?.text = resourceUtils.getString(R.string.jalvedor_login)

            itemView.findViewById<AppRegularTextView>(R.id.bookieItemDepositText)
                    ?.text = resourceUtils.getString(R.string.bookmaker_signup)

            itemView.findViewById<AppRegularTextView>(R.id.bookieItemBalanceText)
                    ?.setOnClickListener { jalvedorListener?.onBookmakerUpdated(bookmakerDetail) }

            itemView.findViewById<AppRegularTextView>(R.id.bookieItemDepositText)
                    ?.setOnClickListener {
                        JalvedorEventTracker.trackJalvedorSignup(bookmakerCode)

                        // The category name comes from the first bet's category group id and stays
                        // null when there is no first bet.
                        val categoryCode = getJalveDor()?.firstBet?.categoryGroupId?.toLong()
                        val categoryName = categoryCode?.let { CategoryGroup.getCategoryGroupNameFromCategoryGroupId(it) }

                        JalvedorEventTracker.trackNewCustomersOffer(
                                bookmakerCode,
                                categoryName,
                                false,
                                position + 1,
                                "jalvedor",
                                null,
                                CampaignType.SU.name
                        )

                        jalvedorListener?.onBookmakerRemoved(bookmakerDetail)
                    }
        }

        // The offers container and the badge both depend on this one check, so they are always
        // shown or hidden together.
        val betsVisibility = if (getJalveDor()?.hasBettingOffers(false) == true) View.VISIBLE else View.GONE
        itemView.findViewById<ConstraintLayout>(R.id.bookieItemOffersContainer)?.apply {
            isVisible = betsVisibility == View.VISIBLE
        }

        itemView.findViewById<ConstraintLayout>(R.id.bookieItemOffersContainer)?.run {
            setOnClickListener {
                // Any stored bet ids are cleared first. Set-stake mode then hands the tap to
                // onBookieClick; comparison mode tracks the tap, turns staking on and adds the
                // current view model as a bet.
                jalvedorListener?.setBetIds(emptyList())
                if (isSetStakeMode) {
                    onBookieClick?.invoke()
                } else {

                    trackingUtils.trackOfferViewJalvedor(bookmakerCode)

                    jalvedorListener?.setStakeEnabled(true)
                    getJalveDor()?.let { jalvedorListener?.addBet(it) }
                }
            }
        }

        itemView.findViewById<AppBoldTextView>(R.id.offerBadgeCounter).apply {
            text = getJalveDor()?.countBettingOffers().toString()
        }

        itemView.findViewById<AppBoldTextView>(R.id.offerBadgeCounter)?.apply {
            isVisible = betsVisibility == View.VISIBLE
        }
    }

    companion object {
        /**
         * This needs an exact match with "Singles"; a null view model or selection gives an empty
         * string and so false.
         */
        private fun isSinglesSelection(viewModel: JalvedorViewModel?) =
                viewModel?.singleSelection?.betType.orEmpty() == "Singles"

        /**
         * The formatter gets isBetType and its opposite as two flags, and a null result becomes an
         * empty string.
         */
        fun getBetDetailsText(viewModel: JalvedorViewModel?): String {
            val offerId = viewModel?.singleSelection?.betType.orEmpty()
            val isBetType = BettingUtils.isSingleBetType(offerId)
            val betOdds = viewModel?.singleSelection?.odds

            return OddsFormatter.format(
                isBetType,
                isBetType.not(),
                betOdds,
                viewModel?.oddsFormat
            ).orEmpty()
        }

        /**
         * Returns the listener's odds text only for an each-way selection with non-blank text; in
         * every other case it returns an empty string.
         */
        fun getBetIdentifierText(bookieCode: String, viewModel: BetSelection, listener: JalvedorListener?): String {
            val betIdentifier = listener?.getOddsText(bookieCode, viewModel.betId.toString(), true, false)
            return if (betIdentifier.isNullOrBlank() || !viewModel.isEachWay) {
                ""
            } else {
                betIdentifier
            }
        }

        fun accaCode(bookieCode: String) = "${bookieCode}_ACCA"

        /**
         * For example, "abc" with 7 gives "abc_7".
         */
        fun categoryCode(bookieCode: String, categoryCode: Long) = "${bookieCode}_$categoryCode"

        /**
         * shouldFocus picks the tracking variant and also decides whether the bookie is reset
         * after updateBetState. A null key is sent as an empty string.
         */
        fun trackBetSelection(
            listener: JalvedorListener?,
            bookieCode: String?,
            bookmakerCode: String,
            shouldFocus: Boolean,
            trackingUtils: JalvedorEventTracker
    ) {
            val variant = if (shouldFocus) "Set_Stake" else "Comparison_view"
            trackingUtils.trackStakeSelected(bookmakerCode, variant)

            listener?.updateBetState(bookmakerCode, bookieCode.orEmpty())
            if (shouldFocus) {
                listener?.resetBookie(bookmakerCode)
            }
        }

        /**
         * Each referenced id is looked up from the root view, not only from the group's parent.
         * Ids with no view are skipped, and passing null removes the listeners.
         */
        fun Group.setAllOnClickListener(listener: View.OnClickListener?) {
            referencedIds.forEach { id ->
                rootView.findViewById<View?>(id)?.setOnClickListener(listener)
            }
        }

        /**
         * A selected bookie always hides the layout. For Singles, an authenticated model shows it
         * only when it has offer selections, and an unauthenticated one shows it unless it has a
         * single subevent. Otherwise it is shown only for more than one bet that does not share a
         * single subevent: 3 bets over several subevents show it, while 1 bet hides it. A null
         * layout is left alone.
         */
        fun updateLayoutVisibility(viewModel: JalvedorViewModel?, layout: ConstraintLayout?, hasBookieSelected: Boolean) {
            if (hasBookieSelected) {
                layout?.visibility = View.GONE
                return
            }

            val layoutVisibility = when {
                isSinglesSelection(viewModel) -> {
                    val visible = if (viewModel?.isAuthenticated == true) {
                        viewModel.offerSelections.isNotEmpty()
                    } else {
                        viewModel?.hasSingleSubevent() != true
                    }
                    if (visible) View.VISIBLE else View.GONE
                }
                (viewModel?.countBets() ?: 0) > 1 && viewModel?.hasSingleSubevent() != true -> View.VISIBLE
                else -> View.GONE
            }
            layout?.visibility = layoutVisibility
        }
    }

}
