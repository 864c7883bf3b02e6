/*
 * RecyclerView adapter that shows a flat list of event cards, each row inflated from one item
 * layout. setCards replaces the whole list and redraws every row. onBindViewHolder then fills the
 * group header, image, title, click handler and edge-case banner from the card at that position.
 * The header depends on the previous card in the list, so cards with the same groupId that are not
 * adjacent each get their own header. Clicks go to the optional OnCardClickListener, and banner
 * actions go to the function passed at construction.
 */
package com.tordetor.app.ui.views.markets

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.model.EdgeCaseBanner
import app.model.sport.coupon.card.EventCard
import app.image.loader.ImageLoader
import com.tordetor.app.R
import com.tordetor.app.ui.common.edgecasebanner.EdgeCaseBannerUiModel
import com.tordetor.app.ui.football.detail.markets.EdgeCaseBannerViewPointingBottom
import com.tordetor.app.ui.views.text.AppRegularTextView

class GolfCardListAdapter(
    private val imageService: ImageLoader,
    private val cardClickListener: OnCardClickListener?,
    private val redEdgeCasesBannerActionFunction: (List<String>) -> Unit,
) : RecyclerView.Adapter<GolfCardListAdapter.CardViewHolder>() {
    /**
     * Replaced as a whole by setCards. It starts empty, so getItemCount is zero before the first
     * call.
     */
    private var cards: List<EventCard> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_card_item, parent, false)
        return CardViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return cards.size
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        val card = cards[position]
        // The group header is shown only on the first card of each group
        if (position == 0 || cards[position - 1].groupId != card.groupId) {
            holder.itemView.findViewById<AppRegularTextView>(R.id.header_text).text = card.groupName
            holder.itemView.findViewById<AppRegularTextView>(R.id.header_text).visibility =
                View.VISIBLE
        } else {
            // The comparison is with the card at position - 1, so header visibility does not
            // depend on bind order.
            holder.itemView.findViewById<AppRegularTextView>(R.id.header_text).visibility = View.GONE
        }


        // The image comes from logoURL when it is set. Otherwise it comes from a mipmap resource
        // named by the country flag, and otherwise from defaultCardLogo. Example: with no logo and
        // a flag name that has no matching mipmap, resId is 0, so defaultCardLogo is loaded.
        card.logoURL?.let {
            imageService.loadUrl(it, holder.itemView.findViewById(R.id.image_view))
        } ?: card.country?.flag?.let {
            val resId = holder.itemView.context.resources.getIdentifier(
                it,
                "mipmap",
                holder.itemView.context.packageName
            )
            // getIdentifier returns 0 when no resource of that name and type exists in the app
            // package.
            if (resId > 0) {
                imageService.load(resId, holder.itemView.findViewById(R.id.image_view))
            } else {
                imageService.loadUrl(card.defaultCardLogo, holder.itemView.findViewById(R.id.image_view))
            }
        } ?: imageService.loadUrl(card.defaultCardLogo, holder.itemView.findViewById(R.id.image_view))

        holder.itemView.findViewById<AppRegularTextView>(R.id.title_text).text = card.cardName
        // A card with a logo sends its URL and no flag; otherwise it sends the flag, which may be
        // null. The last argument is always null here.
        holder.itemView.setOnClickListener {
            if (card.logoURL != null) {
                cardClickListener?.onCardSelected(card.cardId, card.cardName, card.logoURL, null, null)
            } else {
                cardClickListener?.onCardSelected(card.cardId, card.cardName, null, card.country?.flag, null)
            }
        }

        bindEdgeCaseBanner(
            holder.itemView.findViewById(R.id.red_tool_tip_banner),
            edgeCaseBanner = card.edgeCaseBannerDomainModel
        )
    }

    /**
     * Called on every bind, passing null when the card has no banner, so the banner view is
     * rebound for each row.
     */
    private fun bindEdgeCaseBanner(
        edgeCaseBannerBottom: EdgeCaseBannerViewPointingBottom,
        edgeCaseBanner: EdgeCaseBanner?,
    ) {
        edgeCaseBanner?.let {
            val edgeCaseModelUi = EdgeCaseBannerUiModel(
                background = R.drawable.ic_red_tool_tip_left_bigger_margin,
                codes = it.availableBookMakers,
                function = redEdgeCasesBannerActionFunction,
            )
            edgeCaseBannerBottom.bind(edgeCaseModelUi)
        } ?: run {
            edgeCaseBannerBottom.bind(null)
        }
    }


    /**
     * Calls notifyDataSetChanged, so every visible row is rebound and the headers are recomputed
     * from neighbouring cards.
     */
    fun setCards(items: List<EventCard>) {
        this.cards = items
        notifyDataSetChanged()
    }

    inner class CardViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * As called by this adapter, at most one of logoUrl and flag is non-null, and cupName is null.
     */
    interface OnCardClickListener {
        fun onCardSelected(cardId: Long, cardName: String, logoUrl: String?, flag: String?, cupName: Long?)
    }
}
