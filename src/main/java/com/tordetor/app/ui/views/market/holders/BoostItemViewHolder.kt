/*
 * Binds a Bet as a boost row: it sets the title and subevent name, looks up a bookmaker through
 * the MarketViewListener and passes that bookmaker's thumbnail URL to the ImageLoader for the
 * bookmaker icon. The view type picks the decoration: the shadow shows only for type 0, and the
 * separator is hidden only for type 2. The bookmaker that was looked up is kept in a property that
 * other code can read but only this class can set.
 */
package com.tordetor.app.ui.views.market.holders

import android.view.View
import android.widget.ImageView
import com.tordetor.app.R
import com.tordetor.app.common.view.hide
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.views.markets.MarketViewListener
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.response.tordetor.market.Bet
import app.image.loader.ImageLoader

class BoostItemViewHolder(
    itemView: View,
    private val markersAdapterListener: MarketViewListener,
    private val imageService: ImageLoader,
) : BaseMarketViewHolder(itemView) {
    private var bet: Bet? = null
    /**
     * Replaced on every showBoostDetails call, and null when the listener finds no bookmaker for
     * the chosen code.
     */
    var bookmaker: Bookmaker? = null
        private set

    override fun bind(data: Any, position: Int, viewType: Int) {
        if (data is Bet) {
            bet = data
            showBoostDetails()
        }
        itemView.findViewById<ImageView>(R.id.shadowView).visibility = if (viewType == 0) View.VISIBLE else View.GONE
        // Type 2 hides the separator and every other type shows it, so types 0 and 1 both keep it.
        if (viewType != 2) {
            itemView.findViewById<View>(R.id.boostItemSeparatorView).show()
        } else {
            itemView.findViewById<View>(R.id.boostItemSeparatorView).hide()
        }
    }

    private fun findBookmaker(bookieId: String?): Bookmaker? {
        return markersAdapterListener.getBookmaker(bookieId)
    }

    /**
     * Uses the stored bet, so bind must run first for the row to show data.
     */
    fun showBoostDetails() {
        itemView.findViewById<AppRegularTextView>(R.id.boostsTitleTextView)?.text = bet?.betName
        itemView.findViewById<AppMediumTextView>(R.id.boostsSubeventNameTextView)?.text = bet?.subeventName
        // Fall back to the bookmaker of the first odds entry when no best-odds bookie is given
        val bookie = bet?.bestOddsBookies ?: bet?.odds?.firstOrNull()?.bookieCode
        val newBookmaker = findBookmaker(bookie)
        bookmaker = newBookmaker

        val boostIcon = itemView.findViewById<ImageView>(R.id.boostsBookmakerImageView)

        // If no bookmaker was found, a null URL is passed to the loader.
        imageService.loadUrl(newBookmaker?.thumbnailURL, boostIcon)
    }
}
