/*
 * Lists a tipster's tips in a RecyclerView, or a single placeholder row when the list is empty.
 * getItemCount and getItemViewType both read the same nullable list. They choose between
 * TipBetViewHolder rows, built with the image loader and the two callbacks, and a NoTipsViewHolder
 * placeholder that is never bound. setTips replaces the list and redraws everything.
 */
package com.tordetor.app.ui.tipsandtrends.tipsters.tipsterdetail.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.image.loader.ImageLoader
import com.tordetor.app.R
import com.tordetor.app.ui.tipsandtrends.tipsters.tipsterdetail.tipbet.TipBetViewHolder
import com.tordetor.app.ui.tipsandtrends.tipsters.tipsterdetail.model.TipsterTipUi

class TipsAdapter(
    private var tips: List<TipsterTipUi>? = null,
    private val imageService: ImageLoader,
    private val edgeCaseRedBannerClicked: (List<String>) -> Unit,
    private val isPreferredBookmakerFunction: (String) -> Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class NoTipsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * A full refresh is needed because the row count can switch between one placeholder and many
     * tip rows.
     */
    fun setTips(tips: List<TipsterTipUi>) {
        this.tips = tips
        notifyDataSetChanged()
    }

    /**
     * A null list gives 0 rows (nothing shown), an empty list gives 1 placeholder row, and three
     * tips give 3 rows.
     */
    override fun getItemCount(): Int = tips?.let {
        if (it.isEmpty()) 1
        else it.size
    } ?: 0

    // View type 1 is the placeholder for an empty list, 0 is a tip
    override fun getItemViewType(position: Int): Int =
        if (tips?.isEmpty() == true) 1 else 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Placeholder holders match no branch and are left as inflated. The list is non-null and
        // non-empty whenever a TipBetViewHolder exists, so the index is within range.
        when (holder) {
            is TipBetViewHolder -> holder.bind(tips!![position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            // View type 0 means a non-empty list, so each row is a tip.
            0 -> TipBetViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.tipster_odd_item, parent, false),
                imageService,
                edgeCaseRedBannerClicked,
                isPreferredBookmakerFunction
            )
            else -> NoTipsViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.tipster_no_tips_placeholder, parent, false)
            )
        }
}
