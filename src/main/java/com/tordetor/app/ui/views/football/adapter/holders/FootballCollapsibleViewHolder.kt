/*
 * Binds a placeholder row that shows either a loading skeleton or a retry control, driven by two
 * flags on FootballPlaceholderItem. allowRetry swaps the retry button against the three
 * placeholder cards and their texts, while displayErrorText swaps the three progress views against
 * the error title and message; the two flags are applied independently of each other. Views are
 * looked up as nullable, so a layout without one of these ids is skipped quietly, and items of
 * other types leave the row as it was.
 */
package com.tordetor.app.ui.views.football.adapter.holders

import android.view.View
import androidx.cardview.widget.CardView
import com.tordetor.app.R
import com.tordetor.app.ui.views.football.items.FootballAdapterSettings
import com.tordetor.app.ui.views.football.items.FootballPlaceholderItem
import com.tordetor.app.ui.views.football.items.FootballViewItem
import com.tordetor.app.ui.views.text.AppImageButton
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView

internal class FootballCollapsibleViewHolder(itemView: View, private val settings: FootballAdapterSettings) : FootballBaseViewHolder(itemView) {
    override fun setData(item: FootballViewItem, position: Int, payloads: List<View?>?, shouldAnimate: Boolean) {
        if (item is FootballPlaceholderItem) {
            // Worked case: allowRetry=true and displayErrorText=false give a visible retry button,
            // hidden cards and texts, visible progress views and hidden error texts.
            val isRetryAllowed = item.allowRetry
            val retryBtnVisibility = if (isRetryAllowed) View.VISIBLE else View.GONE
            val blockVisibility = if (isRetryAllowed) View.GONE else View.VISIBLE
            // Progress and error visibility start in the loading state and flip only when the item
            // asks for error text.
            var progressBarVisibility = View.VISIBLE
            var errorTxtVisibility = View.GONE
            if (isRetryAllowed) {
                // The retry listener is attached only when retry is allowed; otherwise the button
                // is just hidden, and any listener from an earlier bind stays on it.
                itemView.findViewById<AppImageButton?>(R.id.placeholderRetryButton)?.setOnClickListener {
                    settings.footballAdapterListener.onRetryClicked()
                }
            }
            itemView.findViewById<AppImageButton?>(R.id.placeholderRetryButton)?.visibility = retryBtnVisibility
            itemView.findViewById<CardView?>(R.id.placeholderFirstCard)?.visibility = blockVisibility
            itemView.findViewById<CardView?>(R.id.placeholderSecondCard)?.visibility = blockVisibility
            itemView.findViewById<CardView?>(R.id.placeholderThirdCard)?.visibility = blockVisibility
            itemView.findViewById<AppRegularTextView?>(R.id.placeholderFirstText)?.visibility = blockVisibility
            itemView.findViewById<AppRegularTextView?>(R.id.placeholderSecondText)?.visibility = blockVisibility
            itemView.findViewById<AppRegularTextView?>(R.id.placeholderThirdText)?.visibility = blockVisibility
            if (item.displayErrorText) {
                progressBarVisibility = View.GONE
                errorTxtVisibility = View.VISIBLE
            }
            itemView.findViewById<View?>(R.id.placeholderFirstProgress)?.visibility = progressBarVisibility
            itemView.findViewById<View?>(R.id.placeholderSecondProgress)?.visibility = progressBarVisibility
            itemView.findViewById<View?>(R.id.placeholderThirdProgress)?.visibility = progressBarVisibility
            itemView.findViewById<AppMediumTextView?>(R.id.placeholderErrorTitle)?.visibility = errorTxtVisibility
            itemView.findViewById<AppRegularTextView?>(R.id.placeholderErrorMessage)?.visibility = errorTxtVisibility
        }
    }
}
