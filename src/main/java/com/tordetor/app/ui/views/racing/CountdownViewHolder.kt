/*
 * Shows a live countdown to the next race in a header row. bind cancels any timer left from an
 * earlier bind, then asks the companion to start a new one for the time still left. The companion
 * either writes the remaining time and starts a timer that rewrites it on each tick, or hides the
 * view when the start time has passed. The holder keeps the running timer in `timer`, which only
 * this class can replace.
 */
package com.tordetor.app.ui.views.racing

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import com.tordetor.app.R
import com.tordetor.app.ui.racing.content.HeaderWithTimerItem
import com.tordetor.app.ui.racing.content.RacingItem
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.app.utils.common.TimeFormatter

class CountdownViewHolder(itemView : View) : BaseRacingViewHolder(itemView) {

    /**
     * Readable from outside but set only by bind, so the holder always knows which timer is still
     * writing into its view.
     */
    var timer: CountDownTimer? = null
        private set

    override fun bind(item: RacingItem, views: List<View>?) {
        // Holders are reused, so a timer from an earlier item would keep writing into this same
        // TextView unless it is stopped first.
        timer?.cancel()
        timer = null

        when (item) {
            is HeaderWithTimerItem -> {
                itemView.findViewById<AppRegularTextView>(R.id.racing_header_text_view)
                    ?.setText(R.string.racing_next_race_header_title)

                // Milliseconds left until the race: a timerMillis five minutes ahead gives 300000.
                // Zero or a negative value means the race time has passed.
                val countdownTime = item.timerMillis - System.currentTimeMillis()
                timer = CountdownFactory.startCountdown(
                    countdownTime,
                    itemView.findViewById<AppMediumTextView>(R.id.racing_header_countdown_text_view)
                )
            }
        }
    }

    companion object CountdownFactory {
        fun startCountdown(
            countDownTime: Long,
            remainingTimeView: TextView?
        ): CountDownTimer? {
            // Only a strictly positive time starts a timer. Otherwise the view is hidden and null
            // is returned, so the holder keeps no timer.
            return if (countDownTime > 0) {
                // Writes the text at once, so the view is filled before the timer's first tick
                // arrives.
                showRemainingTime(countDownTime, remainingTimeView)
                // Refreshes the remaining time once a minute
                TickingCountdownTimer(
                    remainingTimeView, countDownTime,
                    countDownTime, 60000L
                ).also { it.start() }
            } else {
                remainingTimeView?.visibility = View.GONE
                null
            }
        }

        fun showRemainingTime(
            countDownTime: Long,
            remainingTimeView: TextView?
        ) {
            // Sets VISIBLE each time, because an earlier bind or onFinish may have left the reused
            // view GONE.
            remainingTimeView?.run {
                visibility = View.VISIBLE
                text = TimeFormatter.formatDuration(
                    context,
                    countDownTime
                )
            }
        }

        /**
         * The same duration is passed as both totalTime and the CountDownTimer length. Each tick
         * reformats the milliseconds still left into the view.
         */
        class TickingCountdownTimer(
            private val view: TextView?,
            totalTime: Long, countDownTime: Long, intervalTime: Long
        ) : CountDownTimer(countDownTime, intervalTime) {

            override fun onTick(millisUntilFinished: Long) {
                showRemainingTime(millisUntilFinished, view)
            }

            override fun onFinish() {
                // When the countdown ends, the view is hidden rather than showing a zero duration.
                view?.visibility = View.GONE
            }
        }
    }
}
