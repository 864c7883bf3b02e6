/*
 * Shows EventCard items in a RecyclerView list and binds each row's title, logo, click handler and
 * red bookmaker banner. submitCards hands a copied list to ListAdapter, which diffs it with
 * CardDiffCallback and calls onBindViewHolder for new or changed rows. The expanded flag is set at
 * construction or through setExpanded, and bind time reads it to choose the logo source. Banner
 * taps pass the banner's bookmaker codes to the supplied function.
 */
package com.tordetor.app.ui.views.markets

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.image.loader.ImageLoader
import app.model.EdgeCaseBanner
import app.model.sport.coupon.card.EventCard
import com.tordetor.app.R
import com.tordetor.app.ui.common.edgecasebanner.EdgeCaseBannerUiModel
import com.tordetor.app.ui.football.detail.markets.EdgeCaseBannerViewPointingBottom
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.app.utils.common.AndroidResourceProvider

class CardListAdapter(
    private val imageService: ImageLoader,
    private var expanded: Boolean,
    private val listener: CardClickListener?,
    private val resourceUtils: AndroidResourceProvider,
    private val redEdgeCasesBannerActionFunction: (List<String>) -> Unit,
) : ListAdapter<EventCard, CardListAdapter.CardViewHolder>(CardDiffCallback()) {

    inner class CardViewHolder(view: android.view.View): RecyclerView.ViewHolder(view)

    private fun getCountryFlagResId(card: EventCard): Int {
        return resourceUtils.getMipmapResId(card.country?.flag)
    }

    /**
     * A null banner model still leads to a bind call with null, so the banner view is rebound for
     * every row, even when the card has no banner.
     */
    private fun showEdgeCaseBanner(edgeCaseBannerView: EdgeCaseBannerViewPointingBottom, bannerDomainModel: EdgeCaseBanner?) {
        bannerDomainModel?.let {
            edgeCaseBannerView.bind(
                model =
                    EdgeCaseBannerUiModel(
                        background = R.drawable.ic_red_tool_tip_left_bigger_margin,
                        codes = bannerDomainModel.availableBookMakers,
                        function = redEdgeCasesBannerActionFunction,
                    ),
            )
        } ?: edgeCaseBannerView.bind(null)
    }

    /**
     * True only when logoURL contains "placeholder" in any letter case, for example
     * ".../Placeholder_team.png"; a null URL gives false.
     */
    private val EventCard.hasPlaceholderLogo: Boolean
        get() = logoURL?.contains("placeholder", ignoreCase = true) == true

    /**
     * Expanded rows and placeholder logos go through loadLogo, which tries the flag first.
     * Collapsed rows with a real logo load the URL directly and skip the flag.
     */
    private fun CardViewHolder.bindLogo(card: EventCard) {
        when {
            expanded -> loadLogo(card)
            !expanded -> if (card.hasPlaceholderLogo) {
                loadLogo(card)
            } else {
                val logoUrl = card.logoURL
                val logoIconView = itemView.findViewById<ImageView>(R.id.image_view)
                imageService.loadUrl(logoUrl, logoIconView) }
        }
    }

    // Prefers the country flag and falls back to the logo URL when no flag resource exists.
    private fun CardViewHolder.loadLogo(card: EventCard) {
        val flagResId = getCountryFlagResId(card)
        // A result of zero or less counts as no flag resource.
        if (flagResId > 0) {
            val logoIconView = itemView.findViewById<ImageView>(R.id.image_view)
            imageService.load(flagResId, logoIconView)
        } else {
            val logoUrl = card.logoURL
            val logoIconView = itemView.findViewById<ImageView>(R.id.image_view)
            imageService.loadUrl(logoUrl, logoIconView)
        }
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        val card = getItem(position)

        val cardNameView = holder.itemView.findViewById<AppRegularTextView>(R.id.title_text)
        cardNameView.text = card.cardName

        val cardSecondaryNameView = holder.itemView.findViewById<AppRegularTextView>(R.id.header_text)
        cardSecondaryNameView.visibility = View.GONE

        holder.bindLogo(card)

        // The listener is set again on each bind, so a recycled row reports its current card; with
        // a null listener, taps do nothing.
        holder.itemView.setOnClickListener {
            listener?.onCardClick(card)
        }

        val edgeCaseBannerView = holder.itemView.findViewById<EdgeCaseBannerViewPointingBottom>(R.id.red_tool_tip_banner)
        showEdgeCaseBanner(edgeCaseBannerView, card.edgeCaseBannerDomainModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_card_item, parent, false)
        return CardViewHolder(view)
    }

    /**
     * The value is only stored here. Rows pick it up when they are next bound, because bindLogo
     * reads it at that time.
     */
    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
    }

    fun submitCards(items: List<EventCard>) {
        // toList copies the input, so ListAdapter always gets a new list instance. Submitting the
        // same instance again is ignored, and later changes to the caller's list would not be
        // diffed.
        submitList(items.toList())
    }
}
