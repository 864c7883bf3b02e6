/*
 * Binds one upcoming-race row in a RecyclerView list. bind hands only FutureTrackSubeventItem to
 * bindFutureRace. That method stores the item's id, title and parsed start date in the holder's
 * mutable fields, restores the default view state through bindLayout, then fills or hides each
 * text view and picks one lozenge. The row's click listener reads those stored fields later to
 * navigate. Because holders are reused, bindLayout has to run before any view is hidden, or a view
 * hidden for an earlier item would stay gone.
 */
package com.tordetor.app.ui.views.racing

import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.text.DateUtils
import com.tordetor.app.R
import com.tordetor.app.ui.racing.content.FutureTrackSubeventItem
import com.tordetor.app.ui.racing.content.RacingItem
import com.tordetor.app.ui.views.racecard.RacingNavigator
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.app.utils.common.AndroidResourceProvider
import java.util.Date

/**
 * raceId, title, subtitle and raceDate are overwritten on every bindFutureRace call; the
 * constructor defaults apply only until the first bind.
 */
class FutureTrackRaceViewHolder(
    itemView: View,
    private val resourceUtils: AndroidResourceProvider,
    private val listener: RacingNavigator,
    private var raceId: Long = 0,
    private var title: String? = null,
    private var subtitle: String? = null,
    private var raceDate: Date? = null
) : BaseRacingViewHolder(itemView) {

    /**
     * Any other RacingItem subtype leaves the row's views exactly as the previous bind left them.
     */
    override fun bind(item: RacingItem, markets: List<View>?) {
        when (item) {
            is FutureTrackSubeventItem -> bindFutureRace(item)
        }
    }

    /**
     * Undoes what bindFutureRace can change: the tip branch swaps in the orange background, and
     * the empty-text branches set views to GONE.
     */
    private fun bindLayout() {
        itemView.findViewById<AppMediumTextView>(R.id.racingFutureRaceTrackLozenge).background =
            resourceUtils.getDrawable(R.drawable.rounded_corner_black)
        itemView.findViewById<AppMediumTextView>(R.id.racingFutureRaceTrackLozenge).visibility = View.VISIBLE
        itemView.findViewById<AppRegularTextView>(R.id.racingFutureRaceTrackSecondRow).visibility = View.VISIBLE
        itemView.findViewById<AppMediumTextView>(R.id.racingFutureRaceTrackFirstRowFirstText).visibility = View.VISIBLE
        itemView.findViewById<AppRegularTextView>(R.id.racingFutureRaceTrackFirstRowSecondText).visibility = View.VISIBLE
    }

    private fun bindFutureRace(item: FutureTrackSubeventItem) {

        title = item.title
        raceId = item.subeventId
        subtitle = item.title
        // The date is parsed at bind time, so the click handler passes a Date rather than the raw
        // startTime string.
        raceDate =DateUtils.parseDate(item.startTime)
        bindLayout()

        itemView.findViewById<AppMediumTextView>(R.id.racingFutureRaceTrackTime).text =
            item.startTimeLabel

        // Each optional line follows the same rule: a null or empty value hides its view, and any
        // other value becomes its text.
        if(!item.secondRowText.isNullOrEmpty()){
            itemView.findViewById<AppMediumTextView>(R.id.racingFutureRaceTrackFirstRowFirstText).text = item.secondRowText
        } else {
            itemView.findViewById<AppMediumTextView>(R.id.racingFutureRaceTrackFirstRowFirstText).visibility = View.GONE
        }
        if(!item.raceDistance.isNullOrEmpty()){
            itemView.findViewById<AppRegularTextView>(R.id.racingFutureRaceTrackFirstRowSecondText).text =
                item.raceDistance
        } else {
            itemView.findViewById<AppRegularTextView>(R.id.racingFutureRaceTrackFirstRowSecondText).visibility = View.GONE
        }
        if(!item.detailText.isNullOrEmpty()){
            itemView.findViewById<AppRegularTextView>(R.id.racingFutureRaceTrackSecondRow).text = item.detailText
        } else {
            itemView.findViewById<AppRegularTextView>(R.id.racingFutureRaceTrackSecondRow).visibility = View.GONE
        }
        when {
            // Branch order sets precedence: abandoned beats tracked, which beats tips. For
            // example, an abandoned item that also has tips shows the abandoned label on the black
            // background. Only the tip branch switches to orange.
            item.isAbandoned -> {
                itemView.findViewById<AppMediumTextView>(R.id.racingFutureRaceTrackLozenge).setText(R.string.lozenge_abandoned)
            }
            item.isTracked -> {
                itemView.findViewById<AppMediumTextView>(R.id.racingFutureRaceTrackLozenge).setText(R.string.lozenge_in_progress)
            }
            item.hasTipsterTips -> {
                val lozenge = itemView.findViewById<AppMediumTextView>(R.id.racingFutureRaceTrackLozenge)
                lozenge.setText(R.string.lozenge_tip)
                lozenge.background = ResourcesCompat.getDrawable(itemView.context.resources,
                    R.drawable.rounded_corner_orange,
                    null)
            }
            else -> {
                itemView.findViewById<AppMediumTextView>(R.id.racingFutureRaceTrackLozenge).visibility = View.GONE
            }
        }

        // The lambda reads the holder's fields at click time, and they hold this item's values
        // until the next bind. The position falls back to layoutPosition when adapterPosition is
        // NO_POSITION.
        itemView.setOnClickListener {
            listener.navigateToDetail(
                raceId,
                subtitle,
                title,
                raceDate,
                adapterPosition.takeUnless { it == RecyclerView.NO_POSITION } ?: layoutPosition)
        }
    }

}
