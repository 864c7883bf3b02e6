/*
 * Adapts a list of race items into RecyclerView rows, using one layout for a runner and another
 * for a non-runner. Each item's type ordinal serves as the view type, and the same ordinal picks
 * the layout and the holder class. Runner binding builds the title, fills the stat fields
 * according to the market category, hands the odds views to RacingOddsView.RacingOddsBinder and
 * wires a bet button. Pressing that button passes the bet to selectedBetsListener and reloads the
 * list. The adapter holds the item list itself: setItems and replaceItems swap it, and
 * updateBetOdds changes bet odds inside it without reloading.
 */
package com.tordetor.app.ui.views.racecard

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.common.view.RaceCardNumberFormatter
import com.tordetor.app.ui.racing.selection.model.RaceItem
import com.tordetor.app.ui.racing.selection.model.RaceItemType
import com.tordetor.app.ui.racing.selection.model.RunnerItem
import com.tordetor.app.ui.views.StatTextView
import com.tordetor.app.ui.views.adapters.base.BetButtonBinder
import com.tordetor.app.ui.views.adapters.base.BetClickListener
import com.tordetor.app.ui.views.adapters.base.BetListUtils
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.racing.RacingOddsView
import com.tordetor.app.ui.views.common.ListRecyclerAdapter
import com.tordetor.app.ui.views.text.AnimatedOddsButton
import com.tordetor.app.ui.views.text.AppBoldTextView
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.domain.model.response.tordetor.market.Bet
import app.image.loader.ImageLoader
import app.bet.model.BetOddsItem
import app.bet.model.CountryFlag
import app.model.Odd
import app.market.type.CategoryType
import app.race.model.RaceSubevent
import app.betting.report.ReportType
import app.text.StringUtils
import java.util.ArrayList

/**
 * marketType decides which stat fields and odds layout a runner row gets, and a null marketType
 * binds neither. A null items list shows zero rows, and isPreferredBookmakerFunction is passed on
 * to the bet button binder.
 */
class RaceCardAdapter(
    private val marketType: CategoryType?,
    private var items: List<RaceItem>?,
    private val selectedBetsListener: SelectedBetsListener,
    private val imageService: ImageLoader,
    private val onClickListener: OnBetClickListener,
    private val resourceUtils: AndroidResourceProvider,
    private val isPreferredBookmakerFunction: (String) -> Boolean
) : ListRecyclerAdapter<RaceItem>() {

    /**
     * Holders are recycled, so every view this method or hideStatFields may have hidden is made
     * visible again here, before the category-specific binding hides what it must.
     */
    private fun bindRunner(holder: RunnerViewHolder, item: RunnerItem, position: Int) {
        // The best odds banner shows only when the first row is also selected. A selected runner
        // at any other position gets no banner.
        if (position == 0 && item.selected) {
            holder.itemView.findViewById<AppRegularTextView>(R.id.racingBestOddsBannerTextView).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<AppRegularTextView>(R.id.racingBestOddsBannerTextView).visibility = View.GONE
        }

        // The first row loses its card top margin, and later rows get back the margin saved on
        // that holder.
        if (position == 0)
            clearTopMargin(holder)
        else
            restoreTopMargin(holder)

        val bet = item.bet

        holder.itemView.findViewById<TextView>(R.id.jockeyNumberText).visibility = View.VISIBLE
        holder.itemView.findViewById<TextView>(R.id.jockeyNameText).visibility = View.VISIBLE
        holder.itemView.findViewById<ImageView>(R.id.runnerImage).visibility = View.VISIBLE
        holder.itemView.findViewById<StatTextView>(R.id.formStatText).visibility = View.VISIBLE
        holder.itemView.findViewById<StatTextView>(R.id.ageStatText).visibility = View.VISIBLE
        holder.itemView.findViewById<StatTextView>(R.id.weightStatText).visibility = View.VISIBLE
        // With race card number "3", a UKIRELAND market and stall 5, the title starts "3. (5) "
        // and is followed by the bet name. With no stats at all, it is the bet name alone.
        val topLeftText = StringBuilder()
        bet.stats?.raceCardNumber?.let {
           topLeftText.append(bet.stats?.raceCardNumber + ". " )
        }


        val stallNumber = bet.stats?.stallNumber
        // The stall number in brackets appears only for UKIRELAND markets.
        if (marketType == CategoryType.UKIRELAND && stallNumber != null) {
            val stallNumberString = String.format("(%s) ", stallNumber)
           topLeftText.append(stallNumberString)
        }

        topLeftText.append(bet.betName)

        holder.itemView.findViewById<TextView>(R.id.titleText).text = topLeftText.toString()

        val detailed = RacingOddsView.RacingOddsBinder.isNarrowScreen(holder, resourceUtils)
        val oddsFormat = selectedBetsListener.marketSelection

        // UKIRELAND always binds details without a subevent and passes true to the odds binder.
        // ANTEPOST hides the stats and passes false. INTERNATIONAL passes true only when form, age
        // or weight is present. Any other category, null included, binds neither stats nor odds
        // views.
        when (marketType) {
            CategoryType.UKIRELAND -> {
                bindRunnerDetails(bet, holder, null)
                RacingOddsView.RacingOddsBinder.bind(holder, bet.marketReports, true, detailed, oddsFormat, resourceUtils)
            }
            CategoryType.ANTEPOST -> {
                holder.hideStatFields()
                RacingOddsView.RacingOddsBinder.bind(holder, bet.marketReports, false, detailed, oddsFormat, resourceUtils)
            }
            CategoryType.INTERNATIONAL -> {
                val hasStats: Boolean
                if (bet.stats != null) {
                    // Passing the subevent here lets bindRunnerDetails fall back to a race card
                    // number image for USA races.
                    bindRunnerDetails(bet, holder, item.raceSubevent)
                    hasStats = bet.stats?.form != null || bet.stats?.age != null || bet.stats?.weight != null
                } else {
                    holder.hideStatFields()
                    hasStats = false
                }
                RacingOddsView.RacingOddsBinder.bind(holder, bet.marketReports, hasStats, detailed, oddsFormat, resourceUtils)
            }
            else -> {
            }
        }

        // best odds
        val bestOdd = bet.bestOdd()
        // With no best odd, every odds field is null and the item counts as not suspended.
        val oddsItem = BetOddsItem(bestOdd?.bookieCode, bet.betId, bestOdd?.decimalString, bestOdd?.oddsFractional, bestOdd?.isSuspended ?: false, holder)
        holder.itemView.findViewById<AnimatedOddsButton>(R.id.oddsButton).tag = oddsItem
        (BetButtonBinder.setupSingleButton(holder.itemView.findViewById<AnimatedOddsButton>(R.id.oddsButton).internalButton, holder.adapterPosition, selectedBetsListener.marketTypeIds, bet, selectedBetsListener.marketSelection, object : BetClickListener {
            // After selecting the bet, the whole list is reloaded so that every row shows the new
            // selection state, not only this one.
            override fun bindBetButton(bet: Bet, position: Int, b: Button) {
                selectedBetsListener.onBetMarketSelected(bet, null)
                reloadItems()
            }
        }, isPreferredBookmaker = isPreferredBookmakerFunction))
    }

    /**
     * The original margin is saved only on the first clear. Clearing again cannot overwrite it
     * with the 0 set here.
     */
    private fun clearTopMargin(holder: RunnerViewHolder) {
        val cardView = holder.itemView.findViewById<CardView>(R.id.raceFormCardView)
        val layoutParams = cardView.layoutParams as RecyclerView.LayoutParams
        if (holder.defaultTopMargin == null) holder.defaultTopMargin = layoutParams.topMargin
        layoutParams.topMargin = 0
    }

    /**
     * A holder that was never the first row has no saved margin, and its margin is left as it is.
     * For example, with a saved value of 16, a holder rebound from position 0 to position 5 goes
     * from 0 back to 16.
     */
    private fun restoreTopMargin(holder: RunnerViewHolder) {
        val defaultTopMargin = holder.defaultTopMargin ?: return
        val layoutParams = holder.itemView.findViewById<CardView>(R.id.raceFormCardView).layoutParams as RecyclerView.LayoutParams
        layoutParams.topMargin = defaultTopMargin
    }

    /**
     * The runner image is the silks URL when there is one. Otherwise, for a USA subevent with a
     * race card number, the image comes from a URL formatted from that number. Failing both, it is
     * the placeholder.
     */
    private fun bindRunnerDetails(bet: Bet, holder: RunnerViewHolder, raceSubevent: RaceSubevent?) {
        val context = holder.itemView.context
        val hasSilks = bet.stats != null && !StringUtils.isNullOrEmpty(bet.stats?.silksIconUrl)
        val imageView = holder.itemView.findViewById<ImageView>(R.id.runnerImage)

        if (hasSilks) {
            imageService.loadUrl(bet.stats?.silksIconUrl, imageView)
        } else if (raceSubevent?.countryCode == CountryFlag.USA.name && bet.stats?.raceCardNumber != null) {
            val url = RaceCardNumberFormatter.format(bet.stats?.raceCardNumber.toString())
            imageService.loadUrl(url, imageView)
        } else {
            imageService.load(R.mipmap.racing_silk_placeholder, imageView)
        }

        // This is the text shown for a missing stat. It becomes empty if the view has no context.
        val string = context?.getString(R.string.not_available) ?: ""
        val daysSinceLastRun = bet.stats?.daysSinceLastRun ?: ""
        val country = bet.stats?.country ?: ""

        // Country "IRE" and days "12" give "(IRE)12", with no space between them. Either part
        // alone is shown on its own.
        val topRightText = StringBuilder()
        if (country.isNotEmpty()) {
            val countryString = String.format("(%s)", country)
            topRightText.append(countryString)
        }

        if (daysSinceLastRun.isNotEmpty()) {
            topRightText.append(daysSinceLastRun)
        }

        val runTopRightText = topRightText.toString()

        val runTopRight = holder.itemView.findViewById<TextView>(R.id.jockeyNumberText)
        // INVISIBLE keeps the field's space in the layout. The next bind resets it to visible in
        // bindRunner.
        if (runTopRightText.isNotEmpty()) {
            runTopRight.text = runTopRightText
        } else {
            runTopRight.visibility = View.INVISIBLE
        }

        val horseInformation = bet.stats?.jockey ?: ""
        val horseText = StringBuilder()

        // The jockey name is prefixed with "J: ". An empty or missing jockey leaves the field
        // invisible.
        if(horseInformation.isNotEmpty()){
            val horseInfo =  String.format("J: %s", horseInformation)
            horseText.append(horseInfo)
        }

        val runBottomLeftText = horseText.toString()
        val runBottomLeft = holder.itemView.findViewById<TextView>(R.id.jockeyNameText)
        if (runBottomLeftText.isNotEmpty()) {
            runBottomLeft.text = runBottomLeftText
        } else {
            runBottomLeft.visibility = View.INVISIBLE
        }

        // Missing stat values, or missing stats, are shown as not available.

        holder.itemView.findViewById<StatTextView>(R.id.formStatText).setValueText(bet.stats?.form ?: string)
        holder.itemView.findViewById<StatTextView>(R.id.ageStatText).setValueText(bet.stats?.age ?: string)
        holder.itemView.findViewById<StatTextView>(R.id.weightStatText).setValueText(bet.stats?.weight ?: string)
    }

    override fun getItems(): List<RaceItem>? {
        return this.items
    }

    override fun getItemLayout(viewType: Int): Int {
        // viewType is the ordinal returned by getItemViewType, so it maps straight back to the
        // enum entry.
        val type = RaceItemType.values()[viewType]
        return type.layoutRes
    }

    override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        // Both enum entries are covered, so this when needs no else branch.
        return when (RaceItemType.values()[viewType]) {
            RaceItemType.RUNNER -> RunnerViewHolder(view)
            RaceItemType.NON_RUNNER -> NonRunnerViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        // A null list reports zero rows.
        return if (items == null) 0 else items?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // A missing item or type falls back to ordinal 0.
        return items?.get(position)?.type?.ordinal ?: 0
    }

    override fun setItems(items: List<RaceItem>?) {
        this.items = items
        reloadItems()
    }

    /**
     * An item of neither type, or a missing item, leaves the holder as it is.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items?.get(position)

        if (item?.type == RaceItemType.RUNNER) {
            bindRunner(holder as RunnerViewHolder, item as RunnerItem, position)
        } else if (item?.type == RaceItemType.NON_RUNNER) {
            (holder as NonRunnerViewHolder).itemView.findViewById<TextView>(R.id.title_text_no_runner).text = item.title
        }
    }

    /**
     * This changes the odds of every runner whose betId matches, within the held list, and does
     * not reload. The rows show the new odds only after a later bind.
     */
    fun updateBetOdds(updatedBet: Bet?) {
        updatedBet ?: return
        updatedBet.odds ?: return

        items?.forEach { item ->
            if (item is RunnerItem) {
                if (item.bet.betId == updatedBet.betId) {
                    // The new odds are first copied into a separate list. If updatedBet shares its
                    // odds list with the held bet, clearing that list would otherwise wipe the new
                    // values too. If the held bet's odds list is null, nothing is stored.
                    val odds = ArrayList<Odd>()
                    updatedBet.odds?.let { odds.addAll(it) }
                    item.bet.odds?.clear()
                    item.bet.odds?.addAll(odds)
                }
            }
        }
    }

    /**
     * BetListUtils.update runs on the new list before it is installed and reloaded.
     */
    fun replaceItems(items: List<RaceItem>, isDifferentSelectedEvent: Boolean?) {
        BetListUtils.update(items, isDifferentSelectedEvent)
        setItems(items)
    }

    interface OnBetClickListener {
        fun onBetClick(bet: Bet, reportType: ReportType, marketType: CategoryType?)
    }

    inner class NonRunnerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Caches the odds views that RacingOddsView needs. The trainer, owner, separators and horse
     * overview are hidden once, at creation, because nothing in this adapter shows them again.
     */
    inner class RunnerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), RacingOddsView {

        override val moveLabelView: TextView
        override val marketShareView: TextView
        override val oddsView: TextView
        override val strikeOddsView: TextView
        override val container: ConstraintLayout?
        override val iconView: ImageView
        /**
         * Null until clearTopMargin first records the card's own top margin.
         */
        var defaultTopMargin: Int? = null

        init {
            moveLabelView = itemView.findViewById<AppBoldTextView>(R.id.moveLabelText)
            marketShareView = itemView.findViewById<AppMediumTextView>(R.id.marketShareText)
            oddsView = itemView.findViewById<AppBoldTextView>(R.id.oddsText)
            strikeOddsView = itemView.findViewById<AppRegularTextView>(R.id.strikeOddsText)
            container = itemView.findViewById(R.id.oddsContainer)
            iconView = itemView.findViewById<ImageView>(R.id.iconImage)

            itemView.findViewById<View>(R.id.separator1).visibility = View.GONE
            itemView.findViewById<StatTextView>(R.id.trainerText).visibility = View.GONE
            itemView.findViewById<View>(R.id.separator2).visibility = View.GONE
            itemView.findViewById<StatTextView>(R.id.ownerText).visibility = View.GONE
            itemView.findViewById<View>(R.id.separator3).visibility = View.GONE

            itemView.findViewById<TextView>(R.id.horseOverviewTitleText).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.horseOverviewText).visibility = View.GONE

            // The listener sits on the odds container, so v is that container, and its tag gives
            // the report type. When adapterPosition is NO_POSITION, layoutPosition is used
            // instead. A position outside the list, a non-runner item or a null tag sends no
            // callback.
            container?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val bets = items
                    val adapterPosition = if (adapterPosition != RecyclerView.NO_POSITION) {
                        adapterPosition
                    } else {
                        layoutPosition
                    }
                    val itemsCount = bets?.size ?: 0

                    if (adapterPosition >= 0 && itemsCount > adapterPosition) {
                        val bet = (bets?.get(adapterPosition) as? RunnerItem)?.bet
                        val type = v.tag as ReportType?
                        if (bet != null && type != null) {
                            onClickListener.onBetClick(bet, type, marketType)
                        }
                    }
                }

            })
        }

        override fun hideOdds() = RacingOddsView.RacingOddsBinder.hide(this)

        /**
         * GONE collapses the space these fields take, unlike the INVISIBLE used for empty jockey
         * text. bindRunner makes them visible again on the next bind.
         */
        fun hideStatFields() {
            itemView.findViewById<ImageView>(R.id.runnerImage).visibility = View.GONE

            itemView.findViewById<TextView>(R.id.jockeyNumberText).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.jockeyNameText).visibility = View.GONE

            itemView.findViewById<StatTextView>(R.id.formStatText).visibility = View.GONE
            itemView.findViewById<StatTextView>(R.id.ageStatText).visibility = View.GONE
            itemView.findViewById<StatTextView>(R.id.weightStatText).visibility = View.GONE
        }
    }

}
