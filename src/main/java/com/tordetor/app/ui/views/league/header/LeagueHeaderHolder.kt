/*
 * Renders a league header row in a RecyclerView. bind accepts only SportsHeader items and passes
 * them to bindLeague, which sets the titles and picks the logo from a URL, a bundled drawable or
 * the country flag. It then shows the expanded layout when child views are supplied and the
 * collapsed layout otherwise. Next it wires the optional favourite star through
 * FavouriteButtonBinder. Last, it sets a row click that either calls onItemRemoved or asks the
 * scroll controller and ItemActionListener to toggle the item.
 */
package com.tordetor.app.ui.views.league.header

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.favourite.dialog.FavouriteButtonBinder
import app.image.loader.ImageLoader
import app.ui.accessibility.AccessibilityHelper
import com.tordetor.app.R
import com.tordetor.app.common.ExtrasStore
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.views.common.ScrollableSelector
import com.tordetor.app.ui.views.events.ItemActionListener
import com.tordetor.app.ui.views.banners.ListItem
import com.tordetor.app.ui.views.banners.SportsHeader as SportsHeaderItem
import com.tordetor.app.ui.views.banners.SportsViewType
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.app.utils.common.AndroidResourceProvider

/**
 * The three nullable collaborators switch off their own behaviour when null: no scroll request, no
 * item callbacks, and a star that does not respond to clicks.
 */
class LeagueHeaderHolder (
    itemView: View,
    private val imageService: ImageLoader,
    private val expandListener: ScrollableSelector<SportsHeaderItem, ListItem>?,
    private val itemCallback: ItemActionListener?,
    private val trackingHandler: FavouriteButtonBinder?,
    private val resourceUtils: AndroidResourceProvider
) : BaseItemHolder(itemView) {

    override fun bind(
        item: ListItem,
        position: Int,
        type: SportsViewType?,
        list: List<View>?,
        hideStar: Boolean
    ) {
        if (item is SportsHeaderItem) {
            bindLeague(item, list, position, hideStar)
        }
    }

    private fun bindLeague(item: SportsHeaderItem, list: List<View>?, position: Int, hideStar: Boolean) {
        itemView.findViewById<AppRegularTextView?>(R.id.sectionHeader)?.apply {
            text = item.headerTitle
            tag = "sticky_header"
            visibility = if (item.isHeaderVisible) View.VISIBLE else View.GONE
            // The displayed text is compared with the localized string, so the accessibility
            // description is matched in any locale.
            if (text == context.getString(R.string.football_top_competitions)) {
                AccessibilityHelper.setViewDescription(this, "topCompetitionsLabel")
            }
        }

        itemView.findViewById<AppRegularTextView>(R.id.leagueName).text = item.title

        // The favourite-teams row is recognised by its localized title. It never shows the star,
        // whatever hideStar says, and always uses the bundled star drawable as its logo.
        if (item.title == resourceUtils.getString(R.string.football_favourite_teams)) {
            itemView.findViewById<ImageView>(R.id.starFavouriteLeague).gone()
            itemView.findViewById<ImageView>(R.id.leagueLogo).let {
                imageService.load(R.drawable.ic_star_teams_favourite, it)
                it.show()
            }
        } else {
            itemView.findViewById<ImageView>(R.id.starFavouriteLeague).visibility =
                if (hideStar) View.GONE else View.VISIBLE

            val logoURL = item.logoURL

            if (logoURL.isNullOrBlank()) {
                itemView.findViewById<ImageView>(R.id.leagueLogo).let { imageView ->
                    imageView.gone()
                    imageView.setImageDrawable(null)

                    // Without a logo URL, fall back to the country's flag from the mipmap resources
                    item.country?.flag?.let { flagName ->
                        val imageId = itemView.context.resources.getIdentifier(
                            flagName,
                            "mipmap",
                            itemView.context.packageName
                        )
                        // getIdentifier returns 0 when no mipmap has that name, so the logo stays
                        // hidden.
                        if (imageId > 0) {
                            imageService.load(imageId, imageView)
                            imageView.show()
                        }
                    }
                }
            } else {
                itemView.findViewById<ImageView>(R.id.leagueLogo).apply {
                    // The logo is shown whether or not the hide flag is set
                    visibility =
                        if (item.isHideLogo) View.VISIBLE else View.VISIBLE
                    imageService.loadUrl(logoURL, this)
                }
            }
        }

        // A non-empty list means the expanded state: the arrow turns to 180 degrees, the children
        // are shown, and the expanded divider replaces the collapsed one.
        if (list?.size ?: 0 > 0) {
            itemView.findViewById<ImageView>(R.id.arrowDown)?.rotation = 180f
            itemView.findViewById<LinearLayout>(R.id.childrenContainer)?.apply {
                show()
                // The container is emptied before adding, because a recycled holder may still hold
                // another league's children. Each view in list must have no other parent, or
                // addView throws.
                this.removeAllViews()
            }?.let { container ->
                list?.forEach {
                    container.addView(it)
                }
            }
            itemView.findViewById<View>(R.id.collapsedDivider)?.gone()
            itemView.findViewById<ImageView>(R.id.expandedIndicator)?.show()
            itemView.findViewById<View>(R.id.expandedDivider)?.visibility =
                if (item.isSeparatorVisible) View.VISIBLE else View.GONE
        } else {
            // A null or empty list gives the collapsed state, with the arrow back at 0 degrees.
            itemView.findViewById<LinearLayout?>(R.id.childrenContainer)?.gone()
            itemView.findViewById<View>(R.id.collapsedDivider)?.apply {
                visibility = if (item.isSeparatorVisible) View.VISIBLE else View.GONE
            }
            itemView.findViewById<ImageView>(R.id.expandedIndicator)?.gone()
            itemView.findViewById<View>(R.id.expandedDivider)?.gone()
            itemView.findViewById<ImageView>(R.id.arrowDown).rotation = 0f
        }

        if (hideStar.not()) {
            itemView.findViewById<ImageView>(R.id.starFavouriteLeague).apply {
                // The star state is bound only when the star is visible. With a null handler the
                // star still shows but ignores clicks.
                trackingHandler?.bindState(this, item.isFavourite, resourceUtils, false)

                if (trackingHandler == null) {
                    isClickable = false
                    isFocusable = false
                } else {
                    // The extras are built at bind time, so each click reports the id and title of
                    // the item bound last.
                    val extras = ExtrasStore().apply {
                        putExtra(ExtrasStore.ExtraKey.CARD_ID, item.id)
                        putExtra(ExtrasStore.ExtraKey.CARD_NAME, item.title)
                    }

                    setOnClickListener {
                        trackingHandler.dispatchClick(
                            this,
                            FavouriteButtonBinder.FavouriteType.LEAGUE,
                            extras
                        )
                    }
                }
            }
        }

        itemView.apply {
            setOnClickListener {
                // The expanded state is read from the container's visibility at click time, not
                // from the item. A shown container calls onItemRemoved, and a hidden one requests
                // a toggle.
                if (findViewById<LinearLayout>(R.id.childrenContainer).isShown) {
                    itemCallback?.onItemRemoved(item.id)
                } else {
                    // adapterPosition is NO_POSITION while the holder is detached or awaiting
                    // layout, so the position given to bind is used in that case.
                    val safePosition =
                        if (adapterPosition != RecyclerView.NO_POSITION) adapterPosition else position
                    expandListener?.getScrollController()?.onItemChecked(safePosition, true)
                    itemCallback?.onItemToggled(item.id, safePosition)
                }
            }
        }
    }
}
