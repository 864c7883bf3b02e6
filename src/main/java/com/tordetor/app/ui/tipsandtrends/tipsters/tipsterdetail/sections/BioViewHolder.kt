/*
 * Holds one inflated bio row and, on each bind, writes the given string into that row's
 * tipster_bio text view.
 */
package com.tordetor.app.ui.tipsandtrends.tipsters.tipsterdetail.sections

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.ui.views.text.AppRegularTextView

class BioViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    fun bindBio(bio: String) {
        // The view is looked up on every bind, so the inflated layout must contain tipster_bio as
        // this view type.
        val element = itemView.findViewById<AppRegularTextView>(R.id.tipster_bio)
        element.text = bio
    }
}
