/*
 * Binds upcoming races in a compact form, with the distance shown in pastPositionTextView and
 * "Going" plus its detail shown in pastPositionView in the going colour. The past-race lozenge
 * shows a fixed tip string on an orange background. The countdown uses the two-argument
 * TimeFormatter call.
 */
package com.tordetor.app.ui.views.racing

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.image.loader.ImageLoader
import com.tordetor.app.R
import com.tordetor.app.ui.racing.content.FutureTimeSubeventItem
import com.tordetor.app.ui.views.racecard.RacingNavigator
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.app.utils.common.TimeFormatter

internal class LozengeRaceViewHolder(
    itemView: View,
    private val resourceUtils: AndroidResourceProvider,
    imageLoader: ImageLoader?,
    listener: RacingNavigator,
) : FutureRaceViewHolder(itemView, resourceUtils, imageLoader, listener) {
    override fun formatCountdown(milliseconds: Long): String = TimeFormatter.formatDuration(resourceUtils.context, milliseconds)

    override fun bindRaceInfo(viewModel: FutureTimeSubeventItem) {
        val distanceEmpty = viewModel.raceDistance.isEmpty()
        if (!distanceEmpty) {
            pastPositionTextView?.text = viewModel.raceDistance
        } else {
            pastPositionTextView?.visibility = View.GONE
        }
        // This is null when the view is missing or its layout params are not ConstraintLayout
        // params.
        val distanceLayout = pastPositionTextView?.layoutParams as? ConstraintLayout.LayoutParams

        // The going line is shown only when detail is non-empty, going is present and the race is
        // not abandoned. An example is "Going Good".
        if (viewModel.goingDetail.isNotEmpty() && viewModel.going != null && !viewModel.isAbandoned) {
            val goingLabel = itemView.context.getString(R.string.homepage_going)
            pastPositionView?.text = goingLabel + " " + viewModel.goingDetail
            val goingColor = resourceUtils.getColor(viewModel.goingColor)
            pastPositionView?.setTextColor(goingColor)
        } else {
            // With a distance but no going, the going view becomes INVISIBLE, so it keeps its
            // space, and the distance's start margin is set to 0. With neither, the going view is
            // GONE.
            if (!distanceEmpty) {
                distanceLayout?.marginStart = 0
            }
            pastPositionView?.visibility = if (!distanceEmpty) View.INVISIBLE else View.GONE
        }
    }

    override fun bindPastRace(viewModel: FutureTimeSubeventItem) {
        lozengeView?.apply { setText(R.string.lozenge_tip) }
        lozengeView?.apply { background = resourceUtils.getDrawable(R.drawable.rounded_corner_orange) }
    }
}
