/*
 * Header row that shows a title taken from the string resource id carried in the item's position.
 * It clears the text otherwise and is never interactive.
 */
package app.offers.holders

import android.view.View
import android.widget.TextView
import app.offers.items.ContentItem
import com.tordetor.app.R
import com.tordetor.app.ui.views.text.AppRegularTextView

class TitleViewHolder (itemView: View): OfferViewHolder(itemView, null) {

    override fun bind(data: ContentItem) {
        // position holds the title's string resource, 0 when there is none
        if (data.position != 0) {
            // setText(Int) resolves a resource id, so a non-zero position that is not a string id
            // throws Resources.NotFoundException.
            itemView.findViewById<AppRegularTextView>(R.id.offer_title_text).setText(data.position)
        } else {
            itemView.findViewById<TextView>(R.id.offer_title_text).setText(null)
        }
    }

    override fun isInteractive() = false
}
