/*
 * Renders one recommended-bet banner in a RecyclerView and wires its odds button for bet
 * selection. bind sizes the card, picks an icon, label and color by banner kind, and fills the
 * texts and either the logo or the badge. It then stores the position and hands off to
 * bindOddsButton. bindOddsButton styles the button from the current selection given by
 * areBetsSelected, previews the toggled look while pressed, and registers the button with
 * BetButtonBinder using a Bet built from the offer. Card taps and odds-button taps both go to the
 * same onBannerActionClicked callback, and the Factory inflates the layout and builds the holder.
 */
package com.tordetor.app.ui.offershub.recommendedoffers

import android.content.res.ColorStateList
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.updateLayoutParams
import com.tordetor.app.R
import com.tordetor.app.common.TypefaceCache
import com.tordetor.app.common.view.hide
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.main.home.banner.BannerType
import com.tordetor.app.ui.views.adapters.base.BetButtonBinder
import com.tordetor.app.ui.views.adapters.base.BetClickListener
import com.tordetor.app.ui.views.text.AppBoldTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.domain.model.response.tordetor.market.Bet
import app.image.loader.ImageLoader
import app.model.OddsFormat
import app.banner.BetKind

class RecommendedBetBannerViewHolder constructor(
    containerView: View,
    private val imageService: ImageLoader,
    private val oddsFormat: OddsFormat,
    private val isPreferredBookmakerFunction: (String) -> Boolean,
    private val areBetsSelected: (List<Long>) -> Boolean
) : BaseOfferViewHolder(containerView) {


    private val resources = itemView.resources
    /**
     * Color state lists are resolved once per holder rather than on every bind; colorPrimary marks
     * a selected button's text.
     */
    private val greenColor = ResourcesCompat.getColorStateList(resources, R.color.brandGreen, null)
    private val dullOrangeColor = ResourcesCompat.getColorStateList(resources, R.color.dullOrange, null)
    private val yellowColor = ResourcesCompat.getColorStateList(resources, R.color.brandYellow, null)
    private val primaryColor = ResourcesCompat.getColorStateList(resources, R.color.colorPrimary, null)
    /**
     * bind writes this before calling bindOddsButton, and the click callback reads it later, so it
     * always holds the position of the most recent bind.
     */
    private var boundPosition = 0

    /**
     * mutate() gives this holder its own drawable state, so the tint set in bindOddsButton does
     * not spread to other drawables loaded from the same resource.
     */
    private val selectedDrawable =
        ResourcesCompat.getDrawable(
            resources,
            R.drawable.outlined_button_selected,
            itemView.context.theme
        )?.mutate()
    private val unselectedDrawable =
        ResourcesCompat.getDrawable(
            resources,
            R.drawable.outlined_button_unselected,
            itemView.context.theme
        )?.mutate()


    override fun bind(
        position: Int,
        itemSpacing: Int,
        uiRecommendedOffer: UiRecommendedOffer,
        expandedViewFlag: Int,
        onBannerActionClicked: (
            position: Int,
            uiRecommendedOffer: UiRecommendedOffer,
            bannerActionType: BannerType?
        ) -> Unit
    ) {
        itemView.findViewById<ConstraintLayout>(R.id.cl_wrapper).updateLayoutParams {
            // Card width is itemSpacing minus 32dp, converted with the system display density; for
            // example, itemSpacing 720 at density 2.0 gives 720 - 64 = 656 px.
            width = itemSpacing - (32 * Resources.getSystem().displayMetrics.density).toInt()
        }

        // Any banner kind other than ACCA, BOOST or TIP falls back to the jalvedor icon, the text
        // "Bet" and green.
        val (imageRes, betTypeText, color) = when (uiRecommendedOffer.bannerType) {
            BetKind.ACCA -> Triple(R.drawable.ic_jalvedor, "Acca", dullOrangeColor)
            BetKind.BOOST -> Triple(R.drawable.ic_boosts_icon, "Boost", yellowColor)
            BetKind.TIP -> Triple(R.drawable.ic_tip_bulb, "Tip", greenColor)
            else -> Triple(R.drawable.ic_jalvedor, "Bet", greenColor)
        }

        itemView.findViewById<ImageView>(R.id.iv_bottom_graphic).apply {
            // Only a flag of exactly 1 shows the bottom graphic; any other value removes it from
            // the layout.
            visibility = if (expandedViewFlag == 1) View.VISIBLE else View.GONE
        }
        itemView.findViewById<View>(R.id.cl_background).backgroundTintList = color
        itemView.findViewById<ImageView>(R.id.iv_banner_icon).setImageResource(imageRes)
        itemView.findViewById<AppBoldTextView>(R.id.tv_banner_type).text = betTypeText
        itemView.findViewById<AppBoldTextView>(R.id.tv_pitch).text = uiRecommendedOffer.title
        itemView.findViewById<AppBoldTextView>(R.id.tv_event_name).text = uiRecommendedOffer.subtitleTwo
        itemView.findViewById<AppRegularTextView>(R.id.tv_bet_type_name).text = uiRecommendedOffer.subtitleOne

        // The logo is shown and the badge hidden only when a boost has a logo URL; otherwise the
        // badge is shown and the logo hidden.
        if (uiRecommendedOffer.bannerType == BetKind.BOOST && uiRecommendedOffer.logoUrl != null) {
            uiRecommendedOffer.logoUrl?.let { logoUrl ->
                itemView.findViewById<ImageView>(R.id.iv_logo).show()
                // The logo is loaded with a value taken in pixels from the
                // boost_banner_bookmaker_logo_radius dimension.
                imageService.loadWithTransform(
                    logoUrl,
                    itemView.findViewById(R.id.iv_logo),
                    resources.getDimensionPixelSize(R.dimen.boost_banner_bookmaker_logo_radius)

                )
                itemView.findViewById<AppRegularTextView>(R.id.tv_recommended_bet_badge).hide()
            }
        } else {
            itemView.findViewById<AppRegularTextView>(R.id.tv_recommended_bet_badge).show()
            itemView.findViewById<ImageView>(R.id.iv_logo).hide()
        }

        itemView.setOnClickListener {
            // Card taps pass a null action type, which sets them apart from odds-button taps,
            // which always carry BOOST_BET or PLACE_BET.
            onBannerActionClicked(position, uiRecommendedOffer, null)
        }
        // Must be set before bindOddsButton, which takes no position and reads this field both for
        // BetButtonBinder and for its click callback.
        boundPosition = position
        bindOddsButton(uiRecommendedOffer, onBannerActionClicked, color)
    }

    private fun bindOddsButton(
        offer: UiRecommendedOffer,
        onBannerActionClicked: (
            position: Int,
            uiRecommendedOffer: UiRecommendedOffer,
            bannerActionType: BannerType?
        ) -> Unit,
        color: ColorStateList?
    ) {
        itemView.findViewById<AppCompatButton>(R.id.btn_odds).backgroundTintList = color
        // DECIMAL shows oddsDecimal; every other format shows oddsFractional.
        itemView.findViewById<AppCompatButton>(R.id.btn_odds).text = when (oddsFormat) {
            OddsFormat.DECIMAL -> offer.oddsDecimal
            else -> offer.oddsFractional
        }
        val betIds = offer.betIds
        // Only the first bet id goes into the Bet and the selection list; an empty betIds list
        // yields 0.
        val betId = (betIds.firstOrNull() ?: 0).toLong()
        // Declared var because the touch listener refreshes it on every event, since the selection
        // can change after bind.
        var isBetSelected = areBetsSelected(betIds)
        val bannerActionType =
            if (offer.bannerType == BetKind.BOOST)
                BannerType.BOOST_BET else BannerType.PLACE_BET

        // At bind time boost buttons never take the selected text color or drawable. Other kinds
        // use primaryColor text and the selected outline when areBetsSelected returns true.
        itemView.findViewById<AppCompatButton>(R.id.btn_odds).setTextColor(
            if (isBetSelected && offer.bannerType != BetKind.BOOST) primaryColor else color

        )
        itemView.findViewById<AppCompatButton>(R.id.btn_odds).typeface =
            TypefaceCache.loadTypeface(
                "font/roboto-medium.ttf",
                itemView.context
            )
        itemView.findViewById<AppCompatButton>(R.id.btn_odds).background =
            if (isBetSelected && offer.bannerType != BetKind.BOOST) selectedDrawable else unselectedDrawable

        // The background is tinted with the banner color's default color, or with 0 when no color
        // list was resolved.
        DrawableCompat.setTint(
            itemView.findViewById<AppCompatButton>(R.id.btn_odds).background,
            color?.defaultColor ?: 0
        )
        // Shows the toggled selection while pressed and restores it when the touch is cancelled
        itemView.findViewById<AppCompatButton>(R.id.btn_odds).setOnTouchListener(
            object : View.OnTouchListener {
                override fun onTouch(view: View?, event: MotionEvent): Boolean {

                    isBetSelected = areBetsSelected(betIds)

                    when (event.action) {
                        // On press, the opposite of the current selection is drawn as a preview;
                        // for example, an unselected bet shows the selected outline with
                        // primaryColor text.
                        MotionEvent.ACTION_DOWN -> {
                            itemView.findViewById<AppCompatButton>(R.id.btn_odds).background =
                                if (isBetSelected) unselectedDrawable else selectedDrawable
                            itemView.findViewById<AppCompatButton>(R.id.btn_odds).setTextColor(
                                if (isBetSelected) color else primaryColor
                            )
                        }

                        // Cancel redraws the real selection; ACTION_UP and all other actions leave
                        // the button unchanged here.
                        MotionEvent.ACTION_CANCEL -> {
                            itemView.findViewById<AppCompatButton>(R.id.btn_odds).background =
                                if (isBetSelected) selectedDrawable else unselectedDrawable
                            itemView.findViewById<AppCompatButton>(R.id.btn_odds).setTextColor(
                                if (isBetSelected) primaryColor else color
                            )

                        }

                    }
                    // Returning false leaves the event unconsumed, so the button's own touch and
                    // click handling still runs after this styling.
                    return false
                }
            }
        )

        // The button gets the stored position, a one-item selection list holding betId, and a Bet
        // built from the offer's bookmaker code, both odds strings and subtitleOne.
        BetButtonBinder.setupSingleButton(
            itemView.findViewById(R.id.btn_odds),
            position = boundPosition,
            selectedBetIds = listOf(betId),
            bet = Bet.from(
                bookmakerCode = offer.bookmakerCode.value,
                betId = betId,
                price = offer.oddsDecimal,
                fraction = offer.oddsFractional,
                betName = offer.subtitleOne
            ),
            displayOddsFormat = oddsFormat,
            betSelected = object : BetClickListener {
                // The bet, position and button arguments are ignored; the report is built from the
                // captured offer and bannerActionType.
                override fun bindBetButton(bet: Bet, position: Int, button: Button) {
                    // The position given to the callback is the adapter position passed to bind.
                    onBannerActionClicked(boundPosition, offer, bannerActionType)
                }
            },
            isPreferredBookmaker = isPreferredBookmakerFunction
        )

    }


    /**
     * Inflates recommended_bet_banner against the parent without attaching it, leaving attachment
     * to the RecyclerView, and passes the callbacks through unchanged.
     */
    companion object Factory {
        fun create(
            viewGroup: ViewGroup,
            imageService: ImageLoader,
            oddsFormat: OddsFormat,
            isPreferredBookmakerFunction: (String) -> Boolean,
            areBetsSelected: (List<Long>) -> Boolean
        ): RecommendedBetBannerViewHolder =
            RecommendedBetBannerViewHolder(
                LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.recommended_bet_banner, viewGroup, false)
                , imageService
                , oddsFormat
                , isPreferredBookmakerFunction = isPreferredBookmakerFunction
                , areBetsSelected = areBetsSelected
            )
    }

}
