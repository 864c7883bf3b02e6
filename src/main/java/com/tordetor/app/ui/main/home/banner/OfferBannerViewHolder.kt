/*
 * Binds one banner card whose item wraps a Banner: logo, brand tint, action button, terms text and
 * customer-type lozenge. The parent BannerViewHolder supplies selectedBackground,
 * unselectedBackground and areBetsSelected, which give the bet-now button a selected or unselected
 * look based on the bet selection store. Every user action goes through the single
 * onBannerActionClickListener. The BannerType argument tells the caller what was tapped, and it is
 * null for promo actions. Because views are recycled, bind sets visibility, margins, widths,
 * backgrounds and text on each call rather than relying on the layout's initial state.
 */
package com.tordetor.app.ui.main.home.banner

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.DrawableCompat
import com.tordetor.app.R
import com.tordetor.app.common.TypefaceCache
import com.tordetor.app.common.BookmakerColors
import com.tordetor.app.common.view.getColorCompat
import com.tordetor.app.common.view.getDrawableCompat
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.hide
import com.tordetor.app.common.view.show
import app.image.loader.ImageLoader
import com.tordetor.app.ui.views.text.AppBoldTextView
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import app.model.OddsFormat
import app.banner.Banner
import app.banner.CampaignType
import app.banner.BannerTarget
import app.banner.FilterMode
import app.categories.Category
import app.data.repository.BetSelectionStore

/**
 * Expects a layout that contains the terms, titleView, logoView, cardContentLayout, betNowButton,
 * rightPolygon and promoTypeLozenge views. The selection store is handed straight to the parent
 * holder.
 */
class OfferBannerViewHolder(
    itemView: View,
    selectedBetsRepository: BetSelectionStore,
    screenName: String
) : BannerAdapter.BannerViewHolder(itemView, selectedBetsRepository) {

    /**
     * Read once from the freshly inflated layout. Banners with a bet action can then restore the
     * layout's own margin after an earlier bind replaced it with terms_link_padding_with_title.
     */
    private val defaultTermsTopMargin =
        (itemView.findViewById<AppRegularTextView>(R.id.terms).layoutParams as ConstraintLayout.LayoutParams).topMargin

    @SuppressLint("ClickableViewAccessibility")
    override fun bind(
        position: Int,
        banner: BannerViewItem,
        imageLoader: ImageLoader,
        category: Category?,
        oddsFormat: OddsFormat,
        screenName: String,
        onBannerActionClickListener: (BannerViewItem, Int, BannerType?, Category?) -> Unit
    ) {
        // The card starts non-clickable on each bind. Only promo banners install an itemView
        // listener further down, and setting that listener makes the card clickable again.
        itemView.isClickable = false
        itemView.findViewById<AppBoldTextView>(R.id.titleView).text = banner.title

        // These LayoutParams objects are changed in place below. They take effect through the
        // requestLayout call at the end of bind.
        val termsAndConditionsLayoutParams =
            itemView.findViewById<AppRegularTextView>(R.id.terms).layoutParams as ConstraintLayout.LayoutParams
        val sectionDashLayoutParams = itemView.findViewById<View>(R.id.rightPolygon).layoutParams

        (banner.dataObject as Banner).run {
            // Captured once per bind. The button look and the touch listener both re-check this id
            // against the store each time they run, so they follow later selection changes.
            val selection = clickout?.id

            // The "OC" code uses a bundled drawable. For other codes, when there is no logo URL,
            // the image is also cleared so a recycled card does not keep the previous bookmaker's
            // logo.
            if (banner.bookmakerCode == "OC") {
                itemView.findViewById<ImageView>(R.id.logoView).setImageResource(R.drawable.ic_oc_logo)
            } else {
                imageLoader.loadUrl(banner.bookmaker?.logoURL, itemView.findViewById(R.id.logoView))
                if (banner.bookmaker?.logoURL == null) {
                    itemView.findViewById<ImageView>(R.id.logoView).setImageDrawable(null)
                }
            }
            // OC and a null bookmaker both get the OC primary color. Otherwise brandColor goes
            // through Color.parseColor, which accepts forms like "#1A2B3C" and throws
            // IllegalArgumentException for an unparseable string.
            val color = if (banner.bookmakerCode == "OC") {
                defaultBrandColor()
            } else {
                banner.bookmaker?.let { Color.parseColor(it.brandColor) } ?: defaultBrandColor()
            }
            DrawableCompat.setTint(itemView.findViewById<ConstraintLayout>(R.id.cardContentLayout).background, color)

            // With an action, the button is shown, the default terms margin and wide polygon are
            // used, and the title gets 3 lines. Without one, the button is removed from layout,
            // the smaller padding and narrow polygon are used, and the title gets 2 lines.
            if (hasBetAction(this)) {
                itemView.findViewById<AppCompatButton>(R.id.betNowButton).show()
                termsAndConditionsLayoutParams.topMargin = defaultTermsTopMargin
                sectionDashLayoutParams.width =
                    itemView.context.resources.getDimensionPixelSize(R.dimen.banner_secondary_section_width)
                itemView.findViewById<View>(R.id.rightPolygon).background =
                    itemView.context.getDrawableCompat(R.drawable.banner_right_polygon)
                DrawableCompat.setTint(itemView.findViewById<View>(R.id.rightPolygon).background,
                    resolveBrandColor(banner))
                itemView.findViewById<AppBoldTextView>(R.id.titleView).maxLines = 3
            } else {
                itemView.findViewById<AppCompatButton>(R.id.betNowButton).gone()
                termsAndConditionsLayoutParams.topMargin =
                    itemView.context.resources.getDimensionPixelSize(R.dimen.terms_link_padding_with_title)
                sectionDashLayoutParams.width =
                    itemView.context.resources.getDimensionPixelSize(R.dimen.banner_secondary_section_small_width)
                itemView.findViewById<View>(R.id.rightPolygon).background =
                    itemView.context.getDrawableCompat(R.drawable.banner_small_right_polygon)
                DrawableCompat.setTint(itemView.findViewById<View>(R.id.rightPolygon).background,
                    resolveBrandColor(banner))
                itemView.findViewById<AppBoldTextView>(R.id.titleView).maxLines = 2
            }

            // The font is fetched through TypefaceCache on every bind.
            itemView.findViewById<AppCompatButton>(R.id.betNowButton).typeface = TypefaceCache
                .loadTypeface("font/roboto-medium.ttf", itemView.context)

            // Promo buttons pass null for both type and category and always use the unselected
            // look. That is because only non-promo banners compare their clickout id with the
            // selection store.
            if (CampaignType.isPromo(offerType)) {
                itemView.findViewById<AppCompatButton>(R.id.betNowButton).setOnClickListener {
                    onBannerActionClickListener(banner, position, null, null)
                }
                itemView.findViewById<AppCompatButton>(R.id.betNowButton).background = unselectedBackground
                itemView.findViewById<AppCompatButton>(R.id.betNowButton).setTextColor(color)
                itemView.findViewById<AppCompatButton>(R.id.betNowButton).text = itemView.findViewById<AppCompatButton>(R.id.betNowButton).context.getString(R.string.banner_get_offer)
            } else {
                // A button listener is only installed when both clickout and clickoutType are
                // non-null. Target values other than SUBEVENT, TIP and BET do nothing when tapped.
                clickout?.run {
                    clickoutType?.let { type ->
                        itemView.findViewById<AppCompatButton>(R.id.betNowButton).setOnClickListener {
                            when (type) {
                                BannerTarget.SUBEVENT -> onBannerActionClickListener(
                                    banner,
                                    position,
                                    BannerType.SUB_EVENT,
                                    category
                                )
                                BannerTarget.TIP -> onBannerActionClickListener(
                                    banner,
                                    position,
                                    BannerType.TIP,
                                    category
                                )
                                BannerTarget.BET -> onBannerActionClickListener(
                                    banner,
                                    position,
                                    BannerType.OFFER_BET,
                                    category
                                )
                                else -> {
                                }
                            }
                        }
                    }
                }

                // A selected bet gets selectedBackground with the bookmaker's secondary color as
                // text. Otherwise it gets unselectedBackground with the card color.
                if (selection != null && areBetsSelected(listOf(selection))) {
                    itemView.findViewById<AppCompatButton>(R.id.betNowButton).background = selectedBackground
                    itemView.findViewById<AppCompatButton>(R.id.betNowButton)
                        .setTextColor(resolveBrandColor(banner))
                } else {
                    itemView.findViewById<AppCompatButton>(R.id.betNowButton)
                        .background = unselectedBackground
                    itemView.findViewById<AppCompatButton>(R.id.betNowButton)
                        .setTextColor(color)
                }
                itemView.findViewById<AppCompatButton>(R.id.betNowButton).text = itemView.findViewById<AppCompatButton>(R.id.betNowButton).context.getString(R.string.banner_bet_now)
            }
            // Swaps the selected and unselected look of the button while it is pressed.
            itemView.findViewById<AppCompatButton>(R.id.betNowButton).setOnTouchListener { _, event ->
                when(event.action) {
                    // On press the button shows the opposite of its current state as touch
                    // feedback. For example, an unselected bet briefly looks selected.
                    MotionEvent.ACTION_DOWN -> {
                        if (selection != null && areBetsSelected(listOf(selection))) {
                            itemView.findViewById<AppCompatButton>(R.id.betNowButton).background = unselectedBackground
                            itemView.findViewById<AppCompatButton>(R.id.betNowButton).setTextColor(color)
                        } else {
                            itemView.findViewById<AppCompatButton>(R.id.betNowButton).background = selectedBackground
                            itemView.findViewById<AppCompatButton>(R.id.betNowButton).setTextColor(resolveBrandColor(banner))
                        }
                        // The tint is reapplied because the background drawable was just replaced.
                        DrawableCompat.setTint(itemView.findViewById<AppCompatButton>(R.id.betNowButton).background, color)
                    }
                    // Release and cancel both restore the look that matches the store's current
                    // selection state.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        if (selection != null && areBetsSelected(listOf(selection))) {
                            itemView.findViewById<AppCompatButton>(R.id.betNowButton).background = selectedBackground
                            itemView.findViewById<AppCompatButton>(R.id.betNowButton).setTextColor(resolveBrandColor(banner))
                        } else {
                            itemView.findViewById<AppCompatButton>(R.id.betNowButton).background = unselectedBackground
                            itemView.findViewById<AppCompatButton>(R.id.betNowButton).setTextColor(color)
                        }
                        DrawableCompat.setTint(itemView.findViewById<AppCompatButton>(R.id.betNowButton).background, color)
                    }
                }
                // Returning false leaves the event unconsumed, so the button's own click handling
                // still runs and the onClick listener fires.
                false
            }
            // Tints whichever background was chosen above, so the initial look matches the tinted
            // state used during touches.
            DrawableCompat.setTint(itemView.findViewById<AppCompatButton>(R.id.betNowButton).background, color)
            // Consumes clicks on the right section so they do not reach the card.
            itemView.findViewById<View>(R.id.rightPolygon).setOnClickListener { }

            val subtitle1 = banner.subtitle1

            // Promo terms are plain text with no clickable part. Tapping anywhere on the card
            // sends the same null-typed action as the button.
            if (CampaignType.isPromo(offerType)) {
                itemView.findViewById<AppRegularTextView>(R.id.terms).text = (subtitle1?.let { "$it " } ?: "") + itemView.context.getString(R.string.banner_terms_apply)
                itemView.setOnClickListener {
                    onBannerActionClickListener(banner, position, null, null)
                }

            } else {
                // Non-promo terms become a spannable string in which only the appended terms text
                // is clickable and white.
                val termsAndConditionsText = itemView.context.getString(R.string.banner_terms)
                with(SpannableStringBuilder(subtitle1 ?: "")) {
                    // The separating space is added only for non-blank subtitles. A null or blank
                    // subtitle leaves the terms text at the start, or right after the blank
                    // characters.
                    if (subtitle1 != null && subtitle1.isNotBlank()) {
                        append(" ")
                    }
                    append(termsAndConditionsText)

                    val clickableSpan = object : ClickableSpan() {

                        override fun onClick(widget: View) {
                            onBannerActionClickListener(banner, position, BannerType.TERMS, category)
                        }
                    }

                    // The span covers the last termsAndConditionsText.length characters. For a
                    // 12-character subtitle plus a space plus a 4-character terms string, the
                    // length is 17 and the span runs from 13 to 17.
                    setSpan(clickableSpan,
                        this.length - termsAndConditionsText.length,
                        this.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    val foregroundColorSpan = ForegroundColorSpan(itemView.context.getColorCompat(R.color.white))
                    setSpan(foregroundColorSpan,
                        this.length - termsAndConditionsText.length,
                        this.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    // Without LinkMovementMethod, the TextView would not route taps to the
                    // ClickableSpan.
                    itemView.findViewById<AppRegularTextView>(R.id.terms).movementMethod = LinkMovementMethod.getInstance()
                    itemView.findViewById<AppRegularTextView>(R.id.terms).setText(this, TextView.BufferType.SPANNABLE)
                }
            }

            // Unknown or unparsed customer types map to -1, which leads to the lozenge being
            // hidden below.
            val promoStringRes = if (bookmakerCode == "OC") {
                R.string.promo_banner_oc_customers
            } else {
                when (FilterMode.parse(customerType)) {
                    FilterMode.ALL -> R.string.promo_banner_all_customers
                    FilterMode.NEW -> R.string.promo_banner_new_customers
                    else -> -1
                }
            }

            // The lozenge is tinted even when it ends up hidden.
            DrawableCompat.setTint(itemView.findViewById<AppMediumTextView>(R.id.promoTypeLozenge).background, color)
            // Android resource ids are large positive integers, so real string ids pass this check
            // and the -1 sentinel does not.
            if (promoStringRes > 1) {
                itemView.findViewById<AppMediumTextView>(R.id.promoTypeLozenge).text = itemView.context.getString(promoStringRes)
                itemView.findViewById<AppMediumTextView>(R.id.promoTypeLozenge).show()
            } else {
                itemView.findViewById<AppMediumTextView>(R.id.promoTypeLozenge).hide()
            }

        }

        // Makes the changed margins and polygon width take effect on a view that may already have
        // been laid out.
        itemView.requestLayout()
    }

    /**
     * True when the banner's clickout carries a target type or the offer is a promo campaign. This
     * decides the wide or narrow card layout in bind.
     */
    private fun
    hasBetAction(banner: Banner) = banner.clickout?.clickoutType != null || CampaignType.isPromo(banner.offerType)

    /**
     * The primary color registered for the "OC" code. It is used as the fallback card color.
     */
    private fun defaultBrandColor(): Int = itemView.context.getColorCompat(BookmakerColors.getPrimaryColor("OC"))

    /**
     * The secondary color for the item's bookmaker code, falling back to "OC" when the code is
     * null. It is used for the polygon tint and for selected button text.
     */
    private fun resolveBrandColor(bannerViewItem: BannerViewItem): Int {
        return itemView.context.getColorCompat(BookmakerColors.getSecondaryColor(bannerViewItem.bookmakerCode
            ?: "OC"))
    }
}
