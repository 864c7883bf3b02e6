/*
 * Puts a Bet's name into the title text and shows the shadow view only for view type 0; if the
 * data is not a Bet, the last stored bet stays in place but the shadow is still updated.
 */
package com.tordetor.app.ui.views.market.holders

import android.view.View
import android.widget.ImageView
import com.tordetor.app.R
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.domain.model.response.tordetor.market.Bet

class BetTitleViewHolder(itemView: View) : BaseMarketViewHolder(itemView) {
    private var bet: Bet? = null

    override fun bind(data: Any, position: Int, viewType: Int) {
        if (data is Bet) {
            bet = data
            bindTitle()
        }
        itemView.findViewById<ImageView>(R.id.shadowView).visibility = if (viewType == 0) View.VISIBLE else View.GONE
    }

    /**
     * Reads the stored bet, so calling it before any Bet has been bound clears the title to null.
     */
    fun bindTitle() {
        itemView.findViewById<AppRegularTextView>(R.id.titleText).text = bet?.betName
    }
}
