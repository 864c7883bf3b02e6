/*
 * Binds one row for a past race: its start time, card name, up to three placed odds and a status
 * lozenge. The item's values are copied into fields, which the click listener reads to open the
 * detail screen. Each bind first makes every position view visible again. It then hides the title,
 * or any placed position, whose value is null, so nothing left over from a reused row survives.
 */
package com.tordetor.app.ui.views.racing

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.ui.racing.content.PastSubeventItem
import com.tordetor.app.ui.racing.content.RacingItem
import com.tordetor.app.ui.views.racecard.RacingNavigator
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import app.text.DateUtils
import java.util.Date

class PastRaceViewHolder(itemView: View, private val listener: RacingNavigator) :
    BaseRacingViewHolder(itemView) {

    /**
     * These four fields are filled on each bind and read only when the row is clicked, so a click
     * always reports the values from the latest bind.
     */
    private var raceTimestamp: Long = 0
    private var raceId: String? = null
    private var raceTitle: String? = null
    private var raceDate: Date? = null

    override fun bind(item: RacingItem, views: List<View>?) {
        when (item) {
            is PastSubeventItem -> bindPastRace(item)
        }
    }

    /**
     * Resets every position view to VISIBLE before bindPastRace hides the ones with no data. A
     * reused holder may still have views set to GONE by an earlier item.
     */
    private fun showPositionViews() {
        itemView.findViewById<AppMediumTextView>(R.id.racingPastRaceTitle).visibility = View.VISIBLE
        itemView.findViewById<AppMediumTextView>(R.id.racingFuturePastPositionFirst).visibility = View.VISIBLE
        itemView.findViewById<AppMediumTextView>(R.id.racingFuturePastPositionFirstText).visibility = View.VISIBLE
        itemView.findViewById<AppRegularTextView>(R.id.racingFuturePastPositionSecond).visibility = View.VISIBLE
        itemView.findViewById<AppRegularTextView>(R.id.racingFuturePastPositionSecondText).visibility = View.VISIBLE
        itemView.findViewById<AppRegularTextView>(R.id.racingFuturePastPositionThird).visibility = View.VISIBLE
        itemView.findViewById<AppRegularTextView>(R.id.racingFuturePastPositionThirdText).visibility = View.VISIBLE
    }

    private fun bindPastRace(item: PastSubeventItem) {
        raceId = item.title
        raceTimestamp = item.subeventId
        raceTitle = item.cardName
        // The parsed date is handed unchanged to the navigator on click.
        raceDate = DateUtils.parseDate(item.startTime)

        showPositionViews()

        itemView.findViewById<AppMediumTextView>(R.id.racingPastRaceTime).text = item.startTimeLabel

        // With a null card name, the title view that showPositionViews just made visible is hidden
        // again.
        if (item.cardName != null) {
            itemView.findViewById<AppMediumTextView>(R.id.racingPastRaceTitle).text = item.cardName
        } else {
            itemView.findViewById<AppMediumTextView>(R.id.racingPastRaceTitle).visibility = View.GONE
        }

        // For each placed position, a null odds value hides both its label view and its odds view.
        // A non-null value fills only the odds view.
        if (item.winnerOdds != null) {
            itemView.findViewById<AppMediumTextView>(R.id.racingFuturePastPositionFirstText).text = item.winnerOdds
        } else {
            itemView.findViewById<AppMediumTextView>(R.id.racingFuturePastPositionFirst).visibility = View.GONE
            itemView.findViewById<AppMediumTextView>(R.id.racingFuturePastPositionFirstText).visibility = View.GONE
        }

        if (item.secondOdds != null) {
            itemView.findViewById<AppRegularTextView>(R.id.racingFuturePastPositionSecondText).text = item.secondOdds
        } else {
            itemView.findViewById<AppRegularTextView>(R.id.racingFuturePastPositionSecond).visibility = View.GONE
            itemView.findViewById<AppRegularTextView>(R.id.racingFuturePastPositionSecondText).visibility = View.GONE
        }

        if (item.thirdOdds != null) {
            itemView.findViewById<AppRegularTextView>(R.id.racingFuturePastPositionThirdText).text = item.thirdOdds
        } else {
            itemView.findViewById<AppRegularTextView>(R.id.racingFuturePastPositionThird).visibility = View.GONE
            itemView.findViewById<AppRegularTextView>(R.id.racingFuturePastPositionThirdText).visibility = View.GONE
        }

        // The lozenge is made visible first, so the branches below only need to hide it or set its
        // text.
        itemView.findViewById<AppMediumTextView>(R.id.racingPastRaceLozenge).visibility = View.VISIBLE
        // A race with results shows the result lozenge only when it is enhanced, and no lozenge
        // otherwise. A race without results shows "abandoned" when it is abandoned, and "in
        // progress" otherwise.
        if (item.hasResults) {
            if (item.isEnhanced) {
                itemView.findViewById<AppMediumTextView>(R.id.racingPastRaceLozenge).setText(R.string.lozenge_result)
                itemView.findViewById<AppMediumTextView>(R.id.racingPastRaceLozenge).visibility = View.VISIBLE
            } else {
                itemView.findViewById<AppMediumTextView>(R.id.racingPastRaceLozenge).visibility = View.GONE
            }
        } else if (item.isAbandoned) {
            itemView.findViewById<AppMediumTextView>(R.id.racingPastRaceLozenge).setText(R.string.lozenge_abandoned)
        } else if (!item.hasResults) {
            itemView.findViewById<AppMediumTextView>(R.id.racingPastRaceLozenge).setText(R.string.lozenge_in_progress)
        }

        itemView.setOnClickListener {
            // Uses the adapter position, or the layout position when the adapter position is
            // NO_POSITION, so the navigator still gets an index while the list is updating.
            val currentPosition = if (adapterPosition != RecyclerView.NO_POSITION) adapterPosition else layoutPosition
            listener.navigateToDetail(raceTimestamp, raceTitle, raceId, raceDate, currentPosition)
        }
    }
}
