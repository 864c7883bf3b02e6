/*
 * Shows a list of special markets, one row per Market with its subevent name. setSpecials replaces
 * the list and redraws every row. Tapping a row sends that row's Market to the optional
 * OutrightSpecialListener.
 */
package com.tordetor.app.ui.views.football

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.domain.model.response.tordetor.market.Market

class OutrightSpecialsAdapter(private val listener: OutrightSpecialListener?) :
    RecyclerView.Adapter<OutrightSpecialsAdapter.SpecialsViewHolder>() {

    /**
     * Holds the list passed to setSpecials as it is; the adapter does not copy it.
     */
    private var specials: List<Market> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpecialsViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.outright_specials_item, parent, false)
        return SpecialsViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: SpecialsViewHolder, position: Int) {
        with(specials[position]) {
            holder.itemView.findViewById<AppRegularTextView>(R.id.outrightSpecialText).text = subeventName
            // The lambda captures the Market bound at this position. When listener is null, taps
            // do nothing.
            holder.itemView.findViewById<ConstraintLayout>(R.id.outrightSpecialLayout)
                .setOnClickListener { listener?.onSpecialClicked(this) }
        }
    }

    fun setSpecials(items: List<Market>) {
        this.specials = items
        // The whole data set is reported as changed, so every row is rebound.
        this.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return specials.size
    }

    inner class SpecialsViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
