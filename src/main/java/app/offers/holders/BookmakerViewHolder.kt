/*
 * Shows one bookmaker offer card. It tints the card background with the bookmaker colour, loads
 * the bookmaker image, and fills in the title, name and description. It then turns the localized
 * "see details" phrase inside the description into a tappable link that opens the clickout in a
 * WebFragment. The Activity is used only for that navigation, and nothing happens on tap unless it
 * is a BaseActivity. Items other than OfferItem leave the views untouched.
 */
package app.offers.holders

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.offers.items.ContentItem
import app.offers.items.OfferItem
import com.tordetor.app.R
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.app.ui.web.WebFragment

class BookmakerViewHolder(view: View, private val activity: Activity?) : OfferViewHolder(view, null) {

    override val logoView: View
        get() = itemView.findViewById<ImageView>(R.id.offer_logo_view)

    override val cardView: View
        get() = itemView.findViewById<ConstraintLayout>(R.id.offer_card_container)

    override fun isInteractive() = true

    override fun bind(data: ContentItem) {
        if(data is OfferItem) {
            val gradientBgPlaceHolder = itemView.findViewById<ViewGroup>(R.id.offer_card)
            // mutate() gives this view its own drawable state, so setColor does not tint other
            // cards that share the same background resource.
            val bgL = gradientBgPlaceHolder.background.mutate() as GradientDrawable
            // Color.parseColor throws IllegalArgumentException when bookmakerColor is not a colour
            // string it recognizes.
            bgL.setColor(Color.parseColor(data.bookmakerColor))
            imageLoader.loadUrl(data.imageUrl,itemView.findViewById(R.id.bookmaker_image_view))
            itemView.findViewById<AppMediumTextView>(R.id.offer_title_text).text = data.offerTitle
            itemView.findViewById<AppRegularTextView>(R.id.offer_bookmaker_name_text).text = data.bookmakerName
            itemView.findViewById<AppRegularTextView>(R.id.offer_description).text = data.description
            val rawDataText = data.description
            val spanText = SpannableStringBuilder(rawDataText)
            val strToSpan = itemView.context.getString(R.string.bookmaker_offers_see_details)
            // indexOf gives -1 when the phrase is absent, and then no spans are added. For a
            // phrase 11 characters long found at index 15, the link and underline cover 15 up to
            // 26.
            val startIdx = rawDataText.indexOf(strToSpan)
            // The "see details" part of the description opens the offer's clickout page
            if (startIdx != -1) {
                val clickSpan = object : ClickableSpan() {
                    override fun onClick(view: View) {
                        // The web screen is given the bookmaker name and the clickout of the item
                        // captured at bind time.
                        val webFragment = WebFragment.createArgs(data.bookmakerName, data.clickout)
                        (activity as? BaseActivity)?.navigateTo(webFragment, "Bookmaker_Offers_Web")
                    }
                }
                spanText.setSpan(clickSpan, startIdx, startIdx + strToSpan.length, 0)
                spanText.setSpan(UnderlineSpan(), startIdx, startIdx + strToSpan.length, 0)
                // The white colour covers the whole description, but only when the phrase was
                // found.
                spanText.setSpan(ForegroundColorSpan(Color.WHITE), 0, rawDataText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
            itemView.findViewById<AppRegularTextView>(R.id.offer_description).movementMethod = LinkMovementMethod.getInstance()
            // This replaces the plain description set above with the spanned copy.
            itemView.findViewById<AppRegularTextView>(R.id.offer_description).setText(spanText, TextView.BufferType.SPANNABLE)
        }
    }

}
