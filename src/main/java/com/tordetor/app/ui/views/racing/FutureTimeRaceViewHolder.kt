/*
 * Formats upcoming races as one row and builds a third line that reads as a going label, going
 * detail and race distance, with each part in its own colour. The shared binding comes from
 * FutureRaceViewHolder, and this class overrides its countdown, race-info and past-race hooks.
 * buildColoredText finds each part in the joined string with findMatchRange and colours it with a
 * span. bind runs super.bind first and then applies or clears promoted-card styling, so a recycled
 * view does not keep another item's card look.
 */
package com.tordetor.app.ui.views.racing

import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import app.image.loader.ImageLoader
import com.tordetor.app.R
import com.tordetor.app.common.view.gone
import com.tordetor.app.ui.racing.content.FutureTimeSubeventItem
import com.tordetor.app.ui.views.racecard.RacingNavigator
import com.tordetor.app.ui.views.racecard.TipTextHelper
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.app.utils.common.TimeFormatter
import com.tordetor.app.utils.common.ViewUtils
import java.util.regex.Pattern

internal class FutureTimeRaceViewHolder(
    itemView: View,
    private val resourceUtils: AndroidResourceProvider,
    imageLoader: ImageLoader?,
    listener: RacingNavigator,
) : FutureRaceViewHolder(itemView, resourceUtils, imageLoader, listener) {
    /**
     * Looked up once when the holder is created and reused on every bind.
     */
    private val tvThirdRow: TextView = itemView.findViewById(R.id.racing_future_race_third_row)

    /**
     * Each span covers the first literal occurrence of its part. For example, "Going Soft 2m"
     * gives the label [0,5], the detail [6,10] and the distance [11,13].
     */
    private fun buildColoredText(
        goingText: String,
        goingLabel: String,
        goingDetail: String,
        raceDistance: String,
        goingLabelColor: Int,
        goingDetailColor: Int,
        raceDistanceColor: Int,
    ): Spannable {
        val spannable =
            SpannableString(goingText)

        var span = findMatchRange(goingText, goingLabel)
        spannable.setSpan(
            ForegroundColorSpan(goingLabelColor),
            span[0],
            span[1],
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        span = findMatchRange(goingText, goingDetail)
        spannable.setSpan(
            ForegroundColorSpan(goingDetailColor),
            span[0],
            span[1],
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
        )

        span = findMatchRange(goingText, raceDistance)
        spannable.setSpan(
            ForegroundColorSpan(raceDistanceColor),
            span[0],
            span[1],
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        return spannable
    }

    /**
     * part must occur in goingText: start() and end() throw IllegalStateException when find()
     * matched nothing. An empty part matches at 0 and gives an empty span.
     */
    private fun findMatchRange(
        goingText: String,
        part: String,
    ): MutableList<Int> {
        // match the text literally, it may contain regex characters such as brackets
        val pattern = Pattern.compile(Pattern.quote(part))
        val matcher = pattern.matcher(goingText)
        matcher.find()

        // The end offset is exclusive, which matches the end argument of setSpan.
        return mutableListOf(matcher.start(), matcher.end())
    }

    /**
     * outlineSpotShadowColor exists only from API 28 (P), so newer devices get a 25dp elevation
     * with a custom shadow colour and older ones get 12dp.
     */
    private fun applyElevation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            itemView.elevation = ViewUtils.dpToPx(itemView.context, 25.0f)
            itemView.outlineSpotShadowColor = itemView.resources.getColor(R.color.shadowColor)
        } else {
            itemView.elevation = ViewUtils.dpToPx(itemView.context, 12.0f)
        }
    }

    /**
     * Passes true as the third argument, unlike LozengeRaceViewHolder, which uses the two-argument
     * call.
     */
    override fun formatCountdown(milliseconds: Long): String = TimeFormatter.formatDuration(resourceUtils.context, milliseconds, true)

    override fun bindRaceInfo(viewModel: FutureTimeSubeventItem) {
        // The row is hidden when there is no going value or the race is abandoned.
        if (viewModel.going != null && !viewModel.isAbandoned) {
            val goingLabel = itemView.context.getString(R.string.homepage_going)
            val goingDetail = viewModel.goingDetail
            val raceDistance = viewModel.raceDistance

            // An empty distance leaves a trailing space that trim removes. For example, "Going
            // Soft " becomes "Going Soft", and the empty distance then matches at offset 0 as an
            // empty span.
            val goingText = "$goingLabel $goingDetail $raceDistance"
            tvThirdRow.text =
                buildColoredText(
                    goingText.trim(),
                    goingLabel,
                    goingDetail,
                    raceDistance,
                    resourceUtils.getColor(R.color.darkText),
                    resourceUtils.getColor(viewModel.goingColor),
                    resourceUtils.getColor(R.color.lightGrey),
                )
            // The row is hidden when both detail and distance are empty, even though the label was
            // set.
            tvThirdRow.visibility = if (goingDetail.isNotEmpty() || raceDistance.isNotEmpty()) View.VISIBLE else View.GONE
        } else {
            tvThirdRow.gone()
        }
    }

    override fun bindPastRace(viewModel: FutureTimeSubeventItem) {
        lozengeView?.apply { text = TipTextHelper.getTipText(itemView.context, viewModel.hasTipsterTips, viewModel.tipsterTipsCount) }
        lozengeView?.apply { background = resourceUtils.getDrawable(R.drawable.rounded_corner_orange) }
    }

    override fun bind(viewModel: FutureTimeSubeventItem) {
        // This styling is applied after the base binding, so it wins over it.
        super.bind(viewModel)
        if (viewModel.isPromoted) {
            itemView.background = resourceUtils.getDrawable(R.drawable.rounded_corners_solid_white_shadow)
            applyElevation()
            // clipToOutline clips the content to the rounded drawable's outline.
            itemView.clipToOutline = true
            separatorView?.visibility = View.GONE
        } else {
            // This resets the background and elevation that a recycled promoted row may still
            // carry.
            itemView.background = null
            itemView.elevation = ViewUtils.dpToPx(itemView.context, 0.0f)
        }
    }
}
