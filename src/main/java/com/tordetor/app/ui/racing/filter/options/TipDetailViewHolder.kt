/*
 * Binds a tipster row: title and date, then one inflated expandable body per tip detail, each with
 * bet and market names, description, optional silk image, stake text and an odds button. Tapping a
 * body's toggle flips that detail's isSelected flag and redraws it expanded or collapsed. On an
 * animated expand, the shared transition listener reports the row position as checked and scrolls
 * to the body remembered in detailView. Best-odds banner visibility is switched by outside
 * callers, not by bind.
 */
package com.tordetor.app.ui.racing.filter.options

import android.animation.LayoutTransition
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.image.loader.ImageLoader
import com.tordetor.app.R
import com.tordetor.app.ui.racing.details.tips.ContentItem
import com.tordetor.app.ui.racing.details.tips.TipsterItem
import com.tordetor.app.ui.views.common.ChildSelector
import com.tordetor.app.ui.views.common.OnItemCheckedListener
import com.tordetor.app.ui.views.adapters.base.BetButtonBinder
import com.tordetor.app.ui.views.adapters.base.BetClickListener
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.text.AnimatedOddsButton
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.app.utils.common.AndroidResourceProvider

class TipDetailViewHolder(
    itemView: View,
    private val tipsAdapterListener: ChildSelector<ContentItem>,
    private val expandListener: OnItemCheckedListener?,
    resourceUtils: AndroidResourceProvider,
    imageService: ImageLoader,
    private val isPreferredBookmakerFunction: (String) -> Boolean
) : BaseTipViewHolder<ContentItem>(itemView, resourceUtils, imageService) {

    /**
     * The last body whose toggle was tapped, or null before any tap; the transition listener
     * scrolls to it.
     */
    private var detailView: View? = null

    /**
     * One instance shared by every body in this row; it is attached only during an animated
     * expand, so plain binding never fires it.
     */
    private val transitionListener = object : LayoutTransition.TransitionListener {
        override fun startTransition(transition: LayoutTransition?, container: ViewGroup?, changedView: View?, transitionType: Int) {}
        override fun endTransition(transition: LayoutTransition?, container: ViewGroup?, changedView: View?, transitionType: Int) {
            // Falls back to layoutPosition when adapterPosition is NO_POSITION; the flag is always
            // true because only expands attach this listener.
            expandListener?.onItemChecked(
                    if (adapterPosition != RecyclerView.NO_POSITION) adapterPosition else layoutPosition,
                    true
            )
            tipsAdapterListener.scrollToView(detailView)
        }
    }

    /**
     * Builds the stake label: null or "0" points give "", otherwise the number, a plural word and,
     * when eachWay is true, the each-way text. E.g. "1" with eachWay true gives "1", the
     * quantity-1 plural, then the each-way string; "3" uses quantity 0 for the plural.
     */
    private fun formatPoints(points: String?, eachWay: Boolean?): String {
        var points1 = ""
        if (points != null) {
            if (points == "0") {
                return ""
            }
            points1 = "$points ${resourceUtils.getQuantityString(R.plurals.points, if (points == "1") 1 else 0)}"
            if (eachWay == true) {
                points1 += " " + resourceUtils.getString(R.string.each_way)
            }
        }
        return points1
    }

    private fun setExpandedState(view: View, expanded: Boolean, animate: Boolean) {
        // Detaching first keeps the listener from being registered twice on one layout and leaves
        // it off after a collapse or a non-animated bind.
        view.findViewById<ConstraintLayout>(R.id.tipDetailLayout)?.layoutTransition?.removeTransitionListener(transitionListener)
        if (expanded) {
            view.findViewById<ImageView>(R.id.expandToggleImage).rotation = 180F
            view.findViewById<AppRegularTextView>(R.id.readMoreText).text = resourceUtils.getString(R.string.read_less)
            view.findViewById<AppRegularTextView>(R.id.tipInfoText).visibility = View.VISIBLE
            if (animate) {
                view.findViewById<ConstraintLayout>(R.id.tipDetailLayout)?.layoutTransition?.addTransitionListener(transitionListener)
            }
        } else {
            view.findViewById<ImageView>(R.id.expandToggleImage).rotation = 0F
            view.findViewById<AppRegularTextView>(R.id.readMoreText).text = resourceUtils.getString(R.string.read_more)
            view.findViewById<AppRegularTextView>(R.id.tipInfoText).visibility = View.GONE
        }
    }

    override fun bind(
        data: ContentItem,
        selectedBetsListener: SelectedBetsListener,
        onBetSelected: BetClickListener,
    ) {
        // Items of any other type leave the views as they were.
        if (data is TipsterItem) {
            itemView.findViewById<AppRegularTextView>(R.id.tipTitleText).text = data.title
            itemView.findViewById<AppRegularTextView>(R.id.tipDateText).text = data.date
            // Holders are recycled, so bodies from a previously bound item are cleared before new
            // ones are inflated.
            itemView.findViewById<LinearLayout>(R.id.tipDetailsContainer).removeAllViews()
            val inflater = LayoutInflater.from(itemView.context)
            if (inflater != null) {
                for (tipDetail in data.tipDetails) {
                    // With a non-null root, inflate attaches the body to the container and returns
                    // the container, not the body.
                    inflater.inflate(
                        R.layout.tips_expandable_body_item,
                        itemView.findViewById<LinearLayout>(R.id.tipDetailsContainer)
                    )?.apply {
                        // The body just inflated is the container's last child.
                        val tipDetails = (this as ViewGroup).getChildAt(this.childCount - 1)
                        tipDetails.findViewById<AppRegularTextView>(R.id.betNameText).text =
                            tipDetail.bet.betName
                        tipDetails.findViewById<AppRegularTextView>(R.id.marketNameText).apply {
                            this.visibility = View.VISIBLE
                            this.text = tipDetail.bet.marketName
                        }
                        tipDetails.findViewById<AppRegularTextView>(R.id.tipInfoText).text =
                            tipDetail.description
                        // Restores the stored state without animation, so no listener is attached
                        // and no scroll happens while binding.
                        setExpandedState(tipDetails, tipDetail.isSelected, false)
                        tipDetails.findViewById<LinearLayout>(R.id.expandToggleLayout)
                            .setOnClickListener {
                                // Must be set before the expand below starts the transition whose
                                // end reads it.
                                detailView = tipDetails
                                // The flag lives on the model, so the expanded state survives
                                // rebinding this row.
                                tipDetail.isSelected = !tipDetail.isSelected
                                setExpandedState(tipDetails, tipDetail.isSelected, true)
                            }
                        // The silk image is hidden when the bet has no stats or no silks URL.
                        if (tipDetail.bet.stats?.silksIconUrl == null) {
                            tipDetails.findViewById<ImageView>(R.id.jockeySilkImageView).visibility = View.GONE
                        } else {
                            tipDetails.findViewById<ImageView>(R.id.jockeySilkImageView).visibility =
                                View.VISIBLE
                            imageService.loadUrl(
                                tipDetail.bet.stats?.silksIconUrl,
                                tipDetails.findViewById(R.id.jockeySilkImageView)
                            )
                        }
                        tipDetails.findViewById<AppRegularTextView>(R.id.tipBetPointsEWText).text =
                            formatPoints(
                                tipDetail.bet.suggestedStake,
                                tipDetail.isHighlighted
                            )
                        BetButtonBinder.setupSingleButton(
                            tipDetails.findViewById<AnimatedOddsButton>(R.id.tipOddsButton).internalButton,
                            0,
                            selectedBetsListener.marketTypeIds,
                            tipDetail.bet,
                            selectedBetsListener.marketSelection,
                            onBetSelected,
                            false,
                            isPreferredBookmakerFunction,
                            shouldIgnoreOddsPreference = false
                        )
                    }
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
