/*
 * Non-paged RecyclerView adapter that keeps a list of parents and a separate map of child lists
 * keyed by parent id, and draws each parent's children as views inflated into the parent's row.
 * Subclasses map parents to ids and supply layouts, holders and binders. setParents and
 * setChildren replace the state and trigger redraws unless silent is set. Several parents may
 * share an id, so child updates reach every position whose parent has that id.
 */
package com.tordetor.app.ui.views.common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.collection.LongSparseArray
import androidx.recyclerview.widget.RecyclerView

abstract class ParentChildAdapter<Parent, Children>(private val clearOnUpdate: Boolean):
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var parents: List<Parent> = ArrayList()

    /**
     * Children are looked up by the id from getParentId, not by position, so a stored list is
     * reused for every parent with that id until it is removed or cleared.
     */
    private val childrenByParent = LongSparseArray<List<Children>>()

    abstract fun getParentLayoutRes(viewType: Int): Int
    abstract fun createParentViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder
    abstract fun getChildLayoutRes(item: Children): Int
    abstract fun createChildViewHolder(item: Children, view: View): RecyclerView.ViewHolder
    abstract fun getParentId(item: Parent): Long
    abstract fun bindParent(holder: RecyclerView.ViewHolder, parentPosition: Int, childViews: List<View>?)
    abstract fun bindChild(item: Children, holder: RecyclerView.ViewHolder, position: Int): View

    fun getChildren(id: Long): List<Children>? {
        return childrenByParent[id]
    }

    protected fun getParent(position: Int): Parent? {
        // Positions at or past the end give null, which makes onBindViewHolder skip binding.
        return if (position >= getParentCount())
            return null
        else parents[position]
    }

    override fun getItemCount(): Int {
        return getParentCount()
    }

    /**
     * Linear scan over all parents; returns an empty list when no parent has the id.
     */
    protected fun getParentPositions(id: Long): List<Int> {
        val parentPositions = ArrayList<Int>()
        parents.forEachIndexed { position, parent ->
            if (getParentId(parent) == id) {
                parentPositions.add(position)
            }
        }
        return parentPositions
    }

    fun getParents(): List<Parent> {
        return parents
    }

    fun filterParents(id: Long): List<Parent> {
        return parents.filter {
            getParentId(it) == id
        }
    }

    fun getParentCount(): Int {
        return parents.size
    }

    fun hasChildren(): Boolean {
        return childrenByParent.size() > 0
    }

    private fun createChildView(item: Children, viewType: Int, context: Context): View {
        val layRes: Int = getChildLayoutRes(item)
        val tempView = LayoutInflater.from(context).inflate(layRes, null)
        return bindChild(item, createChildViewHolder(item, tempView), viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val parent: Parent?  = getParent(position) ?: return
        // A parent whose id has no stored children gets null child views rather than an empty
        // list; the position is passed on as the child viewType.
        val children = childrenByParent[getParentId(parent!!)]
        val childViews: List<View>? = children?.map {
            createChildView(it, position, holder.itemView.context)
        }

        bindParent(holder, position, childViews)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutId = getParentLayoutRes(viewType)
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return createParentViewHolder(view, viewType)
    }

    fun notifyDataChanged() {
        notifyDataSetChanged()
    }

    fun refresh(integer: Int? = null) {
        if (integer == null)
            notifyDataSetChanged()
        else
            notifyItemChanged(integer)
    }

    /**
     * Drops the stored children, so the rebound rows get null child views until setChildren runs
     * again.
     */
    fun refreshChildrenOf(id: Long) {
        childrenByParent.remove(id)
        getParentPositions(id).forEach {
            notifyItemChanged(it)
        }
    }

    fun clear() {
        parents = ArrayList()
        childrenByParent.clear()
        refresh()
        notifyDataSetChanged()
    }

    protected fun setChildren(children: List<Children>, id: Long, silent: Boolean) {
        // With clearOnUpdate only the latest list survives, so every other parent loses its
        // children and the whole list is redrawn. Otherwise only rows whose parent has this id are
        // rebound.
        if (clearOnUpdate)
            childrenByParent.clear()
        childrenByParent.put(id, children)
        if (!silent) {
            if (clearOnUpdate)
                notifyDataSetChanged()
            else {
                getParentPositions(id).forEach {
                    notifyItemChanged(it)
                }
            }
        }
    }

    /**
     * A null list keeps the current parents but still triggers a full redraw unless silent.
     */
    protected open fun setParents(newData: List<Parent>?, silent: Boolean) {
        if (newData != null)
            parents = newData
        if (!silent)
            refresh()
    }
}
