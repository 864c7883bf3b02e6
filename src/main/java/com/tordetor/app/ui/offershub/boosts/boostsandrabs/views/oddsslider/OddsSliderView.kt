/*
 * Shows an odds slider whose SeekBar progress maps exponentially onto a minimum-to-maximum odds
 * range, with a label, tooltip and arrow that follow the thumb. setOddsRange sets the range and
 * the decimal or fractional format. After a post, it either searches for the progress that matches
 * a preselected value or shows the minimum. Drags update the labels and the shared selectedOdds
 * field, which is passed to onChangeListener when the finger lifts.
 */
package com.tordetor.app.ui.offershub.boosts.boostsandrabs.views.oddsslider

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.emoji.text.EmojiCompat
import app.bets.odds.OddsFormatter
import com.tordetor.app.R
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.safeProcess
import com.tordetor.app.common.view.show
import com.tordetor.app.utils.common.BettingUtils
import kotlinx.android.synthetic.main.fragment_filter_odds_slider.view.*
import kotlin.math.pow

class OddsSliderView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    private var minOdds = 0.0
    private var maxOdds = 0.0
    private var isDecimal = true
    private var fromFractional = ""
    /**
     * Holds the last odds value computed by updateThumbLabel, truncated to an Int; it stays null
     * until the label is first updated with fromUser true.
     */
    private var selectedOdds: Int? = null
    /**
     * Receives the chosen odds when the finger lifts from the SeekBar.
     */
    var onChangeListener: ((Double) -> Unit)? = null

    init {
        inflateLayout()
        initViews()
    }

    /**
     * Fades only the tooltip and its arrow over 200 ms; the thumb label is left as it is.
     */
    private fun animateThumbAlpha(visible: Boolean) {
        val alpha = if (visible) 1f else 0f
        thumb_tooltip.animate().alpha(alpha).setDuration(200).start()
        findViewById<ImageView>(R.id.tooltip_arrow).animate().alpha(alpha).setDuration(200).start()
    }

    private fun updateThumbLabel(progress: Int, fromUser: Boolean) {
        // Progress changes made from code leave the label and selectedOdds untouched.
        if (!fromUser) return
        // Progress 0..1000 is mapped exponentially onto the odds range
        val step = progress.toDouble() / 1000.0
        // For example, with minOdds 1 and maxOdds 100, progress 500 gives 100^0.5 = 10, so odds
        // are 10; progress 0 gives minOdds and progress 1000 gives maxOdds, each truncated.
        val odds = (minOdds + (maxOdds - minOdds + 1).pow(step) - 1).toInt()
        selectedOdds = odds
        val oddsText = if (isDecimal) {
            // With minOdds 1.5, progress 0 truncates to 1, so the label shows the formatted
            // minimum rather than 1.
            if (odds <= 1) BettingUtils.formatAmountOrNull(minOdds.toString(), true) else odds.toString()
        } else {
            if (odds <= 1) fromFractional else OddsFormatter.getFractionalFromDecimal(odds.toString())
        } ?: ""
        thumb_tooltip.text = oddsText
        thumb.text = oddsText
    }

    private fun inflateLayout() {
        inflate(context, R.layout.fragment_filter_odds_slider, this)
    }

    private fun initViews() {
        findViewById<TextView>(R.id.iconBanker).text = EmojiCompat.get().safeProcess("\uD83C\uDFAF")
        findViewById<TextView>(R.id.iconLongShot).text =
            EmojiCompat.get().safeProcess("\uD83E\uDD1E")

        findViewById<SeekBar>(R.id.seekBarOdds).setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> animateThumbAlpha(true)
                MotionEvent.ACTION_UP -> {
                    animateThumbAlpha(false)
                    // Posted so it runs after the SeekBar has handled this UP event and any last
                    // progress change.
                    post {
                        // Reports 0 if the user never moved the slider.
                        // Truncated odds of 1 or less report the minimum, as the label shows.
                        val odds = selectedOdds
                        onChangeListener?.invoke(if (odds != null && odds <= 1) minOdds else (odds ?: 0).toDouble())
                    }
                }
            }
            false
        }
        findViewById<SeekBar>(R.id.seekBarOdds).background = null

        findViewById<SeekBar>(R.id.seekBarOdds).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                updateThumbLabel(progress, fromUser)
                positionThumb()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        thumb.gone()

        // Because this is set from code, onProgressChanged positions the views but leaves the
        // label unset.
        post { seekBarOdds.progress = 0 }
    }

    private fun setProgressFromOdds(odds: Double) {
        // First progress step (in steps of 10, at most 1000) whose odds reach the given value
        var inverseProgress = 0
        do {
            inverseProgress += 10
            val step = inverseProgress.toDouble() / 1000.0
            val estimatedOdds = (minOdds + (maxOdds - minOdds + 1).pow(step) - 1).toInt()
        } while (!(estimatedOdds >= odds) && inverseProgress < 1000)
        seekBarOdds.progress = inverseProgress
        updateThumbLabel(seekBarOdds.progress, true)
    }

    private fun positionThumb() {
        val seekBar = seekBarOdds
        val percent = seekBar.progress.toDouble() / seekBar.max
        val seekBarWidth = seekBar.width
        val containerWidth = width
        // The offset assumes the SeekBar is centred in this view: widths 400 and 360 give an
        // offset of 20, and at half progress thumbPos is 180.
        val offset = (containerWidth - seekBarWidth) / 2
        val thumbPos = percent * seekBarWidth

        val labelX = (thumbPos - thumb.width / 2).toInt()
        val tooltipBaseX = (thumbPos - thumb_tooltip.width / 2).toInt()
        val arrowX = (thumbPos - tooltip_arrow.width / 2).toInt()

        thumb.x = labelX + offset.toFloat()

        thumb_tooltip.x = when {
            tooltipBaseX + offset < 0 -> 0f
            tooltipBaseX + offset + thumb_tooltip.width > width ->
                (width - thumb_tooltip.width).toFloat()

            else -> (tooltipBaseX + offset).toFloat()
        }

        tooltip_arrow.x = arrowX + offset.toFloat()
        // The left background stretches from the start to roughly the thumb position.
        scaleBackgroundLeft.layoutParams.width = arrowX + thumb.width / 2
        scaleBackgroundLeft.requestLayout()
    }

    fun setOddsRange(
        min: Double,
        max: Double,
        fromFractional: String,
        toFractional: String,
        format: Boolean,
        selectedOdds: Double?,
    ) {
        isDecimal = format
        this.fromFractional = fromFractional
        // In fractional mode the range comes from the fraction strings, and a failed conversion
        // yields 0.0.
        minOdds = if (format) min else OddsFormatter.getDecimalFromFractional(fromFractional)?.toDouble() ?: 0.0
        maxOdds = if (format) max else OddsFormatter.getDecimalFromFractional(toFractional)?.toDouble() ?: 0.0
        // This triggers onProgressChanged with fromUser false, so only positioning runs.
        seekBarOdds.progress = 0
        thumb.maxLines = if (format) 1 else 2

        thumb.show()
        post {
            // If there is no preselected value, or it is below minOdds, the minimum is shown at
            // progress 0.
            if (selectedOdds != null && !(selectedOdds < minOdds)) {
                this.selectedOdds = 0
                setProgressFromOdds(selectedOdds)
            } else {
                positionThumb()
                updateThumbLabel(0, true)
            }
        }
    }

    fun setBetsCount(count:Int){
        betsCountView.isVisible = count != 0
        betsCountView.text = count.toString()
    }
}
