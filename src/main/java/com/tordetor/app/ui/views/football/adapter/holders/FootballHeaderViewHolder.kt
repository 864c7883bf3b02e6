/*
 * Binds one collapsible competition group: a header row with title, league name, logo, favourite
 * star and click handling, plus a nested RecyclerView whose FootballContentAdapter holds the
 * group's content items. bindHeader fills the header and then calls bindContent, which can also be
 * called on its own to expand or collapse the group; an empty content list means collapsed. The
 * nested lists share the RecycledViewPool passed in, header clicks leave through the cardClicked
 * and favouriteClicked lambdas, and the banner callbacks go straight to the nested adapter.
 * Instances are built through create, which inflates the header layout.
 */
package com.tordetor.app.ui.views.football.adapter.holders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.image.loader.ImageLoader
import app.ui.accessibility.AccessibilityHelper
import com.tordetor.app.R
import com.tordetor.app.common.view.gone
import com.tordetor.app.ui.main.home.banner.BannerAdapter
import com.tordetor.app.ui.main.home.banner.BannerType
import com.tordetor.app.ui.main.home.banner.BannerViewItem
import com.tordetor.app.ui.views.football.FootballContentAdapter
import com.tordetor.app.ui.views.football.items.FootballAdapterSettings
import com.tordetor.app.ui.views.football.items.FootballContentType
import com.tordetor.app.ui.views.football.items.FootballHeader
import com.tordetor.app.ui.views.football.items.FootballViewItem
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.app.utils.common.DialogUtils
import com.tordetor.app.utils.common.AndroidResourceProvider
import kotlinx.android.extensions.LayoutContainer

class FootballHeaderViewHolder(
        override val containerView: View,
        private val imageService: ImageLoader,
        private val resourceUtils: AndroidResourceProvider,
        footballContentTypeSettings: FootballAdapterSettings,
        private val viewPool: RecyclerView.RecycledViewPool,
        screenName: String,
        private val cardClicked: (id: Long, position: Int, isEnabled: Boolean) -> Unit,
        private val favouriteClicked: (id: Long, headerTitle: String, isFav: Boolean) -> Unit,
        bannersClickCallback: (BannerViewItem, BannerType, BannerAdapter) -> Unit,
        hideBannersClickCallback: () -> Unit,
        showBannersClickCallback: () -> Unit

) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    /**
     * One nested adapter per holder, created once and reused across binds; bindContent only
     * submits new lists to it.
     */
    private val adapter = FootballContentAdapter(footballContentTypeSettings, resourceUtils, screenName, bannersClickCallback, hideBannersClickCallback, showBannersClickCallback)

    init {
        containerView.findViewById<RecyclerView>(R.id.footballContentRecycler)
                .apply {
                    this.adapter = this@FootballHeaderViewHolder.adapter
                    // Caps pooled GROUP_OF_THREE views at 20, using the enum's ordinal as the key;
                    // every holder sets the same cap on the shared pool, so repeating it is
                    // harmless.
                    viewPool.setMaxRecycledViews(FootballContentType.GROUP_OF_THREE.ordinal, 20)
                    setRecycledViewPool(viewPool)
                }
    }

    private fun bindCardClick(id: Long, position: Int) {
        itemView.setOnClickListener {
            // Prefers the live adapterPosition and falls back to the position captured at bind
            // time when it is NO_POSITION. isEnabled is true when the nested adapter holds at
            // least one item at the moment of the click, that is, when the group is shown
            // expanded.
            cardClicked(id, if (adapterPosition != RecyclerView.NO_POSITION) adapterPosition else position, adapter.itemCount != 0)
        }
    }

    private fun bindFavouriteStar(footballHeader: FootballHeader, isFavouriteVisible: Boolean, isFavouriteTeams: Boolean) {
        containerView.findViewById<ImageView>(R.id.starFavouriteLeague).apply {
            // The star is shown only when favourites are visible and this is not the
            // favourite-teams group.
            visibility = if (isFavouriteVisible && !isFavouriteTeams) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // Tint and listener are applied whenever favourites are visible, even when the star is
            // hidden for the favourite-teams group. The click sends the toggled state, so
            // isFavourite=true reports false.
            if (isFavouriteVisible) {
                bindStarState(footballHeader.isFavourite)
                setOnClickListener {
                    favouriteClicked(footballHeader.id, footballHeader.title, !footballHeader.isFavourite)
                }
            }
        }
    }

    private fun bindLeagueLogo(footballHeader: FootballHeader, isFavouriteTeams: Boolean) {
        // The favourite-teams group always shows a fixed drawable, whatever logoURL holds.
        if (isFavouriteTeams) {
            imageService.load(R.drawable.ic_star_teams_favourite, containerView.findViewById(R.id.leagueLogo))
        } else {
            // A null or blank URL hides the view and clears its drawable so a recycled row cannot
            // show an earlier logo; isHideLogo only hides the view; in every other case the URL is
            // loaded.
            when {
                footballHeader.logoURL.isNullOrBlank() -> containerView.findViewById<ImageView>(R.id.leagueLogo)
                        .apply {
                            gone()
                            setImageDrawable(null)
                        }

                footballHeader.isHideLogo -> containerView.findViewById<ImageView>(R.id.leagueLogo)
                        .gone()

                else -> imageService.loadUrl(footballHeader.logoURL, containerView.findViewById(R.id.leagueLogo))
            }
        }
    }

    private fun bindStarState(isFavourite: Boolean) {
        // Picks the selected or non-selected colour from the favourite state and applies it as a
        // tint, so the same drawable serves both states.
        val starColor = resourceUtils.getColor(if (isFavourite) R.color.favouriteSelected else R.color.favouriteNonSelected)
        DialogUtils.tintImage(containerView.findViewById<ImageView>(R.id.starFavouriteLeague), starColor)
    }

    private fun trackCardImpression(position: Int) {
        // The helper receives the item view, its position and five ordered tags, one for each of
        // the first five positions.
        AccessibilityHelper.applyIndexedDescription(
                v = itemView,
                i = position,
                orderedTags = listOf(
                        "footballFirstCard",
                        "footballSecondCard",
                        "footballThirdCard",
                        "footballFourthCard",
                        "footballFifthCard"
                )
        )
    }

    /**
     * Order matters: bindLeagueLogo runs after the logo's visibility is set from isHideLogo, so
     * its blank-URL branch can still hide the view, and bindContent runs last so the arrow and
     * separators match the submitted list.
     */
    fun bindHeader(footballHeader: FootballHeader, footballContentItems: List<FootballViewItem>, isFavouriteVisible: Boolean, position: Int) {
        containerView.findViewById<AppRegularTextView>(R.id.footballHeaderTitle).apply {
            text = footballHeader.headerTitle
            tag = "sticky_header"
            visibility = if(footballHeader.isHeaderVisible) View.VISIBLE else View.GONE
            // Compares the displayed text with a fixed English literal, so a title in any other
            // wording gets no description.
            if (text == "Top Competitions") {
                AccessibilityHelper.setViewDescription(this, "topCompetitionsLabel")
            }
        }

        containerView.findViewById<AppRegularTextView>(R.id.leagueName)
                .text = footballHeader.title
        containerView.findViewById<ImageView>(R.id.leagueLogo)
                .visibility = if (footballHeader.isHideLogo) View.GONE else View.VISIBLE
        // The favourite-teams group is recognised only by its title matching this string resource
        // exactly.
        val isFavouriteTeams = footballHeader.title == resourceUtils.getString(R.string.football_favourite_teams)
        bindLeagueLogo(footballHeader, isFavouriteTeams)
        bindFavouriteStar(footballHeader, isFavouriteVisible, isFavouriteTeams)
        bindCardClick(footballHeader.id, position)
        trackCardImpression(position)
        bindContent(footballContentItems, footballHeader.isSeparatorVisible)
    }

    /**
     * Empty list means collapsed: arrow at 0° and shadow hidden; a non-empty list turns the arrow
     * to 180° and shows the shadow. With isSeparatorVisible=true, an empty list shows the header
     * separator and a non-empty one shows the bottom separator; with false, both are hidden.
     */
    fun bindContent(footballContentItems: List<FootballViewItem>, isSeparatorVisible: Boolean) {
        containerView.findViewById<ImageView>(R.id.arrowDown)
                .rotation = if (footballContentItems.isEmpty()) 0f else 180f
        containerView.findViewById<ImageView>(R.id.football_header_shadow)
                .apply {
                    visibility = if (footballContentItems.isEmpty()) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                }
        containerView.findViewById<View>(R.id.footballHeaderSeparatorView)
                .apply {
                    visibility = if (footballContentItems.isEmpty() && isSeparatorVisible) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
        containerView.findViewById<View>(R.id.footballHeaderChildContainerBottomSeparator)
                .apply {
                    visibility = if (footballContentItems.isEmpty() || !isSeparatorVisible) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                }
        // Submitting an empty list collapses the nested list; the holder keeps no copy of the
        // items.
        adapter.submitList(footballContentItems)
    }

    /**
     * The position is an index inside the nested content list, not in the outer list.
     */
    fun refreshItem(position: Int) = adapter.notifyItemChanged(position)

    companion object {
        // Inflates with the parent for layout params but without attaching, as RecyclerView adds
        // the view itself.
        fun create(viewGroup: ViewGroup,
                   imageService: ImageLoader,
                   resourceUtils: AndroidResourceProvider,
                   footballContentTypeSettings: FootballAdapterSettings,
                   viewPool: RecyclerView.RecycledViewPool,
                   screenName: String,
                   cardClicked: (id: Long, position: Int, isEnabled: Boolean) -> Unit,
                   favouriteClicked: (id: Long, headerTitle: String, isFav: Boolean) -> Unit,
                   bannersClickCallback: (BannerViewItem, BannerType, BannerAdapter) -> Unit,
                   hideBannersClickCallback: () -> Unit,
                   showBannersClickCallback: () -> Unit
        ): FootballHeaderViewHolder {
            return FootballHeaderViewHolder(
                    containerView = LayoutInflater.from(viewGroup.context).inflate(R.layout.fragment_football_header_item, viewGroup, false),
                    imageService = imageService,
                    resourceUtils = resourceUtils,
                    footballContentTypeSettings = footballContentTypeSettings,
                    viewPool = viewPool,
                    screenName = screenName,
                    cardClicked = cardClicked,
                    favouriteClicked = favouriteClicked,
                    bannersClickCallback = bannersClickCallback,
                    hideBannersClickCallback = hideBannersClickCallback,
                    showBannersClickCallback = showBannersClickCallback
            )
        }
    }
}
