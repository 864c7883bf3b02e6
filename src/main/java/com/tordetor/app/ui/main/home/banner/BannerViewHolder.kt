/*
 * Fills one home-screen banner card: title, subtitles, a kind label, a logo picked by bet kind,
 * tint colors, an odds button and optional points. The button's look follows whatever the
 * inherited areBetsSelected reports for the banner's bet ids, switching between the inherited
 * selected and unselected backgrounds. While the button is pressed, a touch listener shows the
 * opposite look, then puts the real one back. Button taps report PLACE_BET with the category, card
 * taps report null for both, and the overlay takes its own taps.
 */
package com.tordetor.app.ui.main.home.banner

import android.view.MotionEvent
import android.view.MotionEvent.ACTION_CANCEL
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_UP
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import app.banner.Banner
import app.banner.BetKind.ACCA
import app.banner.BetKind.BOOST
import app.banner.BetKind.TIP
import app.categories.Category
import app.data.repository.BetSelectionStore
import app.image.loader.ImageLoader
import app.model.OddsFormat
import com.tordetor.app.R
import com.tordetor.app.common.TypefaceCache
import com.tordetor.app.common.view.hide
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.views.text.AppBoldTextView
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularButton
import com.tordetor.app.ui.views.text.AppRegularTextView

class BannerViewHolder(
    itemView: View,
    selectedBetsRepository: BetSelectionStore,
    screenName: String
) : BannerAdapter.BannerViewHolder(itemView, selectedBetsRepository) {

    /**
     * Resolved once per holder with no theme, then reused on every bind.
     */
    private val aquaGreenColor: Int = ResourcesCompat.getColor(itemView.resources, R.color.aquaGreen, null)
    private val dullOrangeColor: Int = ResourcesCompat.getColor(itemView.resources, R.color.dullOrange, null)
    private val primaryColor: Int = ResourcesCompat.getColor(itemView.resources, R.color.colorPrimary, null)

    /**
     * Only ACCA gets aqua green; TIP and every other kind, BOOST included, get dull orange.
     */
    private fun colorForBanner(banner: BannerViewItem) = when (banner.type) {
        ACCA -> aquaGreenColor
        TIP -> dullOrangeColor
        else -> dullOrangeColor
    }

    override fun bind(
        position: Int,
        banner: BannerViewItem,
        imageLoader: ImageLoader,
        category: Category?,
        oddsFormat: OddsFormat,
        screenName: String,
        onBannerActionClickListener: (BannerViewItem, Int, BannerType?, Category?) -> Unit
    ) {
        // Bet ids exist only when the data object is a Banner; otherwise null goes on to every
        // areBetsSelected call below.
        val betIds: List<Long>? = (banner.dataObject as? Banner)?.betIds

        itemView.isClickable = false
        itemView.findViewById<AppBoldTextView>(R.id.titleView).text = banner.title
        itemView.findViewById<AppBoldTextView>(R.id.subtitle1View).text = banner.subtitle1
        itemView.findViewById<AppRegularTextView>(R.id.subtitle2View).text = banner.subtitle2
        // ACCA, TIP and BOOST show the kind's enum name; any other kind hides the label, so a
        // reused holder doesn't keep a label from an earlier bind.
        when (banner.type) {
                ACCA -> {
                    itemView.findViewById<AppBoldTextView>(R.id.typeView).apply {
                        show()
                        text = banner.type.name
                }
            }

                TIP, BOOST -> {
                    itemView.findViewById<AppBoldTextView>(R.id.typeView).apply {
                        show()
                        text = banner.type.name
                }
            }
            else -> {
                itemView.findViewById<AppBoldTextView>(R.id.typeView).hide()
            }
        }

        when (banner.type) {
            ACCA -> itemView.findViewById<ImageView>(R.id.logoView).setImageResource(R.drawable.ic_jalvedor)
            TIP -> itemView.findViewById<ImageView>(R.id.logoView).setImageResource(R.drawable.ic_tip_bulb)
            else -> {
                // Any kind other than ACCA or TIP loads the category's logo URL; with no logo the
                // drawable is cleared after the load call, so an image from an earlier bind can't
                // linger.
                val logo: String? = category?.logo
                itemView.findViewById<ImageView>(R.id.logoView).let {
                    imageLoader.loadUrl(logo, it)
                    if (logo == null) it.setImageDrawable(null)
                }
            }
        }

        itemView.findViewById<ConstraintLayout>(R.id.cardContentLayout).run {
            // Tints the card background with the same kind color as the button and points.
            DrawableCompat.setTint(background, colorForBanner(banner))
        }

        itemView.findViewById<AppRegularButton>(R.id.betButton).run {
            // Only DECIMAL shows the decimal string; any other format shows the fractional one.
            text = if (oddsFormat == OddsFormat.DECIMAL) banner.oddsDecimal else banner.oddsFractional

            // Selected shows primary-colored text, unselected shows the kind color.
            setTextColor(if (areBetsSelected(betIds)) primaryColor else colorForBanner(banner))
            typeface = TypefaceCache.loadTypeface("font/roboto-medium.ttf", itemView.context)
            background = if (areBetsSelected(betIds)) selectedBackground else unselectedBackground
                DrawableCompat.setTint(background, colorForBanner(banner))
            // Press preview: on an unselected banner, ACTION_DOWN shows the selected background
            // with primary text, and UP or CANCEL brings back the unselected look. Returning false
            // leaves the event to the button's default handling, so the click listener below still
            // fires.
            setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                    when (event?.action) {
                        ACTION_DOWN -> {
                            background = if (areBetsSelected(betIds)) unselectedBackground else selectedBackground

                                DrawableCompat.setTint(background, colorForBanner(banner))

                                setTextColor(if (areBetsSelected(betIds)) colorForBanner(banner) else primaryColor)
                        }
                        ACTION_UP, ACTION_CANCEL -> {
                            background = if (areBetsSelected(betIds)) selectedBackground else unselectedBackground
                                DrawableCompat.setTint(background, colorForBanner(banner))

                                setTextColor(if (areBetsSelected(betIds)) primaryColor else colorForBanner(banner))
                        }
                    }
                    return false
                }
            })
            setOnClickListener {
                onBannerActionClickListener(
                    banner,
                    position,
                    BannerType.PLACE_BET,
                    category
                )
            }
        }

        // Hidden first so a reused holder drops points from an earlier bind; shown again only when
        // this banner has points.
        itemView.findViewById<AppMediumTextView>(R.id.betPointsView).hide()
        if (banner.points != null) {
                itemView.findViewById<AppMediumTextView>(R.id.betPointsView)
                .apply {
                    show()
                    setTextColor(colorForBanner(banner))
                    text = banner.points
                }
        }

        // Giving the overlay its own empty listener means taps on it are used up there and never
        // reach the card's listener.
        itemView.findViewById<View>(R.id.bannerOverlay).setOnClickListener(NoOpClickListener)

        // Card taps send null for the type and the category, unlike the button's PLACE_BET call.
        itemView.setOnClickListener {
            onBannerActionClickListener(banner, position, null, null)
        }
    }

    /**
     * One stateless instance is shared by every bind.
     */
    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(view: View?) {}
    }
}
