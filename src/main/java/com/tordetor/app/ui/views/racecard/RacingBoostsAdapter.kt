/*
 * Shows price boost markets as expandable groups: each Market is a header row and its bets are
 * child rows with an odds button. ExpandableRecyclerAdapter drives the list through the overridden
 * hooks, reading parents and children from items, and picks layouts and holders by BoostType
 * ordinal used as view type. Tapping a header passes its positions and market id to the
 * ParentSelector, then clears its selection. Tapping odds sends the bet to the
 * SelectedBetsListener as a price boost selection and refreshes the list so button states update.
 * updateItems replaces the markets with a copy sorted by their order.
 */
package com.tordetor.app.ui.views.racecard

import android.view.View
import android.widget.Button
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.tordetor.app.R
import com.tordetor.app.common.view.ResourceLookup
import com.tordetor.app.ui.views.adapters.base.BetButtonBinder
import com.tordetor.app.ui.views.adapters.base.BetClickListener
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.common.ExpandableRecyclerAdapter
import com.tordetor.app.ui.views.common.ParentSelector
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularButton
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.domain.model.response.tordetor.market.Bet
import com.tordetor.domain.model.response.tordetor.market.Market
import com.tordetor.domain.model.response.tordetor.market.MarketType

class RacingBoostsAdapter(
    items: List<Market>,
    private val selectedBetsListener: SelectedBetsListener,
    private val recyclerAdapterListener: ParentSelector<Market, Bet>,
    private val isPreferredBookmakerFunction: (bookmakerId: String) -> Boolean
) : ExpandableRecyclerAdapter<Market, Bet>() {
    /**
     * Each constant's ordinal is the view type, and values()[viewType] turns it back into a layout
     * and a holder, so reordering the constants changes that mapping.
     */
    enum class BoostType(val layoutId: Int) {
        BOOST_HEADER(R.layout.content_racing_boosts_header),
        BOOST_CHILD(R.layout.boost_item)
    }

    class BoostOrderComparator<T> : Comparator<T> {
        override fun compare(oddsBoostItemOne: T, oddsBoostItemTwo: T): Int {
            // Both arguments are cast to Market, so the comparator only works on markets; orders
            // 3, 1, 2 sort to 1, 2, 3.
            return compareValues((oddsBoostItemOne as Market).order, (oddsBoostItemTwo as Market).order)
        }
    }

    /**
     * Holds the constructor list as given until updateItems replaces it with a sorted copy.
     */
    private var items: List<Market> = items

    private fun createViewHolder(
        view: View,
        boostType: BoostType
    ): BoostViewHolder {
        val boostViewHolder: BoostViewHolder = when (boostType) {
            BoostType.BOOST_HEADER -> BoostHeaderViewHolder(view)
            BoostType.BOOST_CHILD -> BoostChildViewHolder(view)
        }
        return boostViewHolder
    }

    /**
     * Market ids and bet ids (getChildId) serve as the ids for header and child rows.
     */
    override fun getParentId(parent: Market): Long {
        return parent.marketID
    }

    override fun getChildCount(parent: Market): Int {
        return parent.bets.size
    }

    override fun getChildren(parentAdapterPosition: Int): List<Bet> {
        // Indexes the same list that getParent and getParentCount read, so parent positions must
        // match items.
        return items[parentAdapterPosition].bets
    }

    /**
     * All markets share one view type and all bets another, so only the two holder kinds in
     * BoostType are ever created.
     */
    override fun getParentViewType(parent: Market): Int {
        return BoostType.BOOST_HEADER.ordinal
    }

    override fun getChildViewType(parent: Market, child: Bet): Int {
        return BoostType.BOOST_CHILD.ordinal
    }

    override fun createViewHolder(
        view: View,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return createViewHolder(view, BoostType.values()[viewType])
    }

    override fun getItemLayout(viewType: Int): Int {
        return BoostType.values()[viewType].layoutId
    }

    override fun getParent(parentAdapterPosition: Int): Market {
        return items[parentAdapterPosition]
    }

    override fun getParentCount(): Int {
        return items.size
    }

    override fun bindParentViewHolder(
        position: Int,
        index: Int,
        parent: Market,
        expanded: Boolean,
        holder: RecyclerView.ViewHolder
    ) {
        // The cast holds because parents always get the header view type.
        val boostViewHolder = holder as BoostHeaderViewHolder
        boostViewHolder.bindHeader(parent, position, index)
        boostViewHolder.setExpanded(expanded)
    }

    override fun bindChildViewHolder(
        groupPosition: Int,
        parent: Market?,
        childGroupPosition: Int,
        child: Bet,
        position: Int,
        holder: RecyclerView.ViewHolder
    ) {
        (holder as BoostChildViewHolder).bindBoost(child, position, position)
        // Runs after bindBoost's own reset and setup of this same button; this listener calls
        // rebuild() where bindBoost's calls notifyDataSetChanged().
        BetButtonBinder.resetButton(holder.itemView.findViewById<AppRegularButton>(R.id.oddsButton))
        BetButtonBinder.setupSingleButton(
            holder.itemView.findViewById<AppRegularButton>(R.id.oddsButton),
            position,
            selectedBetsListener.marketTypeIds,
            child,
            selectedBetsListener.marketSelection,
            object : BetClickListener {
                override fun bindBetButton(bet: Bet, betPosition: Int, button: Button) {
                    selectedBetsListener.onBetMarketSelected(bet, MarketType.PRICE_BOOST.typeId)
                    rebuild()
                }
            },
            isPreferredBookmaker = isPreferredBookmakerFunction
        )
    }

    inner class BoostHeaderViewHolder(itemView: View) : BoostViewHolder(itemView) {
        /**
         * The adapter position the header was last bound at, read when the click fires rather than
         * captured at bind time.
         */
        private var expandedPosition: Int = -1
        fun bindHeader(data: Any, adapterPosition: Int, parentPosition: Int) {
            if (data !is Market) return
            expandedPosition = adapterPosition
            val noOfBoosts = data.bets.size
            // With no bets the count text is not written, so a recycled header keeps whatever
            // count it showed before.
            if (noOfBoosts > 0) {
                itemView.findViewById<AppMediumTextView>(R.id.boostsCountText).text = noOfBoosts.toString()
            }

            itemView.findViewById<ConstraintLayout>(R.id.headerView).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View) {
                        recyclerAdapterListener.parentSelected(
                            expandedPosition,
                            parentPosition,
                            data.marketID,
                            updateParent = false
                        )
                        // The selection is cleared only after the parent has been reported.
                        recyclerAdapterListener.clearSelection()
                    }
                })
        }

        fun setExpanded(expanded: Boolean) {
            val arrowView = itemView.findViewById<ImageView>(R.id.expandIndicatorArrowImage)
            // The arrow is turned half a turn when expanded and left upright when collapsed.
            arrowView.rotation = if (expanded) 180f else 0f
        }

    }

    inner class BoostChildViewHolder(itemView: View) : BoostViewHolder(itemView) {
        fun bindBoost(data: Any, adapterPosition: Int, parentPosition: Int) {
            if (data !is Bet) return;
            // bestOddsBookies is comma-separated and only the first id picks the logo: "12,7"
            // gives "12", and a null string gives null.
            val bestOddBookId =
                (data.bestOddsBookies?.split(",", ignoreCase = true))?.get(0)
            itemView.findViewById<ImageView>(R.id.bookieLogo)
                .setImageDrawable(ResourceLookup.getBookmakerLogo(itemView.context, bestOddBookId))
            itemView.findViewById<AppRegularTextView>(R.id.boostsTitleText).text = data.betName
            itemView.findViewById<AppMediumTextView>(R.id.boostsSubtitleText).text = data.subeventName

            BetButtonBinder.resetButton(itemView.findViewById<AppRegularButton>(R.id.oddsButton))
            BetButtonBinder.setupSingleButton(
                itemView.findViewById<AppRegularButton>(R.id.oddsButton),
                this.adapterPosition,
                selectedBetsListener.marketTypeIds,
                data,
                selectedBetsListener.marketSelection,
                object : BetClickListener {
                    override fun bindBetButton(bet: Bet, betPosition: Int, button: Button) {
                        selectedBetsListener.onBetMarketSelected(data as Bet, MarketType.PRICE_BOOST.typeId)
                        notifyDataSetChanged()
                    }
                },
                isPreferredBookmaker = isPreferredBookmakerFunction
            )

            // itemCount counts all rows in the adapter, so only the very last row of the list
            // hides its separator, not the last bet of each market.
            if (this.adapterPosition == itemCount - 1) {
                itemView.findViewById<View>(R.id.boostItemSeparatorView)
                    .visibility = View.INVISIBLE
            } else {
                itemView.findViewById<View>(R.id.boostItemSeparatorView)
                    .visibility = View.VISIBLE
            }

        }

    }

    abstract inner class BoostViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    override fun getAllItems(): List<Market> {
        return items
    }

    override fun getChildId(parent: Market, child: Bet): Long {
        return child.betId
    }

    override fun updateItems(items: List<Market>, shouldRebuild: Boolean) {
        // Sorted with BoostOrderComparator; rebuild() runs here only when shouldRebuild is false.
        this.items = (items ?: ArrayList())
            .sortedWith(BoostOrderComparator())
        if (shouldRebuild.not()) rebuild()
    }
}
