/*
 * Shows bets as list rows, each with a bookmaker logo, a title, a subtitle, an odds button and an
 * optional countdown to the bet's start time. replaceItems diffs a new list against the current
 * one and appendItems adds to the end. Both store, per betId in itemTimes, the start time's offset
 * from the adapter's creation, and binding passes that offset to the holder as the full span of
 * its progress bar. Each holder keeps at most one CountDownTimer, cancelled on rebind and on
 * recycling; when it finishes, the row removes itself through removeItem.
 */
package com.tordetor.app.ui.offershub.boosts.boostsandrabs.adapter

import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.image.loader.ImageLoader
import app.model.BetTypeGroup
import com.tordetor.app.R
import com.tordetor.app.common.view.hide
import com.tordetor.app.ui.views.adapters.base.BetButtonBinder
import com.tordetor.app.ui.views.adapters.base.BetClickListener
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.utils.common.TimeFormatter
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.response.tordetor.market.Bet
import com.tordetor.domain.model.response.tordetor.market.MarketType

class BoostsAdapter(
    private val imageLoader: ImageLoader,
    private val betActions: SelectedBetsListener,
    private val isPreferredBookmakerFunction: (String) -> Boolean,
) : RecyclerView.Adapter<BoostsAdapter.BoostViewHolder>() {

    private var items: MutableList<Bet> = ArrayList()
    var bookmakers: List<Bookmaker> = emptyList()

    /**
     * Read once at construction, so every itemTimes value is the time from adapter creation to the
     * bet's start. For example, created at T with a start at T+60 min gives 3,600,000.
     */
    private val baseTimeMillis = System.currentTimeMillis()

    /**
     * Bets without a startTime get 0 minus baseTimeMillis here, a negative value, but bind never
     * starts a countdown for them.
     */
    private var itemTimes: MutableMap<Long, Long> = mutableMapOf()

    override fun onBindViewHolder(holder: BoostViewHolder, position: Int) {
        val item = items[position]
        // Matches on the bookie code of the first odds entry; with no odds or no matching code the
        // bookmaker is null and the logo URL passed on is null.
        val bookmaker = bookmakers.firstOrNull { it.bookmakerCode == item.odds?.firstOrNull()?.bookieCode }

        holder.bind(
            position = position,
            imageLoader = imageLoader,
            bet = item,
            betActions = betActions,
            bookmaker = bookmaker,
            countDownStartMs = itemTimes[item.betId],
            onClickListener = { bet, _ ->
                betActions.onBetMarketSelected(bet,  MarketType.PRICE_BOOST.typeId)
                notifyDataSetChanged()
            },
            onTimerFinish = {
                val currentPosition = items.indexOf(item)
                if (currentPosition >= 0) removeItem(item, currentPosition)
            },
            isPreferredBookmakerFunction = isPreferredBookmakerFunction
        )
    }

    class BoostViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * 90 minutes, that is 5,400,000 ms; the countdown views show only when the remaining time
         * is at or below this.
         */
        private val countDownLimitMs: Int = 90 * 60 * 1000

        private var countDownTimer: CountDownTimer? = null

        fun bind(
            position: Int,
            imageLoader: ImageLoader,
            bet: Bet,
            betActions: SelectedBetsListener,
            bookmaker: Bookmaker?,
            countDownStartMs: Long?,
            onClickListener: (Bet, Long?) -> Unit,
            onTimerFinish: () -> Unit,
            isPreferredBookmakerFunction: (String) -> Boolean,
        ) {
            imageLoader.loadUrl(
                url = bookmaker?.thumbnailURL,
                imageView = itemView.findViewById(R.id.logoView)
            )

            itemView.findViewById<TextView>(R.id.titleView).text = bet.betName
            itemView.findViewById<TextView>(R.id.subtitleView).text = bet.subeventName

            // Only bets with a start time that are not RABS get a countdown. Any other bet cancels
            // a timer left from earlier use of this holder and hides its countdown.
            bet.startTime?.let { startTime ->
                if (BetTypeGroup.RABS.ids.contains(bet.betTypeId).not()) {
                    // Zero or negative once the start has passed, in which case startCountDown
                    // hides the views and no timer ever fires onTimerFinish.
                    val totalMs = startTime.time - System.currentTimeMillis()
                    startCountDown(countDownStartMs ?: 0, totalMs, onTimerFinish)

                } else { cancelCountDown(); hideCountDown() }
            } ?: run { cancelCountDown(); hideCountDown() }


            itemView.findViewById<Button>(R.id.oddsButton).run {
                setBackgroundResource(if (BetTypeGroup.BOOSTS.ids.contains(bet.betTypeId)) R.drawable.boosts_button_odds_background else R.drawable.odds_button)
                // White text when the listener's marketTypeIds contains this betId, otherwise the
                // primary colour.
                setTextColor(ResourcesCompat.getColor(itemView.context.resources, if (betActions.marketTypeIds.orEmpty().contains(bet.betId)) R.color.white else R.color.colorPrimary, itemView.context.theme))

                BetButtonBinder.setupSingleButton(
                    button = this,
                    position = position,
                    selectedBetIds = betActions.marketTypeIds,
                    bet = bet.apply { this.bookmaker = bookmaker },
                    displayOddsFormat = betActions.marketSelection,
                    betSelected = object : BetClickListener {
                        override fun bindBetButton(bet: Bet, position: Int, button: Button) {
                            onClickListener(bet, MarketType.PRICE_BOOST.typeId)
                        }
                    },
                    isPreferredBookmaker = isPreferredBookmakerFunction,
                )
            }
        }

        private fun startCountDown(countDownStartMs: Long, countMs: Long, onTimerFinish: () -> Unit) {
            // Cancels first so a reused holder never has an earlier bet's timer still writing to
            // its views.
            cancelCountDown()
            if (countMs <= 0L) {
                hideCountDown()
            } else {
                updateCountDown(countDownStartMs, countMs)
                // Ticks every second and calls onFinish once countMs has elapsed.
                countDownTimer = object : CountDownTimer(countMs, 1000L) {
                    override fun onTick(millisUntilFinished: Long) =
                        updateCountDown(countDownStartMs, millisUntilFinished)

                    override fun onFinish() =
                        onTimerFinish()

                }.start()
            }
        }

        fun updateCountDown(countDownStartMs: Long, countMs: Long) {
            val showCountDown = countMs <= countDownLimitMs

            itemView.findViewById<TextView>(R.id.countDownText).visibility = if (showCountDown) View.VISIBLE else View.GONE
            itemView.findViewById<ProgressBar>(R.id.countDownProgress).visibility = if (showCountDown) View.VISIBLE else View.GONE

            // Requested because the visibility of both views may have just changed.
            itemView.requestLayout()
            itemView.findViewById<TextView>(R.id.countDownText).text = TimeFormatter.formatClock(countMs)
            // Shows the elapsed share of countDownStartMs. For example, with 900,000 ms left of
            // 3,600,000, this is 100 - 25 = 75.
            itemView.findViewById<ProgressBar>(R.id.countDownProgress).progress = 100 - (countMs.toDouble() / countDownStartMs * 100).toInt()
        }

        fun cancelCountDown() {
            countDownTimer?.cancel()
            countDownTimer = null
        }

        private fun hideCountDown() {
            itemView.findViewById<TextView>(R.id.countDownText).hide()
            itemView.findViewById<ProgressBar>(R.id.countDownProgress).hide()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BoostViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.boosts_list_item, parent, false)
        return BoostViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onViewRecycled(holder: BoostViewHolder) {
        // Stops the timer so a detached holder neither keeps ticking nor removes a row through
        // onTimerFinish.
        holder.cancelCountDown()
    }

    fun replaceItems(newItems: List<Bet>) {
        // Builds a new map rather than merging, so times for bets missing from newItems are
        // dropped.
        itemTimes = newItems.associate { it.betId to (it.startTime?.time ?: 0) - baseTimeMillis }.toMutableMap()

        // The diff must be computed while items still holds the old list, before items is
        // reassigned.
        val diffCallback = BetDiffCallback(newItems, items)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        // Assigned before dispatching, so getItemCount already reports the new size when the
        // update callbacks arrive.
        items = newItems.toMutableList()
        diffResult.dispatchUpdatesTo(this)
    }

    fun appendItems(newItems: List<Bet>) {
        val itemsToAdd = newItems.associate { it.betId to (it.startTime?.time ?: 0) - baseTimeMillis }
        itemTimes.putAll(itemsToAdd)
        val positionStart = items.size
        items.addAll(newItems)

        // Only the appended range is announced, because existing rows keep their positions.
        notifyItemRangeInserted(positionStart, newItems.size)
    }

    private fun removeItem(item: Bet, position: Int) {
        itemTimes.remove(item.betId)
        // Removes the first element equal to item, which is the one indexOf found in
        // onTimerFinish.
        items.remove(item)
        notifyItemRemoved(position)
    }
}
