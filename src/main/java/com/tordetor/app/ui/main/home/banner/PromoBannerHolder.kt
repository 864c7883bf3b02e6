/*
 * Fills a promotion banner card with a title, a logo, fixed terms text and a customer-type
 * lozenge, and tints the button, card and lozenge with the fixed promoBannerBlue colour. Taps on
 * the offer button and on the card both reach the same banner action callback, through
 * OfferClickListener and CardClickListener. The button also gets a ButtonTouchListener, which
 * swaps its background while pressed using this holder's selectedBackground and
 * unselectedBackground.
 */
package com.tordetor.app.ui.main.home.banner

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.graphics.drawable.DrawableCompat
import com.tordetor.app.R
import com.tordetor.app.common.view.getColorCompat
import app.image.loader.ImageLoader
import com.tordetor.app.ui.views.text.AppBoldTextView
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import app.model.OddsFormat
import app.banner.FilterMode
import app.categories.Category
import com.tordetor.domain.model.promo.PromotedOffer

/**
 * A banner holder class that handles the view setup for the promotion banners.
 *
 * @param itemView the banner's root view.
 */
class PromoBannerHolder(itemView: View) : BannerAdapter.BannerViewHolder(itemView, null) {

    /**
     * Each call sets every listener afresh, so a view bound to a new banner and position reports
     * that banner and position, not an earlier one.
     */
    override fun bind(
        position: Int,
        banner: BannerViewItem,
        imageLoader: ImageLoader,
        category: Category?,
        oddsFormat: OddsFormat,
        screenName: String,
        onBannerActionClickListener: (BannerViewItem, position: Int, BannerType?, category: Category?) -> Unit
    ) {
        itemView.findViewById<AppBoldTextView>(R.id.promoTitleView).text = banner.title
        banner.logoUrl?.let {
            // The logo is only loaded when logoUrl is non-null; otherwise the view is cleared below.
            imageLoader.loadUrl(it, itemView.findViewById(R.id.promoLogoView))
        }
        if (banner.logoUrl == null) {
            itemView.findViewById<ImageView>(R.id.promoLogoView).setImageDrawable(null)
        }

        val gambleAwareTerms = itemView.context.getString(R.string.banner_gamble_aware_terms)
        val termsApply = itemView.context.getString(R.string.banner_terms_apply)
        // The terms are the two strings joined by one space and do not depend on the banner.
        itemView.findViewById<AppRegularTextView>(R.id.terms).text = "$gambleAwareTerms $termsApply"

        itemView.findViewById<AppCompatButton>(R.id.getOfferButton).setOnClickListener(
            OfferClickListener(
                onBannerActionClickListener = onBannerActionClickListener,
                banner = banner,
                position = position
            )
        )

        // Both listeners pass null for type and category, so the callback gets the same arguments
        // whether the button or the card was tapped.
        itemView.setOnClickListener(
            CardClickListener(
                onBannerActionClickListener = onBannerActionClickListener,
                banner = banner,
                position = position
            )
        )

        val baseColor = itemView.context.getColorCompat(R.color.promoBannerBlue)
        // The touch listener returns false, so it runs alongside the click listener set above
        // rather than replacing it.
        itemView.findViewById<AppCompatButton>(R.id.getOfferButton).setOnTouchListener(
            ButtonTouchListener(
                button = itemView.findViewById(R.id.getOfferButton),
                holder = this,
                color = baseColor
            )
        )

        // Tint the button, card and lozenge backgrounds and the button text with the banner colour.
        itemView.findViewById<AppCompatButton>(R.id.getOfferButton).apply {
            DrawableCompat.setTint(background, baseColor)
            setTextColor(baseColor)
        }
        DrawableCompat.setTint(
            itemView.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.cardContentLayout).background,
            baseColor
        )

        val promoClass = banner.dataObject as? PromotedOffer
        promoClass?.let { promoOffer ->
            val customerType = when (FilterMode.parse(promoOffer.customerType)) {
                FilterMode.ALL -> R.string.promo_banner_all_customers
                FilterMode.NEW -> R.string.promo_banner_new_customers
                else -> -1
            }
            itemView.findViewById<AppMediumTextView>(R.id.promoTypeLozenge).text =
                if (customerType != -1) itemView.context.getString(customerType) else ""
        }
        DrawableCompat.setTint(itemView.findViewById<AppMediumTextView>(R.id.promoTypeLozenge).background, baseColor)
    }
}
