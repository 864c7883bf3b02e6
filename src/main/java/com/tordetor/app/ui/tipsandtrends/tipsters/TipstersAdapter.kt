/*
 * Shows tipsters in a RecyclerView, one card per item, and passes each tapped tipster to the
 * callback given to the constructor. The adapter holds the current list in one field.
 * updateTipsters diffs that list against a new one with TipstersDiffCallback, swaps the field and
 * then dispatches the diff, so only the rows that changed are rebound. Each TipsterViewHolder
 * fills in a name, a circled logo, optional sport and profit/loss lines with a bold value, a
 * verified tick and a plural count of active tips.
 */
package com.tordetor.app.ui.tipsandtrends.tipsters

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.image.loader.ImageLoader
import app.model.Tipster
import com.tordetor.app.R
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.show
import kotlinx.android.synthetic.main.tipster_list_item.view.*

class TipstersAdapter(private val imageService: ImageLoader, private val onClickListener: (Tipster) -> Unit) :
        RecyclerView.Adapter<TipstersAdapter.TipsterViewHolder>() {

    // Starts empty, so getItemCount returns 0 until the first updateTipsters call; the shown code
    // only replaces this list as a whole.
    private var tipsters: List<Tipster> = emptyList()

    override fun onBindViewHolder(holder: TipsterViewHolder, position: Int) {
        holder.bindTipster(tipsters[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TipsterViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.tipster_list_item, parent, false)
        return TipsterViewHolder(v)
    }

    fun updateTipsters(tipsters: List<Tipster>) {
        // The diff needs the old list, so it is built from the field before the field is
        // reassigned below.
        val diffCallback = TipstersDiffCallback(this.tipsters, tipsters)

        val diffResult = DiffUtil.calculateDiff(diffCallback)
        // The field is set before dispatchUpdatesTo because the dispatched notifications make
        // RecyclerView call getItemCount and onBindViewHolder, and those must already see the new
        // list.
        this.tipsters = tipsters
        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount() = tipsters.size

    inner class TipsterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindTipster(tipster: Tipster) {
            itemView.nameView.text = tipster.name
            val imgUrl = tipster.imgUrl
            // Holders are recycled, so a blank URL clears the drawable; otherwise the logo of the
            // tipster this view showed before would stay on screen.
            if (!imgUrl.isNullOrBlank()) {
                imageService.loadCircled(imgUrl, itemView.logoView)
            } else {
                itemView.logoView.setImageDrawable(null)
            }

            if (!tipster.specialitySport.isNullOrBlank()) {
                val specText = SpannableStringBuilder()
                        .append(itemView.sportTextView.context.getString(R.string.tipster_sport))
                        .append(" ")
                // Marks where the value starts after the label and space, so only the value is
                // bold; with a label of "Sport:", for example, the span covers index 7 to the end.
                val startSpec = specText.length
                specText.append(tipster.specialitySport)
                specText.setSpan(StyleSpan(Typeface.BOLD), startSpec, specText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                itemView.sportTextView.text = specText
                itemView.sportTextView.show()
            } else {
                itemView.sportTextView.gone()
            }

            if (!tipster.profitAndLoss.isNullOrBlank()) {
                val specText = SpannableStringBuilder()
                        .append(itemView.sportTextView.context.getString(R.string.tipster_profit_loss))
                        .append(" ")
                val startSpec = specText.length
                specText.append(tipster.profitAndLoss)
                specText.setSpan(StyleSpan(Typeface.BOLD), startSpec, specText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                itemView.profitLossTextView.text = specText
                itemView.profitLossTextView.show()
            } else {
                itemView.profitLossTextView.gone()
            }

            // Visibility is set in both branches, and likewise for the sport and profit lines,
            // because a recycled view keeps whatever state it had from its last tipster.
            if (tipster.verified) {
                itemView.tickImage.show()
            } else {
                itemView.tickImage.gone()
            }
            // The first numOfActiveTips picks the plural form and the second fills the format
            // placeholder.
            itemView.activeTips.text = itemView.sportTextView.context.resources.getQuantityString(R.plurals.tipster_active_tips,
                    tipster.numOfActiveTips, tipster.numOfActiveTips)
            // The card and the count both fire the same callback with this row's tipster.
            itemView.tipsterCard.setOnClickListener { onClickListener(tipster) }
            itemView.activeTips.setOnClickListener { onClickListener(tipster) }
        }
    }

    // Both identity and content checks compare whole Tipster objects with equals. A tipster with
    // any changed field is therefore reported as removed and inserted, not as changed in place.
    class TipstersDiffCallback(private val oldList: List<Tipster>, private val newList: List<Tipster>) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                oldList[oldItemPosition] == newList[newItemPosition]

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                oldList[oldItemPosition] == newList[newItemPosition]

        /**
         * Returns the default payload from DiffUtil.Callback, so no partial-bind payload is
         * produced.
         */
        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? =
                super.getChangePayload(oldItemPosition, newItemPosition)

    }
}
