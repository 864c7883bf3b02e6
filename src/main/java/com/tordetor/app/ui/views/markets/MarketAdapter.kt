/*
 * Expandable list adapter that shows each market as a header row with its bets as child rows.
 * updateItems sorts the markets by order and, unless told not to, calls rebuild. The base adapter
 * then asks for parents, children, ids and view types, and inflates layouts from MarketViewType.
 * View type ints are MarketViewType ordinals, used both for the layout lookup and for choosing the
 * view holder. Child rows use the bet store's copy of each bet when it has one. A tap on a bet
 * button reports the bet to selectedBetsListener and rebuilds the list.
 */
package com.tordetor.app.ui.views.markets

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.jalvedor.store.BettingViewModel
import app.image.loader.ImageLoader
import app.bet.model.BetOddsItem
import com.tordetor.app.R
import com.tordetor.app.ui.views.adapters.base.BetButtonBinder
import com.tordetor.app.ui.views.adapters.base.BetClickListener
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.market.holders.BaseMarketViewHolder
import com.tordetor.app.ui.views.market.holders.BetTitleViewHolder
import com.tordetor.app.ui.views.market.holders.BoostItemViewHolder
import com.tordetor.app.ui.views.market.holders.MarketViewHolder
import com.tordetor.app.ui.views.common.ExpandableRecyclerAdapter
import com.tordetor.app.ui.views.text.AnimatedOddsButton
import com.tordetor.app.ui.views.text.AppRegularButton
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.domain.model.response.tordetor.market.Bet
import com.tordetor.domain.model.response.tordetor.market.Market
import com.tordetor.domain.model.response.tordetor.market.MarketType

open class MarketAdapter(
    val selectedBetsListener: SelectedBetsListener,
    private val markersAdapterListener: MarketViewListener,
    private val imageService: ImageLoader,
    private val betStore: BettingViewModel?,
    private val isCompact: Boolean,
    private val redEdgeCasesBannerActionFunction: (List<String>) -> Unit,
    private val isPreferredBookmakerFunction: (String) -> Boolean
) : ExpandableRecyclerAdapter<Market, Bet>() {
    /**
     * Kept sorted by order and replaced only in updateItems.
     */
    private var markets: List<Market> = mutableListOf()
    /**
     * Child rows are identified by bet id, and parent rows by market id.
     */
    override fun getChildId(parent: Market, child: Bet) = child.betId
    /**
     * Bets of price-boost markets use the boost layout; bets of every other market use the plain
     * bet layout.
     */
    override fun getChildViewType(parent: Market, child: Bet) =
        getViewTypeForBet(parent.marketTypeId).ordinal

    override fun getChildren(groupPosition: Int) = markets[groupPosition].bets
    override fun getAllItems(): List<Market> {
        return markets
    }

    override fun getChildCount(parent: Market) = parent.bets.size
    override fun getParent(position: Int) = markets[position]
    override fun getParentId(parent: Market) = parent.marketID
    override fun getParentCount() = markets.size
    override fun getParentViewType(parent: Market) =
        MarketViewType.MARKET_HEADER.ordinal

    override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return createViewHolder(view, getViewType(viewType))
    }

    /**
     * Maps an ordinal back to its constant. An int outside the enum's range throws
     * ArrayIndexOutOfBoundsException.
     */
    private fun getViewType(viewType: Int): MarketViewType {
        return MarketViewType.values()[viewType]
    }

    private fun createViewHolder(
        v: View,
        viewType: MarketViewType
    ): BaseMarketViewHolder {
        return when (viewType) {
            MarketViewType.MARKET_HEADER -> MarketViewHolder(
                v,
                markersAdapterListener,
                redEdgeCasesBannerActionFunction,
                isPreferredBookmakerFunction
            )

            MarketViewType.PRICE_BOOST_CHILD -> BoostItemViewHolder(
                v,
                markersAdapterListener,
                imageService
            )

            MarketViewType.MARKET_CHILD -> BetTitleViewHolder(v)
        }
    }

    override fun bindChildViewHolder(
        groupPosition: Int,
        parent: Market?,
        childPosition: Int,
        child: Bet,
        position: Int,
        holder: RecyclerView.ViewHolder
    ) {
        // A child with no parent market is left unbound.
        parent ?: return
        val baseMarketViewHolder = holder as BaseMarketViewHolder
        // Prefer the stored copy of the bet when the bet store has one
        val bet = betStore?.getBetById(child.betId) ?: child
        baseMarketViewHolder.bind(bet, position, position)

        val internalButton = if (baseMarketViewHolder is BetTitleViewHolder) {
            baseMarketViewHolder.itemView.findViewById<AnimatedOddsButton>(R.id.oddsButton)
                .internalButton.also {
                    baseMarketViewHolder.itemView.findViewById<AppRegularTextView>(R.id.betBestOddsBannerTextView)
                        .apply {
                            // The best-odds banner shows only on the row at position 0, and only
                            // when the listener allows it.
                            visibility = if (position == 0 && markersAdapterListener.isBestOddsBannerVisible) View.VISIBLE else View.GONE
                        }
                    baseMarketViewHolder.itemView.findViewById<AnimatedOddsButton>(R.id.oddsButton)
                        ?.apply {
                            // The tag carries the best odd's bookmaker, odds and suspension state
                            // for this bet. A bet with no best odd gets null odds and isSuspended
                            // false.
                            tag = BetOddsItem(
                                bookieCode = bet.bestOdd()?.bookieCode,
                                betId = bet.betId,
                                oddsDecimal = bet.bestOdd()?.decimalString,
                                oddsFractional = bet.bestOdd()?.oddsFractional,
                                isSuspended = bet.bestOdd()?.isSuspended ?: false,
                                viewHolder = baseMarketViewHolder
                            )
                        }
                    baseMarketViewHolder.itemView.findViewById<AnimatedOddsButton>(R.id.oddsButton).bindViews()

                }

        } else {
            (baseMarketViewHolder as BoostItemViewHolder).itemView.findViewById<AppRegularButton>(
                R.id.boost_button
            ).also {
                // Any holder that is not a BetTitleViewHolder is cast to BoostItemViewHolder, and
                // the cast throws for other types. For boost rows, the bet takes the holder's
                // bookmaker before the shared button setup below.
                bet.bookmaker = baseMarketViewHolder.bookmaker
            }
        }
        // Both row kinds share this setup. A tap passes the bet and its market's type id to
        // selectedBetsListener, then calls rebuild so the selection state is redrawn.
        BetButtonBinder.setupSingleButton(
            button = internalButton,
            position = position,
            selectedBetIds = selectedBetsListener.marketTypeIds,
            bet = bet,
            displayOddsFormat = selectedBetsListener.marketSelection,
            betSelected = object : BetClickListener {
                override fun bindBetButton(bet: Bet, position: Int, button: Button) {
                    selectedBetsListener.onBetMarketSelected(bet, parent.marketTypeId)
                    rebuild()
                }

            },
            isPreferredBookmaker = isPreferredBookmakerFunction
        )

    }

    override fun bindParentViewHolder(
        groupPosition: Int,
        childrenCount: Int,
        parent: Market,
        isExpanded: Boolean,
        v: RecyclerView.ViewHolder
    ) {
        // The cast holds because getParentViewType always returns MARKET_HEADER, which
        // createViewHolder maps to MarketViewHolder.
        val vh = v as MarketViewHolder
        vh.bind(parent, groupPosition, childrenCount)
        vh.setExpanded(isExpanded)
    }

    /**
     * When shouldRefreshUi is true, the list is replaced without calling rebuild, so the rows keep
     * showing the old data until a later rebuild.
     */
    override fun updateItems(items: List<Market>, shouldRefreshUi: Boolean) {
        // sortedWith is stable, so markets with equal order keep their input order.
        markets = items.sortedWith(MarketOrderComparator<Market>())
        if (!shouldRefreshUi) {
            rebuild()
        }
    }

    /**
     * Orders markets by ascending order value, e.g. orders 3, 1, 2 become 1, 2, 3. The cast throws
     * for any element that is not a Market.
     */
    private class MarketOrderComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o1 as Market).order, (o2 as Market).order)
        }
    }

    override fun getItemLayout(viewType: Int): Int {
        return MarketViewType.values()[viewType].layoutRes
    }

    /**
     * The different view types
     */
    enum class MarketViewType(val layoutRes: Int) {
        /**
         * Each constant's ordinal is its view type int, and its layoutRes is the layout inflated
         * for that type.
         */
        PRICE_BOOST_CHILD(R.layout.boost_item),
        MARKET_HEADER(R.layout.fragment_market_header_item),
        MARKET_CHILD(R.layout.fragment_market_bet_item)
    }

    /**
     * Only the PRICE_BOOST type id maps to PRICE_BOOST_CHILD; any other id, known or not, yields
     * MARKET_CHILD.
     */
    fun getViewTypeForBet(marketTypeId: Long): MarketViewType {
        return when (marketTypeId) {
            MarketType.PRICE_BOOST.typeId -> MarketViewType.PRICE_BOOST_CHILD
            else -> MarketViewType.MARKET_CHILD
        }
    }
}
