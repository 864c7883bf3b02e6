/*
 * Binds one bet row of a market list and shows the market heading only on the first row. At
 * position 0 the header shows the market name, and the best-odds banner appears only when
 * marketHeading is true. At any other position both are hidden, which also clears a header left
 * over from a recycled view. Every bind sets the bet name and a white background.
 */
package com.tordetor.app.ui.racing.selection.viewholder

import android.view.View
import com.tordetor.app.R
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.domain.model.response.tordetor.market.Bet

class BetViewHolder(
    itemView: View,
    listener: SelectedBetsListener?,
    private val resourceUtils: AndroidResourceProvider,
) : RacingViewHolder(itemView, listener) {

    fun bind(bet: Bet?, position: Int, marketHeading: Boolean) {
        // For example, position 0 with marketHeading false shows the market name and hides the
        // banner, while position 3 hides both whatever marketHeading is.
        if (position == 0) {
            if (marketHeading) {
                itemView.findViewById<AppRegularTextView>(R.id.betBestOddsBannerTextView).visibility = View.VISIBLE
            } else {
                itemView.findViewById<AppRegularTextView>(R.id.betBestOddsBannerTextView).visibility = View.GONE
            }
            itemView.findViewById<AppMediumTextView>(R.id.headerOutcomeText).visibility = View.VISIBLE
            itemView.findViewById<AppMediumTextView>(R.id.headerOutcomeText).text = bet?.marketName
            itemView.findViewById<AppMediumTextView>(R.id.headerOutcomeText).textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        } else {
            itemView.findViewById<AppMediumTextView>(R.id.headerOutcomeText).visibility = View.GONE
            itemView.findViewById<AppRegularTextView>(R.id.betBestOddsBannerTextView).visibility = View.GONE
        }

        itemView.findViewById<AppRegularTextView>(R.id.titleText).text = bet?.betName
        itemView.background = resourceUtils.getDrawable(R.color.white)
    }
}
