/*
 * Binds a boost banner card: titles, a bookmaker logo over a tinted rounded background, a
 * brand-tinted card, an odds button and an optional points label. The odds button's colours follow
 * whether all of the banner's bet ids are pending in the selection store. A touch listener
 * previews the opposite look while the button is pressed and restores the real one on release or
 * cancel. BetButtonBinder routes an odds tap to the adapter callback with BOOST_BET and the
 * category, while a tap elsewhere on the card reports null for both.
 */
package com.tordetor.app.ui.main.home.banner

import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import app.model.OddsFormat
import app.banner.Banner
import app.categories.Category
import app.data.repository.BetSelectionStore
import app.image.loader.ImageLoader
import com.tordetor.app.R
import com.tordetor.app.common.TypefaceCache
import com.tordetor.app.common.view.hide
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.main.home.banner.BannerAdapter.BannerViewHolder
import com.tordetor.app.ui.views.adapters.base.BetButtonBinder
import com.tordetor.app.ui.views.adapters.base.BetClickListener
import com.tordetor.app.ui.views.text.AppBoldTextView
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularButton
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.domain.model.response.tordetor.market.Bet

class BoostBannerViewHolder(
    itemView: View,
    selectedBetsRepository: BetSelectionStore,
    private val isPreferredBookmakerFunction: (bookmaker: String) -> Boolean
) : BannerViewHolder(itemView, selectedBetsRepository) {
    /**
     * Colours are resolved once per holder rather than on every bind.
     */
    private val brandColor = ResourcesCompat.getColor(itemView.resources, R.color.brandYellow, null)
    private val primaryColor = ResourcesCompat.getColor(itemView.resources, R.color.colorPrimary, null)

    override fun bind(
        position: Int,
        banner: BannerViewItem,
        imageLoader: ImageLoader,
        category: Category?,
        oddsFormat: OddsFormat,
        screenName: String,
        onBannerActionClickListener: (banner: BannerViewItem, position: Int, actionType: BannerType?, category: Category?) -> Unit
    ) {
        // A data object that is not a Banner gives null here. Null betIds then count as an empty
        // list in areBetsSelected, and the binder setup below is skipped.
        val bannerObject = banner.dataObject as? Banner
        val betIds: List<Long>? = bannerObject?.betIds

        itemView.findViewById<AppBoldTextView>(R.id.titleView).text = banner.title

        itemView.findViewById<AppBoldTextView>(R.id.subtitle1View).text = banner.subtitle1

        itemView.findViewById<AppRegularTextView>(R.id.subtitle2View).text = banner.subtitle2

        itemView.findViewById<ImageView>(R.id.boostIconView).setImageResource(R.drawable.ic_boosts_icon)

        val logoView = itemView.findViewById<ImageView>(R.id.bookmakerLogoView)
        // Hidden first because holders are recycled, so a previous banner's logo would otherwise
        // stay visible when this banner has no logo URL.
        logoView.hide()
        banner.bookmaker?.logoURL?.let { logoURL ->
            logoView.show()
            imageLoader.loadWithTransform(
                logoURL,
                logoView,
                itemView.resources.getDimensionPixelSize(R.dimen.boost_banner_bookmaker_logo_radius)
            )
        }

        // A new drawable is fetched on each bind so one bookmaker's tint does not carry over to
        // another card. Color.parseColor throws IllegalArgumentException for a colour string it
        // cannot parse.
        val bookmakerBackgroundDrawable = itemView.context.getDrawable(R.drawable.rounded_corners_bookmaker_logo)
        banner.bookmaker?.brandColor?.let { bookmakerColor ->
            bookmakerBackgroundDrawable?.setTint(Color.parseColor(bookmakerColor))
        }

        itemView.findViewById<ImageView>(R.id.bookmakerLogoView).background = bookmakerBackgroundDrawable

        val contentLayout = itemView.findViewById<ConstraintLayout>(R.id.cardContentLayout)
        DrawableCompat.setTint(contentLayout.background, brandColor)

        val button = itemView.findViewById<AppRegularButton>(R.id.oddsButton)

        // Any format other than DECIMAL shows the fractional odds text.
        button.text = if (oddsFormat == OddsFormat.DECIMAL) banner.oddsDecimal else banner.oddsFractional

        button.setTextColor(
            if (areBetsSelected(betIds)) {
                primaryColor
            } else {
                brandColor
            }
        )
        button.typeface = TypefaceCache.loadTypeface("font/roboto-medium.ttf", itemView.context)

        // The tint is applied after the background is assigned because it has to land on whichever
        // shared drawable is now current.
        button.background = if (areBetsSelected(betIds)) {
            selectedBackground
        } else {
            unselectedBackground
        }

        DrawableCompat.setTint(button.background, brandColor)

        // While the button is pressed, it shows the state a tap would produce. For example, when
        // nothing is selected, DOWN shows the selected background with primary text. UP or CANCEL
        // then re-reads the store, so if the tap changed the selection, the button keeps the new
        // look.
        button.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    button.background = if (areBetsSelected(betIds)) {
                        unselectedBackground
                    } else {
                        selectedBackground
                    }
                    DrawableCompat.setTint(button.background, brandColor)
                    button.setTextColor(
                        if (areBetsSelected(betIds)) {
                            brandColor
                        } else {
                            primaryColor
                        }
                    )
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    button.background = if (areBetsSelected(betIds)) {
                        selectedBackground
                    } else {
                        unselectedBackground
                    }
                    DrawableCompat.setTint(button.background, brandColor)
                    button.setTextColor(
                        if (areBetsSelected(betIds)) {
                            primaryColor
                        } else {
                            brandColor
                        }
                    )
                }
            }
            // Returning false leaves the event unconsumed, so the button's normal click handling
            // still runs.
            false
        }

        if (bannerObject != null) {
            BetButtonBinder.setupSingleButton(
                button = button,
                position = 0,
                selectedBetIds = listOf(betIds?.firstOrNull() ?: 0L),
                bet = Bet.from(bannerObject),
                displayOddsFormat = oddsFormat,
                betSelected = object : BetClickListener {
                    override fun bindBetButton(bet: Bet, position: Int, button: Button) {
                        // The position reported is whatever the binder passes, which starts from
                        // the 0 given above, not the adapter position.
                        onBannerActionClickListener.invoke(banner, position, BannerType.BOOST_BET, category)
                    }
                },
                isPreferredBookmaker = isPreferredBookmakerFunction
            )
        }

        val pointsText = itemView.findViewById<AppMediumTextView>(R.id.betPointsView)

        // Hidden on every bind for recycling and shown again only when this banner has points.
        pointsText.hide()
        banner.run {
            if (points != null) {
                pointsText.show()
                pointsText.setTextColor(brandColor)
                pointsText.text = points
            }
        }

        // The position is captured at bind time, so it is only current until the item moves
        // without being rebound.
        itemView.setOnClickListener {
            onBannerActionClickListener.invoke(banner, position, null, null)
        }
    }
}
