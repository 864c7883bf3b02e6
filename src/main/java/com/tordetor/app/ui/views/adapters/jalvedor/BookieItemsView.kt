package com.tordetor.app.ui.views.adapters.jalvedor

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.tordetor.app.ui.jalvedor.bet.JalvedorViewModel
import com.tordetor.app.utils.common.AndroidResourceProvider

/**
 * A base class for managing and displaying bookie-related items within a `LinearLayout`.
 * Provides functionality to dynamically bind and manage a list of items.
 */
abstract class BookieItemsView : LinearLayout {

    /**
     * Holds a list of items to be displayed. The items are of generic type `Any`.
     */
    private var itemList: MutableList<Any> = mutableListOf()

    /** The items shown, in row order. */
    protected val items: List<Any>
        @JvmName("itemsInRowOrder") get() = itemList

    /**
     * The code representing the bookie associated with this view.
     */
    protected var bookieCode: String? = null

    /**
     * Utility for handling resource-related operations.
     */
    protected lateinit var resourceUtils: AndroidResourceProvider

    /**
     * Listener for jalvedor-related events.
     */
    protected var jalvedorListener: JalvedorListener? = null

    /**
     * Listener for events related to Bookies.
     */
    protected lateinit var jalvedorBookieViewListener: JalvedorBookieViewListener

    /** The bet slip of this view's bookie, looked up through the listener on each read. */
    protected val bookieViewModel: JalvedorViewModel?
        @JvmName("currentBookieViewModel") get() = jalvedorListener?.getBookieViewModel(bookieCode)

    /**
     * The layout resource ID for each item view.
     */
    abstract val layoutId: Int

    /**
     * A function that binds data to a given view for a specific item at a specific position.
     *
     * @param view The view instance to bind data to.
     * @param item The data item to bind.
     * @param position The index of the item in the list.
     */
    abstract fun bindItemView(view: View, item: Any, position: Int)

    /**
     * Constructor with two parameters.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    /**
     * Constructor with three parameters.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a reference to a style resource.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Adds a new view to the layout for the given item at the specified position.
     *
     * @param item The item to be displayed.
     * @param position The position of the item in the list.
     */
    private fun addItemView(item: Any, position: Int) {
        // attachToRoot is false, so the inflated item itself is returned and gets this layout's
        // params. It is added by addView only after it is bound.
        val itemView = LayoutInflater.from(context).inflate(layoutId, this, false)
        bindItemView(itemView, item, position)
        addView(itemView)
    }

    /**
     * Configures the bookie-related data and listeners for this view.
     *
     * @param bookieCode The code of the bookie.
     * @param resourceUtils Utility for resource handling.
     * @param jalvedorListener Listener for jalvedor-related events.
     * @param jalvedorBookieViewListener Listener for bookie view-related events.
     */
    open fun configure(
        bookieCode: String?,
        resourceUtils: AndroidResourceProvider,
        jalvedorListener: JalvedorListener?,
        jalvedorBookieViewListener: JalvedorBookieViewListener
    ) {
        // Only the child views are cleared; itemList is kept, so rebuildViews can restore the
        // rows. This must run before subclasses use resourceUtils or jalvedorBookieViewListener,
        // which are lateinit and throw if read unset.
        removeAllViews()
        this.bookieCode = bookieCode
        this.resourceUtils = resourceUtils
        this.jalvedorListener = jalvedorListener
        this.jalvedorBookieViewListener = jalvedorBookieViewListener
    }

    /**
     * Removes all existing views from the layout and rebuilds them based on the current item list.
     */
    fun rebuildViews() {
        // Clearing first keeps child index equal to item index, which removeItemAt relies on.
        removeAllViews()
        itemList.forEachIndexed { index, item ->
            addItemView(item, index)
        }
    }

    /**
     * Removes an item from the list and the corresponding view from the layout.
     *
     * @param position The position of the item to remove.
     */
    fun removeItemAt(position: Int) {
        // Assumes child view N shows item N, as rebuildViews leaves it. Positions at or past the
        // end are ignored.
        if (position < itemList.size) {
            itemList.removeAt(position)
            removeViewAt(position)
        }
    }

    /**
     * Clears all views from the layout without modifying the item list.
     */
    fun clearViews() {
        // itemList is left intact, so a later rebuildViews shows the same items again.
        removeAllViews()
    }

    /**
     * Sets a new list of items and rebuilds the views.
     *
     * @param items The list of items to display.
     */
    open fun setItems(items: List<Any>) {
        // The items are copied, so removeItemAt never changes the caller's list.
        itemList = items.toMutableList()
        rebuildViews()
    }

    /**
     * Retrieves the current list of items.
     *
     * @return The list of items.
     */
    fun getItems(): List<Any> = itemList

    /**
     * Returns the number of items in the list.
     */
    fun getItemCount(): Int = itemList.size

    /**
     * Retrieves the `JalvedorViewModel` associated with the current bookie code.
     *
     * @return The `JalvedorViewModel` or `null` if not available.
     */
    protected fun getBookieViewModel(): JalvedorViewModel? = jalvedorListener?.getBookieViewModel(bookieCode)
}
