/*
 * Shows a fixed list of OfferDetails as third_party_library_item rows. Each row displays the item
 * name and passes the tapped item to the callback given at construction.
 */
package com.tordetor.app.ui.views.markets

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.model.OfferDetails
import com.tordetor.app.R
import com.tordetor.app.ui.views.text.AppRegularTextView

class ThirdPartyLibraryAdapter(
    private val items: List<OfferDetails>,
    private val onSelectedListener: (item: OfferDetails) -> Unit
) : RecyclerView.Adapter<ThirdPartyLibraryAdapter.ThirdPartyLibraryViewHolder>() {

    inner class ThirdPartyLibraryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: ThirdPartyLibraryViewHolder, position: Int) {
        val item = items[position]
        with(holder) {
            itemView.findViewById<AppRegularTextView>(R.id.third_party_library_name_text).text = item.name
            // Set again on every bind, so a recycled row reports the item it now shows, not the
            // one it showed before.
            itemView.setOnClickListener { onSelectedListener(item) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThirdPartyLibraryViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.third_party_library_item, parent, false)
        return ThirdPartyLibraryViewHolder(view)
    }

    override fun getItemCount(): Int = items.size
}
