/*
 * Drives a bookmaker stake panel inside the given root view. The panel covers the bookmaker stake
 * item, free bets, the bonus-balance switch, the place-bet button and an offers carousel, and all
 * of them are rebuilt from the currently selected bet's view model. That model is fetched again
 * from the listener each time through getSelectedBet, so every bind reflects the listener's state
 * at the time of the call. setSelectedBetIdAndRefresh stores the id and runs bindAll. Until
 * bindAll has run, stakeWidget is null and every callback that routes through it does nothing.
 * Stake edits flow from StakeTextWatcher into the listener, then back out through stakeWidget
 * refreshes and updatePlaceBetButton, while this class also acts as the action and offer-details
 * listener for its child adapters and holder.
 */
package com.tordetor.app.ui.views.adapters.jalvedor

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.events.JalvedorEventTracker
import app.betting.BookmakerOffer
import app.image.loader.ImageLoader
import app.util.collection.isNotNullOrEmpty
import com.tordetor.app.R
import com.tordetor.app.common.view.gone
import com.tordetor.app.ui.jalvedor.bet.JalvedorViewModel
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.views.GamblingView
import com.tordetor.app.ui.views.markets.pageindicator.PageIndicatorAdapter
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.app.ui.web.WebFragment
import com.tordetor.app.utils.common.BettingUtils
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.app.utils.common.ViewUtils
import com.tordetor.domain.model.bookmaker.Bookmaker
import java.lang.ref.WeakReference

/**
 * Most collaborators are nullable and used with safe calls, so a null listener mostly turns
 * actions into no-ops. bindBookmakerFooter, however, requires a non-null activity.
 */
class JalvedorStakeSection(
    val view: View,
    private val activity: FragmentActivity?,
    private val jalvedorListener: BookmakerJalvedorListener?,
    private val imageService: ImageLoader,
    private val trackingUtils: JalvedorEventTracker,
    private val resourceUtils: AndroidResourceProvider,
    private val onStakeChanged: ((Long) -> Unit)?,
    private val onOffersToggled: (() -> Unit)?,
) : BookieActionListener, OfferDetailsListener {

    /**
     * Key passed to getBookieViewModel. It is null until setSelectedBetIdAndRefresh sets it, and
     * every read of the selected bet goes back through the listener with this key.
     */
    private var selectedBetId: String? = null
    /**
     * When true, bindPlaceBetButton turns the place-bet button into an accept-changes action. Only
     * setAcceptChanges writes it, including the accept button's own click, which clears it.
     */
    private var acceptChanges = false
    /**
     * Kept so that bindOffers can remove its previous listener before adding a new one. This
     * leaves at most one scroll listener from this class on the offers list across repeated binds.
     */
    private var offersScrollListener: RecyclerView.OnScrollListener? = null
    /**
     * Replaced by a new holder on every bindBookmakerItem, so callers should not keep an old
     * reference across bindAll.
     */
    var stakeWidget: JalvedorBookieItemViewHolder? = null
        private set

    /**
     * The bonus text is written only when a bet is selected, but visibility is always recomputed.
     * The container shows only for an authenticated bet that reports a bonus balance, and it is
     * hidden when no bet is selected.
     */
    private fun updateBonusBalance() {
        if (getSelectedBet() != null) {
            view.findViewById<AppRegularTextView>(R.id.bonusBalanceValue).text =
                formatBonusBalance(getSelectedBet()?.bonusBalance, getSelectedBet()?.currencySign)
        }
        view.findViewById<ConstraintLayout>(R.id.bonusBalanceContainer).visibility =
            if (getSelectedBet()?.hasBonusBalance() == true && getSelectedBet()?.isAuthenticated == true) View.VISIBLE else View.GONE
    }

    /**
     * Inflates a detached copy of the offer item layout only to read its text views and margins.
     * It measures the offer's title and description at screen width minus two text margins, then
     * sets the offers list height to the total so the list fits that page. For example, a title of
     * 40 px and a subtitle of 60 px, with an 8 px title top margin (added only when
     * showTitleMargin is true) and 4 + 4 px subtitle margins, give 116 px. A negative index does
     * nothing.
     */
    private fun resizeOfferItem(showTitleMargin: Boolean, index: Int) {
        val itemView = LayoutInflater.from(activity?.baseContext)
            .inflate(R.layout.fragment_jalvedor_stake_offer_item, null)

        val titleView: TextView? = itemView.findViewById(R.id.offerTitleDetailTextView)
        val subtitleView: TextView? = itemView.findViewById(R.id.offerSubtitleDetailTextView)

        if (index > -1) {
            val offer = getSelectedBet()?.bettingOffers?.get(index)
            if (offer != null && titleView != null && subtitleView != null) {
                // If no display info is available, the width starts from 0, so the measuring width
                // becomes minus two margins.
                val displayInfo = ViewUtils.getDisplayInfo(resourceUtils.resources)
                val textWidth =
                    (displayInfo?.widthPixels
                        ?: 0) - resourceUtils.resources.getDimensionPixelSize(R.dimen.text_margin) * 2
                val titleHeight = ViewUtils.measureTextHeight(
                    offer.displayTitle,
                    titleView,
                    textWidth
                )
                val subtitleHeight = ViewUtils.measureTextHeight(
                    offer.description,
                    subtitleView,
                    textWidth
                )
                // The title margin counts only when several offers are shown; the subtitle's top
                // and bottom margins always count.
                var gap = 0
                if (showTitleMargin) {
                    val lp: ViewGroup.MarginLayoutParams =
                        titleView.layoutParams as ConstraintLayout.LayoutParams
                    gap += lp.topMargin
                }
                val lp: ViewGroup.MarginLayoutParams =
                    subtitleView.layoutParams as ConstraintLayout.LayoutParams
                gap += lp.topMargin + lp.bottomMargin
                val finalHeight = titleHeight + subtitleHeight + gap
                // The height is written straight into the list's existing layout params. The
                // following requestLayout on the item at that position then asks for a new layout
                // pass, which also propagates up to the list.
                view.findViewById<RecyclerView?>(R.id.offersList)?.let {
                    it.layoutParams?.height = finalHeight
                }
                (view.findViewById<RecyclerView>(R.id.offersList)?.layoutManager as? LinearLayoutManager)?.let {
                    it.findViewByPosition(index)?.requestLayout()
                }
            }
        }
    }

    /**
     * Handed to the stake widget as a callback. With a non-empty id list, it first lets
     * updateSelectedOffers jump to a matching "bog" offer, then sets the final state: stake
     * enabled and panel expanded unless the listener reports unsaved bets. A null listener counts
     * as no unsaved bets.
     */
    private fun toggleBOGOffersSelected(list: List<Long>?) {
        val hasUnsavedBets = jalvedorListener?.hasUnsavedBets() ?: false
        if (list != null && list.isNotNullOrEmpty()) {
            updateSelectedOffers(list)
            jalvedorListener?.setStakeEnabled(!hasUnsavedBets)
            setOffersExpanded(list.size > 1, !hasUnsavedBets)
        }
    }

    /**
     * Checks each offer of the selected bet. When an offer's id is in the list and its type is
     * exactly "bog", it enables the stake, expands the panel, moves the page indicator and scrolls
     * the list to that offer. Each match overwrites the previous one, so the last matching index
     * wins. For example, bog offers with ids 1 and 2 at indices 0 and 1, with list [1, 2], end on
     * index 1. The offer count flag comes from the list size, not from the number of offers.
     */
    private fun updateSelectedOffers(list: List<Long>?) {
        getSelectedBet()?.bettingOffers?.let {
            it.forEachIndexed { index, item ->
                list?.firstOrNull { it == item.id && item.offerType == "bog" }?.let {
                    jalvedorListener?.setStakeEnabled(true)
                    setOffersExpanded((list?.size ?: 0) > 1, true)
                    view.findViewById<RecyclerView>(R.id.offersIndicatorList)?.adapter?.let {
                        if (it is PageIndicatorAdapter) {
                            it.setPageCountAndSelected(getSelectedBet()?.bettingOffers?.size ?: 0, index)
                        }
                    }
                    view.findViewById<RecyclerView>(R.id.offersList)?.layoutManager?.scrollToPosition(index)
                }
            }
        }
    }

    /**
     * requireNotNull throws IllegalArgumentException when activity is null, so this method needs a
     * live activity.
     */
    private fun bindBookmakerFooter(bookmaker: Bookmaker?) {
        view.findViewById<GamblingView>(R.id.gamblingView)?.populate(bookmaker, requireNotNull(activity))
    }

    /**
     * Only swaps the click behaviour and, in accept mode, the label, colour and enabled state. In
     * normal mode it keeps what updatePlaceBetButton has just set, because that method calls this
     * one at its end.
     */
    private fun bindPlaceBetButton() {
        if (acceptChanges) {
            view.findViewById<AppMediumTextView>(R.id.placeBetButton)?.let {
                it.text = resourceUtils.getString(R.string.jalvedor_stake_accept_changes)

                it.isEnabled = true
                it.alpha = 1f
                (it.background as? GradientDrawable)?.setColor(
                    resourceUtils.getColor(R.color.brandGreenAlpha)
                )
                // Clearing the flag before updatePlaceBetState matters because that call rebinds
                // the button through this method and installs the normal listener. Tracking then
                // fires only if the recomputed button is enabled.
                it.setOnClickListener {
                    setAcceptChanges(false)
                    updatePlaceBetState()
                    getSelectedBet()?.let { bet ->
                        if (view.findViewById<AppMediumTextView>(R.id.placeBetButton).isEnabled) {
                            trackingUtils.trackAcceptChanges(
                                betTypeInformationOf(bet),
                                bet.isAuthenticated
                            )
                        }
                    }
                }
            }
        } else {
            view.findViewById<AppMediumTextView>(R.id.placeBetButton)?.let {
                it.setOnClickListener {
                    // The listener is installed whether or not the button is enabled, so
                    // enablement is checked at click time. An authenticated bet clears bookie
                    // bets; otherwise the bookmaker login is shown.
                    getSelectedBet()?.let { bet ->
                        if (view.findViewById<AppMediumTextView>(R.id.placeBetButton).isEnabled) {
                            trackingUtils.trackPlaceBetButton(
                                betTypeInformationOf(bet),
                                bet.isAuthenticated
                            )
                            if (bet.isAuthenticated) {
                                jalvedorListener?.clearBookieBets()
                            } else {
                                jalvedorListener?.showBookmakerLogin(bet.bookmakerDetails)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the stake and total stake as strings from the listener and parses them, falling back
     * to 0.0. If the bonus is enabled for this bookie, the stake is checked against the bonus
     * balance; otherwise the total is checked against the main balance. For example, with the
     * bonus off, a total of "25" and a balance of 20.0, the balance is insufficient. If the
     * balance string is non-blank and the bet is authenticated, the error is shown, returns are
     * hidden and the button is disabled.
     */
    fun updatePlaceBetButton() {
        val currentBookieCode = getSelectedBet()?.bookmakerDetails?.bookmakerCode ?: ""
        val stakeStr: String = jalvedorListener?.getStake(true) ?: "0"
        val totalStr: String = jalvedorListener?.getTotalStake(true, true) ?: "0"

        val stake = stakeStr.toDoubleOrNull() ?: 0.0
        val total = totalStr.toDoubleOrNull() ?: 0.0
        val hasStake = stake > 0
        // Stays true only when a model exists and reports that not all lines are unselected. With
        // no selected bet it is false, so the button cannot be enabled.
        val hasBets = getSelectedBet()?.allLinesUnselected() == false

        val isBonusActive = jalvedorListener?.isBookieEnabled(currentBookieCode) ?: false
        val hasSufficientBalance: Boolean
        val hasBalanceValue: Boolean
        if (isBonusActive) {
            val bonusBalance = getSelectedBet()?.bookmakerDetails?.doubleBonusBalance ?: 0.0
            hasSufficientBalance = stake <= bonusBalance
            hasBalanceValue = !getSelectedBet()?.bookmakerDetails?.bonusBalance.isNullOrBlank()
        } else {
            val balance = getSelectedBet()?.bookmakerDetails?.doubleBalance ?: 0.0
            hasSufficientBalance = total <= balance
            hasBalanceValue = !getSelectedBet()?.bookmakerDetails?.balance.isNullOrBlank()
        }

        // Unauthenticated users skip the balance check, so the button stays usable and leads to
        // the login flow.
        val canPlaceBet = if (getSelectedBet()?.isAuthenticated == true) {
            hasStake && hasSufficientBalance && hasBets
        } else {
            hasStake && hasBets
        }

        // A positive bet count for the current bookie switches an authenticated user's button to
        // the blue free-bet or bonus style below.
        val isBookieWithBets = (jalvedorListener?.getBetCount(currentBookieCode) ?: 0) > 0

        view.findViewById<AppMediumTextView>(R.id.placeBetButton)?.isEnabled =
            canPlaceBet

        view.findViewById<AppMediumTextView>(R.id.placeBetButton)?.alpha =
            if (canPlaceBet) 1.0f else 0.5f

        // Unauthenticated users get brand green with the login label. Authenticated users get
        // blue, plus the bonus label when the bonus is enabled for this bookie or the free-bet
        // label when only a bet count exists. Otherwise they get the plain place-bet label in
        // green.
        var activeColour = resourceUtils.getColor(R.color.brandGreen)
        var activeTextResource = R.string.jalvedor_stake_login_place_bet

        if (getSelectedBet()?.isAuthenticated == true) {
            if (isBookieWithBets || isBonusActive) {
                activeColour = resourceUtils.getColor(R.color.freeBetBlue)
                activeTextResource =
                    if (jalvedorListener?.isBookieEnabled(currentBookieCode) == true) {
                        R.string.jalvedor_stake_place_bonus_bet
                    } else {
                        R.string.jalvedor_stake_place_free_bet
                    }
            } else {
                activeTextResource = R.string.jalvedor_stake_place_bet
            }
        }

        view.findViewById<AppMediumTextView>(R.id.placeBetButton)?.let {
            it.text = resourceUtils.getString(activeTextResource)
            (it.background as? GradientDrawable)?.setColor(
                activeColour
            )
        }

        // The error needs a non-blank balance string. A missing balance reads as 0.0 and fails the
        // check, but it still does not show the message.
        val showBalanceError =
            getSelectedBet()?.isAuthenticated == true && !hasSufficientBalance && hasBalanceValue

        view.findViewById<AppMediumTextView>(R.id.balanceErrorTextView)?.visibility =
            if (showBalanceError) View.VISIBLE else View.GONE

        val balanceMessage =
            if (isBonusActive) R.string.betstake_stake_exceeds_bonus_balance else R.string.betstake_stake_exceeds_balance

        view.findViewById<AppMediumTextView>(R.id.balanceErrorTextView)?.text =
            resourceUtils.getString(balanceMessage)

        // Returns are shown only for a positive stake with no balance error shown.
        view.findViewById<ConstraintLayout>(R.id.stakeReturnsContainer)?.visibility =
            if (hasStake && !showBalanceError) View.VISIBLE else View.GONE

        val currency = getSelectedBet()?.currencySign
        val realStake = "${currency}${stakeStr}"

        view.findViewById<AppRegularTextView>(R.id.stakeTextView)?.text =
            String.format(resourceUtils.getString(R.string.jalvedor_stake), realStake)

        // The returns line is filled with the bookie name for the current code, formatted through
        // the returns string.
        val returns = jalvedorListener?.getBookieName(currentBookieCode)

        view.findViewById<AppMediumTextView>(R.id.returnsTextView)?.text =
            String.format(resourceUtils.getString(R.string.jalvedor_returns_value), returns)
        // Runs last so that accept-changes mode can override the text, enabled state and colour
        // set above.
        bindPlaceBetButton()
    }

    /**
     * Passed to the holder as a function reference so it can build one watcher per stake input.
     * The weak reference lets the watcher hide a view without keeping it alive.
     */
    private fun createTextWatcher(
        betIdentifier: String,
        isSingle: Boolean,
        view: WeakReference<View>?,
    ): TextWatcher {
        return StakeTextWatcher(betIdentifier, isSingle, view)
    }

    private fun formatBonusBalance(bonusBalance: String?, currencySign: String?): String {
        return if (bonusBalance != null && currencySign != null) {
            "$currencySign$bonusBalance"
        } else ""
    }

    /**
     * Each call builds a new holder over the same item view and wires this section's own methods
     * in as its callbacks. It then binds the holder at position 0 with the selected bookmaker's
     * code.
     */
    private fun bindBookmakerItem() {
        stakeWidget = JalvedorBookieItemViewHolder(
            view.findViewById<View>(R.id.bestlipStakeBookmakerItem),
            jalvedorListener,
            imageService,
            trackingUtils,
            resourceUtils,
            true,
            ::createTextWatcher,
            ::onRefresh,
            ::toggleOffers,
            onStakeChanged,
            onOffersToggled,
            ::toggleBOGOffersSelected
        )

        stakeWidget?.bind(getSelectedBet()?.bookmakerDetails?.bookmakerCode, 0)
    }

    /**
     * When no bet is selected, bookmakerList is null and the first test fails, so in effect the
     * container is shown only for an authenticated bet with a non-empty bookmaker list. Each
     * visible bind creates a new adapter and horizontal layout manager.
     */
    private fun bindFreeBets() {
        val bookmakerList = getSelectedBet()?.bookmakerList
        if (bookmakerList?.isNotEmpty() == true && (getSelectedBet() == null || getSelectedBet()?.isAuthenticated == true)) {
            view.findViewById<ConstraintLayout>(R.id.freeBetContainer).visibility = View.VISIBLE

            val freeBetAdapter = JalvedorFreeBetAdapter(
                getSelectedBet()?.bookmakerDetails,
                jalvedorListener,
                this,
                resourceUtils
            )

            view.findViewById<RecyclerView>(R.id.freeBetsList)?.layoutManager =
                LinearLayoutManager(
                    activity?.baseContext,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )

            view.findViewById<RecyclerView>(R.id.freeBetsList)?.adapter = freeBetAdapter

            freeBetAdapter.updateItems(bookmakerList)
        } else {
            view.findViewById<ConstraintLayout>(R.id.freeBetContainer).visibility = View.GONE
        }
    }

    /**
     * Does nothing when the selected bet has no betting offers, which leaves the previous offer
     * views as they were. Otherwise it creates fresh adapters, then sets up the header, labels,
     * navigation buttons, snap paging and scroll listener. It finishes by setting the expanded
     * state and reselecting offers from the listener's bet ids.
     */
    private fun bindOffers() {
        if (getSelectedBet()?.hasBettingOffers() == true) {
            val offerList = getSelectedBet()?.bettingOffers ?: listOf()
            var selectedIndex = 0
            val offersAdapter = StakeOfferAdapter(this)
            val pageIndicatorAdapter = PageIndicatorAdapter()
            view.findViewById<RecyclerView>(R.id.offersList)?.adapter =
                offersAdapter
            view.findViewById<RecyclerView>(R.id.offersIndicatorList)?.adapter =
                pageIndicatorAdapter

            // The brand colour string must be in a form Color.parseColor accepts, such as #RRGGBB;
            // otherwise parseColor throws IllegalArgumentException.
            val brandColor = Color.parseColor(
                getSelectedBet()?.bookmakerDetails?.brandColor
            )

            view.findViewById<ConstraintLayout>(R.id.offersHeaderContainer)?.setBackgroundColor(brandColor)
            val numberOfOffers = getSelectedBet()?.bettingOffers?.size ?: 0
            val hasMultipleOffers = numberOfOffers > 1
            val hasSameSetIndex = getSelectedBet()?.allLinesSameIndex() == true
            // When all lines share a set index, the label is the first line's category group name.
            // If that name is empty, the label falls back to the count plus the offers string,
            // such as "3" followed by that text, and the count badge shows. In the other case the
            // label is the first offer's title and the badge is hidden.
            val multipleOffersLabel: CharSequence? =
                if (hasSameSetIndex) {
                    val firstLine = getSelectedBet()?.betLines?.firstOrNull()
                    val categoryTitle = firstLine?.categoryGroupName.orEmpty()
                    val fallback =
                        "$numberOfOffers ${resourceUtils.getString(R.string.jalvedor_stake_offers)}"
                    val displayTitle = categoryTitle.takeIf { it.isNotEmpty() } ?: fallback

                    view.findViewById<AppMediumTextView>(R.id.offersCountTextView)?.visibility = View.VISIBLE
                    view.findViewById<AppMediumTextView>(R.id.offersCountTextView)?.text =
                        numberOfOffers.toString()

                    displayTitle
                } else {
                    view.findViewById<AppMediumTextView>(R.id.offersCountTextView)?.visibility = View.GONE
                    val firstTitle =
                        getSelectedBet()?.bettingOffers?.firstOrNull()?.displayTitle.orEmpty()
                    firstTitle
                }

            // Measures the height of a single line, using the letter A at the title's current
            // width. A title taller than that is treated as wrapped, and the bookmaker name is
            // then hidden.
            val titleRealWidth =
                view.findViewById<AppRegularTextView>(R.id.offerTitleTextView)?.width ?: 0
            val expectedHeight = ViewUtils.measureTextHeight(
                "A",
                view.findViewById<AppRegularTextView>(R.id.offerTitleTextView),
                titleRealWidth
            )

            view.findViewById<AppRegularTextView>(R.id.offerTitleTextView)?.text =
                multipleOffersLabel
            val hasMultiLineHeader =
                view.findViewById<AppRegularTextView>(R.id.offerTitleTextView).height > expectedHeight

            view.findViewById<AppRegularTextView>(R.id.offerBookmakerNameTextView)?.text =
                getSelectedBet()?.bookmakerDetails?.bookmakerName
            view.findViewById<AppRegularTextView>(R.id.offerBookmakerNameTextView)?.visibility =
                if (hasMultiLineHeader) View.GONE else View.VISIBLE
            offersAdapter.setOffers(offerList, hasSameSetIndex)
            // selectedIndex starts at 0 and is captured by the scroll listener and both buttons
            // below, so they share and update the same position.
            pageIndicatorAdapter.setPageCountAndSelected(offerList.size, selectedIndex)

            // Initial alphas match index 0: next fully visible, previous dimmed.
            view.findViewById<ConstraintLayout>(R.id.nextOfferButton)?.alpha =
                1.0f
            view.findViewById<ConstraintLayout>(R.id.previousOfferButton)?.alpha =
                0.5f

            view.findViewById<ConstraintLayout>(R.id.offersToggleContainer)
                ?.setOnClickListener { toggleOffers() }
            // PagerSnapHelper.attachToRecyclerView throws IllegalStateException if an
            // OnFlingListener is already set. Clearing it first keeps repeated binds from failing
            // here.
            view.findViewById<RecyclerView>(R.id.offersList)?.onFlingListener = null

            view.findViewById<RecyclerView>(R.id.offersList)
                ?.setBackgroundColor(brandColor)
            androidx.recyclerview.widget.PagerSnapHelper().attachToRecyclerView(view.findViewById<RecyclerView>(R.id.offersList))

            // Removes the listener from the previous bind so that scroll events are not handled
            // twice with stale captured adapters.
            offersScrollListener?.let { view.findViewById<RecyclerView>(R.id.offersList)?.removeOnScrollListener(it) }
            offersScrollListener = object :
                RecyclerView.OnScrollListener() {
                // On every scroll state change, including settling to idle, and only when there
                // are several offers, this syncs the indicator, button alphas and selectedIndex to
                // the first visible item. It then resizes the list for that offer. For example,
                // with 3 offers and item 2 visible, previous becomes 1.0 and next becomes 0.5.
                // NO_POSITION leaves the indicator alone and resets the index to 0.
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (hasMultipleOffers) {
                        val currentCurrentIndex =
                            (view.findViewById<RecyclerView>(R.id.offersList)?.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
                                ?: 0

                        var newIndex = 0
                        if (currentCurrentIndex != RecyclerView.NO_POSITION) {
                            pageIndicatorAdapter.setSelectedPage(currentCurrentIndex)
                            val bookingOffers =
                                getSelectedBet()?.bettingOffers

                            view.findViewById<ConstraintLayout>(R.id.previousOfferButton)?.alpha =
                                if (currentCurrentIndex == 0) 0.5f else 1.0f
                            view.findViewById<ConstraintLayout>(R.id.nextOfferButton)?.alpha =
                                if (currentCurrentIndex == ((bookingOffers?.size ?: 0) - 1)) 0.5f else 1.0f

                            newIndex = currentCurrentIndex
                        }
                        selectedIndex = newIndex

                        resizeOfferItem(
                            hasMultipleOffers,
                            newIndex
                        )
                    }
                }
            }
            offersScrollListener?.let { view.findViewById<RecyclerView>(R.id.offersList)?.addOnScrollListener(it) }

            // Decrements only above 0. The smooth scroll runs in either case, so at index 0 it
            // scrolls to the same page.
            view.findViewById<ConstraintLayout>(R.id.previousOfferButton)?.setOnClickListener {
                if ((selectedIndex - 1) >= 0) {
                    selectedIndex -= 1
                    pageIndicatorAdapter.setSelectedPage(selectedIndex)

                    view.findViewById<ConstraintLayout>(R.id.previousOfferButton)?.alpha =
                        if (selectedIndex == 0) 0.5f else 1.0f
                    view.findViewById<ConstraintLayout>(R.id.nextOfferButton)?.alpha =
                        if (selectedIndex == ((getSelectedBet()?.bettingOffers?.size
                                ?: 0) - 1)
                        ) 0.5f else 1.0f
                }
                view.findViewById<RecyclerView>(R.id.offersList)
                    ?.smoothScrollToPosition(selectedIndex)
            }

            // Bounded by the offer count. With 3 offers and selectedIndex at 2 nothing changes,
            // and no scroll is started.
            view.findViewById<ConstraintLayout>(R.id.nextOfferButton)?.setOnClickListener {
                val maxIndex = (getSelectedBet()?.bettingOffers?.size ?: 0)
                if ((selectedIndex + 1) < maxIndex) {
                    selectedIndex += 1
                    pageIndicatorAdapter.setSelectedPage(selectedIndex)

                    view.findViewById<ConstraintLayout>(R.id.previousOfferButton)?.alpha =
                        if (selectedIndex == 0) 0.5f else 1.0f

                    view.findViewById<ConstraintLayout>(R.id.nextOfferButton)?.alpha =
                        if (selectedIndex == (maxIndex - 1)) 0.5f else 1.0f

                    view.findViewById<RecyclerView>(R.id.offersList)
                        ?.smoothScrollToPosition(selectedIndex)
                }
            }

            // Here the panel is expanded when the listener reports unsaved bets, which is the
            // opposite of the test used in toggleOffers and toggleBOGOffersSelected.
            setOffersExpanded(hasMultipleOffers, jalvedorListener?.hasUnsavedBets() == true)

            // May expand again and scroll to a matching bog offer, overriding the index and state
            // set above.
            updateSelectedOffers(jalvedorListener?.getBetIds())
        }
    }

    /**
     * The arrow is rotated 0 degrees when expanded and 180 when collapsed. Expanding hides the
     * keyboard only when the activity is a BaseActivity, and shows the navigation only when
     * showOffersCount is true. Collapsing makes the spacer INVISIBLE rather than GONE, so it keeps
     * its space.
     */
    fun setOffersExpanded(showOffersCount: Boolean, expanded: Boolean) {
        view.findViewById<ImageView>(R.id.offersArrowImageView)?.rotation =
            if (expanded) 0f else 180f

        if (expanded) {
            (activity as? BaseActivity)?.hideKeyboard()
            // Show expanded offers panel
            view.findViewById<View>(R.id.offersDivider)?.visibility = View.VISIBLE
            view.findViewById<ConstraintLayout>(R.id.offersNavigationContainer)?.visibility =
                if (showOffersCount) View.VISIBLE else View.GONE
            view.findViewById<RecyclerView>(R.id.offersList)?.visibility = View.VISIBLE
            view.findViewById<View>(R.id.offersBottomSpacer)?.visibility = View.VISIBLE
        } else {
            // Hide expanded offers panel
            view.findViewById<View>(R.id.offersDivider)?.visibility = View.GONE
            view.findViewById<ConstraintLayout>(R.id.offersNavigationContainer)?.visibility = View.GONE
            view.findViewById<RecyclerView>(R.id.offersList)?.visibility = View.GONE
            view.findViewById<View>(R.id.offersBottomSpacer)?.visibility = View.INVISIBLE
        }
    }

    /**
     * The change listener is detached before isChecked is set, so the programmatic check does not
     * call updateBookie, and it is attached again afterwards. A user toggle updates the bookie
     * with the bonus balance, or with null when unchecked. It then refreshes stake inputs and
     * returns for the single selection, each bet line, each offer selection and the active bookie
     * code, in that order.
     */
    private fun bindBonusSwitch() {
        view.findViewById<SwitchCompat>(R.id.bonusBalanceSwitch).setOnCheckedChangeListener(null)
        view.findViewById<SwitchCompat>(R.id.bonusBalanceSwitch).isChecked =
            jalvedorListener?.isBookieEnabled(
                getSelectedBet()?.bookmakerDetails?.bookmakerCode.orEmpty()
            ) ?: false

        view.findViewById<SwitchCompat>(R.id.bonusBalanceSwitch)
            .setOnCheckedChangeListener { _, isChecked ->
                val stakeStore = jalvedorListener

                if (isChecked) {
                    stakeStore?.updateBookie(
                        ifNeeded = stakeStore.hasPendingBets(),
                        bookieCode = getSelectedBet()?.bookmakerDetails?.bookmakerCode,
                        bonusBalance = getSelectedBet()?.bonusBalance
                    )
                } else {
                    stakeStore?.updateBookie(
                        ifNeeded = stakeStore.hasPendingBets(),
                        bookieCode = getSelectedBet()?.bookmakerDetails?.bookmakerCode,
                        bonusBalance = null
                    )
                }

                stakeStore?.let { store ->
                    getSelectedBet()?.singleSelection?.let {
                        onStakeUpdated(
                            it.betType,
                            store.isBookieActive(it.betType),
                            false,
                            false
                        )
                        onBookieToggled(
                            it.betType,
                            store.isBookieActive(it.betType)
                        )
                    }

                    // For every bet line, the shared "Singles" input is refreshed again, so it is
                    // refreshed once per line. The line's own input is updated without re-adding
                    // its listener, and then its returns are updated.
                    getSelectedBet()?.betLines?.forEach {
                        onStakeUpdated(
                            "Singles",
                            store.isBookieActive("Singles"),
                            false,
                            false
                        )
                        // shouldAddListener false keeps this refresh from writing the stake back again.
                        stakeWidget?.updateStakeInput(
                            it.betId.toString(),
                            true,
                            false,
                            shouldAddListener = false,
                            shouldSetFocus = false
                        )
                        onBookieToggled(
                            it.betId.toString(),
                            store.isBookieActive(it.betId.toString())
                        )
                    }

                    getSelectedBet()?.offerSelections?.forEach {
                        onStakeUpdated(
                            it.betType,
                            store.isBookieActive(it.betType),
                            false,
                            false
                        )
                        onBookieToggled(
                            it.betType,
                            store.isBookieActive(it.betType)
                        )
                    }

                    store.getActiveBookieCode()?.let {
                        onStakeUpdated(
                            it,
                            store.isBookieActive(it),
                            false,
                            false
                        )
                        onBookieToggled(
                            it,
                            store.isBookieActive(it)
                        )
                    }
                }
            }
        updateBonusBalance()
    }

    /**
     * Returns null when the listener is null or has no model for the current id.
     */
    private fun getSelectedBet(): JalvedorViewModel? {
        return jalvedorListener?.getBookieViewModel(selectedBetId)
    }

    /**
     * Reports "Single" when there are no offer selections with lines, including a null list, and
     * "Multiple" otherwise. For example, selections with line counts 0 and 2 give "Multiple". The
     * category is taken from the first each-way line, or null if there is none.
     */
    private fun betTypeInformationOf(
        viewModel: JalvedorViewModel?,
    ) = JalvedorEventTracker.BetTypeInformation(
        bookieCode = viewModel?.bookmakerDetails?.bookmakerCode,
        betType = if (viewModel?.offerSelections?.filter { offer -> offer.numberOfLines() > 0 }.isNullOrEmpty()) "Single" else "Multiple",
        betStake = jalvedorListener?.getStake(true),
        betCount = jalvedorListener?.getBetCount(viewModel?.bookmakerDetails?.bookmakerCode.orEmpty()),
        categoryGroupName = viewModel?.betLines?.filter { line -> line.isEachWay }?.firstOrNull()?.categoryGroupName
    )

    /**
     * Does nothing when the free-bets list has no adapter yet.
     */
    fun notifyFreeBetsChanged() {
        view.findViewById<RecyclerView>(R.id.freeBetsList).adapter?.notifyDataSetChanged()
    }

    /**
     * Builds web arguments from the bookmaker name, or an empty string, and the offer's clickout,
     * then tracks the clickout. Navigation happens only when the activity is a BaseActivity.
     */
    override fun onOfferDetailsClicked(offer: BookmakerOffer) {
        val toDetails = WebFragment.createArgs(
            getSelectedBet()?.bookmakerDetails?.bookmakerName ?: "",
            offer.clickout
        )

        trackingUtils.trackOfferClickoutJalvedor(
            getSelectedBet()?.bookmakerDetails?.bookmakerCode
        )

        (activity as? BaseActivity)?.navigateToDestination(
            toDetails,
            "Bookmaker_Offers_Web"
        )
    }

    /**
     * Forwards to the stake widget with true as the final argument. It does nothing before bindAll
     * has created the widget.
     */
    override fun onStakeUpdated(betIdentifier: String, isBoost: Boolean, isCustom: Boolean, refresh: Boolean) {
        stakeWidget?.updateStakeInput(
            betIdentifier,
            isBoost,
            isCustom,
            refresh,
            true
        )
    }

    override fun onRefresh() {
        updatePlaceBetButton()
    }

    override fun onBookieToggled(betIdentifier: String, enabled: Boolean) {
        stakeWidget?.updateBetReturns(betIdentifier, enabled)
    }

    fun setAcceptChanges(value: Boolean) {
        acceptChanges = value
    }

    /**
     * Binds the footer before bindAll, so a null activity fails here before any other binding is
     * done.
     */
    fun setSelectedBetIdAndRefresh(betId: String?) {
        selectedBetId = betId
        bindBookmakerFooter(getSelectedBet()?.bookmakerDetails)
        bindAll()
    }

    /**
     * Zeroes the widget's displayed balance and re-evaluates the bonus row for the selected bet.
     */
    fun resetStakes() {
        stakeWidget?.bindBalance(0)
        updateBonusBalance()
    }

    /**
     * With a listener, unsaved bets mean the stake is disabled and the panel collapsed; no unsaved
     * bets mean it is enabled and expanded. A null listener counts as unsaved bets, so the panel
     * collapses and no stake call is made.
     */
    fun toggleOffers() {
        val isExpanding = jalvedorListener?.hasUnsavedBets() ?: true

        jalvedorListener?.setStakeEnabled(!isExpanding)

        setOffersExpanded(
            (getSelectedBet()?.bettingOffers?.size ?: 0) > 1,
            !isExpanding,
        )
    }

    /**
     * The bookmaker item is bound first so that stakeWidget exists before the bonus switch and
     * offers code route calls to it. The place-bet button is computed before the offers are bound.
     */
    fun bindAll() {
        bindBookmakerItem()
        bindFreeBets()
        bindBonusSwitch()
        updatePlaceBetButton()
        bindOffers()
    }

    /**
     * Recomputes the button through updatePlaceBetButton, which also reapplies the accept-changes
     * mode when it is set.
     */
    fun updatePlaceBetState() {
        updatePlaceBetButton()
    }

    /**
     * Declared inner so that it reads this section's listener, selected bet and current
     * stakeWidget when text changes, not the ones present when it was created.
     */
    inner class StakeTextWatcher(
        private val betIdentifier: String,
        private val isSingle: Boolean,
        private val view: WeakReference<View>?
    ) : TextWatcher {

        override fun afterTextChanged(editable: Editable) {
            val activeBookieCode = jalvedorListener?.getActiveBookieCode()
            // Returns early when the listener has an active code that differs from this watcher's
            // bet identifier.
            if (activeBookieCode != null && activeBookieCode != betIdentifier) return

            val bookieBetCode = getSelectedBet()?.bookmakerDetails?.bookmakerCode ?: ""

            // For single stake inputs, the widget is first told that the bookie code is selected.
            if (isSingle) stakeWidget?.onBookieCodeSelected(bookieBetCode)

            val text = editable.toString()

            val singleReference = jalvedorListener?.getStakeText(
                bookieBetCode,
                betIdentifier,
                isSingle
            )

            // Compares parsed amounts, not raw strings. A stored "5" and a typed "5.00" both parse
            // to 5.0, so nothing happens unless an existing bet is found.
            val editableDouble = BettingUtils.parseAmount(text)
            val referenceDouble = BettingUtils.parseAmount(singleReference)

            val existing = jalvedorListener?.findBet(bookieBetCode, betIdentifier, isSingle)

            if (referenceDouble != editableDouble || existing != null) {
                if (existing != null) {
                    jalvedorListener?.addBookieBet(existing)
                    notifyFreeBetsChanged()
                }

                // A parsed amount of zero or less stores null instead of the text, so typing "0"
                // clears the stake.
                val stake = if (editableDouble > 0) text else null
                jalvedorListener?.updateStake(bookieBetCode, stake, betIdentifier, isSingle)

                // Hides the referenced view only if it has not been collected.
                view?.get()?.gone()
                stakeWidget?.clearBet(bookieBetCode, betIdentifier)

                // For "Singles", the same stake is copied to every bet line. Each line's input is
                // rebuilt with its listener re-added, and the free bets are refreshed once
                // afterwards.
                if (betIdentifier == "Singles") {
                    getSelectedBet()?.betLines?.forEach {
                        jalvedorListener?.updateStake(bookieBetCode, stake, it.betId.toString(), true)
                        stakeWidget?.clearBet(bookieBetCode, it.betId.toString())
                        stakeWidget?.updateStakeInput(it.betId.toString(), true, false, shouldAddListener = true, shouldSetFocus = false)
                        stakeWidget?.updateBetReturns(it.betId.toString(), true)
                    }
                    notifyFreeBetsChanged()
                }

                // Finally, this input and its returns are refreshed and the place-bet button is
                // recomputed for the new stake.
                stakeWidget?.updateStakeInput(betIdentifier, isSingle, false, false, false)
                stakeWidget?.updateBetReturns(betIdentifier, isSingle)

                updatePlaceBetButton()
            }
        }

        /**
         * Only afterTextChanged reacts; the other two callbacks are left empty.
         */
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
    }
}
