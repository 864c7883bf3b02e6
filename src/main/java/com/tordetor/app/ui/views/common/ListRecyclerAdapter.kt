/*
 * Base adapter for flat lists: the count comes from getItems (0 when it is null), and each holder
 * wraps a layout for its view type that is inflated without being attached to the parent.
 */
package com.tordetor.app.ui.views.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class ListRecyclerAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    abstract fun getItems(): List<T>?

    abstract fun getItemLayout(viewType: Int): Int

    abstract fun setItems(items: List<T>?)

    abstract fun createViewHolder(itemView: View, viewType: Int): RecyclerView.ViewHolder

    override fun getItemCount(): Int {
        return getItems()?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(getItemLayout(viewType), parent,
                false)
        return createViewHolder(itemView, viewType)
    }

    /**
     * Both refresh and reload only signal a full data change.
     */
    fun refreshItems() {
        notifyDataSetChanged()
    }

    fun reloadItems() {
        notifyDataSetChanged()
    }
}
