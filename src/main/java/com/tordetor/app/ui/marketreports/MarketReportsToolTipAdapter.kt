/*
 * Shows the enabled tooltips for one report type as a list of cards. The caller invokes
 * updateToolTips, which asks isToolTipDisabled about each candidate. It then either refreshes the
 * rows or, when none remain, calls closeToolTipSection. Each card's close button passes its report
 * type and tooltip type to closeToolTip.
 */
package com.tordetor.app.ui.marketreports

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.betting.report.ReportType
import app.util.collection.toLowerCaseAndCapitalize
import com.google.android.material.imageview.ShapeableImageView
import com.tordetor.app.R
import com.tordetor.app.common.view.ResourceLookup
import com.tordetor.app.ui.views.text.AppBoldTextView
import com.tordetor.app.ui.views.text.AppFastImageButton
import com.tordetor.app.ui.views.text.AppRegularTextView

class MarketReportsToolTipAdapter(
    private val marketReportType: ReportType,
    private val closeToolTip: (marketReportsType: ReportType, toolTipType: ToolTipType) -> Unit,
    private val isToolTipDisabled: (marketReportsType: ReportType, toolTipType: ToolTipType) -> Boolean,
    private val closeToolTipSection: () -> Unit,
) :
    RecyclerView.Adapter<MarketReportsToolTipAdapter.ToolTipViewHolder>() {

    /**
     * The list starts empty, so nothing is shown until updateToolTips runs.
     */
    private var toolTips: List<ToolTipType> = listOf()

    /**
     * Sets the display order to description, odds explanation, then odds button explanation, which
     * differs from the enum's declaration order.
     */
    private fun filterToolTips() = listOf(
        ToolTipType.DESCRIPTION,
        ToolTipType.ODDS_EXPLANATION,
        ToolTipType.ODDS_BUTTON_EXPLANATION,
    ).filterNot { isToolTipDisabled(marketReportType, it) }

    fun updateToolTips() {
        toolTips = filterToolTips()
        // When every tooltip is filtered out, the rows are not refreshed; the section is closed
        // through the callback instead.
        if (toolTips.isEmpty()) {
            closeToolTipSection()
        } else {
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: ToolTipViewHolder, position: Int) {
        // The position indexes the filtered list, so it stays valid only while getItemCount reads
        // that same list.
        holder.bind(toolTips[position], marketReportType, closeToolTip)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ToolTipViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.market_mover_tool_tip, parent, false)
        return ToolTipViewHolder(view)
    }

    override fun getItemCount(): Int {
        return toolTips.size
    }

    class ToolTipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(
            toolTipType: ToolTipType,
            marketReportType: ReportType,
            closeToolTip: (
                marketReportsType: ReportType,
                toolTipType: ToolTipType,
            ) -> Unit,
        ) {
            val context = itemView.context
            // One colour, resolved from the report type, tints both the indicator strip and the
            // title.
            val color = ResourceLookup.resolveColor(context, marketReportType.color)
            itemView.findViewById<ShapeableImageView>(R.id.colorIndicator).setBackgroundColor(color)
            itemView.findViewById<AppBoldTextView>(R.id.title).setTextColor(color)
            itemView.findViewById<AppBoldTextView>(R.id.title).text =
                marketReportType.name.toLowerCaseAndCapitalize()
            itemView.findViewById<AppRegularTextView>(R.id.content).text =
                context.getString(toolTipType.getMessageResId(marketReportType))
            // The listener is replaced on every bind, so a recycled holder reports only its
            // current tooltip.
            itemView.findViewById<AppFastImageButton>(R.id.closeButton).setOnClickListener {
                closeToolTip(marketReportType, toolTipType)
            }
        }
    }
}
