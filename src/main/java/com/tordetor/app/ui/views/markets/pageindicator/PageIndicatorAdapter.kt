/*
 * Drives a row of page dots in which each position shows either its selected view or its
 * unselected view, depending on whether it equals the stored selected page. Callers either set the
 * count and selection together or move only the selection. Both setters rebind every item.
 */
package com.tordetor.app.ui.views.markets.pageindicator

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.ui.views.text.AppBoldTextView

class PageIndicatorAdapter : RecyclerView.Adapter<PageIndicatorAdapter.PageViewHolder>() {
    /**
     * No range check is made, so a value outside 0 until pageCount leaves every dot unselected.
     */
    private var selectedPage = 0
    private var pageCount = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_page_item, parent, false)
        return PageViewHolder(view)
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        // For example, with pageCount 3 and selectedPage 1, position 1 shows pageSelectedView and
        // positions 0 and 2 show pageUnselectedView.
        val isSelected = selectedPage == position
        holder.itemView.findViewById<AppBoldTextView>(R.id.pageSelectedView).visibility =
            if (isSelected) View.VISIBLE else View.GONE
        holder.itemView.findViewById<AppBoldTextView>(R.id.pageUnselectedView).visibility =
            if (isSelected) View.GONE else View.VISIBLE
    }

    override fun getItemCount(): Int {
        return pageCount
    }

    fun setSelectedPage(selectedPage: Int) {
        this.selectedPage = selectedPage
        // Rebinding the whole list is needed because both the old and the new selected dot must
        // change.
        notifyDataSetChanged()
    }

    fun setPageCountAndSelected(pageCount: Int, selectedPage: Int) {
        this.selectedPage = selectedPage
        this.pageCount = pageCount
        notifyDataSetChanged()
    }

    inner class PageViewHolder(view: View) : RecyclerView.ViewHolder(
        view
    )
}
