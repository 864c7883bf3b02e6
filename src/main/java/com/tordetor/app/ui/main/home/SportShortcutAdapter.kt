/*
 * Binds a list of sport shortcut tiles. setItems stores the list and calls reloadItems(), and each
 * row inflates home_sport_shortcut_item with a SportShortcutViewHolder.
 */
package com.tordetor.app.ui.main.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.ui.views.common.ListRecyclerAdapter

class SportShortcutAdapter : ListRecyclerAdapter<SportShortcutItem>() {

    private var items: List<SportShortcutItem>? = null

    override fun getItems(): List<SportShortcutItem>? = items

    override fun setItems(items: List<SportShortcutItem>?) {
        // A null list is stored as an empty list, so getItems() returns null only before the first
        // setItems call.
        this.items = items ?: listOf()
        reloadItems()
    }

    override fun getItemLayout(viewType: Int): Int = R.layout.home_sport_shortcut_item

    override fun createViewHolder(view: View, viewType: Int) = SportShortcutViewHolder(view)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SportShortcutViewHolder) {
            // Holders of other types are left unbound. get throws if position is out of range.
            items?.get(position)?.let { (holder).bind(it) }
        }
    }
}
