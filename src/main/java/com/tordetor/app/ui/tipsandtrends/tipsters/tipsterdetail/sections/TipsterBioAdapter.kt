/*
 * Feeds a RecyclerView a single row that shows the current bio text; setBio stores the new text
 * and forces a full rebind of that row.
 */
package com.tordetor.app.ui.tipsandtrends.tipsters.tipsterdetail.sections

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R

class TipsterBioAdapter : RecyclerView.Adapter<BioViewHolder>() {
    /**
     * Starts empty, so the row renders blank until setBio is first called.
     */
    private var bio: String = ""

    fun setBio(bio: String) {
        this.bio = bio
        notifyDataSetChanged()
    }

    /**
     * One row at all times, even while bio is still empty.
     */
    override fun getItemCount(): Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BioViewHolder {
        return BioViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.fragment_tipster_bio, parent, false)
        )
    }

    override fun onBindViewHolder(holder: BioViewHolder, position: Int) {
        holder.bindBio(bio)
    }
}
