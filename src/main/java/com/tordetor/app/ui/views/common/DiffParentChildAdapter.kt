/*
 * Paged RecyclerView adapter where each row is a parent item, and its children are drawn as
 * freshly inflated views inside the parent's holder rather than as separate adapter rows. On every
 * bind the parent's children are inflated and bound one by one, and the resulting views then go to
 * bindParent together with the position. Subclasses supply layouts, holders and binders, and item
 * diffing comes from the given DiffUtil callback.
 */
package com.tordetor.app.ui.views.common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

abstract class DiffParentChildAdapter<Parent, Children>(clearOnUpdate: Boolean = false,
                                                        diffCallback: DiffUtil.ItemCallback<Parent>):
    PagedListAdapter<Parent, RecyclerView.ViewHolder>(diffCallback) {
    abstract fun getParentLayoutRes(viewType: Int): Int
    abstract fun createParentViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder
    abstract fun getChildLayoutRes(item: Children): Int
    abstract fun createChildViewHolder(item: Children, view: View): RecyclerView.ViewHolder
    abstract fun getChildren(parent: Parent): List<Children>?
    abstract fun bindParent(holder: RecyclerView.ViewHolder, parentPosition: Int, childViews: List<View>?)
    abstract fun bindChild(item: Children, holder: RecyclerView.ViewHolder,
                           position: Int, lastChild: Boolean): View

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val childViews: List<View>?
        val parent: Parent?  = getItem(position)
        // A null item (a paging placeholder) or a null child list gives null child views. Only the
        // final child gets lastChild true, so three children mark index 2.
        childViews = parent?.let { p ->
            getChildren(p)?.let { children ->
                children.mapIndexed { i, it ->
                    createChildView(it, position, holder.itemView.context, i == children.lastIndex) }
            }
        }

        bindParent(holder, position, childViews)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutId = getParentLayoutRes(viewType)
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return createParentViewHolder(view, viewType)
    }


    /**
     * The viewType parameter actually receives the parent's adapter position from
     * onBindViewHolder.
     */
    private fun createChildView(item: Children, viewType: Int, context: Context, lastChild: Boolean): View {
        val layRes: Int = getChildLayoutRes(item)
        // Inflated with no parent ViewGroup, so the view is detached and its root layout params
        // are ignored; the view bindChild returns is what reaches bindParent.
        val tempView = LayoutInflater.from(context).inflate(layRes, null)
        return bindChild(item, createChildViewHolder(item, tempView), viewType, lastChild)
    }

    /**
     * Null redraws every row; otherwise the value is treated as an adapter position and only that
     * row is rebound.
     */
    fun refresh(integer: Int? = null) {
        if (integer == null)
            notifyDataSetChanged()
        else
            notifyItemChanged(integer)
    }

    fun refreshAll() {
        notifyDataSetChanged()
    }
}
