/*
 * Describes a set of optional views that show an odds movement for a runner, plus a binder that
 * fills them. The binder picks one movement report from a list, with steamers ranked above
 * drifters and drifters above movers. It records the chosen type on the container and colours the
 * label, odds, icon and swing text to match it. It also shows the struck-through original odds
 * only for steamers and drifters in zoomed-out mode. Any view may be null, and each step skips a
 * missing view. With no usable report, the binder calls hideOdds.
 */
package com.tordetor.app.ui.views.racing

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.bets.odds.OddsFormatter
import app.model.OddsFormat
import app.betting.report.OddsReport
import app.betting.report.ReportType
import app.text.StringUtils
import com.tordetor.app.R
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.app.utils.common.DialogUtils
import com.tordetor.app.utils.common.ViewUtils

interface RacingOddsView {

    val moveLabelView: TextView?
    val marketShareView: TextView?
    val strikeOddsView: TextView?
    val oddsView: TextView?
    val iconView: ImageView?
    val container: ConstraintLayout?

    fun hideOdds()

    object RacingOddsBinder {

        // Hides only the container and the struck odds view, leaving the other views as they are.
        fun hide(view: RacingOddsView) {
            view.container?.visibility = View.GONE
            view.strikeOddsView?.visibility = View.GONE
        }

        fun bind(
                view: RacingOddsView,
                originalOdds: List<OddsReport>?,
                isZoomedOut: Boolean,
                alignOddsEnd: Boolean,
                oddsFormatPref: OddsFormat,
                resourceUtils: AndroidResourceProvider
        ) {
            // When the label, swing and strike views are all missing, the method returns without
            // changing anything, not even calling hideOdds.
            if (view.moveLabelView == null &&
                view.marketShareView == null &&
                view.strikeOddsView == null
            )
                return

            if (originalOdds.isNullOrEmpty()) {
                view.hideOdds()
                return
            }

            // Get strongest movement
            var strongestMove: OddsReport? = null
            for (move in originalOdds) {
                // A steamer always replaces the current pick. A drifter replaces it only when
                // nothing is picked yet or the pick is a mover. A report that is neither is taken
                // only if it is a mover and nothing is picked yet. Example: [mover A, drifter B,
                // steamer C] picks A, then B, then C.
                if (move.isSteamer() ||
                    if (move.isDrifter()) strongestMove == null || strongestMove.isMover()
                    else move.isMover() && strongestMove == null
                ) {
                    strongestMove = move
                }
            }

            if (strongestMove == null) {
                view.hideOdds()
                return
            }

            // Sets the container tag to the chosen ReportType and builds its label (the type's
            // value plus a colon), its background and its colour.
            val (labelText, backgroundDrawable, moveColor) = when {
                strongestMove.isSteamer() -> {
                    view.container?.tag = ReportType.STEAMER
                    Triple(
                        "${ReportType.STEAMER.value}:",
                        resourceUtils.getDrawable(R.drawable.rounded_corners_bright_sky_blue),
                        resourceUtils.getColor(ReportType.STEAMER.color)
                    )
                }
                strongestMove.isDrifter() -> {
                    view.container?.tag = ReportType.DRIFTER
                    Triple(
                        "${ReportType.DRIFTER.value}:",
                        resourceUtils.getDrawable(R.drawable.rounded_corners_worse_pink),
                        resourceUtils.getColor(ReportType.DRIFTER.color)
                    )
                }
                strongestMove.isMover() -> {
                    view.container?.tag = ReportType.MOVER
                    Triple(
                        "${ReportType.MOVER.value}:",
                        resourceUtils.getDrawable(R.drawable.rounded_corners_cool_grey_two),
                        resourceUtils.getColor(ReportType.MOVER.color)
                    )
                }
                else -> {
                    view.hideOdds()
                    return
                }
            }

            view.moveLabelView?.run {
                text = labelText
                setTextColor(moveColor)
            }
            view.oddsView?.setTextColor(moveColor)
            view.iconView?.let { DialogUtils.tintImage(it, moveColor) }

            view.marketShareView?.apply {
                // The swing line is shown only for a positive average swing. Zero or a negative
                // value hides it.
                if (strongestMove.averageMarketShareSwing > 0.0) {
                    val marketShareText = resourceUtils.getString(R.string.swing_text)
                    this.text = String.format(marketShareText, strongestMove.averageMarketShareSwing)
                    this.setTextColor(moveColor)
                    this.visibility = View.VISIBLE
                } else {
                    this.visibility = View.GONE
                }
            }

            view.strikeOddsView?.apply {

                // Movers never show original odds, so the strike view is hidden for them.
                if (strongestMove.isMover()) {
                    view.strikeOddsView?.visibility = View.GONE
                }
                else {


                    val original = OddsFormatter.displaySingleString(
                        strongestMove.bestOriginalOddsFractional.orEmpty(),
                        strongestMove.bestOriginalOddsDecimal.toString(),
                        oddsFormatPref
                    )

                    // The gravity is changed only when the strike view sits in a LinearLayout.
                    // Assigning the params back to the view makes it lay out again with END
                    // gravity.
                    if (alignOddsEnd) {
                        (view.strikeOddsView?.layoutParams as? LinearLayout.LayoutParams)?.apply {
                            gravity = Gravity.END
                            layoutParams = this
                        }
                    }

                    // If previous odds available, show them
                    if (isZoomedOut && !StringUtils.isNullOrEmpty(original)) {
                        text = original
                        setTextColor(moveColor)
                        // Strike through the original odds
                        paintFlags = paintFlags or 0x10
                        visibility = View.VISIBLE
                    } else {
                        visibility = View.GONE
                    }
                }
            }

            // The container is shown, with its background, only after a movement was chosen and
            // all child views are set.
            view.container?.visibility = View.VISIBLE
            view.container?.background = backgroundDrawable
        }

        fun isNarrowScreen(view: RacingOddsView, resourceUtils: AndroidResourceProvider): Boolean {
            val minWidthDp =
                resourceUtils.getDimensionDp(R.dimen.centered_previous_odds_minimum_screen_width)
            val displayInfo = ViewUtils.helpers.getDisplayInfo(resourceUtils.resources)
            // A missing display info counts as not narrow. Otherwise the screen is narrow only
            // when its width in dp is below the dimension's value.
            return displayInfo != null && displayInfo.widthDp < minWidthDp
        }
    }
}
