/*
 * Fills one odds-report row. The report's type string picks a circle drawable and a colour, which
 * then tint the side indicator, the struck-through previous odds and the swing text. A boolean
 * resource that shows or hides the bookie column changes how movers look: with it hidden they get
 * no circle, black text and a percentage-formatted swing. Tapping the link passes the report to
 * the listener.
 */
package com.tordetor.app.ui.views.marketreport

import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.betting.report.OddsReport
import app.betting.report.ReportType
import app.image.loader.ImageLoader
import com.tordetor.app.R
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.app.utils.common.AndroidResourceProvider

class MarketReportViewHolder(itemView: View, private val resourceUtils: AndroidResourceProvider) : RecyclerView.ViewHolder(itemView) {

    fun bindItem(
            item: OddsReport,
            showLine: Boolean,
            marketReportsAdapterListener: MarketReportsListener,
            imageService: ImageLoader
    ) {
        // Read once per bind and used again for the mover text colours below.
        val showBookieColumn = resourceUtils.getBoolean(R.bool.show_bookie_column_on_movers)
        var background: Drawable? = null
        val color: Int
        // reportType is a string, so it is matched against the enum names; color must be assigned
        // in every branch because it is a val.
        when (item.reportType) {
            ReportType.STEAMER.name -> {
                // hasBiggestSwing is compared with true, so a null result picks the plain circle,
                // as false does.
                val res = if (item.hasBiggestSwing() == true) R.drawable.circle_steamer_highlighted else R.drawable.circle_steamer
                background = resourceUtils.getDrawable(res)
                color = resourceUtils.getColor(ReportType.STEAMER.color)
            }
            ReportType.MOVER.name -> {
                if (showBookieColumn) {
                    val res = if (item.hasBiggestSwing() == true) R.drawable.circle_mover_highlighted else R.drawable.circle_mover
                    background = resourceUtils.getDrawable(res)
                }
                // The logo view may be absent from the layout, so the image is loaded only when
                // the lookup finds it.
                itemView.findViewById<ImageView>(R.id.bookieLogo)?.let {
                    imageService.loadUrl(item.movedByBookmaker?.thumbnailURL, it)
                }
                color = resourceUtils.getColor(ReportType.MOVER.color)
            }
            ReportType.DRIFTER.name -> {
                val res = if (item.hasBiggestSwing() == true) R.drawable.circle_drifter_highlighted else R.drawable.circle_drifter
                background = resourceUtils.getDrawable(res)
                color = resourceUtils.getColor(ReportType.DRIFTER.color)
            }
            else -> {
                // An unrecognised type gets the mover colour and no circle, so the swing
                // background is cleared below.
                color = resourceUtils.getColor(ReportType.MOVER.color)
            }
        }

        val line = itemView.findViewById<ImageView>(R.id.marketReportIndicator)
        line.visibility = if (showLine) View.VISIBLE else View.GONE
        line.setBackgroundColor(color)

        val previousOdds = itemView.findViewById<AppRegularTextView>(R.id.marketReportsPreviousOdds)
        previousOdds.text = item.previousOdds ?: ""

        // Both branches set every text colour, so a recycled row never keeps the colours of the
        // report it showed before.
        if (!showBookieColumn && item.isMover()) {
            itemView.findViewById<AppMediumTextView>(R.id.marketReportSwing).setTextColor(Color.BLACK)
            previousOdds.setTextColor(Color.BLACK)
        } else {
            previousOdds.setTextColor(color)
            // White is chosen under the same condition that picks a highlighted circle.
            val swingColor = if (item.hasBiggestSwing() == true) resourceUtils.getColor(R.color.white) else color
            itemView.findViewById<AppMediumTextView>(R.id.marketReportSwing).setTextColor(swingColor)
        }
        // paint previous odds strike-thru
        previousOdds.paintFlags = previousOdds.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        itemView.findViewById<AppMediumTextView>(R.id.marketReportName).text = item.betName
        itemView.findViewById<AppRegularTextView>(R.id.marketReportTrackName).text = item.subeventShortName

        // Only a positive swing is shown; zero or a negative value leaves the swing text empty.
        val swing = if (item.averageMarketShareSwing > 0) {
            // This is the same hidden-column mover case as above, so those rows use the percentage
            // format string while all others show the raw number.
            if (!resourceUtils.getBoolean(R.bool.show_bookie_column_on_movers) && item.isMover()) {
                String.format(resourceUtils.getString(R.string.percentage_back_format), item.averageMarketShareSwing)
            } else {
                item.averageMarketShareSwing.toString()
            }
        } else {
            ""
        }
        itemView.findViewById<AppMediumTextView>(R.id.marketReportSwing).apply {
            text = swing
            // A null background removes any circle left from an earlier bind of this holder.
            setBackground(background)
        }

        itemView.findViewById<AppRegularTextView>(R.id.marketReportLink).setOnClickListener {
            marketReportsAdapterListener.onReportClicked(item)
        }
    }

}
