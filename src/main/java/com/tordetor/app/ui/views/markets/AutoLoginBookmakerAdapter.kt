/*
 * Shows one row per bookmaker with its logo and an auto-login status indicator. The list is
 * replaced wholesale through setBookmakers, which redraws every row. onBindViewHolder maps each
 * item's state to a logo opacity and an indicator background.
 */
package com.tordetor.app.ui.views.markets

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.common.view.ResourceLookup
import com.tordetor.domain.model.bookmaker.BookmakerAutoLoginStatus
import com.tordetor.domain.model.bookmaker.BookmakerAutoLoginStatus.AutoLoginState

/**
 * The list defaults to empty, so the adapter can be attached before any statuses arrive.
 */
class AutoLoginBookmakerAdapter(
        private var items: List<BookmakerAutoLoginStatus> = emptyList()
) : RecyclerView.Adapter<AutoLoginBookmakerAdapter.AutoLoginBookmakerViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AutoLoginBookmakerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.auto_login_bookmaker_item, parent, false)
        return AutoLoginBookmakerViewHolder(view)
    }

    override fun onBindViewHolder(holder: AutoLoginBookmakerViewHolder, position: Int) {
        val item = items[position]
        with(holder.itemView) {
            // The logo drawable is looked up from the bookmaker code on every bind, so a recycled
            // row never keeps another bookmaker's logo.
            findViewById<AppCompatImageView>(R.id.bookmakerLogoImageView).setImageDrawable(ResourceLookup.getBookmakerLogo(context, item.bookmaker.bookmakerCode))
            // Logged out bookmakers are shown dimmed
            when (item.state) {
                // LOGGED_IN and ERROR both keep full opacity and differ only in the indicator
                // drawable.
                AutoLoginState.LOGGED_IN -> {
                    findViewById<AppCompatImageView>(R.id.bookmakerLogoImageView).alpha = 1.0f
                    findViewById<AppCompatImageView>(R.id.status)
                            .setBackgroundResource(R.drawable.account_status_indicator)
                }
                AutoLoginState.ERROR -> {
                    findViewById<AppCompatImageView>(R.id.bookmakerLogoImageView).alpha = 1.0f
                    findViewById<AppCompatImageView>(R.id.status)
                            .setBackgroundResource(R.drawable.account_status_indicator_error)
                }
                else -> {
                    // Every state other than LOGGED_IN and ERROR falls here and gets 0.3 alpha.
                    // Alpha is set in each branch because a recycled view otherwise keeps the
                    // previous row's value.
                    findViewById<AppCompatImageView>(R.id.bookmakerLogoImageView).alpha = 0.3f
                    findViewById<AppCompatImageView>(R.id.status)
                            .setBackgroundResource(R.drawable.account_status_indicator_logged_out)
                }
            }
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Replaces the list reference without diffing, so all rows rebind.
     */
    fun setBookmakers(items: List<BookmakerAutoLoginStatus>) {
        this.items = items
        notifyDataSetChanged()
    }

    /**
     * Holds no view references, so views are found by id on each bind.
     */
    inner class AutoLoginBookmakerViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView)
}
