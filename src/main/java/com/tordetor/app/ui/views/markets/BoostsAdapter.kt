/*
 * Shows price boosts. Each row has the bet name, the subevent name, a bookmaker thumbnail loaded
 * through ImageLoader and a price button. A null boosts list gives zero rows. Tapping the price
 * reports the bet, tagged with the PRICE_BOOST type id, to the listener. If the listener is null,
 * the button gets null type ids and selection, and taps report nothing.
 */
package com.tordetor.app.ui.views.markets

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.image.loader.ImageLoader
import app.offers.items.BetDetails
import com.tordetor.app.R
import com.tordetor.app.ui.views.adapters.base.BetButtonBinder
import com.tordetor.app.ui.views.adapters.base.BetClickListener
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularButton
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.domain.model.response.tordetor.market.Bet
import com.tordetor.domain.model.response.tordetor.market.MarketType

class BoostsAdapter(
        private val boosts: List<BetDetails>?,
        private val imageService: ImageLoader,
        private val selectedBetListener: SelectedBetsListener?,
        private val isPreferredBookmakerFunction: (String) -> Boolean
) : RecyclerView.Adapter<BoostsAdapter.BoostViewHolder>() {

    inner class BoostViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BoostViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.boost_item, parent, false)
        return BoostViewHolder(view)
    }

    override fun onBindViewHolder(holder: BoostViewHolder, position: Int) {
        // Lets boosts smart-cast to non-null for the indexing below. getItemCount already returns
        // 0 for null.
        if (boosts == null) {
            return
        }

        val boost = boosts[position]

        with(holder.itemView) {
            findViewById<AppRegularTextView>(R.id.boostsTitleText).text = boost.betName
            findViewById<AppMediumTextView>(R.id.boostsSubtitleText).text = boost.subeventName

            // The button is reset before setup on every bind because the view is reused across
            // rows.
            BetButtonBinder.resetButton(findViewById<AppRegularButton>(R.id.boostPrice))
            // Position 0 is passed for every row, not the adapter position.
            BetButtonBinder.setupSingleButton(
                    findViewById<AppRegularButton>(R.id.boostPrice),
                    0,
                    selectedBetListener?.marketTypeIds,
                    boost.bet,
                    selectedBetListener?.marketSelection,
                    object : BetClickListener {
                        // Reports the bet handed to the callback and always tags it with the
                        // PRICE_BOOST type id.
                        override fun bindBetButton(bet: Bet, position: Int, button: Button) {
                            selectedBetListener?.onBetMarketSelected(bet, MarketType.PRICE_BOOST.typeId)
                        }
                    },
                    isPreferredBookmaker = isPreferredBookmakerFunction
            )

            // The thumbnail is loaded on every bind into the reused image view.
            imageService.loadUrl(boost.bookmakerThumbnailUrl, findViewById<ImageView>(R.id.boostsBookmakerImageView))
        }
    }

    /**
     * A null list counts as empty, so onBindViewHolder is never asked for a row.
     */
    override fun getItemCount(): Int = boosts?.size ?: 0
}
