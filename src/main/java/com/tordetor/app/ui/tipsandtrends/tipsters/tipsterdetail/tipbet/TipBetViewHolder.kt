/*
 * Binds one tipster tip into a RecyclerView row: it picks the lead icon by bet type, fills in the
 * text, wires the read-more and bet-button callbacks, and styles nap tips and tips that can no
 * longer be bet on. For horse racing the icon is a silks image, or else a race-card number image
 * for US races. For greyhounds it is a trap icon. Every other case, and every fallback, uses a
 * white-tinted sport icon for the first category group. Banner and preferred-bookmaker callbacks
 * come through the constructor, while per-tip callbacks and selection state arrive with each
 * TipsterTipUi. Visibility, elevation, background and alpha are set in both branches on each bind,
 * so a recycled row does not keep a previous tip's look.
 */
package com.tordetor.app.ui.tipsandtrends.tipsters.tipsterdetail.tipbet

import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.visibility.setVisible
import com.tordetor.app.R
import com.tordetor.app.common.SportIcons
import com.tordetor.app.common.view.formatRaceCardNumber
import com.tordetor.app.common.view.getTrapIcon
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.hide
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.common.edgecasebanner.EdgeCaseBannerUiModel
import com.tordetor.app.ui.football.detail.markets.EdgeCaseBannerViewPointingBottom
import com.tordetor.app.ui.tipsandtrends.tipsters.tipsterdetail.model.TipsterTipUi
import com.tordetor.app.ui.views.adapters.base.BetButtonBinder
import com.tordetor.app.ui.views.adapters.base.BetClickListener
import com.tordetor.domain.model.response.tordetor.market.Bet
import kotlinx.android.synthetic.main.item_tipster_tip.view.*
import app.analytics.AnalyticsTracker
import app.bet.model.CountryFlag
import app.image.loader.ImageLoader
import app.text.event.AnalyticsEvent
import app.model.BetType
import app.model.EdgeCaseBanner
import app.model.TipsterTip

/**
 * imageService loads URLs into image views, edgeCaseRedBannerClicked receives the banner's
 * bookmaker codes, and isPreferredBookmakerFunction is passed unchanged to BetButtonBinder.
 */
class TipBetViewHolder(
    itemView: View,
    private val imageService: ImageLoader,
    private val edgeCaseRedBannerClicked: (List<String>) -> Unit,
    private val isPreferredBookmakerFunction: (String) -> Boolean
) : RecyclerView.ViewHolder(itemView) {

    /**
     * The banner view gets a bind call on every row: a red bottom-right banner built from the
     * model's available bookmakers, or null when the tip has no banner model.
     */
    private fun bindEdgeCaseBanner(
        view: EdgeCaseBannerViewPointingBottom,
        model: EdgeCaseBanner?
    ) {
        model?.let {
            view.bind(
                EdgeCaseBannerUiModel(
                    background = R.drawable.ic_red_tool_tip_bottom_right,
                    codes = it.availableBookMakers,
                    textId = R.string.edge_case_bookmakers_bet_text,
                    function = edgeCaseRedBannerClicked
                )
            )
        } ?: view.bind(null)
    }

    /**
     * Loads the drawable, tints it with the colour resource, hands it to the optional callback and
     * then sets it on the view. If getDrawable returns null, nothing runs and the view keeps its
     * previous image.
     */
    private fun tintAndSetIcon(
        drawableId: Int,
        tintColorId: Int,
        imageView: ImageView,
        iconCallback: ((Drawable) -> Unit)? = null
    ) {
        ResourcesCompat.getDrawable(
            imageView.resources,
            drawableId,
            null
        )?.apply {
            DrawableCompat.setTint(
                this,
                ResourcesCompat.getColor(
                    imageView.resources,
                    tintColorId,
                    null
                )
            )
            iconCallback?.invoke(this)
            imageView.setImageDrawable(this)
        }
    }

    /**
     * Shows the generic icon slot in place of the shirt slot. It expects at least one category
     * group id, because first() throws on an empty list.
     */
    private fun bindDefaultIcons(
        tipsterTip: TipsterTip
    ) {
        itemView.tip_shirt_icon.gone()
        itemView.tip_bet_icon.show()
        tintAndSetIcon(
            SportIcons.getSportIcon(tipsterTip.categoryGroupIds.first().toLong()),
            R.color.white,
            itemView.tip_bet_icon
        )
    }

    fun bind(tipsterTipUi: TipsterTipUi) {
        with(itemView) {
            val tipsterTip = tipsterTipUi.tipsterTip
            when (tipsterTip.tipType) {
                BetType.HORSE_RACING -> {
                    tip_bet_icon.gone()
                    tip_shirt_icon.show()
                    // Image-based racing icons sit flat, while other sports get the elevation
                    // dimension set further down.
                    tip_bet_icon_container.cardElevation = 0f
                    val silks = tipsterTip.silks
                    when {
                        // Precedence: non-blank silks first, then a US race with a race-card
                        // number, then the default icon. For example, blank silks with country
                        // "USA" and raceCardNumber 3 loads the URL from
                        // "3".formatRaceCardNumber().
                        !silks.isNullOrBlank() ->
                            imageService.loadUrl(tipsterTip.silks, tip_shirt_icon)
                        tipsterTip.country != null
                                && tipsterTip.country == CountryFlag.USA.name
                                && tipsterTip.raceCardNumber != null ->
                            imageService.loadUrl(
                                tipsterTip.raceCardNumber.toString().formatRaceCardNumber(),
                                tip_shirt_icon
                            )
                        else -> bindDefaultIcons(tipsterTip)
                    }
                }
                BetType.GREYHOUNDS -> {
                    tip_bet_icon.gone()
                    tip_shirt_icon.show()
                    tip_bet_icon_container.cardElevation = 0f
                    // A missing trap gives null, and a zero id from getTrapIcon is also treated as
                    // no icon, so both fall back to the sport icon.
                    val trapDrawableId = tipsterTip.trap?.let { context.getTrapIcon(it) }
                    when {
                        trapDrawableId != null && trapDrawableId != 0 ->
                            tip_shirt_icon.setImageResource(trapDrawableId)
                        else -> bindDefaultIcons(tipsterTip)
                    }
                }
                else -> {
                    tip_bet_icon_container.cardElevation = resources.getDimension(R.dimen.tipster_bet_item_icon_elevation)
                    bindDefaultIcons(tipsterTip)
                }
            }
            bindEdgeCaseBanner(red_tool_tip_banner, tipsterTip.edgeCaseBannerDomainModel)
            tip_bet_title.text = tipsterTip.title
            // The subtitle is hidden first so a recycled row never shows a stale subtitle when
            // this tip has none.
            tip_bet_subtitle.visibility = View.GONE
            tipsterTip.subTitle?.let {
                tip_bet_subtitle.visibility = View.VISIBLE
                tip_bet_subtitle.text = it
            }
            tip_bet_subtitle.text = tipsterTip.subTitle
            tip_bet_points.text = tipsterTip.points
            // A single listener serves both the text and the arrow, and each passes the current
            // tip to onReadMoreClick.
            val onClickListener = View.OnClickListener {
                tipsterTipUi.onReadMoreClick(tipsterTipUi.tipsterTip)
            }
            tip_bet_read_more.setOnClickListener(onClickListener)
            read_more_arrow.setOnClickListener(onClickListener)
            // Nap rows show the lozenge and a white background. From API 21 they are also raised
            // with elevation. Below API 21 there is no view elevation, so they keep the same
            // whiteTwo background as plain rows.
            if (tipsterTip.nap) {
                bookie_nap_lozenge.show()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tip_bet_container.setBackgroundColor(
                        ResourcesCompat.getColor(
                            resources,
                            R.color.white,
                            null
                        )
                    )
                    tip_bet_container.elevation =
                        resources.getDimension(R.dimen.tipster_bet_nap_row_elevation)
                } else {
                    tip_bet_container.setBackgroundColor(
                        ResourcesCompat.getColor(
                            resources,
                            R.color.whiteTwo,
                            null
                        )
                    )
                }
            } else {
                // Plain rows clear the lozenge and, on API 21 and above, reset any elevation left
                // by an earlier nap tip.
                bookie_nap_lozenge.hide()
                tip_bet_container.setBackgroundColor(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.whiteTwo,
                        null
                    )
                )
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tip_bet_container.elevation = 0f
                }
            }
            // The reset comes before setup so this tip's selection is applied to a fresh button
            // rather than one bound for a previous tip.
            BetButtonBinder.resetButton(tip_bet_button.getInternalButton())
            BetButtonBinder.setupAllButtons(
                tip_bet_button,
                adapterPosition,
                tipsterTipUi.selectedBetIds,
                Bet.from(tipsterTipUi.tipsterTip),
                tipsterTipUi.oddsFormat,
                object : BetClickListener {
                    // On click the bet is placed against the tip's first market id. Selection is
                    // then read from selectedBetIds, which happens after onBetPlace has run, and
                    // the analytics event is tracked.
                    override fun bindBetButton(bet: Bet, position: Int, button: Button) {
                        tipsterTipUi.onBetPlace(bet, tipsterTipUi.tipsterTip.marketIds.first())
                        val selectedBetsIds = tipsterTipUi.selectedBetIds
                        button.isSelected = selectedBetsIds.contains(bet.betId)
                        AnalyticsTracker.trackEvent(
                            AnalyticsEvent("add_to_jalvedor", "")
                        )
                    }
                },
                isPreferredBookmaker = isPreferredBookmakerFunction
            )

            // Dim and disable tips that can no longer be bet on
            val isDisabled = tipsterTip.expired ||
                tipsterTip.abandoned == true ||
                tipsterTip.nonRunner == true ||
                tipsterTip.betIds.isEmpty()
            // For example, expired false, abandoned null, nonRunner true and two bet ids gives
            // isDisabled true, so alpha becomes 0.4 and the button is disabled. A null flag counts
            // as false because of the == true checks.
            val alphaValue = if (isDisabled) 0.4f else 1.0f
            tip_bet_icon_container.alpha = alphaValue
            tip_bet_title.alpha = alphaValue
            tip_bet_subtitle.alpha = alphaValue
            tip_bet_points.alpha = alphaValue
            tip_bet_button.alpha = alphaValue
            tip_bet_button.isEnabled = !isDisabled

            // The safe calls skip these lozenges when their view lookup is null. Otherwise each
            // lozenge's visibility follows its flag, with null treated as false.
            abandoned_lozenge?.setVisible(tipsterTip.abandoned == true)
            non_runner_lozenge?.setVisible(tipsterTip.nonRunner == true)
        }
    }
}
