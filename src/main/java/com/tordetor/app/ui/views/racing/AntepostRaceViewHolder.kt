/*
 * Binds an AntepostSubevent into a recycled RecyclerView row and ignores any other RacingItem
 * passed to bind. bindRaceItem first restores default styling, then copies the title, id, raw name
 * and start date into fields that the click listener reads later. It then takes one of two paths:
 * a grey header row with no time or flag, or a row with a day label and a region flag. Both paths
 * then fill the two text rows and attach a click handler that sends the stored values and the row
 * position to RacingNavigator.
 */
package com.tordetor.app.ui.views.racing

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.image.loader.ImageLoader
import com.tordetor.app.R
import com.tordetor.app.ui.racing.content.AntepostSubevent
import com.tordetor.app.ui.racing.content.RacingItem
import com.tordetor.app.ui.views.racecard.RacingNavigator
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.app.utils.common.AndroidResourceProvider
import java.util.Date

/**
 * A view holder used by antepost list items
 * which does not have going details like past and future races
 */
internal class AntepostRaceViewHolder(
    itemView: View,
    private val resourceUtils: AndroidResourceProvider,
    private val imageLoader: ImageLoader?,
    private val listener: RacingNavigator,
) : BaseRacingViewHolder(itemView) {
    /**
     * Values kept from the last bound item; the click listener reads them when the row is tapped,
     * not when it is bound.
     */
    private var racingItemId: String? = null
    private var eventId: Long = 0
    private var eventName: String? = null
    private var eventStartDate: Date? = null

    /**
     * A recycled view may still hold header styling, hidden time and flag, old text or an old
     * listener. Both text rows are cleared here because bindRaceItem only writes them when the new
     * text is non-empty.
     */
    private fun resetViewState() {
        itemView.setBackgroundColor(resourceUtils.getColor(R.color.white))
        itemView.findViewById<AppMediumTextView>(R.id.racing_antepost_race_time).visibility = View.VISIBLE
        itemView.findViewById<ImageView>(R.id.racing_antepost_race_image_view).visibility = View.VISIBLE
        itemView.setOnClickListener(null)
        itemView.findViewById<AppMediumTextView>(R.id.racing_antepost_race_first_row_text).text = ""
        itemView.findViewById<AppRegularTextView>(R.id.racing_antepost_race_second_row_text).text = ""
    }

    private fun bindRaceItem(viewModel: AntepostSubevent) {
        resetViewState()
        racingItemId = viewModel.title
        eventId = viewModel.subeventId
        eventName = viewModel.rawSubeventName
        eventStartDate = viewModel.startDate

        // isShowDate rows act as grey section headers, with the time label and flag hidden.
        if (viewModel.isShowDate) {
            itemView.findViewById<AppMediumTextView>(R.id.racing_antepost_race_time).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.racing_antepost_race_image_view).visibility = View.GONE
            itemView.setBackgroundColor(resourceUtils.getColor(R.color.headersGrey))
        } else {
            itemView.findViewById<AppMediumTextView>(R.id.racing_antepost_race_time).text = viewModel.dayLabel
            // load flag image
            viewModel.region?.imageName()?.let { flageName ->
                val resID = resourceUtils.resources.getIdentifier(flageName, "mipmap", resourceUtils.context.packageName)
                // With no imageLoader, no flag is loaded for the row.
                if (imageLoader != null) {
                    // getIdentifier returns 0 when no mipmap of that name exists, so an unknown
                    // flag name falls back to flag_international.
                    val flagImageID = if (resID > 0) resID else R.mipmap.flag_international
                    val iconImageView = itemView.findViewById<ImageView>(R.id.racing_antepost_race_image_view)
                    imageLoader.load(flagImageID, iconImageView)
                }
            }
        }

        // A null or empty name leaves the empty text set by resetViewState.
        viewModel.rawSubeventName?.let {
            if (it.isNotEmpty()) {
                itemView.findViewById<AppMediumTextView>(R.id.racing_antepost_race_first_row_text).text = it
            }
        }

        viewModel.displayName?.let {
            if (it.isNotEmpty()) {
                itemView.findViewById<AppRegularTextView>(R.id.racing_antepost_race_second_row_text).text = it
            }
        }

        itemView.setOnClickListener {
            // adapterPosition is NO_POSITION while the adapter has pending changes or the item was
            // removed; layoutPosition is then used.
            val position = if (adapterPosition != RecyclerView.NO_POSITION)
                adapterPosition
            else
                layoutPosition

            listener.navigateToDetail(eventId, eventName, racingItemId, eventStartDate, position)
        }
    }

    override fun bind(item: RacingItem, newIndex: List<View>?) {
        if (item is AntepostSubevent) bindRaceItem(item)
    }
}
