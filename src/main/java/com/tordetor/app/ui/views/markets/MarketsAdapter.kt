/*
 * Shows markets in an expandable RecyclerView list, with each market as a header row and its bets
 * as child rows. updateItems sorts each market's bets by best odd, orders the markets with
 * OrderComparator, and rebuilds the list unless told to stay silent. Boost and RAB markets show at
 * most three bet rows plus a view-all button, while other markets show every bet. Binding a child
 * first refreshes its odds from the betting view model and then sets up the odds button for the
 * row's holder type. Selecting a bet notifies the listener and rebuilds the list, and setItemState
 * refreshes and re-sorts a market before the base class changes its state.
 */
package com.tordetor.app.ui.views.markets

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.ui.views.adapters.base.BetButtonBinder
import com.tordetor.app.ui.views.adapters.base.BetClickListener
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.market.holders.BetTitleViewHolder
import com.tordetor.app.ui.views.market.holders.BoostItemViewHolder
import com.tordetor.app.ui.views.market.holders.MarketButtonViewHolder
import com.tordetor.app.ui.views.market.holders.MarketViewHolder
import com.tordetor.app.ui.views.market.holders.BaseMarketViewHolder
import com.tordetor.app.ui.views.common.ExpandableRecyclerAdapter
import com.tordetor.app.ui.views.text.AnimatedOddsButton
import com.tordetor.app.ui.views.text.AppRegularButton
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.domain.model.response.tordetor.market.Bet
import com.tordetor.domain.model.response.tordetor.market.Market
import app.jalvedor.store.BettingViewModel
import app.image.loader.ImageLoader
import app.bet.model.BetOddsItem
import app.model.BetTypeGroup

open class MarketsAdapter(
    val selectedBetsListener: SelectedBetsListener,
    private val markersAdapterListener: MarketViewListener,
    private val onMarketViewAllAction: (Market) -> Unit,
    private val imageService: ImageLoader,
    private val betRepository: BettingViewModel?,
    private val oddsAnimationEnabled: Boolean,
    private val isPreferredBookmakerFunction: (String) -> Boolean
) : ExpandableRecyclerAdapter<Market, Bet>() {

    /**
     * Replaced only by updateItems; getParent and getChildren index into it directly, so an index
     * past its size throws.
     */
    private var markets = listOf<Market>()


    /**
     * Markets of the winner kind keep their incoming bet order. Every other market gets a new list
     * sorted by best odd, so bets without usable odds go to the end.
     */
    private fun sortBets(market: Market) {
        if (!market.hasWinnerMarketKindID()) {
            market.updateListOfBets(market.bets.sortedWith(BestOddComparator()))
        }
    }

    /**
     * Returns the original bet when there is no view model, when it has no bet with this id, or
     * when a boost or RAB bet's refreshed bookmaker differs from its best odd's bookie. Otherwise
     * it copies the bet with the refreshed odds and passes that copy to swapBet.
     */
    private fun refreshBetOdds(currentMarket: Market, bet: Bet): Bet {
        var newBet = bet
        betRepository?.getBetById(bet.betId)?.let { refreshedBet ->
            // Boost and RAB bets only take refreshed odds from the same bookmaker
            if (currentMarket.marketTypeId in BetTypeGroup.BOOSTS.ids + BetTypeGroup.RABS.ids &&
                bet.bestOdd()?.bookieCode != refreshedBet.bookmakerCode
            )
                // let is inline, so this return leaves refreshBetOdds itself and skips the copy
                // and the swap below.
                return newBet
            newBet = bet.copy(updatedOdds = refreshedBet.odds).apply { currentMarket.swapBet(this) }
        }

        return newBet
    }

    private fun refreshAllBets(currentMarket: Market) {
        // The returned bets are discarded here; the only lasting effect is each swapBet call on
        // the market.
        currentMarket.bets.forEach { refreshBetOdds(currentMarket, it) }
    }

    /**
     * The ordinal is used as the integer view type, and getItemLayout and createViewHolder turn it
     * back into an entry with values()[viewType]. Both directions follow the declaration order of
     * the entries.
     */
    enum class ViewType(val layoutResId: Int) {
        BOOST_N_RABS_CHILD(R.layout.boost_item),
        VIEW_ALL_BUTTON_CHILD(R.layout.item_button_view_all),
        MARKET_HEADER(R.layout.fragment_market_header_item),
        MARKET_CHILD(R.layout.fragment_market_bet_item)
    }

    /**
     * In a boost or RAB market, the child equal to bets[3] gets the view-all button. For example,
     * with five bets, indexes 0 to 2 are boost rows and index 3 is the button; index 4 is never
     * reached because getChildCount caps the count at 4.
     */
    override fun getChildViewType(parent: Market, child: Bet): Int {
        return (if (parent.marketTypeId in BetTypeGroup.BOOSTS.ids + BetTypeGroup.RABS.ids) {
            if (parent.bets.size > 3 &&
                parent.bets[3] == child
            )
                ViewType.VIEW_ALL_BUTTON_CHILD
            else
                ViewType.BOOST_N_RABS_CHILD
        } else {
            ViewType.MARKET_CHILD
        }).ordinal
    }

    // Boost and RAB markets show three bets followed by a "view all" button
    override fun getChildCount(parent: Market) =
        if (parent.marketTypeId in BetTypeGroup.BOOSTS.ids + BetTypeGroup.RABS.ids && parent.bets.size > 3) 4
        else parent.bets.size

    override fun getParent(position: Int) = markets[position]

    override fun getParentId(parent: Market) = parent.marketID
    override fun getParentViewType(parent: Market) = ViewType.MARKET_HEADER.ordinal

    override fun getChildId(parent: Market, child: Bet) = child.betId
    /**
     * Returns the full bet list even for boost and RAB markets, so getChildCount is what limits
     * how many rows appear.
     */
    override fun getChildren(position: Int) = markets[position].bets

    override fun getAllItems() = markets

    override fun getItemLayout(viewType: Int) = ViewType.values()[viewType].layoutResId

    override fun getParentCount() = markets.size

    override fun createViewHolder(view: View, viewType: Int) =
        createViewHolderForType(view, ViewType.values()[viewType])

    override fun bindParentViewHolder(
        sectionIndex: Int,
        position: Int,
        parent: Market,
        isExpanded: Boolean,
        holder: RecyclerView.ViewHolder
    ) {
        // Header rows always get a MarketViewHolder from createViewHolderForType, so this cast
        // holds for MARKET_HEADER.
        with(holder as MarketViewHolder) {
            bind(parent, sectionIndex, position)
            setExpanded(isExpanded)
        }
    }

    override fun bindChildViewHolder(
        parentIndex: Int,
        parent: Market?,
        childIndex: Int,
        child: Bet,
        position: Int,
        holder: RecyclerView.ViewHolder
    ) {
        // A child without a parent market is left unbound.
        parent ?: return
        val viewHolder = holder as BaseMarketViewHolder
        // The refreshed bet, not child, is what gets displayed and sent to the selection callback.
        val bet = refreshBetOdds(parent, child)
        viewHolder.bind(bet, position, position)
        // Stays null for a view-all row, because only the other two branches assign a button.
        var button: Button? = null
        // The best-odds banner shows only on position 0, and only while the listener's flag is
        // set. The BetOddsItem tag carries the best odd's bookie, price, fractional form and
        // suspension state along with the holder.
        fun setupButton(marketHolder: BetTitleViewHolder) {
            button = viewHolder.itemView.findViewById<AnimatedOddsButton>(R.id.oddsButton).internalButton
            viewHolder.itemView.findViewById<AppRegularTextView>(R.id.betBestOddsBannerTextView).also { textView ->
                textView.setVisibility(
                    if (position == 0 && markersAdapterListener.isBestOddsBannerVisible
                    ) View.VISIBLE else View.GONE
                )
            }

            (viewHolder.itemView.findViewById<AnimatedOddsButton>(R.id.oddsButton) as? ViewGroup)?.let { view ->
                val item = BetOddsItem(
                    bet.bestOdd()?.bookieCode,
                    bet.betId,
                    bet.bestOdd()?.decimalString,
                    bet.bestOdd()?.oddsFractional,
                    bet.bestOdd()?.isSuspended ?: false,
                    viewHolder
                )

                view.tag = item
            }
            viewHolder.itemView.findViewById<AnimatedOddsButton>(R.id.oddsButton).startAnimation()
        }

        when (viewHolder) {
            is BetTitleViewHolder -> setupButton(viewHolder)
            is MarketButtonViewHolder -> viewHolder.bindMarket(parent)
            else -> button = with((viewHolder as BoostItemViewHolder).itemView) {
                viewHolder.itemView.findViewById<AppRegularButton>(R.id.contentBtn).also {
                    it.apply {
                        bet.bookmaker = viewHolder.bookmaker
                        // Boost bets get the boost odds background, and RAB bets get the plain
                        // odds background.
                        setBackgroundResource(if (child.betTypeId in BetTypeGroup.BOOSTS.ids) R.drawable.boosts_button_odds_background
                        else R.drawable.odds_button)
                    }
                    // The text turns white when the bet's id is among the selected ids, and a null
                    // id list counts as empty.
                    it.setTextColor(
                        ResourcesCompat.getColor(holder.itemView.context.resources,
                            if (selectedBetsListener.marketTypeIds.orEmpty()
                                    .contains(child.betId)
                            ) R.color.white else R.color.colorPrimary,
                            viewHolder.itemView.context.theme)
                    )
                }
            }
        }
        // A click reports the bet together with the market type id and then rebuilds the list. The
        // rebuild runs this binding again, so the selection colors update.
        BetButtonBinder.setupSingleButton(
            button = button,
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

    /**
     * Refreshing and sorting happen before super so that the state change shows fresh odds in
     * best-odd order.
     */
    override fun setItemState(position: Int, id: Long) {
        val currentMarket = getParent(position)
        refreshAllBets(currentMarket)
        sortBets(currentMarket)
        super.setItemState(position, id)
    }

    /**
     * Bets are re-sorted through updateListOfBets on the caller's Market objects. When silent is
     * true nothing is rebuilt, so the caller must trigger a redraw later.
     */
    override fun updateItems(items: List<Market>, silent: Boolean) {
        val newMarkets = items
        newMarkets.forEach { sortBets(it) }
        markets = newMarkets.sortedWith(OrderComparator())
        if (!silent)
            rebuild()
    }

    /**
     * The when is exhaustive over ViewType, so adding an entry requires a new branch here. The
     * header holder gets an empty lambda.
     */
    private fun createViewHolderForType(view: View, viewType: ViewType): BaseMarketViewHolder {
        return when (viewType) {
            ViewType.MARKET_CHILD -> BetTitleViewHolder(view)
            ViewType.MARKET_HEADER -> MarketViewHolder(view, markersAdapterListener, {}, isPreferredBookmakerFunction)
            ViewType.BOOST_N_RABS_CHILD -> BoostItemViewHolder(view, markersAdapterListener, imageService)
            ViewType.VIEW_ALL_BUTTON_CHILD -> MarketButtonViewHolder(view, onMarketViewAllAction)
        }
    }
}
