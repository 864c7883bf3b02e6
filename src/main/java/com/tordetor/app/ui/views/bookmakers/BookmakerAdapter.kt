/*
 * Renders bookmaker rows in a RecyclerView. setItems diffs the incoming list against the stored
 * one and dispatches granular updates. Each bind reads the stored list by position, tints the
 * badge with the brand colour, loads the logo and shows either the balance or a login button that
 * reports the item to the click listener.
 */
package com.tordetor.app.ui.views.bookmakers

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.domain.model.bookmaker.Bookmaker
import app.image.loader.ImageLoader
import app.ui.accessibility.AccessibilityHelper

class BookmakerAdapter(
    private val clickListener: OnBookmakerClickListener,
    private val imageService: ImageLoader
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Current rows, replaced only in setItems and read by getItemCount and bindBookmaker.
     */
    private var items: List<Bookmaker> = emptyList()

    fun setItems(newItems: List<Bookmaker>) {
        // The diff must compare against the old list before it is replaced; calculateDiff runs on
        // the calling thread.
        val diffResult = DiffUtil.calculateDiff(BookmakerDiffCallback(items, newItems))
        // Assigned before dispatch because dispatchUpdatesTo issues notify calls that may rebind
        // rows from items.
        items = newItems
        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder = BookmakerViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_onboarding_bookie_item, parent, false)
        )

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder creates only BookmakerViewHolder, whatever the
        // viewType.
        bindBookmaker(holder as BookmakerViewHolder, position)
    }

    private fun bindBookmaker(
        bookmakerHolder: BookmakerViewHolder,
        position: Int
    ) {
        val badge = bookmakerHolder.itemView.findViewById<ConstraintLayout>(R.id.bookmaker_background)
        val item = items[position]
        // mutate gives this badge its own drawable state, so recolouring it does not tint other
        // views sharing the resource; a background that is not a GradientDrawable makes the cast
        // throw.
        val drawable = badge.background.mutate() as GradientDrawable
        // Color.parseColor throws IllegalArgumentException on strings it cannot parse, e.g.
        // "#1A2B3C" parses but "1A2B3C" does not.
        drawable.setColor(Color.parseColor(item.brandColor))

        val imageUrl = item.logoURL
        val logo = bookmakerHolder.itemView.findViewById<ImageView>(R.id.bookmaker_logo_image)
        imageService.loadUrl(imageUrl, logo)

        val balance = item.currencySign + item.balance
        val balanceView = bookmakerHolder.itemView.findViewById<AppMediumTextView>(
            R.id.bookmaker_money
        )
        balanceView.text = balance
        // Authenticated rows show balance and label and hide the login button, others the reverse;
        // all three are set every bind because holders are recycled.
        balanceView.visibility = if (item.isAuth) View.VISIBLE else View.GONE

        val balanceText = bookmakerHolder.itemView.findViewById<AppRegularTextView>(
            R.id.bookmaker_balance
        )
        balanceText.visibility = if (item.isAuth) View.VISIBLE else View.GONE

        val loginButton = bookmakerHolder.itemView.findViewById<AppMediumTextView>(
            R.id.bookmaker_login_button
        )
        loginButton.visibility = if (item.isAuth) View.GONE else View.VISIBLE
        // Replaced on each bind, so a recycled holder reports the item it currently shows.
        loginButton.setOnClickListener { clickListener.onBookmakerClicked(item) }
        AccessibilityHelper.setViewDescription(loginButton, item.bookmakerCode)
    }

    interface OnBookmakerClickListener {
        fun onBookmakerClicked(bookmaker: Bookmaker)
    }

    inner class BookmakerViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
