/*
 * Feeds a RecyclerView from a list of ContentTyped items, using each item's contentType ordinal as
 * the view type. ContentType supplies the layout id and the view holder for that type, and
 * receives the resource provider and image loader passed in. setItems replaces the list and then
 * calls reloadItems. Binding reaches only FormViewHolder instances.
 */
package com.tordetor.app.ui.views.markets

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.image.loader.ImageLoader
import com.tordetor.app.ui.football.detail.content.ContentType
import com.tordetor.app.ui.football.detail.content.ContentTyped
import com.tordetor.app.ui.views.common.ListRecyclerAdapter
import com.tordetor.app.ui.views.form.FormViewHolder
import com.tordetor.app.utils.common.AndroidResourceProvider

class ContentAdapter(
    items: List<ContentTyped>,
    private val imageService: ImageLoader,
    private val resourceUtils: AndroidResourceProvider
) :
    ListRecyclerAdapter<ContentTyped>() {

    /**
     * Null only until init runs; setItems stores an empty list instead of null.
     */
    private var items: List<ContentTyped>? = null

    init {
        this.items = items
    }

    override fun getItems(): List<ContentTyped>? {
        return items
    }

    /**
     * The argument indexes ContentType.values(), so it must be an ordinal of the kind
     * getItemViewType returns.
     */
    override fun getItemLayout(position: Int): Int {
        return ContentType.values()[position].getLayoutId()
    }

    override fun createViewHolder(view: View, position: Int): RecyclerView.ViewHolder {
        return ContentType.values()[position].createViewHolder(view, resourceUtils, imageService)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // Falls back to 0, the first ContentType ordinal, when there is no list or no contentType.
        return items?.get(position)?.contentType?.ordinal ?: 0
    }

    override fun setItems(items: List<ContentTyped>?) {
        this.items =
            items ?: listOf<ContentTyped>()
        reloadItems()
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        if (holder is FormViewHolder) {
            items?.let {
                it[position]?.let { item -> holder.bindItem(item) }
            }
        }
    }
}
