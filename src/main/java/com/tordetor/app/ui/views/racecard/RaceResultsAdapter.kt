/*
 * Lists race results in a RecyclerView, one row per RacingResultsUiModel, each inflated from the
 * same results item layout. The list may be null, which counts as empty, and setItems replaces it
 * and redraws every row. On bind, a row first hides its optional views, then shows position,
 * jockey details, odds and a won or placed lozenge only when the item has data for them. The row
 * image comes from a bundled drawable looked up by name when a context and image name are given,
 * and otherwise from the image loader using the item's image value.
 */
package com.tordetor.app.ui.views.racecard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

import app.race.model.RacingResultsUiModel
import app.image.loader.ImageLoader
import com.tordetor.app.R
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView

class RaceResultsAdapter(
    private var items: List<RacingResultsUiModel>?,
    private val imageService: ImageLoader,
    private val context: Context?
) : RecyclerView.Adapter<RaceResultsAdapter.ResultsViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ResultsViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.race_card_results_item, viewGroup, false)
        return ResultsViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // A null list reports zero rows, so RecyclerView never asks to bind a position while items
        // is null.
        return if (items != null) items!!.size else 0
    }

    override fun onBindViewHolder(viewHolder: ResultsViewHolder, i: Int) {
        val item = if (items != null) items!![i] else null
        if (item != null) {
            viewHolder.bind(item, viewHolder.itemView)
        }
    }

    fun setItems(items: List<RacingResultsUiModel>) {
        this.items = items
        // Every row is redrawn, since no difference between the old and new lists is worked out.
        notifyDataSetChanged()
    }

    inner class ResultsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Holders are recycled, so every optional view is hidden before binding; otherwise a row
         * without odds or a lozenge would still show the previous row's. Position uses INVISIBLE
         * so its space is kept, while the others use GONE and collapse.
         */
        fun resetViews() {
            itemView.findViewById<AppMediumTextView>(R.id.race_results_text_position).visibility = View.INVISIBLE
            itemView.findViewById<AppRegularTextView>(R.id.race_results_odds).visibility = View.GONE
            itemView.findViewById<AppMediumTextView>(R.id.race_results_lozenge).visibility = View.GONE
            itemView.findViewById<AppRegularTextView>(R.id.race_results_jockey_number_text).visibility = View.GONE
            itemView.findViewById<AppMediumTextView>(R.id.race_results_jockey_name_text).visibility = View.GONE
        }

        fun bind(item: RacingResultsUiModel, view: View) {
            resetViews()

            if (item.position.isNotEmpty()) {
                itemView.findViewById<AppMediumTextView>(R.id.race_results_text_position).text = item.position
                itemView.findViewById<AppMediumTextView>(R.id.race_results_text_position).visibility =  View.VISIBLE
            }

            // The title is written on every bind, so it needs no reset.
            itemView.findViewById<AppMediumTextView>(R.id.race_results_title_text).text = item.title

            val jockeyNumber =  item.jockeyNumber
            val jockeyName =  item.jockeyName

            itemView.findViewById<AppRegularTextView>(R.id.race_results_jockey_number_text).text = jockeyNumber
            itemView.findViewById<AppMediumTextView>(R.id.race_results_jockey_name_text).text = jockeyName

            // Number and name are shown or hidden together: with number "7" and an empty name the
            // lengths sum to 1, so both views become visible, the name view just empty.
            if (jockeyNumber.length + jockeyName.length > 0) {
                itemView.findViewById<AppRegularTextView>(R.id.race_results_jockey_number_text).visibility = View.VISIBLE
                itemView.findViewById<AppMediumTextView>(R.id.race_results_jockey_name_text).visibility = View.VISIBLE
            }

            if (item.odds.isNotEmpty()) {
                itemView.findViewById<AppRegularTextView>(R.id.race_results_odds).text = item.odds
                itemView.findViewById<AppRegularTextView>(R.id.race_results_odds).visibility = View.VISIBLE
            }

            // -1 means no lozenge, which then stays hidden from resetViews.
            @StringRes val textId = getLozengeTextId(item.betResultPosition, item.betPlaced)
            if (textId != -1) {
                itemView.findViewById<AppMediumTextView>(R.id.race_results_lozenge).text =  view.resources.getString(textId)
                itemView.findViewById<AppMediumTextView>(R.id.race_results_lozenge).visibility =  View.VISIBLE
            }

            val imageId = item.image
            val imageName = item.imageName
            // getIdentifier returns 0 when no drawable has that name. With a null context every
            // image goes through the image loader.
            if (context != null && imageName.isNotEmpty()) {
                val resourceId = context.resources.getIdentifier(imageName, "drawable", context.packageName)
                itemView.findViewById<ImageView?>(R.id.race_results_image_view)?.setImageResource(resourceId)
            } else {
                imageService.loadUrl(imageId, itemView.findViewById<ImageView>(R.id.race_results_image_view))
            }
        }

        // Returns -1 when no lozenge should be shown
        @StringRes
        private fun getLozengeTextId(bookerPosition: Int, betStatus: Boolean): Int {
            // A win beats a placed bet: position 1 with a bet placed gives the won text, position
            // 2 with a bet placed gives placed, and position 3 with no bet gives -1.
            return when {
                bookerPosition == 1 -> R.string.lozenge_won
                betStatus -> R.string.lozenge_placed
                else -> -1
            }
        }
    }
}
