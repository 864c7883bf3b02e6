/*
 * Base row for an upcoming race. The generic bind first stops any running countdown, then fills
 * text, flag, lozenge and background from a FutureTimeSubeventItem and wires a click through to
 * RacingNavigator.navigateToDetail. On the homepage it also starts a CountDownTimer when the start
 * is under an hour away, restarts it whenever TimeFormatter suggests a different tick interval,
 * and labels the row for accessibility by its position. Subclasses supply the countdown format,
 * the race info and the past-race binding. resetLayout restores every default before each bind, so
 * a reused row starts clean.
 */
package com.tordetor.app.ui.views.racing

import android.os.CountDownTimer
import android.text.format.DateUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.ui.racing.content.FutureTimeSubeventItem
import com.tordetor.app.ui.racing.content.RacingItem
import com.tordetor.app.ui.views.racecard.RacingNavigator
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.app.utils.common.TimeFormatter
import com.tordetor.app.utils.common.ViewUtils
import java.util.Date
import kotlin.math.abs
import app.image.loader.ImageLoader
import app.ui.accessibility.AccessibilityHelper

abstract class FutureRaceViewHolder(
    itemView: View,
    private val resourceUtils: AndroidResourceProvider,
    private val imageService: ImageLoader?,
    private val listener: RacingNavigator
) : BaseRacingViewHolder(itemView) {

    /**
     * These fields are stored on each bind and read when the row is clicked, so a click always
     * uses the most recently bound race.
     */
    private var raceId: Long = 0
    private var firstRowText: String? = null
    private var raceTitle: String? = null
    private var startTime: Date? = null
    /**
     * Set only inside startCountdown, and cleared when bind cancels it. It stays null for items
     * that never start a countdown.
     */
    var countDownTimer: CountDownTimer? = null
        private set
    val separatorView: View? = itemView.findViewById(R.id.separatorView)
    open val lozengeView: TextView? = itemView.findViewById(R.id.racing_future_race_lozenge)
    private val titleView: TextView? = itemView.findViewById(R.id.racing_future_race_time)
    open val imageView: ImageView? = itemView.findViewById(R.id.racing_future_race_image_view)
    private val countdownView: TextView? = itemView.findViewById(R.id.racing_future_race_countdown)
    open val firstRowView: TextView? = itemView.findViewById(R.id.racing_future_race_first_row_text)
    open val secondRowView: TextView? = itemView.findViewById(R.id.racing_future_race_second_row_text)
    open val pastPositionView: TextView? = itemView.findViewById(R.id.racing_future_past_position_first)
    open val pastPositionTextView: TextView? = itemView.findViewById(R.id.racing_future_past_position_first_text)
    /**
     * Interval of the current timer in milliseconds. It stays -1 until a countdown first starts
     * and keeps its last value after that.
     */
    var tickInterval: Long = -1
        private set

    override fun bind(item: RacingItem, payloads: List<View>?) {

        // clear out old countdown if necessary
        if (countDownTimer != null) {
            // A reused holder may still have a timer from its previous item. Cancelling it stops
            // old ticks from writing into this row.
            countDownTimer!!.cancel()
            countDownTimer = null
        }

        if (item is FutureTimeSubeventItem) {
            // Goes to the open bind(FutureTimeSubeventItem) overload, which resets and fills the
            // layout before any countdown starts.
            bind(item)

            if (item.isHomepage) {
                // Start counting down if viewing homepage
                val timeLeft = item.startTimeMillis - System.currentTimeMillis()
                // A start time that has already passed gives a negative value, which
                // startCountdown normally hides.
                startCountdown(timeLeft)

                // and add an accessibility description
                val ordinal = if (adapterPosition != RecyclerView.NO_POSITION) adapterPosition else layoutPosition

                // The position falls back to layoutPosition when adapterPosition is NO_POSITION,
                // and the ordinal chooses one of the three labels.
                AccessibilityHelper.applyIndexedDescription(itemView, ordinal, listOf("firstNextUpRace", "secondNextUpRace", "thirdNextUpRace"))
            }
        }
    }

    /**
     * starts a countdown if within 1 hour of the start time
     */
    private fun startCountdown(millisUntilFinished: Long) {
        // Integer division truncates toward zero. For example, 1,830,000 ms gives 30 minutes and
        // is shown, 3,600,000 ms gives 60 and is hidden, and -30,000 ms gives 0 and is still
        // shown.
        val minutes = millisUntilFinished / DateUtils.MINUTE_IN_MILLIS

        if (0 > minutes || 60 <= minutes) {
            // hide countdown if we're not within an hour of the start time
            countdownView?.visibility = View.GONE
        } else {
            setCountdownText(millisUntilFinished)
            tickInterval = TimeFormatter.tickInterval(millisUntilFinished)
            // The timer runs down to zero, ticking at the interval TimeFormatter gives for the
            // remaining time.
            countDownTimer = object : CountDownTimer(millisUntilFinished, tickInterval) {

                override fun onTick(millisUntilFinished: Long) {
                    setCountdownText(millisUntilFinished)

                    val newTickInterval = TimeFormatter.tickInterval(millisUntilFinished)
                    // When the suitable interval has changed by more than one second, this timer
                    // is cancelled and startCountdown builds a new one. That new call also updates
                    // tickInterval and countDownTimer.
                    if (abs(tickInterval - newTickInterval) > 1000) {
                        countDownTimer?.cancel()
                        startCountdown(millisUntilFinished)
                    }
                }

                override fun onFinish() {
                    countdownView?.visibility = View.GONE
                }
            }.apply { start() }
        }
    }

    /**
     * Subclasses turn the remaining milliseconds into the text shown in the countdown view.
     */
    abstract fun formatCountdown(millisUntilFinished: Long): String

    private fun setCountdownText(millisUntilFinished: Long) {
        countdownView?.text = formatCountdown(millisUntilFinished)
        countdownView?.visibility = View.VISIBLE
    }

    private fun resetLayout() {
        // Puts back every default that bind may change (background, lozenge, visibilities, the 8dp
        // margin), so nothing from a previous item carries over. The countdown starts hidden and
        // only startCountdown shows it.
        itemView.background = resourceUtils.getDrawable(R.color.white)
        lozengeView?.background =
            resourceUtils.getDrawable(R.drawable.rounded_corner_black)
        lozengeView?.visibility = View.VISIBLE
        firstRowView?.visibility = View.VISIBLE
        secondRowView?.visibility = View.VISIBLE
        pastPositionView?.visibility = View.VISIBLE
        pastPositionTextView?.visibility = View.VISIBLE
        imageView?.visibility = View.VISIBLE
        separatorView?.visibility = View.VISIBLE
        (pastPositionTextView?.layoutParams as? ConstraintLayout.LayoutParams)?.marginStart = ViewUtils.dpToPx(itemView.context, 8f).toInt()
        countdownView?.visibility = View.GONE
    }

    open fun bind(viewModel: FutureTimeSubeventItem) {
        raceTitle = viewModel.subtitle
        raceId = viewModel.subeventId
        firstRowText = viewModel.cardName
        // Parsed here so that the click handler can pass a Date.
        startTime = app.text.DateUtils.parseDate(viewModel.startTime)
        resetLayout()
        titleView?.text = viewModel.startTimeLabel
        // A null or empty card name hides the first row.
        if (viewModel.cardName != null && (viewModel.cardName?.length ?: 0) > 0) {
            firstRowView?.text = viewModel.cardName
        } else {
            firstRowView?.visibility = View.GONE
        }

        if (viewModel.secondRowText.isNotEmpty()) {
            secondRowView?.text = viewModel.secondRowText
        } else {
            secondRowView?.visibility = View.GONE
        }

        bindRaceInfo(viewModel)

        val flagView = imageView
        if (flagView != null) {
            // getIdentifier returns 0 when no mipmap matches the country's image name, and then
            // the international flag is loaded instead.
            val flagId = resourceUtils.resources
                .getIdentifier(
                    viewModel.country?.imageName(),
                    "mipmap",
                    resourceUtils.context.packageName
                )
            imageService?.load(if (flagId > 0) flagId else R.mipmap.flag_international, flagView)
        }

        // Checked in order, and only one branch applies. Abandoned comes first, then featured;
        // both set the lozenge text, use a grey background and hide the flag. Next, races with
        // tipster tips go to bindPastRace. Otherwise the lozenge is hidden.
        if (viewModel.isAbandoned) {
            lozengeView?.setText(R.string.lozenge_abandoned)
            itemView.background = resourceUtils.getDrawable(R.color.headersGrey)
            flagView?.visibility = View.GONE
        } else if (viewModel.isFeatured) {
            lozengeView?.setText(R.string.lozenge_in_progress)
            itemView.background = resourceUtils.getDrawable(R.color.headersGrey)
            flagView?.visibility = View.GONE
        } else if (viewModel.hasTipsterTips) {
            bindPastRace(viewModel)
        } else {
            lozengeView?.visibility = View.GONE
        }

        // Applied after the branches above, so a live race gets a white background and a visible
        // flag even if it was marked abandoned or featured.
        if (viewModel.isLive) {
            itemView.background = resourceUtils.getDrawable(R.color.white)
            flagView?.visibility = View.VISIBLE
        }

        if (viewModel.isSpecial) {
            // INVISIBLE keeps the separator's space in the layout, unlike GONE.
            separatorView?.visibility = View.INVISIBLE
        }

        // The position is read at click time and falls back to layoutPosition. listingType comes
        // from the item captured when this listener was set.
        itemView.setOnClickListener {
            val position = if (adapterPosition != RecyclerView.NO_POSITION) adapterPosition else layoutPosition
            listener.navigateToDetail(raceId, firstRowText, raceTitle, startTime, position, viewModel.listingType)
        }
        // Requested after the visibility and margin changes so that the row is measured again.
        itemView.requestLayout()
    }

    abstract fun bindRaceInfo(viewModel: FutureTimeSubeventItem)

    abstract fun bindPastRace(viewModel: FutureTimeSubeventItem)

}
