/*
 * Feeds a RecyclerView of home-screen banners from a diffed list and picks one of five holder
 * layouts per item from its bet kind and, for offers, from whether the campaign is a sign-up. On
 * bind, it looks up the item's category filter and passes it to the holder's bind along with the
 * shared image loader, odds format and current screen name. Holders report clicks back through the
 * constructor callback. setScreenName changes the name handed to later binds and creations, but
 * holders already built keep the string they got at creation. A companion map keeps per-screen
 * times shared by every adapter instance.
 */
package com.tordetor.app.ui.main.home.banner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.model.OddsFormat
import app.banner.Banner
import app.banner.BetKind
import app.banner.CampaignType
import app.categories.Category
import app.data.repository.BetSelectionStore
import app.data.repository.SportFilterRepository
import app.image.loader.ImageLoader
import com.tordetor.app.R
import com.tordetor.app.common.view.getDrawableCompat

class BannerAdapter(
    private val imageLoader: ImageLoader,
    private val categoriesRepository: SportFilterRepository,
    private val oddsFormat: OddsFormat,
    private val selectedBetsRepository: BetSelectionStore,
    categoryScreen: String,
    private val onBannerActionClickListener: (BannerViewItem, Int, BannerType?, Category?) -> Unit,
    private val isPreferredBookmakerFunction: (bookmaker: String) -> Boolean,
) : ListAdapter<BannerViewItem, BannerAdapter.BannerViewHolder>(BannerDiffCallback()) {
    private var screenName: String = categoryScreen
    override fun getItemId(position: Int): Long {
        // Out-of-range positions, including any position on an empty list, return NO_ID instead of
        // letting getItem throw.
        return if (position < 0 || position >= itemCount) RecyclerView.NO_ID else getItem(position).id
    }

    override fun getItemViewType(position: Int): Int {
        val type = getItem(position)
        // View types: 1 promoted, 2 generic, 3 offer, 4 boost, 5 sign-up offer
        return when (type.type) {
            BetKind.BOOST -> 4
            BetKind.PROMOTED -> 1
            BetKind.OFFER -> {
                // An offer whose data object is not a Banner hands isSignUp a null offer type, and
                // its answer for null decides between layout 5 and 3.
                if (CampaignType.isSignUp((type.dataObject as? Banner)?.offerType)) {
                    5
                } else {
                    3
                }
            }
            else -> 2
        }
    }

    fun positionOfId(id: Long): Int {
        // This is a linear scan. An unknown id, or an empty list, falls back to 0, so callers
        // cannot tell a miss from a match at the top.
        return (0 until itemCount).find { getItem(it).id == id } ?: 0
    }

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        val banner = getItem(position)
        // The category is looked up again on every bind from the item's category group id, so
        // repository changes show up on the next rebind.
        holder.bind(position, banner, imageLoader, categoriesRepository.findFilter(banner.categoryGroupId), oddsFormat, screenName) { clickedObject, positionClicked, actionId, filter ->
            onBannerActionClickListener(clickedObject, positionClicked, actionId, filter)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        val layoutInflater = { view: Int ->
            LayoutInflater.from(parent.context)
                .inflate(view, parent, false)
        }

        return when (viewType) {
            3 -> {
                OfferBannerViewHolder(
                    layoutInflater(R.layout.banner_offer),
                    selectedBetsRepository,
                    screenName
                )
            }

            1 -> {
                PromoBannerHolder(
                    layoutInflater(R.layout.banner_promo)
                )
            }

            4 -> {
                BoostBannerViewHolder(
                    layoutInflater(R.layout.banner_boost),
                    selectedBetsRepository,
                    isPreferredBookmakerFunction
                )
            }

            // The sign-up holder inflates its own view through create, so it does not use the
            // local inflater.
            5 -> SignUpBannerHolder.create(parent, selectedBetsRepository)
            else -> {
                // Fully qualified because the nested abstract BannerViewHolder here shadows the
                // top-level class of the same name in this package.
                com.tordetor.app.ui.main.home.banner.BannerViewHolder(
                    layoutInflater(R.layout.banner_generic),
                    selectedBetsRepository,
                    screenName
                )
            }
        }
    }

    fun setScreenName(name: String) {
        screenName = name
    }

    abstract class BannerViewHolder(
        itemView: View,
        private val selectedBets: BetSelectionStore?
    ) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(
            position: Int,
            banner: BannerViewItem,
            imageLoader: ImageLoader,
            category: Category?,
            oddsFormat: OddsFormat,
            screenName: String,
            onBannerActionClickListener: (banner: BannerViewItem, position: Int, actionType: BannerType?, category: Category?) -> Unit,
        )

        /**
         * containsAll on an empty list is true, so null or empty betIds count as selected whenever
         * the store returns pending ids. A null store gives false.
         */
        protected fun areBetsSelected(betIds: List<Long>?): Boolean = selectedBets?.getPendingIds()?.containsAll(betIds ?: emptyList()) == true

        /**
         * Resolved once per holder, and the same drawable instance is reused on every bind, so
         * tinting it affects every later use.
         */
        val selectedBackground = itemView.context.getDrawableCompat(R.drawable.outlined_button_selected, itemView.context.theme)

        val unselectedBackground = itemView.context.getDrawableCompat(R.drawable.outlined_button_unselected, itemView.context.theme)
    }

    companion object {
        /**
         * Static and process-wide, it survives adapter and screen recreation and keeps insertion
         * order.
         */
        private val screenTimes: MutableMap<String, Long> = LinkedHashMap()

        fun getScreenTime(screenId: String): Long {
            // A screen never stored reads as 0.
            return screenTimes[screenId] ?: 0
        }

        fun putScreenTime(screenId: String, time: Long) {
            screenTimes[screenId] = time
        }
    }
}
