/*
 * Shows BookmakerCircle items in a RecyclerView. ListAdapter compares each submitted list with the
 * callback below and updates only the rows that changed. Each row is bound by passing its item to
 * a BookmakerCircleViewHolder, which is built with the image loader, resource provider and click
 * listener.
 */
package com.tordetor.app.ui.offershub.myoffers

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.image.loader.ImageLoader
import com.tordetor.app.R
import com.tordetor.app.ui.views.dravenor.BookmakerCircleViewHolder
import com.tordetor.app.utils.common.AndroidResourceProvider

class BookmakerCircleAdapter(
    private val imageService: ImageLoader,
    private val resourceUtils: AndroidResourceProvider,
    private val listener: (String?) -> Unit
) : ListAdapter<BookmakerCircle, BookmakerCircleViewHolder>(diffCallback) {

    companion object {
        private val diffCallback =
            object : DiffUtil.ItemCallback<BookmakerCircle>() {
                // Rows are matched by bookmakerCode, so a bookmaker keeps its row when a new list
                // is submitted.
                override fun areItemsTheSame(old: BookmakerCircle, new: BookmakerCircle) =
                    old.bookmakerCode == new.bookmakerCode

                // Data class equality compares every field, so a change in isSelected alone
                // rebinds that row.
                override fun areContentsTheSame(old: BookmakerCircle, new: BookmakerCircle) =
                    old == new
            }
    }

    override fun onBindViewHolder(holder: BookmakerCircleViewHolder, position: Int) {
        val bookmakerCircle = getItem(position)
        holder.bind(bookmakerCircle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookmakerCircleViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.bookmaker_circle_item, parent, false)

        // Every holder gets the same listener, and what it passes to the listener is set in the
        // holder.
        return BookmakerCircleViewHolder(view, imageService, resourceUtils, listener)
    }
}
