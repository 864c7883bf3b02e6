package com.tordetor.app.ui.views.adapters.jalvedor

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.ui.views.text.AppRegularTextView
import app.betting.BookmakerOffer
import app.text.StringUtils

/**
 * Adapter to manage a list of stake offer items in a RecyclerView, used within the jalvedor UI.
 *
 * @param listener Listener to handle interactions with offer items.
 */
class StakeOfferAdapter(
    private val listener: OfferDetailsListener
) : RecyclerView.Adapter<StakeOfferAdapter.StakeOfferViewHolder>() {

    /**
     * setOffers assigns the given list as is, without copying it.
     */
    private var items: List<BookmakerOffer> = mutableListOf()
    private var showOtherOffers: Boolean = false

    /**
     * Binds data to a ViewHolder at the specified position.
     *
     * @param viewHolder The ViewHolder instance.
     * @param position The position of the item in the data set.
     */
    override fun onBindViewHolder(viewHolder: StakeOfferViewHolder, position: Int) {
        val offer = items[position]

        // Set the title text
        viewHolder.itemView.findViewById<AppRegularTextView>(R.id.offerTitleDetailTextView).apply {
            text = offer.displayTitle
        }

        // Set visibility of the title based on showOtherOffers
        viewHolder.itemView.findViewById<AppRegularTextView>(R.id.offerTitleDetailTextView).apply {
            // Visibility is set both ways because recycled rows keep their previous state.
            visibility = if (showOtherOffers) View.VISIBLE else View.GONE
        }

        val description: Spanned = StringUtils.fromHtml(offer.description)
        val spannableString = SpannableStringBuilder(description)
        val betSeeDetails = viewHolder.itemView.context.getString(R.string.bookmaker_offers_see_details)
        // Finds only the first occurrence of the localized text within the rendered HTML, not the
        // raw markup.
        val startIndex = description.indexOf(betSeeDetails)

        // If the text is absent, the description gets no link, no underline and no white colour.
        if (startIndex != -1) {
            // End is exclusive: with the text at index 10 and 11 characters long, the span covers
            // 10 to 21.
            val endIndex = startIndex + betSeeDetails.length

            // Clickable span for 'See Details'
            spannableString.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // The span captures this bind's offer, so each row reports its own offer.
                        listener.onOfferDetailsClicked(offer)
                    }
                },
                startIndex,
                endIndex,
                0
            )

            // Underline 'See Details'
            spannableString.setSpan(UnderlineSpan(), startIndex, endIndex, 0)

            // Change text color to white for all text
            spannableString.setSpan(ForegroundColorSpan(Color.WHITE), 0, description.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        viewHolder.itemView.findViewById<AppRegularTextView>(R.id.offerSubtitleDetailTextView).apply {
            // Without LinkMovementMethod the ClickableSpan receives no taps.
            movementMethod = LinkMovementMethod.getInstance()
        }

        viewHolder.itemView.findViewById<AppRegularTextView>(R.id.offerSubtitleDetailTextView).apply {
            // SPANNABLE keeps the spans editable once set on the view.
            setText(spannableString, TextView.BufferType.SPANNABLE)
        }
    }

    /**
     * Creates a ViewHolder for an item in the RecyclerView.
     *
     * @param parent The parent ViewGroup.
     * @param viewType The type of the new View.
     * @return A new StakeOfferViewHolder instance.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StakeOfferViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.fragment_jalvedor_stake_offer_item, parent, false)
        return StakeOfferViewHolder(itemView)
    }

    /**
     * Returns the total number of items in the data set.
     *
     * @return The count of items held by the adapter.
     */
    override fun getItemCount(): Int = items.size

    /**
     * Sets the list of offers and whether to show other offers.
     *
     * @param items The list of bookmaker offers to display.
     * @param showOtherOffers Whether to show the offer titles.
     */
    fun setOffers(items: List<BookmakerOffer>, showOtherOffers: Boolean) {
        this.items = items
        this.showOtherOffers = showOtherOffers
        // A full rebind, since both the list and the title visibility may change.
        notifyDataSetChanged()
    }

    /**
     * ViewHolder for displaying individual stake offer items.
     */
    inner class StakeOfferViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
