/*
 * Flattens a two-level list of parents and children into adapter rows, and a parent's children
 * appear only while that parent is marked expanded. Expansion state maps a parent index to the
 * parent id recorded at that index. setItemState, collapseItem and clearExpandedIds change this
 * state and then call rebuild, which recomputes the rows from the subclass callbacks and signals a
 * full data change. Ids, view types and binding all read the rows from the last rebuild, so the
 * rows show the subclass data only as it was at that rebuild.
 */
package com.tordetor.app.ui.views.common

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class ExpandableRecyclerAdapter<ParentType, ChildrenType> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    enum class ItemType {
        PARENT,
        CHILD
    }

    /**
     * One flattened row. parentPosition is the parent's index in the data, and parentRow is the
     * row index of that parent's own row, so for a parent it equals rowPosition; childIndex stays
     * -1 for parents. Example: parent A is expanded with 2 children, then comes parent B. The rows
     * are A(parentRow 0), child 0 (parentRow 0, rowPosition 1), child 1 (parentRow 0, rowPosition
     * 2), then B(parentPosition 1, parentRow 3).
     */
    class ListItem(val data: Any?,
                   val type: ItemType,
                   val viewType: Int,
                   val isExpanded: Boolean = false,
                   val parentPosition: Int,
                   val parentRow: Int,
                   val childIndex: Int = -1,
                   val rowPosition: Int)

    var rows: List<ListItem> = listOf()
        private set
    /**
     * Keyed by parent index, not by row, so several parents can be expanded at once; the stored id
     * lets a later rebuild tell whether the same parent still sits at that index.
     */
    private val expandedIds = SparseArray<Long>()

    abstract fun getParent(position: Int): ParentType

    abstract fun getChildren(position: Int): List<ChildrenType>?

    abstract fun getItemLayout(viewType: Int): Int

    abstract fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder

    abstract fun bindParentViewHolder(parentPosition: Int, parentIndex: Int, item: ParentType,
                                      isExpanded: Boolean, holder: RecyclerView.ViewHolder)

    abstract fun bindChildViewHolder(rowPosition: Int, parent: ParentType?, parentPosition: Int,
                                     item: ChildrenType, childIndex: Int,
                                     holder: RecyclerView.ViewHolder)

    abstract fun getParentCount(): Int

    abstract fun getChildCount(parent: ParentType): Int

    abstract fun getParentViewType(parent: ParentType): Int

    abstract fun getChildViewType(parent: ParentType, child: ChildrenType): Int

    abstract fun getParentId(item: ParentType): Long

    abstract fun getChildId(parent: ParentType, item: ChildrenType): Long

    abstract fun updateItems(items: List<ParentType>, shouldResetExpanded: Boolean = false)

    abstract fun getAllItems(): List<Any?>

    /**
     * Records or replaces the expanded id for the parent at this index, then rebuilds every row.
     */
    open fun setItemState(position: Int, id: Long) {
        expandedIds.put(position, id)
        rebuild()
    }

    fun clearExpandedIds() {
        expandedIds.clear()
        rebuild()
    }

    fun collapseItem(position: Int) {
        expandedIds.remove(position)
        rebuild()
    }

    override fun getItemCount(): Int {
        return rows.size
    }

    /**
     * For a child row, the parent data is read from the row at parentRow, so getChildId receives
     * both parent and child.
     */
    override fun getItemId(position: Int): Long {
        val dataItem = getRow(position) ?: return RecyclerView.NO_ID
        return when (dataItem.type) {
            ItemType.PARENT -> getParentId(dataItem.data as ParentType)
            ItemType.CHILD -> getChildId(getRow(dataItem.parentRow)?.data as ParentType,
                    dataItem.data as ChildrenType)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return getRow(position)?.viewType ?: RecyclerView.INVALID_TYPE
    }

    /**
     * Positions past the end give null, so callers fall back to NO_ID or INVALID_TYPE, or skip
     * binding.
     */
    protected fun getRow(position: Int): ListItem? = if (position < rows.size)
        rows[position] else null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(getItemLayout(viewType), parent,
                false)
        return createViewHolder(itemView, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dataItem = getRow(position) ?: return
        when (dataItem.type) {
            ItemType.PARENT -> {
                // The parent binder receives the row index (parentRow) first and the data index
                // (parentPosition) second.
                bindParentViewHolder(dataItem.parentRow, dataItem.parentPosition, dataItem.data as ParentType, dataItem.isExpanded, holder)
            }
            ItemType.CHILD -> {
                bindChildViewHolder(dataItem.rowPosition, getRow(dataItem.parentRow)?.data as ParentType?, dataItem.parentPosition, dataItem.data as ChildrenType, dataItem.childIndex, holder)
            }
        }
    }

    /**
     * Every row is recomputed and the whole list is reported as changed, with no per-row
     * notifications.
     */
    open fun rebuild() {
        rows = buildRows()
        notifyDataSetChanged()
    }

    /**
     * A parent counts as expanded only if an entry exists for the index and equals this id; after
     * the data is reordered, a stale entry stays collapsed.
     */
    fun isStateMatching(position: Int, id: Long): Boolean {
        return expandedIds.get(position) == id
    }

    fun isAnyExpanded(): Boolean = expandedIds.size() > 0

    // Flattens the parents, and the children of expanded parents, into adapter rows.
    private fun buildRows(): List<ListItem> {
        val newRows = mutableListOf<ListItem>()
        for (i in 0 until getParentCount()) {
            val parent = getParent(i)
            // Index this parent's row will have once it is appended.
            val parentRow = newRows.lastIndex + 1
            newRows += ListItem(
                data = parent,
                type = ItemType.PARENT,
                viewType = getParentViewType(parent),
                isExpanded = isStateMatching(i, getParentId(parent)),
                parentPosition = i,
                parentRow = parentRow,
                rowPosition = parentRow
            )
            if (newRows.last().isExpanded) {
                getChildren(i)?.let { children ->
                    for (c in 0 until getChildCount(parent)) {
                        val item = children[c]
                        newRows += ListItem(
                            data = item,
                            type = ItemType.CHILD,
                            viewType = getChildViewType(parent, item),
                            parentPosition = i,
                            parentRow = newRows.last().parentRow,
                            childIndex = c,
                            rowPosition = newRows.lastIndex + 1
                        )
                    }
                }
            }
        }
        return newRows
    }
}
