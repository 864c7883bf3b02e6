/*
 * Shows every bookmaker as a row with logo, name and checkbox, dims the ones missing from the
 * available list, and keeps the ticked ones in a mutable set. setBookmakers must be called before
 * any rows appear. It swaps in both lists, replaces the selection only when a non-null default
 * list is given, and redraws every row. Each bind connects the row's checkbox to
 * setBookmakerSelected, which updates the set and reports a fresh list through the constructor
 * callback.
 */
package com.tordetor.app.ui.offershub.boosts.boostsandrabs.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.domain.model.bookmaker.Bookmaker
import app.image.loader.ImageLoader

class BookmakerFilterAdapter(
    private val imageService: ImageLoader, private val onSelectedBookmakersCallback
        : (selectedBookmakers: List<Bookmaker>) -> Unit
): RecyclerView.Adapter<BookmakerFilterAdapter.BookmakerViewHolder>() {
    private var allBookmakers: List<Bookmaker> = emptyList()
    private var availableBookmakers: List<Bookmaker> = emptyList()
    /**
     * Membership depends on Bookmaker equality, so duplicates collapse and each bookmaker is
     * reported once, in insertion order.
     */
    private var selectedBookmakers: MutableSet<Bookmaker> = mutableSetOf()

    private fun setBookmakerSelected(bookmaker: Bookmaker, isSelected: Boolean) {
        if (isSelected) selectedBookmakers.add(bookmaker) else selectedBookmakers.remove(bookmaker)
        // The callback receives a copy, so later ticks do not change a list the caller already
        // holds.
        onSelectedBookmakersCallback(selectedBookmakers.toList())
    }

    /**
     * Returns the live set rather than a copy, so changes made through it show up in rows at their
     * next bind.
     */
    fun getSelectedBookmakers(): MutableSet<Bookmaker> = selectedBookmakers

    override fun onBindViewHolder(holder: BookmakerViewHolder, position: Int) {
        val bookmaker = allBookmakers[position]
        holder.bind(imageService,
            bookmaker,
            !availableBookmakers.contains(bookmaker),
            selectedBookmakers.contains(bookmaker),
            ::setBookmakerSelected)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookmakerViewHolder
        = BookmakerViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.fragment_filter_bookmakers_list_item,
                parent,
                false))

    override fun getItemCount(): Int = allBookmakers.size

    fun setBookmakers(allBookmakers: List<Bookmaker>, availableBookmakers: List<Bookmaker>, selectedByDefault: List<Bookmaker>?) {
        this.allBookmakers = allBookmakers
        this.availableBookmakers = availableBookmakers
        // A null default keeps the current selection, while an empty list clears it.
        selectedByDefault?.let { selectedBookmakers = it.toMutableSet() }
        notifyDataSetChanged()
    }

    class BookmakerViewHolder(private val view: View): RecyclerView.ViewHolder(view) {
        fun getView(): View = view

        fun bind(
            imageLoader: ImageLoader,
            bookmaker: Bookmaker,
            isUnavailable: Boolean,
            isSelected: Boolean,
            onSelect: (bookmaker: Bookmaker, isSelected: Boolean) -> Unit
        ) {
            imageLoader.loadUrl(bookmaker.thumbnailURL, view.findViewById<ImageView>(R.id.logo))
            val bookmakerName = view.findViewById<AppRegularTextView>(R.id.name)
            bookmakerName.text = bookmaker.bookmakerName
            val checkBox = view.findViewById<CheckBox>(R.id.filter_tick)
            // Drop the listener of the previously bound bookmaker before changing the checked state
            checkBox.setOnCheckedChangeListener(null)
            checkBox.isChecked = isSelected
            view.findViewById<AppRegularTextView>(R.id.noBoostsOrRabsLozenge).visibility =
                if (isUnavailable) View.VISIBLE else View.GONE
            // Hands every touch on the row to the checkbox's own touch handling and returns its
            // result as the consumed flag.
            view.setOnTouchListener { _, event -> checkBox.onTouchEvent(event) }
            // Unavailable rows can still be ticked; they are only drawn at half opacity with the
            // lozenge shown.
            val logoAlpha = if (isUnavailable) 0.5f else 1.0f
            view.findViewById<ImageView>(R.id.logo).alpha = logoAlpha
            bookmakerName.alpha = logoAlpha
            // Attached only after isChecked is set, so restoring the bound state never calls
            // onSelect.
            checkBox.setOnCheckedChangeListener { _, isChecked -> onSelect(bookmaker, isChecked) }
        }
    }
}
