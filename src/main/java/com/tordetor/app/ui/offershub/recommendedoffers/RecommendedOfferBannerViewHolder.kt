/*
 * Binds one recommended offer to a full-width banner card for a list cell, and create() inflates
 * the card layout to build a holder. bind() sets the card width from the device width and tints
 * the background from the offer's color resource, reusing that same tint for the bottom graphic.
 * It then picks the customer badge, the button text and the get-offer label from the bookmaker
 * code, customer type and campaign type. It shows either the logo image or the bookmaker name,
 * fills in the texts, and sets click listeners only when the offer has a clickout URL.
 */
package com.tordetor.app.ui.offershub.recommendedoffers

import android.content.res.ColorStateList
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.tordetor.app.R
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.hide
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.main.home.banner.BannerType
import app.image.loader.ImageLoader
import app.model.BookmakerCode
import com.tordetor.app.ui.offershub.bookmakerName
import app.banner.CampaignType
import app.banner.FilterMode
import kotlinx.android.synthetic.main.recommended_offer_banner.*

class RecommendedOfferBannerViewHolder(
    containerView: View,
    private val imageService: ImageLoader
) : BaseOfferViewHolder(containerView) {

    // Taken once from the container view and passed to the badge and button-text helpers, which
    // look up strings with it.
    private val resources = containerView.resources

    companion object {
        fun create(
            viewGroup: ViewGroup,
            imageService: ImageLoader
        ): RecommendedOfferBannerViewHolder {
            // attachToRoot is false, so the inflated view is not added to the parent here; the
            // parent is only used for layout params, and the caller attaches the view later.
            val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.recommended_offer_banner, viewGroup, false)
            return RecommendedOfferBannerViewHolder(view, imageService)
        }
    }

    override fun bind(
        buildNumber: Int,
        deviceWidth: Int,
        uiRecommendedOffer: UiRecommendedOffer,
        currentPosition: Int,
        onBannerActionClicked: (
            position: Int,
            uiPromo: UiRecommendedOffer,
            BannerType?
        ) -> Unit
    ) {
        cl_wrapper.let {
            val params = it.layoutParams

            // Card width is the device width minus 32dp
            params.width = deviceWidth - (32 * Resources.getSystem().displayMetrics.density).toInt()

            // Assigning the params back makes the view apply the new width. For example, at
            // density 2.0 the margin is 64px, so a deviceWidth of 1080 gives a card width of 1016.
            it.layoutParams = params
        }

        // backgroundColor is a color resource id, not a color value, so it has to be resolved
        // against the context first.
        val color = ContextCompat.getColor(containerView.context, uiRecommendedOffer.backgroundColor)
        val colorStateList = ColorStateList.valueOf(color)
        cl_background.backgroundTintList = colorStateList
        val offerType = uiRecommendedOffer.offerType

        bindCustomerTypeBadge(resources, uiRecommendedOffer.bookmakerCode, uiRecommendedOffer.customerType)
        setGetOfferVisibility(offerType)
        setJoinButtonText(resources, offerType)
        setBottomGraphicTint(currentPosition, colorStateList)

        tv_bookmaker_name.text = uiRecommendedOffer.bookmakerCode.bookmakerName
        // With no logo URL, the bookmaker name text stands in for the logo; with a URL, the image
        // is loaded and the name is hidden.
        if (uiRecommendedOffer.logoUrl == null) {
            iv_logo.hide()
            tv_bookmaker_name.show()
        } else {
            imageService.loadUrl(uiRecommendedOffer.logoUrl, iv_logo)
            tv_bookmaker_name.hide()
            iv_logo.show()
        }
        tv_pitch.text = uiRecommendedOffer.subtitleThree

        tv_title.text = uiRecommendedOffer.title
        tv_terms.text = uiRecommendedOffer.termsAndConditions

        // Both branches set the listeners, so a reused holder never keeps the click handler of an
        // offer it showed before. The callback receives buildNumber, the offer and a null
        // BannerType.
        if (uiRecommendedOffer.clickoutUrl != null) {
            itemView.setOnClickListener {
                onBannerActionClicked.invoke(buildNumber, uiRecommendedOffer, null)
            }

            btn_join_here.setOnClickListener {
                onBannerActionClicked.invoke(buildNumber, uiRecommendedOffer, null)
            }
        } else {
            itemView.setOnClickListener(null)
            btn_join_here.setOnClickListener(null)
        }
    }

    private fun setBottomGraphicTint(
        currentPosition: Int,
        colorStateList: ColorStateList
    ) {
        // Only positions 0 and 1 show the tinted bottom graphic; position 2 and above hide it.
        if (currentPosition > 1) {
            iv_bottom_graphic.visibility = View.GONE
        } else {
            iv_bottom_graphic.backgroundTintList = colorStateList
            iv_bottom_graphic.visibility = View.VISIBLE
        }
    }

    private fun setJoinButtonText(
        resources: Resources,
        offerType: CampaignType
    ) {
        // SU campaigns get the join-here text, and every other campaign type gets the get-offer
        // text. This matches setGetOfferVisibility, which shows tv_get_offer only for SU.
        val buttonText = if (offerType == CampaignType.SU) {
            R.string.banner_join_here
        } else {
            R.string.banner_get_offer
        }
        btn_join_here.text = resources.getString(buttonText)
    }

    private fun bindCustomerTypeBadge(
        resources: Resources,
        bookmakerCode: BookmakerCode,
        customerType: FilterMode?
    ) {
        // An UNRECOGNISED bookmaker always shows the alternative badge with the oc-customers text,
        // whatever the customer type is.
        if (bookmakerCode == BookmakerCode.UNRECOGNISED) {
            tv_alternative_customer_type_badge.text =
                resources.getString(R.string.promo_banner_oc_customers)
            tv_alternative_customer_type_badge.show()
            tv_customer_type.gone()
        } else {
            // A null customerType counts as not new, so the alternative badge is shown with the
            // all-customers text.
            val isNewCustomer = customerType == FilterMode.NEW
            tv_customer_type.isVisible = isNewCustomer
            tv_alternative_customer_type_badge.isVisible = !isNewCustomer
            if (!isNewCustomer) {
                tv_alternative_customer_type_badge.text =
                    resources.getString(R.string.promo_banner_all_customers)
            }
        }
    }

    private fun setGetOfferVisibility(offerType: CampaignType) {
        tv_get_offer.visibility = if (offerType == CampaignType.SU) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
