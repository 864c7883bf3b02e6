/*
 * Shows the tips of a recommended-tip article as a RecyclerView list of single-bet rows and
 * accumulator rows, and wires each row's bet button to SelectedBetsListener and an analytics
 * event. The row list is built once, in the tips initialiser, from the article details; the
 * adapter never changes it afterwards. Accumulator rows nest a second adapter that lists the
 * accumulator's legs, found by id in that same list, with the same BetViewHolder used for single
 * rows. Both holder kinds share TipViewHolder's binding of the bet button, disabled state, status
 * labels and edge-case banner. Each button click calls this outer adapter's notifyDataSetChanged,
 * so every row and nested list rebinds to the new selection state.
 */
package com.tordetor.app.ui.tipsandtrends.tip

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.common.view.formatSubtitle
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.common.edgecasebanner.EdgeCaseBannerUiModel
import com.tordetor.app.ui.football.detail.markets.EdgeCaseBannerViewPointingBottom
import com.tordetor.app.ui.views.adapters.base.BetButtonBinder
import com.tordetor.app.ui.views.adapters.base.BetClickListener
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.common.DividerItemDecoration
import com.tordetor.app.ui.views.text.AppBoldTextView
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularButton
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.domain.model.response.tordetor.market.Bet
import app.analytics.AnalyticsTracker
import app.bets.odds.OddsFormatter
import app.model.EdgeCaseBanner
import app.model.Odd
import app.bet.recommended.RecommendedTip
import app.bet.recommended.RecommendedTipDetails
import app.bet.recommended.TipType
import app.text.StringUtils
import app.text.event.AnalyticsEvent

/**
 * betActions supplies the market selection and market type ids used to format and mark buttons,
 * and receives selected bets; edgeCaseRedBannerClicked gets the banner's bookmaker codes;
 * isPreferredBookmakerFunction is handed to single-bet buttons.
 */
class TipsAdapter(
    private val tipArticleDetails: RecommendedTipDetails,
    private val betActions: SelectedBetsListener,
    private val edgeCaseRedBannerClicked: (List<String>) -> Unit,
    private val isPreferredBookmakerFunction: (String) -> Boolean
) :
    RecyclerView.Adapter<TipsAdapter.TipViewHolder>() {
    companion object {
        private const val TYPE_BET = 1
        private const val TYPE_ACCA = 2
    }

    /**
     * toMutableList copies only the list, so setting summary changes the RecommendedTip objects
     * held by tipArticleDetails. Example with accas: [A(acca, betIds [s1]), s1, s2] gives s1 the
     * summary, then inserts a summary-less copy of s2 at index 1, giving [A, s2 copy, s1, s2].
     * Example without accas: [s1, s2] becomes [s1 copy, s2 copy, s1, s2]. A null tips list yields
     * an empty adapter.
     */
    private val tips: List<RecommendedTip> = tipArticleDetails.tips?.toMutableList()?.apply {
        // the article summary is shown on the first single tip
        firstOrNull { !it.isMultiple }?.summary = tipArticleDetails.summary

        //Check if there are any acca tips
        if (any { it.isMultiple }) {
            // Ids of all accumulator legs; a null betIds list adds none.
            val idsOfMultipleBets = filter { it.isMultiple }.flatMap { it.betIds.orEmpty() }
            // single bets that are not part of any acca
            val singleBets = filter { !it.isMultiple && !idsOfMultipleBets.contains(it.id) }
            //get index of last multiple bet so as to insert single bets bellow
            val lastMultipleBet = indexOfLast { it.isMultiple }
            // indexOfLast is at least 0 here because the branch only runs when some tip is
            // multiple, so the copies go directly after the last accumulator.
            addAll(lastMultipleBet+1,singleBets.map {
                it.copy(summary = null)
            })
        } else {
            // if there are no acca tips then we duplicate the single bets
            addAll(0,map { it.copy(summary = null) })
        }
    } ?: emptyList()


    /**
     * The row type comes from tipType, while the list above is grouped by isMultiple.
     */
    override fun getItemViewType(position: Int): Int {
        return when (tips[position].tipType) {
            TipType.MULTIPLE -> TYPE_ACCA
            else -> TYPE_BET
        }
    }

    override fun getItemCount() = tips.size

    /**
     * Rebinds every row, for example after the bet selection changes outside this list.
     */
    fun refresh() {
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(viewHolder: TipViewHolder, position: Int) {
        if (viewHolder is BetViewHolder) {
            viewHolder.bindBetTip(tips[position], position)
        } else if (viewHolder is AccaViewHolder) {
            // Accumulator legs are never copied by the initialiser, so the id lookup reaches the
            // original leg entries.
            viewHolder.bindAccaTip(tips[position], position, findTipsForBetIds(tips[position]))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TipViewHolder {
        // Inflates with the parent for layout params but without attaching, as RecyclerView
        // attaches the view itself.
        val inflateLayout = { layoutId: Int ->
            LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        }

        return when (viewType) {
            TYPE_BET -> BetViewHolder(inflateLayout(R.layout.tip_bet_item))
            else -> AccaViewHolder(inflateLayout(R.layout.tip_acca_item))
        }
    }

    /**
     * Holds binding shared by BetViewHolder and AccaViewHolder; every view is looked up by id on
     * each bind rather than cached.
     */
    open inner class TipViewHolder(val view: View) :
        RecyclerView.ViewHolder(view) {

        protected fun bindAccaBetButton(
            accaTip: RecommendedTip,
            accaTips: List<Bet>,
            index: Int
        ) {
            // An unparsable decimal string becomes a null decimal rather than an error.
            val betOdds = Odd(oddsFractional = accaTip.oddsFractional, decimal = accaTip.oddsDecimal?.toBigDecimalOrNull())
            // A null formatter result becomes an empty label.
            val newBetOdds = OddsFormatter.format(
                isPreplay = true,
                isGolfFormat = false, betOdds, betActions.marketSelection
            ).orEmpty()
            val button = view.findViewById<AppRegularButton>(R.id.tipBetButton)
            // Holders are recycled, so the button is reset before the new tip's odds and listener
            // are applied.
            BetButtonBinder.resetButton(button)
            BetButtonBinder.setupAccaOdds(
                button,
                newBetOdds,
                index,
                betActions.marketTypeIds,
                accaTips,
                object : BetClickListener {
                    // Selects the bet with no second argument, logs it, then rebinds the whole
                    // list so all buttons reflect the selection.
                    override fun bindBetButton(bet: Bet, position: Int, button: Button) {
                        betActions.onBetMarketSelected(bet, null)
                        trackBetAdded(bet, accaTip)
                        notifyDataSetChanged()
                    }
                }
            )
        }

        /**
         * betIdentifier is the row position, in this list or in a nested acca list.
         */
        protected fun bindSingleBetButton(tip: RecommendedTip, betIdentifier: Int) {
            val singleBet = Bet.from(tip)
            val oddsButton = view.findViewById<AppRegularButton>(R.id.tipBetButton)

            BetButtonBinder.resetButton(oddsButton)
            BetButtonBinder.setupSingleButton(
                oddsButton,
                betIdentifier,
                betActions.marketTypeIds,
                singleBet,
                betActions.marketSelection,
                object : BetClickListener {
                    override fun bindBetButton(bet: Bet, position: Int, button: Button) {
                        betActions.onBetMarketSelected(bet, null)
                        trackBetAdded(bet, tip)
                        notifyDataSetChanged()
                    }
                },
                isPreferredBookmaker = isPreferredBookmakerFunction
            )
        }

        /**
         * Null status flags count as false; betsNotAvailable is true only for a present but empty
         * betIds list, so null betIds still leaves the tip enabled. Example: abandoned = true
         * gives alpha 0.4 and a disabled button.
         */
        protected fun bindTipState(tip: RecommendedTip) {
            val isTipExpired = (tip.expired ?: false) || (tip.abandoned ?: false) || (tip.nonRunner ?: false)
            val betsNotAvailable = tip.betIds?.isEmpty() ?: false
            val disabledStateAlpha = if (isTipExpired || betsNotAvailable) 0.4f else 1f

            view.findViewById<AppRegularTextView>(R.id.tipBetPointsEWText).alpha =
                disabledStateAlpha
            view.findViewById<AppRegularButton>(R.id.tipBetButton).alpha =
                disabledStateAlpha

            view.findViewById<AppMediumTextView>(R.id.tipBetNameText).alpha =
                disabledStateAlpha

            view.findViewById<AppRegularTextView>(R.id.tipBetSubeventText).alpha =
                disabledStateAlpha

            view.findViewById<AppRegularButton>(R.id.tipBetButton).isEnabled =
                !(isTipExpired || betsNotAvailable)

            //Update padding if odds are missing
            val scale = Resources.getSystem().displayMetrics.density
            val tipLabelLayout = view.findViewById<ConstraintLayout>(R.id.tipBetContainer)
            // Missing or unparsable decimal odds hide the odds views and give the name full
            // opacity, overriding the disabled alpha set above.
            when (tip.oddsDecimal?.toDoubleOrNull()) {
                null -> {
                    view.findViewById<AppRegularTextView>(R.id.tipBetPointsEWText).gone()
                    view.findViewById<AppRegularButton>(R.id.tipBetButton).gone()
                    view.findViewById<AppRegularTextView>(R.id.tipBetSubeventText).gone()
                    view.findViewById<AppMediumTextView>(R.id.tipBetNameText).alpha = 1.0f
                    tipLabelLayout.setPadding(
                        tipLabelLayout.paddingLeft,
                        (22 * scale).toInt(),
                        tipLabelLayout.paddingRight,
                        (22 * scale).toInt()
                    )
                }
                else -> {
                    view.findViewById<AppRegularTextView>(R.id.tipBetPointsEWText).show()
                    view.findViewById<AppRegularButton>(R.id.tipBetButton).show()
                    view.findViewById<AppRegularTextView>(R.id.tipBetSubeventText).show()
                    // Views hidden for an earlier tip are shown again because holders are reused.
                    tipLabelLayout.setPadding(
                        tipLabelLayout.paddingLeft,
                        (12 * scale).toInt(),
                        tipLabelLayout.paddingRight,
                        (12 * scale).toInt()
                    )
                }
            }
            view.findViewById<AppRegularTextView>(R.id.tipBetPointsEWText).text = tip.points
            view.findViewById<AppMediumTextView>(R.id.tipBetNameText).text = tip.title
            // The safe calls skip labels that the inflated layout lacks.
            view.findViewById<AppMediumTextView>(R.id.tipNapLabel)
                ?.isVisible = tip.nap ?: false

            view.findViewById<AppMediumTextView>(R.id.tipAbandonedLabel)
                ?.isVisible = tip.abandoned ?: false

            view.findViewById<AppMediumTextView>(R.id.tipNonRunnerLabel)
                ?.isVisible = tip.nonRunner ?: false
            view.findViewById<AppRegularTextView>(R.id.tipBetSubeventText).text =
                tip.subtitle?.formatSubtitle("[Abandoned]")
            // A null banner model is passed through to bind as null.
            showEdgeCaseBanner(
                view.findViewById(R.id.edgeCaseBanner),
                tip.edgeCaseBannerDomainModel
            )

        }
    }

    /**
     * Used both for top-level single rows and for leg rows inside an accumulator.
     */
    inner class BetViewHolder(view: View) : TipViewHolder(view) {
        fun bindBetTip(tip: RecommendedTip, betIdentifier: Int) {
            // Layouts without a description view skip this block and bind only the button and
            // state.
            view.findViewById<AppRegularTextView>(R.id.tipBetDescriptionText)?.let { descriptionTextView ->
                if (tip.description.isNullOrEmpty()) {
                    descriptionTextView.gone()
                    view.findViewById<AppRegularTextView>(R.id.tipBetSummary).gone()
                    view.findViewById<AppBoldTextView>(R.id.tipBetTitle).gone()
                    view.findViewById<View>(R.id.descriptionDividerView).gone()
                    // With no description the row's top padding is removed.
                    view.setPadding(
                        view.paddingLeft,
                        0,
                        view.paddingRight,
                        view.paddingBottom
                    )
                } else {
                    descriptionTextView.show()
                    descriptionTextView.text = StringUtils.fromHtml(tip.description.toString())

                    view.findViewById<View>(R.id.descriptionDividerView).show()

                    if (tip.tipName.isNullOrEmpty()) {
                        view.findViewById<AppBoldTextView>(R.id.tipBetTitle).gone()
                    } else {
                        view.findViewById<AppBoldTextView>(R.id.tipBetTitle).let {
                            it.show()
                            it.text = tip.tipName
                        }
                    }

                    // The text is always the article summary, but it is visible only on a tip
                    // whose own summary is set, which the initialiser leaves on the first single
                    // tip.
                    view.findViewById<AppRegularTextView>(R.id.tipBetSummary).let {
                        it.text = tipArticleDetails.summary
                        it.visibility = if (tip.summary.isNullOrEmpty()) View.GONE else View.VISIBLE
                    }
                    // 14 dp top padding, 28 px at density 2.0.
                    val scale = Resources.getSystem().displayMetrics.density
                    view.setPadding(
                        view.paddingLeft,
                        (14 * scale).toInt(),
                        view.paddingRight,
                        view.paddingBottom
                    )
                }
            }
            bindSingleBetButton(tip, betIdentifier)
            bindTipState(tip)
        }
    }

    inner class AccaViewHolder(view: View) : TipViewHolder(view) {
        /**
         * One decoration instance per holder, so it can be removed and re-added on each bind.
         */
        private val dividerDecoration =
            DividerItemDecoration(view.resources.getDrawable(R.drawable.list_divider_with_left_offset))

        fun bindAccaTip(tip: RecommendedTip, betIdentifier: Int, accaTips: List<RecommendedTip>) {
            // Each leg id becomes a Bet for the accumulator button.
            val accaBets = tip.betIds?.map { Bet.from(it) } ?: emptyList()
            bindAccaBetButton(tip, accaBets, betIdentifier)
            bindTipState(tip)

            view.findViewById<RecyclerView>(R.id.accaTipsRecyclerView).let { rv ->
                rv.adapter = AccaTipsAdapter(accaTips)
                // Removing before adding keeps rebinds from stacking the same decoration; a single
                // leg gets no divider.
                if (accaTips.size > 1) {
                    rv.removeItemDecoration(dividerDecoration)
                    rv.addItemDecoration(dividerDecoration)
                }
            }
        }

        /**
         * Its BetViewHolders belong to the outer TipsAdapter, so their clicks rebind the outer
         * list.
         */
        inner class AccaTipsAdapter(private val tips: List<RecommendedTip>) :
            RecyclerView.Adapter<BetViewHolder>() {

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BetViewHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.tip_bet_acca_list_item, parent, false)
                return BetViewHolder(view)
            }

            override fun onBindViewHolder(viewHolder: BetViewHolder, position: Int) {
                // The position within the nested list serves as the button identifier.
                viewHolder.bindBetTip(tips[position], position)
            }

            override fun getItemCount(): Int = tips.size

        }
    }

    /**
     * Nothing is logged when tip is null; the event records the market name and the tip's tipName.
     */
    fun trackBetAdded(bet: Bet, tip: RecommendedTip?) {
        val analyticsTip = tip ?: return
        val measurableEvent = AnalyticsEvent("bet_added", "Tips_Article").apply {
            addDimension("categoryGroupName", bet.marketName)
            addDimension("articleName", analyticsTip.tipName)
            addDimension("betAddLocation", "Tips_Article")
        }
        AnalyticsTracker.trackEvent(measurableEvent)
    }

    /**
     * Given a group tip, find the individual tips that make up the bet associated with the group tip
     */
    private fun findTipsForBetIds(tip: RecommendedTip): List<RecommendedTip> {
        // Ids with no matching tip are dropped; with duplicates the first entry wins. Example:
        // betIds [x, y] where only x exists gives [tip x]; null betIds gives an empty list.
        return tip.betIds?.mapNotNull { betId -> tips.firstOrNull { it.id == betId } } ?: emptyList()
    }


    /**
     * The banner view may be absent from the layout; the model's available bookmakers become the
     * banner codes passed to edgeCaseRedBannerClicked.
     */
    private fun showEdgeCaseBanner(
        banner: EdgeCaseBannerViewPointingBottom?,
        edgeCaseBannerModel: EdgeCaseBanner?
    ) {
        banner?.bind(
            edgeCaseBannerModel?.let {
                EdgeCaseBannerUiModel(
                    background = R.drawable.ic_red_tool_tip_bottom_right,
                    codes = it.availableBookMakers,
                    textId = R.string.edge_case_bookmakers_bet_text,
                    function = edgeCaseRedBannerClicked
                )
            }
        )
    }
}
