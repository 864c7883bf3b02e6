/*
 * Fills a sign-up offer banner card with a title, a bookmaker logo, a tint colour, terms text and
 * a customer-type lozenge, and routes taps on the sign-up button and the card to the banner action
 * callback. The "OC" bookmaker code is treated specially throughout: it gets a bundled logo, the
 * OC primary colour and its own lozenge text. bind requires banner.dataObject to be a Banner,
 * because the hard cast throws ClassCastException otherwise.
 */
package com.tordetor.app.ui.main.home.banner

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.isVisible
import com.tordetor.app.R
import com.tordetor.app.common.BookmakerColors
import com.tordetor.app.common.view.getColorCompat
import app.image.loader.ImageLoader
import com.tordetor.app.ui.views.text.AppBoldTextView
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import app.model.OddsFormat
import app.banner.Banner
import app.banner.FilterMode
import app.categories.Category
import app.data.repository.BetSelectionStore
import kotlinx.android.extensions.LayoutContainer

/**
 * SignUp Offer banner view class
 */
class SignUpBannerHolder(
    override val containerView: View,
    selectedBetsRepository: BetSelectionStore
) : BannerAdapter.BannerViewHolder(containerView, selectedBetsRepository), LayoutContainer {

    companion object {
        /**
         * Inflates banner_sign_up with attachToRoot false, so the parent only supplies layout
         * params and attaching the view is left to the caller.
         */
        fun create(viewGroup: ViewGroup, selectedBetsRepository: BetSelectionStore): SignUpBannerHolder {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.banner_sign_up, viewGroup, false)
            return SignUpBannerHolder(view, selectedBetsRepository)
        }
    }

    override fun bind(
        position: Int,
        banner: BannerViewItem,
        imageLoader: ImageLoader,
        category: Category?,
        oddsFormat: OddsFormat,
        screenName: String,
        onBannerActionClickListener: (BannerViewItem, position: Int, BannerType?, category: Category?) -> Unit
    ) {
        val context = itemView.context
        
        // Setup Text
        containerView.findViewById<AppBoldTextView>(R.id.titleView).text = banner.title
        
        // Setup Logo
        if (banner.bookmakerCode == "OC") {
            containerView.findViewById<ImageView>(R.id.logoView).setImageResource(R.drawable.ic_oc_logo)
        } else {
            // The URL is null when the bookmaker or its logoURL is missing, and in that case the
            // image is cleared right after this call.
            imageLoader.loadUrl(
                banner.bookmaker?.logoURL,
                containerView.findViewById(R.id.logoView)
            )
            if (banner.bookmaker?.logoURL == null) {
                containerView.findViewById<ImageView>(R.id.logoView).setImageDrawable(null)
            }
        }
        
        // Setup Dynamic Color
        val appColor = resolveBannerColor(context, banner)
        
        itemView.findViewById<ConstraintLayout>(R.id.cardContentLayout).run {
            DrawableCompat.setTint(background, appColor)
        }
        
        // Setup Terms
        val subtitle = banner.subtitle1
        val termsApply = context.getString(R.string.banner_terms_apply)
        // banner_terms_format receives subtitle1 and the terms-apply string as its two format
        // arguments.
        containerView.findViewById<AppRegularTextView>(R.id.terms).text = context.getString(
            R.string.banner_terms_format, subtitle, termsApply
        )
        
        // Setup Button and Click Listeners
        val anyBanner = banner.dataObject as Banner
        val actOfferButton = containerView.findViewById<AppCompatButton>(R.id.signUpButton)
        actOfferButton.setOnClickListener(
            SignUpOfferClickListener(onBannerActionClickListener, banner, position)
        )
        
        // Promo Lozenge Context
        bindPromoType(context, anyBanner, appColor)
        
        itemView.setOnClickListener(
            SignUpCardClickListener(onBannerActionClickListener, banner, position)
        )

        // Asks for a fresh layout pass, since the text, the image and the lozenge's visibility may
        // all have changed.
        itemView.requestLayout()
    }

    /**
     * Starts from the OC primary colour and only replaces it with the bookmaker's brandColor when
     * the code is not OC and a bookmaker exists, so a non-OC banner without a bookmaker keeps the
     * OC colour. Color.parseColor turns text such as "#1A2B3C" into 0xFF1A2B3C and throws
     * IllegalArgumentException on text it cannot parse.
     */
    private fun resolveBannerColor(context: Context, banner: BannerViewItem): Int {
        var appColor = context.getColorCompat(BookmakerColors.getPrimaryColor("OC"))
        if (banner.bookmakerCode != "OC") {
            banner.bookmaker?.let { bookmaker ->
                appColor = Color.parseColor(bookmaker.brandColor)
            }
        }
        return appColor
    }

    /**
     * The lozenge is tinted even when it ends up hidden. OC banners always show the OC customers
     * text. For other banners, ALL and NEW map to strings, and any other mode gives -1, which
     * hides the lozenge instead of showing empty text.
     */
    private fun bindPromoType(context: Context, anyBanner: Banner, appColor: Int) {
        val promoLozenge = containerView.findViewById<AppMediumTextView>(R.id.promoTypeLozenge)
        DrawableCompat.setTint(promoLozenge.background, appColor)
        
        val customerType = if (anyBanner.bookmakerCode == "OC") {
            R.string.promo_banner_oc_customers
        } else {
            when (FilterMode.parse(anyBanner.customerType)) {
                FilterMode.ALL -> R.string.promo_banner_all_customers
                FilterMode.NEW -> R.string.promo_banner_new_customers
                else -> -1
            }
        }
        
        if (customerType != -1) {
            promoLozenge.text = context.getString(customerType)
            promoLozenge.isVisible = true
        } else {
            promoLozenge.isVisible = false
        }
    }
}
