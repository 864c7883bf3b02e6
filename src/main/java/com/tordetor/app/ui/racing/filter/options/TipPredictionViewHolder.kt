/*
 * Binds a prediction row with up to three fixed slots, each showing one bet's label, name, silk
 * image and odds button. bind stores the bet listeners in fields for bindPrediction, sets the
 * title from a string resource id, then fills slot n from the nth entry of bets. A bet whose betId
 * is 0 is drawn as a greyed, disabled placeholder. Each TextView's first-seen colours are cached,
 * so a later real bet can restore them after the holder is recycled.
 */
package com.tordetor.app.ui.racing.filter.options

import android.content.res.ColorStateList
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.image.loader.ImageLoader
import com.tordetor.app.R
import com.tordetor.app.ui.racing.details.tips.BetItem
import com.tordetor.app.ui.racing.details.tips.BetListItem
import com.tordetor.app.ui.racing.details.tips.ContentItem
import com.tordetor.app.ui.views.adapters.base.BetButtonBinder
import com.tordetor.app.ui.views.adapters.base.BetClickListener
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.text.AnimatedOddsButton
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.app.utils.common.AndroidResourceProvider

class TipPredictionViewHolder(
    itemView: View,
    resourceUtils: AndroidResourceProvider,
    imageService: ImageLoader,
    private val isPreferredBookmakerFunction: (String) -> Boolean,
) : BaseTipViewHolder<ContentItem>(itemView, resourceUtils, imageService) {

    /**
     * Set at the start of each bind, before any slot is filled; bindPrediction reads them, and
     * they stay null until the first bind.
     */
    private var selectedBetsListener: SelectedBetsListener? = null
    private var betSelectedListener: BetClickListener? = null

    /**
     * Keyed by view; each value is the colours that view had when this holder first saw it, before
     * any grey was applied.
     */
    private val defaultTextColors = mutableMapOf<TextView, ColorStateList>()

    private fun defaultColors(view: TextView): ColorStateList =
        defaultTextColors.getOrPut(view) { view.textColors }

    private fun bindPrediction(
        betItem: BetItem,
        textView: TextView?,
        imageView: ImageView,
        nameTextView: TextView,
        button: Button?,
    ) {
        nameTextView.text = betItem.betName
        // Looked up before any setTextColor below, so the first call records the layout's own
        // colours, not the placeholder grey.
        val labelColors = textView?.let { defaultColors(it) }
        val nameColors = defaultColors(nameTextView)
        // A betId of 0 marks a placeholder with no bet to show odds for.
        if (betItem.betId != 0L) {
            labelColors?.let { textView?.setTextColor(it) }
            nameTextView.setTextColor(nameColors)
            imageService.loadUrl(betItem.silksIconUrl, imageView)
            BetButtonBinder.setupSingleButton(
                button,
                position = 0,
                selectedBetsListener?.marketTypeIds,
                betItem.bet,
                selectedBetsListener?.marketSelection,
                betSelectedListener,
                false,
                isPreferredBookmakerFunction,
                shouldIgnoreOddsPreference = false
            )
        } else {
            // Placeholder path: grey text and a disabled button; no silk image is loaded and the
            // button is not set up.
            textView?.setTextColor(resourceUtils.getColor(R.color.appLightGrey))
            nameTextView.setTextColor(resourceUtils.getColor(R.color.appLightGrey))
            button?.isEnabled = false
        }
    }


    override fun bind(
        data: ContentItem,
        selectedBetsListener: SelectedBetsListener,
        onBetSelected: BetClickListener,
    ) {
        if (data is BetListItem) {
            this.selectedBetsListener = selectedBetsListener
            betSelectedListener = onBetSelected
            // position is passed as a string resource id
            itemView.findViewById<AppMediumTextView>(R.id.tipTitleText).setText(data.position)
            // A slot is bound only when the list reaches it: with two bets, slot 3 is not touched
            // and keeps what it showed before, and a null list binds no slot.
            data.bets?.let {
                if (it.isNotEmpty()) {
                    val betItem = it[0]
                    bindPrediction(
                        betItem,
                        itemView.findViewById(R.id.tipPredictionLabelText1),
                        itemView.findViewById(R.id.tipPredictionSilkImage1),
                        itemView.findViewById(R.id.tipPredictionTitleText1),
                        itemView.findViewById<AnimatedOddsButton>(R.id.tipPredictionOddsButton1).internalButton
                    )

                }

            }
            data.bets?.let {
                if (it.size > 1) {
                    val betItem = it[1]
                    bindPrediction(
                        betItem,
                        itemView.findViewById(R.id.tipPredictionLabelText2),
                        itemView.findViewById(R.id.tipPredictionSilkImage2),
                        itemView.findViewById(R.id.tipPredictionTitleText2),
                        itemView.findViewById<AnimatedOddsButton>(R.id.tipPredictionOddsButton2).internalButton
                    )
                }
            }
            data.bets?.let {
                if (it.size > 2) {
                    val betItem = it[2]
                    bindPrediction(
                        betItem,
                        itemView.findViewById(R.id.tipPredictionLabelText3),
                        itemView.findViewById(R.id.tipPredictionSilkImage3),
                        itemView.findViewById(R.id.tipPredictionTitleText3),
                        itemView.findViewById<AnimatedOddsButton>(R.id.tipPredictionOddsButton3).internalButton
                    )

                }
            }
        }
    }

    /**
     * bind never resets the banner, so callers choose its visibility for each row.
     */
    fun hideBestOddsBanner() {
        itemView.findViewById<AppRegularTextView>(R.id.tipBestOddsBannerTextView).visibility = View.GONE
    }

    fun showBestOddsBanner() {
        itemView.findViewById<AppRegularTextView>(R.id.tipBestOddsBannerTextView).visibility = View.VISIBLE
    }

}
