/*
 * Binds one bookmaker row of a RecyclerView from the bookie view model fetched through the
 * callbacks, hiding the row when that model has no bookmaker details. Visible rows get their card
 * content from JalvedorBookieItemViewHolder, built fresh on each bind with set-stake mode off.
 * ViewTag markers are then placed on the stake input and first text view, and a transition name is
 * set on the card. The tags are cleared at the start of every bind because recycled holders would
 * otherwise keep tags from an earlier row.
 */
package com.tordetor.app.ui.views.adapters.jalvedor.viewholders

import android.os.Build
import android.view.View
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.events.JalvedorEventTracker
import app.image.loader.ImageLoader
import com.tordetor.app.R
import com.tordetor.app.common.view.hide
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.views.adapters.jalvedor.JalvedorAdapterCallbacks
import com.tordetor.app.ui.views.adapters.jalvedor.JalvedorBookieItemViewHolder
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.app.ui.views.text.JalvedorStakeInputEditText
import com.tordetor.app.utils.common.AndroidResourceProvider

/**
 * A null callback makes every bind hide the row, since no view model can be fetched; removeBet is
 * handed unchanged to the delegate as its bet-removed handler.
 */
class BookieItemViewHolder(
    view: View,
    private val imageService: ImageLoader,
    private val callback: JalvedorAdapterCallbacks?,
    private val trackingUtils: JalvedorEventTracker,
    private val resourceUtils: AndroidResourceProvider,
    private val removeBet: (Long) -> Unit,
) : RecyclerView.ViewHolder(view) {

    fun bind(bookieCode: String?, viewTag: ViewTag?, position: Int) {
        val bookieViewModel = callback?.getBookieViewModel(bookieCode)
        itemView.findViewById<CardView>(R.id.jalvedorBookieItem).contentDescription = bookieViewModel?.bookmakerDetails?.bookmakerCode
        // Clearing both tags first means a hidden row, or a row whose ViewTag sets nothing, never
        // carries a stale marker.
        itemView.findViewById<JalvedorStakeInputEditText>(R.id.bookieItemStakeInput).tag = null
        itemView.findViewById<AppRegularTextView>(R.id.bookieItemTextOne).tag = null

        // The early return skips the delegate, tags and transition name, so hidden rows keep the
        // cleared tags.
        if (bookieViewModel?.bookmakerDetails == null) {
            itemView.hide()
            return
        } else {
            itemView.show()
        }

        // The bookie card content is bound by the shared jalvedor bookie item holder
        JalvedorBookieItemViewHolder(
            itemView = itemView,
            jalvedorListener = callback,
            imageService = imageService,
            trackingUtils = trackingUtils,
            resourceUtils = resourceUtils,
            isSetStakeMode = false,
            refreshCallback = { callback?.onBetsChanged() },
            onBetRemoved = removeBet
        ).bind(bookieCode, position)

        applyViewTags(bookieCode, viewTag)

        // A missing bookmaker code falls back to an empty string, which is still formatted into
        // the transition name.
        applyTransitionName(bookieViewModel?.bookmakerDetails?.bookmakerCode ?: "")
    }

    private fun applyTransitionName(bookieCode: String) {
        // View.transitionName is only available from API 21, so older devices get no name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val transitionName = String.format(resourceUtils.getString(R.string.stake_transition_name), bookieCode)
            itemView.findViewById<CardView>(R.id.jalvedorBookieItem).transitionName = transitionName
        }
    }

    /**
     * SET_STAKE_VIEW is copied onto the stake input, and LOGIN_OR_BALANCE_VIEW is resolved by
     * hasBalance into SHOW_BALANCE_VIEW or LOGIN_VIEW on the first text view; for example,
     * LOGIN_OR_BALANCE_VIEW with no balance tags it LOGIN_VIEW.
     */
    private fun applyViewTags(bookieCode: String?, viewTag: ViewTag?) {
        callback?.getBookieViewModel(bookieCode)?.let { bookieViewModel ->
            if (viewTag == ViewTag.SET_STAKE_VIEW) {
                itemView.findViewById<JalvedorStakeInputEditText>(R.id.bookieItemStakeInput).tag = viewTag
            }

            if (bookieViewModel.hasBalance()) {
                if (viewTag == ViewTag.LOGIN_OR_BALANCE_VIEW) {
                    itemView.findViewById<AppRegularTextView>(R.id.bookieItemTextOne).tag = ViewTag.SHOW_BALANCE_VIEW
                }
            } else {
                if (viewTag == ViewTag.LOGIN_OR_BALANCE_VIEW) {
                    itemView.findViewById<AppRegularTextView>(R.id.bookieItemTextOne).tag = ViewTag.LOGIN_VIEW
                }
            }
        }
    }

    /**
     * LOGIN_OR_BALANCE_VIEW is only an input choice here and is never itself set as a view tag.
     */
    enum class ViewTag {
        SET_STAKE_VIEW, LOGIN_VIEW, SHOW_BALANCE_VIEW, LOGIN_OR_BALANCE_VIEW
    }
}
