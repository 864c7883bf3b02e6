/*
 * Binds the header above a group of bookmakers. Its title is fixed text for the user's own
 * bookmakers, or a formatted bookie count for the others. For the user's own bookmakers with no
 * promoted bookies, it also shows a price lozenge. The lozenge compares the best promoted odds
 * with the best overall odds to choose its text, its colour and whether it responds to the given
 * click listener.
 */
package com.tordetor.app.ui.views.adapters.jalvedor.viewholders

import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.bets.odds.OddsFormatter
import com.tordetor.app.R
import com.tordetor.app.ui.jalvedor.bet.JalvedorBookies
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.app.utils.common.AndroidResourceProvider
import java.math.BigDecimal

class BookmakerHeaderViewHolder(
    private val view: View,
    private val resourceUtils: AndroidResourceProvider,
) : RecyclerView.ViewHolder(view) {

    fun bind(bookies: JalvedorBookies?, isYourBookies: Boolean, listener: View.OnClickListener) {
        val context = view.context

        itemView.findViewById<AppRegularTextView>(R.id.title).text = if (isYourBookies) {
            context.getString(R.string.jalvedor_your_bookmakers)
        } else {
            // A null bookies object formats the count as 0.
            String.format(context.getString(R.string.jalvedor_other_bookmakers), bookies?.bookieCount ?: 0)
        }

        // The price lozenge is only shown for your bookmakers without promoted bookies
        if (!isYourBookies || (bookies?.hasPromotedBookies() == true)) {
            itemView.findViewById<AppMediumTextView>(R.id.lozenge).visibility = View.GONE
        } else {
            itemView.findViewById<AppMediumTextView>(R.id.lozenge).visibility = View.VISIBLE
            val bestBookie = bookies?.bestBookie
            val bestPromotedBookie = bookies?.bestPromotedBookie
            // Missing odds become zero. For example, no promoted bookie with best odds 2.5 gives 0
            // >= 2.5, so the lozenge is not promoted. If both are missing, 0 >= 0 counts as
            // promoted.
            val bestPromoteOdds = bestPromotedBookie?.singleSelection?.odds?.decimal ?: BigDecimal(0f.toDouble())
            val bestOdds = bestBookie?.singleSelection?.odds?.decimal ?: BigDecimal(0f.toDouble())

            val isPromotedBookie = bestPromoteOdds >= bestOdds
            val betCount = bookies?.betCount ?: 0

            // betCount 1 sets only the first flag, more than 1 only the second, and 0 neither. A
            // null formatter result becomes an empty string.
            val promoOdds = if (bestPromotedBookie != null) {
                OddsFormatter.format(
                    betCount == 1,
                    betCount > 1,
                    bestPromotedBookie.singleSelection?.odds,
                    bookies!!.oddsFormat
                ).orEmpty()
            } else ""

            val bestFormattedOdds = if (bestBookie != null) {
                OddsFormatter.format(
                    betCount == 1,
                    betCount > 1,
                    bestBookie.singleSelection?.odds,
                    bookies!!.oddsFormat
                ).orEmpty()
            } else ""

            // Without formatted best odds, the plain better-price text is used.
            var bookieName = if (bestFormattedOdds.isNotEmpty()) {
                String.format(
                    context.getString(R.string.jalvedor_better_price_view_value),
                    bestFormattedOdds
                )
            } else context.getString(R.string.jalvedor_better_price)

            // The promoted text replaces the better-price text, even when promoOdds is empty.
            if (isPromotedBookie) {
                bookieName = String.format(context.getString(R.string.jalvedor_best_price_value), promoOdds)
            }

            itemView.findViewById<AppMediumTextView>(R.id.lozenge).apply {
                text = bookieName
                // mutate keeps the colour change from reaching other views that share the
                // drawable's state, and the cast requires the lozenge background to be a
                // GradientDrawable.
                background = (background.mutate() as GradientDrawable).apply {
                    val drawableColor = resourceUtils.getColor(
                        if (isPromotedBookie) R.color.brandGreen else R.color.footnoteLightGrey
                    )
                    setColor(drawableColor)
                }
                // If the best price is from a promoted bookmaker, the lozenge is not clickable
                if (isPromotedBookie) setOnClickListener(null) else setOnClickListener(listener)
            }
        }
    }
}
