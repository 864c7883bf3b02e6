package com.tordetor.app.ui.onboarding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.image.loader.ImageLoader
import com.tordetor.app.R
import com.tordetor.domain.model.bookmaker.Bookmaker

/**
 * The grid of bookmaker logos on the preferred bookmakers page. A tap hands the bookmaker to the
 * callback, and each cell shows a tick while the callback counts its bookmaker as selected.
 */
class BookmakerGridAdapter(
    private val imageService: ImageLoader,
    private val callback: OnboardingBookmakerCallback
) : RecyclerView.Adapter<BookmakerGridAdapter.BookmakerCell>() {

    var items: List<Bookmaker> = emptyList()
        private set

    /** A null list shows no bookmakers. */
    fun setBookmakers(bookmakers: List<Bookmaker>?) {
        items = bookmakers.orEmpty()
        notifyDataSetChanged()
    }

    /** Redraws every cell, so the ticks follow the callback's current selection. */
    fun refresh() = notifyDataSetChanged()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BookmakerCell(
        LayoutInflater.from(parent.context).inflate(R.layout.preferred_bookmaker_grid_item, parent, false)
    )

    override fun onBindViewHolder(holder: BookmakerCell, position: Int) {
        val bookmaker = items[position]
        imageService.loadUrl(bookmaker.logoURL, holder.itemView.findViewById<ImageView>(R.id.bookmakerLogo))
        holder.itemView.findViewById<View>(R.id.tick).visibility =
            if (callback.isBookmakerSelected(bookmaker)) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            callback.selectBookmaker(bookmaker)
            notifyItemChanged(holder.adapterPosition)
        }
    }

    class BookmakerCell(view: View) : RecyclerView.ViewHolder(view)
}
