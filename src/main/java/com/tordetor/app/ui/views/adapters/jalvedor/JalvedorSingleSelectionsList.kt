/*
 * Renders one bookmaker's bet selections as rows showing market, odds, stake box, each-way terms,
 * a best-odds badge and an error banner, and lets a row's foreground be dragged left to swipe it
 * away. bindItemView fills a row from a BetSelection and puts a SwipeTouchListener on the row, the
 * stake input, the each-way icon and the best-odds container. Each listener feeds its own
 * GestureDetectorCompat, whose ScrollGestureListener runs a per-view tap action and, for most
 * views, unlocks dragging on mostly horizontal scrolls. The swipeActive and scrollAllowed flags
 * are shared by all rows: while swipeActive is set, setItems and configureSingle skip refreshing,
 * and it clears only when the settle animation ends or is cancelled.
 */
package com.tordetor.app.ui.views.adapters.jalvedor

import android.animation.Animator
import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat
import com.google.android.material.textfield.TextInputLayout
import com.tordetor.app.R
import com.tordetor.app.ui.jalvedor.JalvedorDiffusionHelper
import com.tordetor.app.ui.jalvedor.bet.BetSelection
import com.tordetor.app.ui.views.text.AppBoldTextView
import com.tordetor.app.ui.views.text.AppRegularAnimatedText
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.app.ui.views.text.AppTextView
import com.tordetor.app.ui.views.text.JalvedorStakeInputEditText
import com.tordetor.app.utils.common.DialogUtils
import com.tordetor.app.utils.common.AndroidResourceProvider
import kotlin.math.abs
import app.analytics.events.JalvedorEventTracker
import app.jalvedor.accumulator.JalvedorError
import app.log.Log

class JalvedorSingleSelectionsList(
    context: Context, attributeSet: AttributeSet
) : BookieItemsView(context, attributeSet) {

    private val eventTracker = JalvedorEventTracker()

    /**
     * Shared by every row: set on ACTION_DOWN and cleared only in finishSwipe; while true,
     * setItems and configureSingle skip their work.
     */
    private var swipeActive = false
    /**
     * Set by a detector's onScroll once a scroll is mostly horizontal, and reset on ACTION_UP or
     * ACTION_CANCEL; ACTION_MOVE only drags the foreground while it is true.
     */
    private var scrollAllowed = false
    /**
     * Chosen by configureSingle; decides whether a stake-input tap also binds the input to the
     * listener and which flag trackBetSelection gets.
     */
    private var isSingleMode = false
    /**
     * Last touch x used for dragging; each accepted move overwrites it, so every move is measured
     * from the previous accepted one.
     */
    private var swipeStartX: Float? = null

    /**
     * These four fields are overwritten on every bind, so they hold only the last bound row's
     * detectors; each SwipeTouchListener keeps its own detector reference.
     */
    private lateinit var rootDetector: GestureDetectorCompat
    private lateinit var stakeDetector: GestureDetectorCompat
    private lateinit var ewDetector: GestureDetectorCompat
    private lateinit var bogDetector: GestureDetectorCompat

    /**
     * Rebuilds every detector and listener for the row on each bind, so a recycled view never
     * keeps callbacks pointing at a previous selection.
     */
    override fun bindItemView(itemView: View, viewModel: Any, position: Int) {
        // Any model other than a BetSelection is rejected with IllegalArgumentException.
        if (viewModel !is BetSelection) throw IllegalArgumentException()
        val selection: BetSelection = viewModel
        // The bet id as text serves as the row tag and as the key for every listener call below.
        val id: String = selection.betId.toString()
        rootDetector = GestureDetectorCompat(
            context,
            ScrollGestureListener(
                view = itemView,
                allowScroll = ::allowScroll,
                onTap = {}
            )
        )
        // A tap on the stake input always tracks the selection; only in single mode does it first
        // bind the input, and the tracked flag is false there and true otherwise.
        stakeDetector = GestureDetectorCompat(
            context,
            ScrollGestureListener(
                view = itemView,
                allowScroll = ::allowScroll,
                onTap = {
                    if (isSingleMode) {
                        jalvedorListener?.bindStakeInput(itemView.findViewById(R.id.bookieItemBetSelectionStakeInput))

                        JalvedorBookieItemViewHolder.trackBetSelection(
                            jalvedorListener,
                            id,
                            bookieViewModel?.bookmakerDetails?.bookmakerCode ?: "",
                            false,
                            eventTracker
                        )
                    } else {
                        JalvedorBookieItemViewHolder.trackBetSelection(
                            jalvedorListener,
                            id,
                            bookieViewModel?.bookmakerDetails?.bookmakerCode ?: "",
                            true,
                            eventTracker
                        )
                    }
                }
            )
        )
        // A tap on the each-way icon runs toggleBookieSelection for this row.
        ewDetector = GestureDetectorCompat(
            context,
            ScrollGestureListener(
                view = itemView,
                allowScroll = ::allowScroll,
                onTap = {
                    toggleBookieSelection(
                        itemView.findViewById(R.id.bookieItemBetSelectionEachWayIcon),
                        itemView,
                        id
                    )
                }
            )
        )
        // The no-op allowScroll means a scroll starting on the best-odds container never unlocks
        // dragging; a tap there reports the price's offer ids.
        bogDetector = GestureDetectorCompat(
            context,
            ScrollGestureListener(
                view = itemView,
                allowScroll = {},
                onTap = { notifyBetIds(selection.price?.offerIds) }
            )
        )
        // The root row gets its own listener; touches on the stake input, each-way icon and
        // best-odds container are handled by their own listeners.
        attachGesture(
            detector = stakeDetector,
            targetView = itemView.findViewById(R.id.bookieItemBetSelectionStakeInput),
            itemView = itemView,
            position = position
        )
        attachGesture(
            detector = rootDetector,
            targetView = itemView,
            itemView = itemView,
            position = position
        )
        itemView.tag = id

        val bookmakerCode: String = bookieViewModel?.bookmakerDetails?.bookmakerCode ?: ""

        // Get error: blocking errors take precedence over the other errors
        val error = selection.getBetBlockingErrors().firstOrNull()
            ?: selection.getErrors().firstOrNull()


        val getBetIdentifierText =
            JalvedorBookieItemViewHolder.getBetIdentifierText(bookmakerCode, selection, jalvedorListener)

        // The empty click listener on the shown overlay consumes taps so controls beneath it
        // cannot be reached; hiding it clears that listener again.
        val setErrorMessage: (Boolean) -> Unit = { show ->
            if (show) {
                // Blocking error: show the overlay and notify the listener
                itemView.findViewById<View>(R.id.bookieItemBetSelectionBlockingOverlay)?.setOnClickListener { }
                itemView.findViewById<View>(R.id.bookieItemBetSelectionBlockingOverlay)?.visibility = View.VISIBLE

                jalvedorListener?.onBlockingError(bookmakerCode, id, true)

            } else {
                // No blocking error: hide the overlay
                itemView.findViewById<View>(R.id.bookieItemBetSelectionBlockingOverlay)?.setOnClickListener(null)
                itemView.findViewById<View>(R.id.bookieItemBetSelectionBlockingOverlay)?.visibility = View.GONE

            }

        }

        // Any error colours the stake box red and fills the banner from its code, but only a
        // blocking error also raises the overlay and calls onBlockingError.
        if (error != null) {

            val strokeColor: Int = resourceUtils.getColor(R.color.tomatoRed)
            itemView.findViewById<TextInputLayout>(R.id.bookieItemBetSelectionStakeContainer)?.setBoxStrokeColorStateList(
                DialogUtils.createTintList(strokeColor)
            )

            itemView.findViewById<AppBoldTextView>(R.id.bookieItemBetSelectionError)?.apply {
                text = resourceUtils.getString(
                    JalvedorError.inlineErrorBannerText(error.code)
                )
                background =
                    resourceUtils.getDrawable(
                        JalvedorError.inlineErrorBannerColor(error.code)
                    )
                setTextColor(
                    resourceUtils.getColor(
                        JalvedorError.inlineErrorBannerTextColor(error.code)
                    )
                )
                visibility = View.VISIBLE
            }

            setErrorMessage(
                (JalvedorError.isBetBlockingError(
                    error.code
                ))
            )
        } else {

            setErrorMessage(false)

            // Remove inline error banner from UI
            itemView.findViewById<AppBoldTextView>(R.id.bookieItemBetSelectionError)?.apply {
                visibility = View.GONE
            }
        }

        itemView.findViewById<AppRegularTextView>(R.id.bookieItemBetSelectionMarket)
            ?.apply {

                text = selection.marketLabel
                styleStrike(
                    selection.isEachWay,
                    this,
                    R.color.dark_blue
                )
            }

        // A blank identifier uses INVISIBLE rather than GONE, so the odds area keeps its space and
        // the layout does not shift between rows.
        if (!getBetIdentifierText.isBlank()) {

            itemView.findViewById<AppRegularTextView>(R.id.bookieItemBetSelectionOddsLabel)?.visibility =
                View.VISIBLE

            val categoryCode = JalvedorBookieItemViewHolder.categoryCode(
                bookmakerCode,
                selection.betId
            )

            itemView.findViewById<AppRegularTextView>(R.id.bookieItemBetSelectionOdds)?.apply {
                visibility = View.VISIBLE
                text = getBetIdentifierText
                // The odds view is tagged with its category code plus the current stake amount and
                // text from the listener, either of which can be null without a listener.
                tag = JalvedorDiffusionHelper.TaggedOdds(
                    categoryCode,
                    jalvedorListener?.getStakeAmount(bookmakerCode, id, true),
                    jalvedorListener?.getStakeText(bookmakerCode, id, true)
                )
            }

            itemView.findViewById<AppRegularAnimatedText>(R.id.bookieItemBetSelectionOddsAnimated)?.apply {
                visibility = View.VISIBLE
                // The animated odds view is tagged with the category code alone.
                tag = categoryCode
            }
        } else {
            itemView.findViewById<AppRegularTextView>(R.id.bookieItemBetSelectionOddsLabel)?.visibility =
                View.INVISIBLE

            itemView.findViewById<AppRegularTextView>(R.id.bookieItemBetSelectionOdds)?.apply {
                visibility = View.INVISIBLE
                text = getBetIdentifierText
            }
        }

        itemView.findViewById<AppRegularTextView>(R.id.bookieItemBetSelectionSubevent)?.apply {

            text = selection.subeventLabel
            styleStrike(
                selection.isEachWay,
                this,
                R.color.footnoteLightGrey
            )
        }

        itemView.findViewById<View>(R.id.bookieItemBetSelectionTopDivider)?.visibility =
            if (position == 0) View.INVISIBLE else View.VISIBLE

        // Only the last row shows a bottom divider: with 3 bets, position 2 matches 3 − 1. Without
        // a view model the count falls to 0, so −1 matches no row.
        itemView.findViewById<View>(R.id.bookieItemBetSelectionBottomDivider)?.visibility =
            if (position == (bookieViewModel?.countBets()
                    ?: 0) - 1
            ) View.VISIBLE else View.INVISIBLE

        // The selected state and icon follow selection.isEachWay.
        val eachWayButtonImage: Int =
            if (selection.isEachWay) R.drawable.ic_check_green else R.drawable.jalvedor_ew_button_background
        itemView.findViewById<ImageView>(R.id.bookieItemBetSelectionToggle)
            ?.apply {
                setImageResource(eachWayButtonImage)
                isSelected = selection.isEachWay
                // Tracking runs on every click with the inverted state, but when this selection is
                // the only selected line and is itself selected, the click stops there so the last
                // line cannot be turned off.
                setOnClickListener {
                    val bookieCode: String? = bookieViewModel?.bookmakerDetails?.bookmakerCode
                    eventTracker.trackSingleBetToggle(bookieCode, !selection.isEachWay)
                    if (bookieViewModel?.countSelectedLines() == 1 && selection.isEachWay) return@setOnClickListener
                    // Otherwise the bet is removed, the row kept expanded, and the listener reset,
                    // cleared and told to refresh, in that order.
                    jalvedorListener?.removeBet(selection.betId)
                    jalvedorListener?.setBookieExpanded(id, true)
                    jalvedorListener?.onReset()
                    jalvedorListener?.clearAllBets()
                    jalvedorListener?.refreshBets()
                }
            }

        // INVISIBLE keeps the stake box's space when the selection is not marked each-way.
        itemView.findViewById<TextInputLayout>(R.id.bookieItemBetSelectionStakeContainer)?.visibility =
            (if (selection.isEachWay) View.VISIBLE else View.INVISIBLE)
        val ewTermsText: String? = selection.eachWayTerms
        // Terms and icon show only when the terms text is non-blank and the selection is each-way;
        // with null terms the text below reads "EW null" but stays hidden.
        val ewVisibility: Int =
            if (ewTermsText.isNullOrBlank() || !selection.isEachWay) View.GONE else View.VISIBLE
        // Without a listener the stake counts as invalid.
        val isStakeValid: Boolean = jalvedorListener?.isStakeValid(
            bookmakerCode, id, true
        ) ?: false
        jalvedorBookieViewListener.onViewToggled(itemView, isStakeValid)
        itemView.findViewById<ImageView>(R.id.bookieItemBetSelectionEachWayIcon)
            ?.apply {
                attachGesture(
                    detector = ewDetector,
                    targetView = this,
                    itemView = itemView,
                    position = position
                )
                visibility = ewVisibility
            }
        itemView.findViewById<AppRegularTextView>(R.id.bookieItemBetSelectionEachWayTerms)
            ?.apply {
                visibility = ewVisibility
                text = "EW ${selection.eachWayTerms}"
            }

        // Logs whether the price offers best odds guaranteed and which offer ids it carries.
        Log.debug("Bookmaker $bookmakerCode, BOG ? ${selection.price?.bestOddsGuaranteed}, offers as ${selection.price?.offerIds}")

        // With no price, the best-odds container is neither shown nor given a gesture listener; a
        // null bestOddsGuaranteed counts as false.
        selection.price?.apply {
            itemView.findViewById<ConstraintLayout>(R.id.bookieItemBetSelectionBogContainer)?.apply {
                visibility = if (bestOddsGuaranteed == true) View.VISIBLE else View.GONE
                // The listener is attached even when the container is GONE, so it is ready if a
                // later bind shows it.
                attachGesture(
                    detector = bogDetector,
                    targetView = this,
                    itemView = itemView,
                    position = position
                )
            }
        }

        itemView.findViewById<AppRegularTextView>(R.id.bookieItemBetSelectionInactiveLabel)?.apply {
            // The inactive label is the opposite of the stake box: shown only when isEachWay is
            // false.
            visibility = if (selection.isEachWay) View.GONE else View.VISIBLE
        }

        // Hands the row's views to the view listener so it can wire actions, focus, stake edits
        // and odds taps, all with this row's id.
        jalvedorBookieViewListener.onViewActionClicked(itemView, id)
        val stakeInput = itemView.findViewById<JalvedorStakeInputEditText>(R.id.bookieItemBetSelectionStakeInput)
        val stakeLayout = itemView.findViewById<TextInputLayout>(R.id.bookieItemBetSelectionStakeContainer)
        jalvedorBookieViewListener.onStakeFocusChanged(
            stakeInput,
            stakeLayout,
            id,
            true,
            true
        )
        jalvedorBookieViewListener.onStakeChanged(
            itemView.findViewById(R.id.bookieItemBetSelectionStakeInput),
            itemView.findViewById(R.id.bookieItemBetSelectionError),
            id,
            true,
            true
        )
        jalvedorBookieViewListener.onTextClicked(
            itemView.findViewById(R.id.bookieItemBetSelectionOdds),
            id,
            true
        )
        // Forces a layout pass on the foreground after the visibility changes above.
        itemView.findViewById<ConstraintLayout>(R.id.view_foreground)?.requestLayout()
    }

    override fun setItems(list: List<Any>) {
        // An update arriving mid-swipe is dropped, not queued, so showing it needs a later
        // setItems call.
        if (!swipeActive) {
            super.setItems(list)
        }
    }

    /**
     * Returns null for a position at or past the end, or when the item there is not a
     * BetSelection.
     */
    fun getBetIdAt(position: Int): Long? =
        when {
            items.size <= position -> null
            else -> (items[position] as? BetSelection)?.betId
        }

    fun configureSingle(
        bookieCode: String,
        resourceUtils: AndroidResourceProvider,
        jalvedorListener: JalvedorListener?,
        jalvedorBookieViewListener: JalvedorBookieViewListener,
        single: Boolean
    ) {
        // The mode is stored even during a swipe; only the base configure call is skipped then.
        isSingleMode = single
        if (!swipeActive) {
            super.configure(bookieCode, resourceUtils, jalvedorListener, jalvedorBookieViewListener)
        }
    }

    override val layoutId: Int = R.layout.fragment_jalvedor_bookie_item_selection

    /**
     * enabled is true only when the icon exists and is not selected; a null icon gives false,
     * since null == false is false.
     */
    private fun toggleBookieSelection(view: ImageView?, rootView: View, id: String) {
        val enabled: Boolean = view?.isSelected == false
        val bookmakerCode = bookieViewModel?.bookmakerDetails?.bookmakerCode ?: ""
        // The bet is placed or withdrawn first, then the view listener is told the toggled state,
        // the action, the stake text and the bookmaker code.
        jalvedorListener?.placeBet(bookmakerCode, enabled, id, true)

        jalvedorBookieViewListener.onViewToggled(rootView, enabled)
        jalvedorBookieViewListener.onViewActionClicked(rootView, id)
        jalvedorBookieViewListener.onStakeTextChanged(
            rootView.findViewById(R.id.bookieItemBetSelectionStakeInput),
            rootView.findViewById(R.id.bookieItemBetSelectionStakeContainer),
            id,
            true,
            true
        )
        jalvedorBookieViewListener.onBookieCodeSelected(
            bookieViewModel?.bookmakerDetails?.bookmakerCode ?: ""
        )

    }

    /**
     * Replaces any touch listener already on targetView, so rebinding a row never stacks
     * listeners.
     */
    private fun attachGesture(
        detector: GestureDetectorCompat,
        targetView: View,
        itemView: View,
        position: Int
    ) {
        targetView.setOnTouchListener(
            SwipeTouchListener(
                list = this@JalvedorSingleSelectionsList,
                gesture = detector,
                itemView = itemView,
                position = position
            )
        )
    }

    // Active selections are drawn plainly; inactive ones are struck through and greyed out.
    private fun styleStrike(
        isEachWay: Boolean, textView: AppTextView?, textColorRes: Int
    ): AppTextView? =
        textView?.apply {
            // When isEachWay is true, only the strike-through flag is cleared.
            paintFlags =
                if (isEachWay) (paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()) else (paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)
            // Uses the given colour when isEachWay is true and footnoteLightGrey20 otherwise.
            setTextColor(
                if (isEachWay) ContextCompat.getColor(
                    context, textColorRes
                ) else ContextCompat.getColor(
                    context, R.color.footnoteLightGrey20
                )
            )
        }

    /**
     * Passed as the allowScroll callback for the row, stake and each-way detectors.
     */
    private fun allowScroll() {
        scrollAllowed = true
    }

    /**
     * Forwards the offer ids, possibly null, to the view listener.
     */
    private fun notifyBetIds(ids: List<Long>?) {
        jalvedorBookieViewListener.onBetIdsUpdated(ids)
    }

    // Mostly horizontal scrolls keep the parent from intercepting and enable swiping.
    private class ScrollGestureListener(
        private val view: View,
        private val allowScroll: () -> Unit,
        private val onTap: (() -> Any)?
    ) : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(
            e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float
        ): Boolean {
            // Needs horizontal travel above 1.15 times the vertical: dx 30 against dy 20 passes
            // (30 > 23), while dx 22 against dy 20 does not (22 < 23).
            if (e1 != null && e2 != null && (abs(e1.x - e2.x)) > abs(
                    e1.y - e2.y
                ) * 1.15
            ) {
                // Stops the parent, such as a vertical scroller, from taking the rest of the
                // gesture once it is judged horizontal.
                view.parent?.requestDisallowInterceptTouchEvent(true)
                allowScroll()
            }
            // Always consumes the scroll, whether or not dragging was unlocked.
            return true
        }

        /**
         * Confirmed taps only fire once the detector rules out a double tap; a null onTap still
         * consumes the event.
         */
        override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
            onTap?.invoke()
            return true
        }
    }

    /**
     * Called when the settle animation ends or is cancelled; it clears swipeActive and detaches
     * the animator listener so later animations on the foreground do not call back here.
     */
    private fun finishSwipe(view: View, position: Int, result: Boolean) {
        swipeActive = false
        view.findViewById<ConstraintLayout>(R.id.view_foreground)?.apply {
            animate()?.setListener(null)
        }
        // result is true only when the foreground slid out rather than back to 0.
        if (result) {
            jalvedorBookieViewListener.onPositionChanged(position)
        }
    }

    // Drags the foreground to the left; released past a third of its width it slides out completely.
    private class SwipeTouchListener(
        val list: JalvedorSingleSelectionsList,
        private val gesture: GestureDetectorCompat,
        val itemView: View,
        val position: Int
    ) : View.OnTouchListener {
        override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
            // Feeding the detector first lets onScroll set scrollAllowed before this same
            // ACTION_MOVE is checked below.
            gesture.onTouchEvent(motionEvent)
            when (motionEvent.actionMasked) {
                // ACTION_DOWN is consumed, which keeps the following move and up events coming to
                // this listener.
                MotionEvent.ACTION_DOWN -> {
                    list.swipeActive = true
                    list.swipeStartX = motionEvent.x
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    list.scrollAllowed = false
                    // The foreground slides out once dragged at least a third of its width, using
                    // integer division: with width 300, x −100 slides to −300, while x −99 returns
                    // to 0.
                    val toX: Int =
                        if (abs(itemView.findViewById<ConstraintLayout>(R.id.view_foreground).x) >= itemView.findViewById<ConstraintLayout>(
                                R.id.view_foreground
                            ).width / 3) {
                            -itemView.findViewById<ConstraintLayout>(R.id.view_foreground).width
                        } else 0
                    itemView.findViewById<ConstraintLayout>(R.id.view_foreground)
                        ?.animate()?.setListener(
                            SwipeAnimatorListener(
                                this, toX
                            )
                        )?.apply {
                            x(toX.toFloat())
                        }
                }

                // While dragging is locked, moves are still consumed so nothing else reacts to
                // them.
                MotionEvent.ACTION_MOVE -> if (list.scrollAllowed) {

                    list.swipeStartX?.let {
                        // deltaX is the move since the last accepted position: from 200 to 180
                        // gives −20, so a foreground at x 0 gets translationX −20.
                        val deltaX = -(it - motionEvent.x)
                        val constraintLayout = itemView.findViewById<ConstraintLayout>(
                            R.id.view_foreground
                        )
                        // Moves that would put the foreground right of 0 are ignored and do not
                        // update swipeStartX, so it can only be dragged left of its resting place.
                        if (constraintLayout != null && constraintLayout.x + deltaX <= 0) {
                            constraintLayout.translationX = constraintLayout.x + deltaX
                            list.swipeStartX = motionEvent.x
                        }
                    }
                } else {
                    return true
                }

                else -> {
                    // Every other action, such as a second pointer, goes to the list's own touch
                    // handling.
                    return list.onTouchEvent(motionEvent)
                }
            }

            return true
        }
    }

    /**
     * result is the animation's target x: 0 means the row settled back, any other value means it
     * was swiped out.
     */
    private class SwipeAnimatorListener(
        private val swipe: SwipeTouchListener, private val result: Int
    ) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}

        /**
         * End and cancel both finish the swipe, so swipeActive is cleared even when the animation
         * is interrupted.
         */
        override fun onAnimationEnd(animation: Animator) {
            finish()
        }

        override fun onAnimationCancel(animation: Animator) {
            finish()
        }

        override fun onAnimationRepeat(animation: Animator) {}

        private fun finish() {
            swipe.list.finishSwipe(swipe.itemView, swipe.position, result != 0)
        }
    }
}
