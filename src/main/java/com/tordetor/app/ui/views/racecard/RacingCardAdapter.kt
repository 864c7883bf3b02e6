/*
 * Shows a race card as a RecyclerView list of runner and non-runner rows. Each item's RaceItemType
 * ordinal is its view type, and that ordinal is turned back into a layout and a holder class.
 * submitItems and setItems replace the list and reload, while updateBetOdds changes odds inside
 * the current items without notifying the adapter. Runner rows are filled by bindRunner. A tap on
 * the odds container goes to BetClickListener with the row's bet and the ReportType held in the
 * tapped view's tag. A tap on the odds button goes to selectedBetsListener and rebinds every row.
 */
package com.tordetor.app.ui.views.racecard

import android.content.Context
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
import com.tordetor.app.ui.views.adapters.base.BetListUtils
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.racing.RacingOddsView
import com.tordetor.app.ui.views.common.ListRecyclerAdapter
import com.tordetor.app.ui.views.text.AnimatedOddsButton
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.app.utils.common.AndroidResourceProvider
import app.image.loader.ImageLoader
import app.bet.model.BetOddsItem
import app.bet.model.CountryFlag
import app.model.Odd
import com.tordetor.domain.model.response.tordetor.market.Bet
import app.betting.report.ReportType
import app.text.StringUtils
import java.util.ArrayList

/**
 * Adapter for racing card entries (runners and non-runners)
 */
class RacingCardAdapter(items: List<RaceItem>?, selectedBetsListener: SelectedBetsListener, private val imageService: ImageLoader, onClickListener: BetClickListener,resourceUtils: AndroidResourceProvider, private val isPreferredBookmakerFunction: (String) -> Boolean): ListRecyclerAdapter<RaceItem>() {

    private val selectedBetsListener: SelectedBetsListener
    private val onClickListener: BetClickListener

    /**
     * A null list is treated as empty by getItemCount and binds nothing; setItems replaces the
     * whole list, and updateBetOdds changes only the odds lists inside it.
     */
    private var items: List<RaceItem>?
    private val resourceUtils: AndroidResourceProvider

    /**
     * Receives taps on a runner row's odds container: the runner's bet, plus the ReportType that
     * must already be stored as the tag of the tapped view.
     */
    interface BetClickListener {
        fun onMarketReportSelected(bet: Bet, reportType: ReportType)
    }

    /**
     * items is a var so that setItems can later swap the list; the other fields keep their
     * constructor values.
     */
    init {
        this.items = items
        this.selectedBetsListener = selectedBetsListener
        this.onClickListener = onClickListener
        this.resourceUtils = resourceUtils
    }

    override fun getItems() : List<RaceItem>? {
        return items
    }

    /**
     * The argument is used as a RaceItemType ordinal; a value past the last constant throws an
     * index exception.
     */
    override fun getItemLayout(position: Int): Int {
        return RaceItemType.values()[position].layoutRes
    }


    /**
     * viewType is the ordinal returned by getItemViewType; the when covers both constants, so a
     * new RaceItemType needs a branch here.
     */
    override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        val type = RaceItemType.values()[viewType]

        return when (type) {
            RaceItemType.RUNNER -> RunnerViewHolder(view)
            RaceItemType.NON_RUNNER -> NonRunnerViewHolder(view)
        }

    }

    override fun getItemCount() : Int {
        return  items?.size ?: 0;
    }

    /**
     * A missing item or type falls back to 0, the ordinal of the first RaceItemType constant.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items?.get(position);
        val type = item?.type;

        return type?.ordinal ?: 0;
    }

    /**
     * Stores the new list, then asks the base adapter to reload.
     */
    override fun setItems(items: List<RaceItem>?) {
        this.items = items
        reloadItems()
    }

    /**
     * For each RunnerItem whose bet id matches, the runner's odds are replaced with the incoming
     * ones; a null bet or null incoming odds changes nothing, and a runner whose odds list is null
     * is left as is.
     */
    fun updateBetOdds(bet: Bet?) {
        if (bet?.odds != null) {
            items?.forEach { item ->
                if (item is RunnerItem) {
                    val runnerItem = item
                    if (runnerItem.bet.betId == bet.betId) {
                        // The copy is taken before clear, so if both bets share one odds list,
                        // clearing does not empty the source before it is re-added.
                        val tempItems = ArrayList<Odd>()
                        tempItems.addAll((bet.odds ?: emptyList()))
                        runnerItem.bet.odds?.clear()
                        runnerItem.bet.odds?.addAll(tempItems)
                    }
                }
            }
        }
    }

    /**
     * Passes the list and the marketEvent flag to BetListUtils.update before it is stored and
     * reloaded.
     */
    fun submitItems(items: List<RaceItem>, marketEvent: Boolean?) {
        BetListUtils.update(items, marketEvent)
        setItems(items)
    }

    /**
     * The casts hold because the holder was created from the same type ordinal that
     * getItemViewType read for this position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items?.get(position)

        if (RaceItemType.RUNNER == item?.type) {
            val runnerViewHolder = holder as RunnerViewHolder
            bindRunner(runnerViewHolder, (item as RunnerItem), position)
        } else if (RaceItemType.NON_RUNNER == item?.type) {
            val nonRunnerViewHolder = holder as NonRunnerViewHolder
            val infoView = nonRunnerViewHolder.itemView.findViewById<TextView>(R.id.title_text_no_runner)
            infoView.text = item?.title
        }
    }

    /**
     * Holders are reused, so each view whose visibility can change is set on every bind; otherwise
     * a hidden state from an earlier row would remain.
     */
    private fun bindRunner(holder: RunnerViewHolder, runnerItem: RunnerItem, position: Int) {
        val context: Context? = holder.itemView.context
        // The best-odds banner is visible only for selected runners and removed from layout for
        // the rest.
        if (runnerItem.selected) {
            val backText: AppRegularTextView = holder.itemView.findViewById(R.id.racingBestOddsBannerTextView)
            backText.visibility = View.VISIBLE
        } else {
            val backText: AppRegularTextView = holder.itemView.findViewById(R.id.racingBestOddsBannerTextView)
            backText.visibility = View.GONE
        }

        // Only the first row has its top margin set to zero; other rows get their margin back.
        if (position == 0) {
            resetTopMargin(holder)
        } else {
            // The saved margin exists only if this holder was once bound at position 0; a holder
            // that never was keeps its current margin.
            holder.defaultTopMargin?.let { (holder.itemView.layoutParams as RecyclerView.LayoutParams).topMargin = it }
        }

        val bet = runnerItem.bet
        // Falls back to an empty string when there is no context.
        val naText = context?.getString(R.string.not_available) ?: ""
        var jockeyFormattedString = ""
        var daysAgoName: String? = ""
        var jockeyName: String? = ""

        // Both info lines are made visible first, because a reused holder may have had them hidden
        // further down.
        var infoView = holder.itemView.findViewById<TextView>(R.id.jockeyNumberText)
        infoView.visibility = View.VISIBLE


        infoView = holder.itemView.findViewById(R.id.jockeyNameText)
        infoView.visibility = View.VISIBLE


        // Image choice: silks URL if present; otherwise, for a USA race with a card number, a URL
        // built by RaceCardNumberFormatter; otherwise the placeholder drawable.
        if (bet.stats != null && !StringUtils.isNullOrEmpty(bet.stats?.silksIconUrl)) {
                imageService.loadUrl(
                    bet.stats?.silksIconUrl, holder.itemView.findViewById(R.id.runnerImage)
                )


            } else  if (runnerItem.raceSubevent.countryCode == CountryFlag.USA.name && bet.stats?.raceCardNumber != null) {
                imageService.loadUrl(RaceCardNumberFormatter.format(bet.stats?.raceCardNumber.toString() ), holder.itemView.findViewById(R.id.runnerImage))
            } else {
            imageService.load(R.mipmap.racing_silk_placeholder, holder.itemView.findViewById(R.id.runnerImage))



            }
        // Example: card number 3, stall 7, name "Alpha" gives "3. (7) Alpha"; a missing number or
        // stall just drops that part.
        var title = StringBuilder()
        if (bet.stats?.raceCardNumber != null) {
            title.append(bet.stats?.raceCardNumber  ).append(". ")
        }
        if (bet.stats?.stallNumber != null) {
            val stall = String.format("(%s) ", bet.stats?.stallNumber)
            title.append(stall)
        }
        title.append(bet.betName)

        var infoTextView = holder.itemView.findViewById<TextView>(R.id.titleText)
        infoTextView.text = title.toString()

        // Example: country "IRE" and days "14" give "(IRE)14"; with both missing the line becomes
        // INVISIBLE, so it still keeps its space.
        var dateDaysAgo: String? = if (bet.stats?.daysSinceLastRun != null) bet.stats?.daysSinceLastRun else ""
        val countryFormattedString: String? = if (bet.stats?.country != null) bet.stats?.country else ""

        val info = StringBuilder()
        if ((countryFormattedString?.length ?: 0) > 0) {
            info.append(String.format("(%s)", countryFormattedString))
        }

        if ((dateDaysAgo?.length ?: 0) > 0) {
            info.append(dateDaysAgo)
        }

        val infoText = info.toString()

        if (infoText.length > 0) {
            infoView = holder.itemView.findViewById(R.id.jockeyNumberText)
            infoView.text = infoText
        } else {
            infoView = holder.itemView.findViewById(R.id.jockeyNumberText)
            infoView.visibility = View.INVISIBLE
        }

        // A jockey value such as "X" becomes "J: X"; a null or empty jockey leaves the line
        // INVISIBLE.
        if (bet.stats?.jockey != null) {
            daysAgoName = bet.stats?.jockey
        }

        val jockeyTitle = StringBuilder()

        if (daysAgoName != null && daysAgoName.length > 0) {
            jockeyName = String.format("J: %s", daysAgoName)
            jockeyTitle.append(jockeyName)
        }

        jockeyFormattedString = jockeyTitle.toString()

        if (jockeyFormattedString.length > 0) {
            infoTextView = holder.itemView.findViewById(R.id.jockeyNameText)
            infoTextView.text = jockeyFormattedString
        } else {
            infoTextView = holder.itemView.findViewById(R.id.jockeyNameText)
            infoTextView.visibility = View.INVISIBLE
        }

        // The isNarrowScreen result goes to bind as its fourth argument, together with the bet's
        // market reports and the current market selection.
        val hasReports = RacingOddsView.RacingOddsBinder.isNarrowScreen(holder, resourceUtils)
        RacingOddsView.RacingOddsBinder.bind(holder, bet.marketReports, true, hasReports, selectedBetsListener.marketSelection, resourceUtils)

        // The three stat views show when any of form, age or weight exists, and each missing one
        // shows naText; if all are missing they are GONE, and so is the strike-odds view.
        if (bet.stats != null && (bet.stats?.form != null || bet.stats?.age != null || bet.stats?.weight != null)) {
            val formText = holder.itemView.findViewById<StatTextView>(R.id.formStatText)
            val ageText = holder.itemView.findViewById<StatTextView>(R.id.ageStatText)
            val weightText = holder.itemView.findViewById<StatTextView>(R.id.weightStatText)

            formText.visibility = View.VISIBLE
            ageText.visibility = View.VISIBLE
            weightText.visibility = View.VISIBLE

            formText.setValueText(bet.stats?.form ?: naText)
            ageText.setValueText(bet.stats?.age ?: naText)
            weightText.setValueText(bet.stats?.weight ?: naText)

        } else {
            var statView = holder.itemView.findViewById<StatTextView>(R.id.formStatText)
            statView.visibility = View.GONE
            statView = holder.itemView.findViewById(R.id.ageStatText)
            statView.visibility = View.GONE
            statView = holder.itemView.findViewById(R.id.weightStatText)
            statView.visibility = View.GONE
            holder.strikeOddsView?.visibility = View.GONE
        }

        // Trainer and owner are always shown, with naText when absent.
        val trainerText = holder.itemView.findViewById<StatTextView>(R.id.trainerText)
        trainerText.setValueText(if (bet.stats?.trainer != null) bet.stats?.trainer else naText)

        val ownerText = holder.itemView.findViewById<StatTextView>(R.id.ownerText)
        ownerText.setValueText(if (bet.stats?.owner != null) bet.stats?.owner else naText)

        val formCommentView = holder.itemView.findViewById<TextView>(R.id.horseOverviewText)
        // Without a short comment this shows the no-data string, or null if there is no context.
        formCommentView.text = if (bet.stats?.formCommentShort != null) bet.stats?.formCommentShort else if (context != null) context.getString(R.string.no_data_available) else null

        var betButton = holder.itemView.findViewById<AnimatedOddsButton>(R.id.oddsButton)
        // The tag carries the best odd's bookie code, decimal and fractional prices and suspended
        // flag, plus the bet id and holder; with no best odd, those odd fields are null and
        // suspended is false.
        betButton.tag = BetOddsItem(bet.bestOdd()?.bookieCode,bet.betId, bet.bestOdd()?.decimalString, bet.bestOdd()?.oddsFractional,bet.bestOdd()?.isSuspended ?: false,holder)

        BetButtonBinder.setupAllButtons(holder.itemView.findViewById<AnimatedOddsButton>(R.id.oddsButton),
        holder.adapterPosition,
            selectedBetsListener.marketTypeIds, bet,selectedBetsListener.marketSelection, object : com.tordetor.app.ui.views.adapters.base.BetClickListener {
                // A button tap reports the bet with a null second argument, then rebinds every row
                // so that selection-dependent parts, such as the banner, refresh.
                override fun bindBetButton(bet: Bet, position: Int, view: Button) {
                    selectedBetsListener.onBetMarketSelected(bet, null)
                    notifyDataSetChanged()
                }
            }, isPreferredBookmaker = isPreferredBookmakerFunction)
    }

    inner class NonRunnerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Looks up the odds views once per holder for RacingOddsView; defaultTopMargin stays null
     * until resetTopMargin first records it.
     */
    inner class RunnerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), RacingOddsView {
        override val moveLabelView: TextView? = itemView.findViewById<TextView>(R.id.moveLabelText)
        override var marketShareView: TextView? = itemView.findViewById<TextView>(R.id.marketShareText)
        override val oddsView: TextView? = itemView.findViewById<TextView>(R.id.oddsText)
        override val strikeOddsView: TextView? = itemView.findViewById<TextView>(R.id.strikeOddsText)
        override var container: ConstraintLayout? = itemView.findViewById<ConstraintLayout>(R.id.oddsContainer)
        override var iconView: ImageView = itemView.findViewById<ImageView>(R.id.iconImage)
        var defaultTopMargin: Int? = null

        override fun hideOdds() = RacingOddsView.RacingOddsBinder.hide(this)

        /**
         * The position is read at click time and checked against NO_POSITION and the current list
         * size, since the list may have changed after binding; the item is then cast to
         * RunnerItem.
         */
        init {
            container?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val count = items?.size ?: 0
                    if (adapterPosition != RecyclerView.NO_POSITION && count > adapterPosition) {
                        onClickListener.onMarketReportSelected((items?.get(adapterPosition) as RunnerItem).bet, view.tag as ReportType)
                    }
                }
            })
        }


    }

    /**
     * Records the card's original top margin only on the first call, so that a later call does not
     * save 0, then sets it to 0 and reassigns the params so the change takes effect.
     */
    private fun resetTopMargin(view: RunnerViewHolder) {
        val mCardContainer = view.itemView.findViewById<CardView>(R.id.raceFormCardView)

        val params = mCardContainer.layoutParams as RecyclerView.LayoutParams

        if (view.defaultTopMargin == null) view.defaultTopMargin = params.topMargin
        params.topMargin = 0

        mCardContainer.layoutParams = params
    }
}
