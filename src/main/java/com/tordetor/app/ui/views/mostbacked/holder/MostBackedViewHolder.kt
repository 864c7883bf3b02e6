/*
 * Binds one most-backed selection row: its image, bet name, sub-event short name, start time,
 * separator, row click and odds button. bind stores the category group id first, because the image
 * helpers read that field rather than taking it as an argument. Row clicks report the selection to
 * the BetChangeListener. The odds button's click listener passes the bet to the
 * SelectedBetsListener and then asks the adapter to reload its rows.
 */
package com.tordetor.app.ui.views.mostbacked.holder

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.common.view.RaceCardNumberFormatter
import com.tordetor.app.ui.main.home.MostBackedAdapter
import com.tordetor.app.ui.views.markets.BetChangeListener
import app.market.type.CategoryType
import com.tordetor.app.ui.views.adapters.base.BetButtonBinder
import com.tordetor.app.ui.views.adapters.base.BetClickListener
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.text.AnimatedOddsButton
import com.tordetor.app.utils.common.ViewUtils
import com.tordetor.domain.model.response.tordetor.market.Bet
import app.image.loader.ImageLoader
import app.bet.model.CountryFlag
import app.model.CategoryGroup
import app.betting.report.BetSelection
import app.text.DateUtils as DateFormatter
import java.util.Date

class MostBackedViewHolder(
    itemView: View,
    private val listener: BetChangeListener,
    private val isPreferredBookmakerFunction: (String) -> Boolean,
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Overwritten on every bind, so a recycled holder never keeps the previous row's category.
     */
    private var categoryGroupId: Int = 0
    private var subeventId: Long = 0

    /**
     * On today's date only the time is shown (homepage_today_at). Any other date adds the short
     * day-month before the time (homepage_date_at).
     */
    private fun formatStartTime(date: Date): String {
        val isToday = DateFormatter.isSameDayAsToday(date)
        val time = DateFormatter.formatTime(date)
        return if (isToday) {
            itemView.context.getString(
                R.string.homepage_today_at,
                time
            )
        } else {
            itemView.context.getString(
                R.string.homepage_date_at,
                DateFormatter.formatDayMonthShort(date),
                time
            )
        }
    }

    private fun bindSilksImage(mostBacked: BetSelection, imageService: ImageLoader) {
        val silksUrl = mostBacked.stats.silksIconUrl
        // A null or blank silks URL falls back to a category-specific placeholder instead of
        // leaving the image empty.
        if (silksUrl.isNullOrBlank()) {
            bindPlaceholderImage(mostBacked, imageService)
        } else {
            imageService.loadUrl(silksUrl, itemView.findViewById<ImageView>(R.id.mostBackedImage))
        }

        // Both branches assign a value, so a non-horse-racing row clears the elevation and
        // background left by a recycled horse-racing row.
        val elevation = if (CategoryGroup.isHorseRacing(categoryGroupId.toLong())) {
            ViewUtils.dpToPx(itemView.context, 4f)
        } else {
            0f
        }
        itemView.findViewById<ImageView>(R.id.mostBackedImage).elevation = elevation

        val drawable = if (CategoryGroup.isHorseRacing(categoryGroupId.toLong())) {
            ContextCompat.getDrawable(itemView.context, R.drawable.shape_oval_stroke)
        } else {
            null
        }
        itemView.findViewById<ImageView>(R.id.mostBackedImage).background = drawable

    }

    private fun bindPlaceholderImage(mostBacked: BetSelection, imageService: ImageLoader) {
        // For horse racing, a race-card image is built from the number only when country equals
        // CountryFlag.USA.name and a race card number exists. Otherwise the racing silk
        // placeholder is shown. Every other category gets the football icon.
        if (categoryGroupId == CategoryGroup.HORSE_RACING.groupId.toInt()) {
            val raceCard = mostBacked.stats.raceCardNumber
            if (mostBacked.country != null && mostBacked.country == CountryFlag.USA.name && raceCard != null) {
                val url = RaceCardNumberFormatter.format(raceCard.toString())
                imageService.loadUrl(url, itemView.findViewById<ImageView>(R.id.mostBackedImage))
            } else {
                imageService.load(
                    R.mipmap.racing_silk_placeholder,
                    itemView.findViewById<ImageView>(R.id.mostBackedImage)
                )
            }
        } else {
            imageService.load(
                R.drawable.ic_home_football,
                itemView.findViewById<ImageView>(R.id.mostBackedImage)
            )
        }
    }

    fun bind(
        mostBacked: BetSelection,
        hideSeparator: Boolean,
        imageService: ImageLoader,
        selectedBetsListener: SelectedBetsListener,
        adapter: MostBackedAdapter,
    ) {
        // Must be set before bindSilksImage, which reads this field through both image helpers.
        categoryGroupId = mostBacked.categoryGroupId
        mostBacked.marketId
        mostBacked.eventName
        subeventId = mostBacked.subeventId
        mostBacked.subeventName

        bindSilksImage(mostBacked, imageService)
        itemView.findViewById<TextView>(R.id.betName).text = mostBacked.betName
        itemView.findViewById<TextView>(R.id.eventTime).text = mostBacked.subeventShortName
        // The start time is shown only for football, although its text is still filled in for
        // every category.
        itemView.findViewById<TextView>(R.id.startTime).visibility =
            if (CategoryGroup.isFootball(categoryGroupId.toLong())) View.VISIBLE else View.GONE
        itemView.findViewById<TextView>(R.id.startTime).text = formatStartTime(mostBacked.startTime)
        // INVISIBLE rather than GONE keeps the separator's space, so row heights stay equal.
        itemView.findViewById<View>(R.id.mostBackedSeparator).visibility =
            if (hideSeparator) View.INVISIBLE else View.VISIBLE
        // Position is taken at bind time and passed on to the click listener
        val itemPosition = if (adapterPosition != RecyclerView.NO_POSITION) adapterPosition else layoutPosition

        // Row clicks send the selection's bet, card and market ids and the row's position.
        itemView.setOnClickListener {
            listener.onBetChanged(
                betId = mostBacked.betId,
                cardId = mostBacked.cardId,
                marketId = mostBacked.marketId,
                betType = CategoryType.ALL,
                position = itemPosition
            )
        }

        // The button is set up with position 0, the selection's bet and the listener's market type
        // ids and current market selection. The preferred-bookmaker check is passed in from the
        // constructor.
        BetButtonBinder.setupSingleButton(
            itemView.findViewById<AnimatedOddsButton>(R.id.oddsButton).getInternalButton(),
            0,
            selectedBetsListener.marketTypeIds,
            mostBacked.bet,
            selectedBetsListener.marketSelection,
            object :
                BetClickListener {
                override fun bindBetButton(bet: Bet, position: Int, button: Button) {
                    // The null second argument is passed as shown; only the bet identifies the
                    // selection here.
                    selectedBetsListener.onBetMarketSelected(bet, null)
                    // The reload runs after the selection, so rebound rows read the updated selection.
                    adapter.reloadItems()
                }
            },
            isPreferredBookmaker = isPreferredBookmakerFunction,
        )
        // This is read after setupSingleButton, so the model takes whatever selected state the
        // button has once setup is done.
        mostBacked.isSelected = itemView.findViewById<AnimatedOddsButton>(R.id.oddsButton).isSelected
    }

}
