/*
 * Shows a RecyclerView filter list in which the user ticks events and subevents to narrow offers
 * to one bet type group. setSubeventsHierarchy stores the hierarchy and the selection, then
 * buildItems flattens them into (view type, item) rows. The rows cover top-level items, their
 * events and those events' subevents, keeping only branches with a non-zero rabs or boosts count
 * for betsTypeId, and date headers are inserted among the subevents. Row ticks go through
 * updateSelection, which edits the shared selectedEventIds sets in place, keeps parent and child
 * ticks consistent, reports to onSelectedCallback and schedules a full redraw. selectAll replaces
 * the selection wholesale, and getSelectedEventIds and isAllSelected read it back against the
 * current hierarchy.
 */
package com.tordetor.app.ui.offershub.boosts.boostsandrabs.filter2

import android.content.res.Resources
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

import app.model.BetTypeGroup
import app.model.CategoryGroup
import app.model.SubeventsHierarchyItem
import app.model.SubeventsHierarchyItem.HierarchyItemType
import app.model.SubeventsHierarchyItem.HierarchyItemType.SUBEVENT_DATE_GROUPING
import app.model.SubeventsHierarchyItem.HierarchyItemType.EVENT
import app.model.SubeventsHierarchyItem.HierarchyItemType.EVENT_GROUPING
import app.model.SubeventsHierarchyItem.HierarchyItemType.SPECIALS
import app.model.SubeventsHierarchyItem.HierarchyItemType.SUBEVENT
import app.model.getEventSubevents
import app.model.getSubeventEvent
import app.text.DateUtils
import app.image.loader.ImageLoader

import com.tordetor.app.R
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.offershub.boosts.boostsandrabs.SelectedEventIds
import com.tordetor.app.ui.views.text.AppBoldTextView
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView

import java.util.LinkedList

import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

/**
 * categoryGroupID only changes how subevent titles are split into names. betsTypeId drives both
 * row filtering and which counter is shown. onSelectedCallback is invoked only from
 * updateSelection.
 */
internal class SubeventsAdapter(
    private val categoryGroupID: CategoryGroup,
    private val imageService: ImageLoader,
    private val betsTypeId: BetTypeGroup,
    private val onSelectedCallback: (SelectedEventIds, isAllSelected: Boolean) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View types. ITEM_TYPE_EVENT is used for EVENT_GROUPING rows, and ITEM_TYPE_GENERAL_EVENT for
     * EVENT rows.
     */
    companion object {
        private const val ITEM_TYPE_EVENT = 0
        private const val ITEM_TYPE_HEADER = 1
        /**
         * ItemTypeToHeaderType never produces this type; only the date pass in buildItems emits
         * it, for header items it creates itself.
         */
        private const val ITEM_TYPE_DATE_HEADER = 2
        private const val ITEM_TYPE_GENERAL_EVENT = 3
        private const val ITEM_TYPE_SUBEVENT = 4
    }

    /**
     * This is the full, unfiltered hierarchy. Selection lookups and the all-selected check read
     * it, while only items is displayed.
     */
    private var subeventsHierarchy: List<SubeventsHierarchyItem> = emptyList()
    /**
     * updateSelection edits the event and subevent id sets of this object in place.
     * setSubeventsHierarchy and selectAll replace the whole object.
     */
    private var selectedEventIds: SelectedEventIds = SelectedEventIds.createEmpty()

    /**
     * In each row, first is the view type and second is the item bound to it. Only
     * setSubeventsHierarchy rebuilds this list, so selectAll and ticks change checkbox state but
     * never the set of rows.
     */
    private var items: List<Pair<Int, SubeventsHierarchyItem>> = LinkedList()

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        return items[position].first
    }

    /**
     * The field must be assigned before buildItems, which reads the field rather than the
     * parameter. The incoming selection goes through selectEvents against the new hierarchy before
     * any row is bound.
     */
    fun setSubeventsHierarchy(subeventsHierarchy: List<SubeventsHierarchyItem>, selectedEventIds: SelectedEventIds) {
        this.subeventsHierarchy = subeventsHierarchy
        this.selectedEventIds = selectedEventIds.selectEvents(subeventsHierarchy)
        items = buildItems()
        notifyDataSetChanged()
    }

    /**
     * Swaps in a new selection object without calling onSelectedCallback, so a caller that needs
     * the new state reads it back through getSelectedEventIds or isAllSelected.
     */
    fun selectAll(forceSelected: Boolean) {
        selectedEventIds = if (forceSelected) {
            SelectedEventIds.fromHierarchy(subeventsHierarchy)
        } else {
            SelectedEventIds.createEmpty()
        }

        postNotifyDataSetChanged()
    }

    /**
     * Returns the result of deselectEvents on the current hierarchy rather than the internal
     * object itself.
     */
    fun getSelectedEventIds(): SelectedEventIds = selectedEventIds.deselectEvents(subeventsHierarchy)

    fun isAllSelected() = selectedEventIds.containsAllSelected(subeventsHierarchy)

    /**
     * Works in two passes. The first is a depth-first walk of at most three levels in hierarchy
     * order. The second inserts date headers in front of subevent rows.
     */
    private fun buildItems(): MutableList<Pair<Int, SubeventsHierarchyItem>> {
        val outputList = LinkedList<Pair<Int, SubeventsHierarchyItem>>()

        subeventsHierarchy.filter { betItem ->
            // Only show an item if it contains the selected bets type
            matchesBetsType(betItem)
        }.forEach {
            outputList.add(ItemTypeToHeaderType(it))
            if (it.type == HierarchyItemType.SPECIALS) return@forEach // Specials are shown without their content

            // Events and subevents are filtered by the same rule, so a parent kept because of one
            // matching child still drops its non-matching children.
            it.content?.filter { betItem ->
                matchesBetsType(betItem)
            }?.forEach { eventItem ->
                outputList.add(ItemTypeToHeaderType(eventItem))
                eventItem.content?.filter { betItem -> matchesBetsType(betItem) }?.forEach { subevent ->
                    outputList.add(ItemTypeToHeaderType(subevent))
                }
            }
        }

        // Iterate over a copy, as every inserted header shifts the indices of the list
        var current = LocalDate.now()
        outputList.toList().forEach {
            // Any row that is not a subevent resets the running date to today, so each event's
            // subevents are grouped by date independently.
            if (it.first != ITEM_TYPE_SUBEVENT) {
                current = LocalDate.now()
                return@forEach
            }

            // A null date skips the row. An unparsable date becomes epoch 0, which is before
            // today, so that row also gets no header.
            val eventDate = it.second
                .date
                ?.let { rawDate -> DateUtils.parseRawDate(rawDate)?.time ?: 0L }
                ?: return@forEach
            val eventDateTime = Instant.ofEpochMilli(eventDate).atZone(ZoneId.systemDefault()).toLocalDate()

            // Only a date later than the previous header, or later than today, starts a new group,
            // so today's and past subevents get no header. For example, if today is Jan 10 and the
            // subevents fall on Jan 10, Jan 12, Jan 12 and Jan 13, headers go before the first Jan
            // 12 and before Jan 13.
            if (eventDateTime.isEqual(current) || eventDateTime.isBefore(current)) return@forEach
            // The index is looked up in the growing list, not in the copy, because earlier
            // insertions have already shifted positions.
            val indexToInsert = outputList.indexOf(it)
            // The label is the "MMM d" pattern followed by the suffix from
            // DateUtils.ordinalSuffix.
            val date = eventDateTime.format(DateTimeFormatter.ofPattern("MMM d")) + DateUtils.ordinalSuffix(eventDateTime.dayOfMonth)
            val headerItem = SubeventsHierarchyItem.newDateHeader(date)
            outputList.add(indexToInsert, ITEM_TYPE_DATE_HEADER to headerItem)
            current = eventDateTime
        }

        return outputList
    }

    /**
     * Returns true when any node visited by iterateThrough has a non-zero count of the selected
     * kind. For a betsTypeId other than RABS or BOOSTS nothing matches, so buildItems keeps no
     * rows.
     */
    fun matchesBetsType(item: SubeventsHierarchyItem): Boolean {
        var matchedValue = false
        item.iterateThrough(onEach = { _, child ->
            if ((betsTypeId == BetTypeGroup.RABS && child.rabsCount != 0) || (betsTypeId == BetTypeGroup.BOOSTS && child.boostsCount != 0)) {
                matchedValue = true
            }
        })

        return matchedValue
    }

    /**
     * Maps hierarchy types to view types. SPECIALS and SUBEVENT_DATE_GROUPING share the header
     * layout. EVENT_GROUPING and EVENT both use EventViewHolder but are bound differently. The when is
     * exhaustive over the enum, so adding a type breaks compilation here.
     */
    private object ItemTypeToHeaderType : (SubeventsHierarchyItem) -> Pair<Int, SubeventsHierarchyItem> {
        override fun invoke(item: SubeventsHierarchyItem): Pair<Int, SubeventsHierarchyItem> {
            val type = when (item.type) {
                EVENT_GROUPING -> ITEM_TYPE_EVENT
                SPECIALS -> ITEM_TYPE_HEADER
                SUBEVENT_DATE_GROUPING -> ITEM_TYPE_HEADER
                EVENT -> ITEM_TYPE_GENERAL_EVENT
                SUBEVENT -> ITEM_TYPE_SUBEVENT
            }

            return type to item
        }
    }

    /**
     * Binds one subevent row: its names, start time, tick state, divider and the counter for the
     * active bet type.
     */
    class SubeventViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

        fun getView(): View {
            return view
        }

        fun bind(
            subevent: SubeventsHierarchyItem,
            isSelected: Boolean,
            betsTypeId: BetTypeGroup,
            categoryGroupID: CategoryGroup,
            underlineHidden: Boolean,
            onSelect: (SubeventsHierarchyItem, checked: Boolean) -> Unit
        ) {
            val title = subevent.title
            // Splits the title into up to two names. "Arsenal v Chelsea" gives Arsenal and
            // Chelsea. For horse racing or greyhounds, "14:30 Ascot" has the time stripped and
            // trims to "Ascot" alone. The appended null guarantees that teams[1] exists, and any
            // name after the second is ignored.
            val teams = run {
                when {
                    title.contains(" v ") -> title.split(" v ")
                    categoryGroupID == CategoryGroup.HORSE_RACING || categoryGroupID == CategoryGroup.GREYHOUNDS ->
                        title.replace("\\d+:\\d+".toRegex(), "").let { listOf(it) }
                    else -> listOf(subevent.title)
                }.let { it + listOf<String?>(null) }
            }.map {
                it?.trim()
            }

            val home = teams[0]
            val away = teams[1]

            view.findViewById<AppRegularTextView>(R.id.name_home).apply {
                text = home
                // An empty or missing name hides its view, so a single-name title shows only the
                // home line.
                visibility = if (home.isNullOrEmpty()) View.GONE else View.VISIBLE
            }

            view.findViewById<AppRegularTextView>(R.id.name_away).apply {
                text = away
                visibility = if (away.isNullOrEmpty()) View.GONE else View.VISIBLE
            }

            view.findViewById<AppRegularTextView>(R.id.time).text = DateUtils.formatTimeFromRawString(subevent.date)

            val checkbox = view.findViewById<CheckBox>(R.id.filter_tick)

            // Setting isChecked here does not fire the click listener, so binding never reports a
            // selection change.
            checkbox.isChecked = isSelected
            view.findViewById<View>(R.id.divider).visibility = if (underlineHidden) {
                View.GONE
            } else {
                View.VISIBLE
            }

            // Show rabs / boosts counters only when relevant to the selected bets type
            val isRabs = betsTypeId == BetTypeGroup.RABS && subevent.rabsCount != 0
            val isBoosts = betsTypeId == BetTypeGroup.BOOSTS && subevent.boostsCount != 0
            view.findViewById<AppMediumTextView>(R.id.rabsCountView).apply {
                text = subevent.rabsCount.toString()
                visibility = if (isRabs) View.VISIBLE else View.GONE
            }

            view.findViewById<ImageView>(R.id.rabsCounterDrawableView).visibility = if (isRabs) View.VISIBLE else View.GONE

            view.findViewById<AppMediumTextView>(R.id.boostsCountView).apply {
                text = subevent.boostsCount.toString()
                visibility = if (isBoosts) View.VISIBLE else View.GONE
            }

            view.findViewById<ImageView>(R.id.boostsCounterDrawableView).visibility = if (isBoosts) View.VISIBLE else View.GONE

            // Forwards a touch anywhere in the row to the checkbox, so tapping the row toggles the
            // tick. The lambda returns the checkbox's own result for the event.
            view.findViewById<LinearLayout>(R.id.container).setOnTouchListener { _, motionEvent ->
                view.findViewById<CheckBox>(R.id.filter_tick).onTouchEvent(motionEvent)
            }

            // The checkbox is read after the click has toggled it, so onSelect receives the new
            // state.
            checkbox.setOnClickListener {
                onSelect(subevent, checkbox.isChecked)
            }
        }
    }

    class HeaderViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Both lookups are null-safe, so the same holder binds the header and the date header
         * layouts, whichever of the two title views each one contains.
         */
        fun bindTitle(title: String) {
            view.findViewById<AppBoldTextView>(R.id.boldTitle)?.text = title
            view.findViewById<AppRegularTextView>(R.id.regularTitle)?.text = title
        }
    }

    /**
     * Serves both EVENT and EVENT_GROUPING rows; which of event or subevent is non-null decides
     * how the row is bound.
     */
    class EventViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

        fun getView(): View {
            return view
        }

        fun bind(
            imageLoader: ImageLoader,
            event: SubeventsHierarchyItem?,
            subevent: SubeventsHierarchyItem?,
            isSelected: Boolean,
            betsTypeId: BetTypeGroup,
            underlineHidden: Boolean,
            onSelect: (checked: Boolean) -> Unit
        ) {
            // A non-null event means a general EVENT row. Otherwise the row is an EVENT_GROUPING,
            // passed in as `subevent`.
            if (event != null) {
                view.findViewById<ImageView>(R.id.logo).show()
                // Without a logo URL, the code falls back to a bundled mipmap named flag_ plus
                // countryId. getIdentifier returns 0 when no such resource exists, and that
                // selects the international flag.
                if (event.logo.isNullOrEmpty()) {
                    val identifier: Int = view.resources.getIdentifier(
                        "flag_" + event.countryId,
                        "mipmap",
                        view.context.packageName
                    )
                    imageLoader.load(
                        if (identifier > 0) identifier else R.mipmap.flag_international,
                        view.findViewById<ImageView>(R.id.logo)
                    )
                } else {
                    imageLoader.loadUrl(event.logo, view.findViewById<ImageView>(R.id.logo))
                }

                view.findViewById<AppRegularTextView>(R.id.name).apply {
                    text = event.title
                    // Indents the title by 4dp next to the logo, which is 8px at density 2.0. The
                    // grouping branch resets the indent to 0 because recycled holders move between
                    // both kinds of row.
                    setPadding((4 * Resources.getSystem().displayMetrics.density).toInt(),
                        paddingTop,
                        paddingRight,
                        paddingBottom)
                }

                val isRabs = betsTypeId == BetTypeGroup.RABS && event.rabsCount != 0
                val isBoosts = betsTypeId == BetTypeGroup.BOOSTS && event.boostsCount != 0

                view.findViewById<AppMediumTextView>(R.id.rabsCountView).apply {
                    text = event.rabsCount.toString()
                    visibility = if (isRabs) View.VISIBLE else View.GONE
                }

                view.findViewById<ImageView>(R.id.rabsCounterDrawableView).visibility =
                    if (isRabs) View.VISIBLE else View.GONE

                view.findViewById<AppMediumTextView>(R.id.boostsCountView).apply {
                    text = event.boostsCount.toString()
                    visibility = if (isBoosts) View.VISIBLE else View.GONE
                }

                view.findViewById<ImageView>(R.id.boostsCounterDrawableView).visibility =
                    if (isBoosts) View.VISIBLE else View.GONE
            } else {
                // Hides the logo, which a recycled holder may still be showing from an EVENT row.
                view.findViewById<ImageView>(R.id.logo).gone()

                view.findViewById<AppRegularTextView>(R.id.name).apply {
                    text = subevent?.title
                    setPadding((0 * Resources.getSystem().displayMetrics.density).toInt(),
                        paddingTop,
                        paddingRight,
                        paddingBottom)
                }

                val isRabs = betsTypeId == BetTypeGroup.RABS && (subevent == null || subevent.rabsCount != 0)
                val isBoosts =
                    betsTypeId == BetTypeGroup.BOOSTS && (subevent == null || subevent.boostsCount != 0)

                view.findViewById<AppMediumTextView>(R.id.rabsCountView).apply {
                    text = subevent?.rabsCount.toString()
                    visibility = if (isRabs) View.VISIBLE else View.GONE
                }

                view.findViewById<ImageView>(R.id.rabsCounterDrawableView).visibility =
                    if (isRabs) View.VISIBLE else View.GONE

                view.findViewById<AppMediumTextView>(R.id.boostsCountView).apply {
                    text = subevent?.boostsCount.toString()
                    visibility = if (isBoosts) View.VISIBLE else View.GONE
                }

                view.findViewById<ImageView>(R.id.boostsCounterDrawableView).visibility =
                    if (isBoosts) View.VISIBLE else View.GONE
            }

            val checkbox = view.findViewById<CheckBox>(R.id.filter_tick)
            // The tick state is always rebound from the selection, so a recycled row never keeps a
            // stale tick.
            checkbox.isChecked = isSelected

            view.findViewById<View>(R.id.divider).apply {
                visibility = if (underlineHidden) View.GONE else View.VISIBLE
            }

            view.findViewById<LinearLayout>(R.id.container).setOnTouchListener { _, motionEvent ->
                view.findViewById<CheckBox>(R.id.filter_tick).onTouchEvent(motionEvent)
            }

            // Reports the state after the toggle; onBindViewHolder decides which ids it applies
            // to.
            checkbox.setOnClickListener {
                onSelect(checkbox.isChecked)
            }
        }
    }

    private object ViewInflater {
        /**
         * attachToRoot is false because RecyclerView adds the row itself. The parent is still
         * passed so the row keeps the layout params from its XML.
         */
        fun inflateView(parent: ViewGroup, @LayoutRes layout: Int): View {
            return LayoutInflater.from(parent.context).inflate(layout, parent, false)
        }
    }

    /**
     * EVENT_GROUPING and EVENT rows share one layout and one holder; onBindViewHolder tells them
     * apart by the stored view type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_TYPE_EVENT -> EventViewHolder(
                ViewInflater.inflateView(
                    parent,
                    R.layout.fragment_filter_subevents_list_item_event
                )
            )
            ITEM_TYPE_HEADER -> HeaderViewHolder(
                ViewInflater.inflateView(
                    parent,
                    R.layout.fragment_filter_subevents_list_item_header
                )
            )
            ITEM_TYPE_DATE_HEADER -> HeaderViewHolder(
                ViewInflater.inflateView(
                    parent,
                    R.layout.fragment_filter_subevents_list_item_date_header
                )
            )
            ITEM_TYPE_GENERAL_EVENT -> EventViewHolder(
                ViewInflater.inflateView(
                    parent,
                    R.layout.fragment_filter_subevents_list_item_event
                )
            )
            ITEM_TYPE_SUBEVENT -> SubeventViewHolder(
                ViewInflater.inflateView(
                    parent,
                    R.layout.fragment_filter_subevents_list_item_subevent
                )
            )
            else -> throw IllegalArgumentException("No such view type $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The divider is hidden when the next row is a header of either kind. For the last row,
        // getOrNull yields null and the divider stays visible.
        val underlineHidden = items.getOrNull(position + 1)?.first.let { it == ITEM_TYPE_HEADER || it == ITEM_TYPE_DATE_HEADER }

        val item = items[position].second

        if (holder is HeaderViewHolder) {
            holder.bindTitle(item.title)
        } else if (holder is EventViewHolder) {
            if (items[position].first == ITEM_TYPE_GENERAL_EVENT) {
                holder.bind(
                    imageService,
                    item,
                    null,
                    isSelected = item.isItemSelected(),
                    betsTypeId = betsTypeId,
                    underlineHidden = underlineHidden
                ) { checked ->
                    if (item.eventId == null) {
                        // An EVENT without an eventId is toggled through each of its subevents in
                        // turn, so onSelectedCallback fires once per child.
                        item.content?.forEach {
                            updateSelection(checked, null, it.subeventId)
                        }
                    } else {
                        updateSelection(checked, eventId = item.eventId, subeventId = null)
                    }
                    // Posted rather than immediate, because one tick can change the ticks of
                    // parent and child rows elsewhere in the list.
                    postNotifyDataSetChanged()
                }
            } else {
                holder.bind(
                    imageService,
                    null,
                    item,
                    item.isItemSelected(),
                    betsTypeId,
                    underlineHidden
                ) { checked ->
                    item.content?.forEach {
                        // An EVENT_GROUPING tick toggles every child event, and updateSelection
                        // also toggles each of those events' subevents.
                        updateSelection(checked, it.eventId, subeventId = null)
                    }
                    postNotifyDataSetChanged()
                }
            }
        } else if (holder is SubeventViewHolder) {
            holder.bind(
                subevent = item,
                isSelected = item.isItemSelected(),
                betsTypeId = betsTypeId,
                categoryGroupID,
                underlineHidden,
            ) { _, isChecked ->
                updateSelection(isChecked, subeventId = item.subeventId, eventId = null)
                postNotifyDataSetChanged()
            }
        }
    }

    /**
     * A grouping counts as selected only when every child's eventId is in the set. An empty
     * content list passes all() and counts as selected, but null content does not. SPECIALS falls
     * into the else branch and is never shown as ticked.
     */
    private fun SubeventsHierarchyItem.isItemSelected(): Boolean {
        return when (type) {
            EVENT_GROUPING, SUBEVENT_DATE_GROUPING -> content?.let {
                it.all { item ->
                    selectedEventIds.getEventIds().contains(item.eventId)
                }
            } ?: false
            // An EVENT with an eventId is checked by that id. One without an id counts as selected
            // only when all of its subevents are.
            EVENT -> {
                eventId?.let {
                    selectedEventIds.getEventIds().contains(it)
                } ?: content?.let {
                    it.all { item ->
                        selectedEventIds.getSubeventIds().contains(item.subeventId)
                    }
                } ?: false
            }
            SUBEVENT -> {
                selectedEventIds.getSubeventIds().contains(subeventId)
            }
            else -> false
        }
    }

    /**
     * Keeps the event and subevent sets consistent in both directions. Example: event 7 has
     * subevents 70 and 71, and 70 is selected. Ticking 71 adds 71, finds both children selected
     * and adds 7. Unticking 70 then removes 70 and also 7, while 71 stays.
     */
    private fun updateSelection(isChecked: Boolean, eventId: Long? = null, subeventId: Long? = null) {
        if (isChecked) {
            if (eventId != null) {
                selectedEventIds.getEventIds().add(eventId)

                subeventsHierarchy.getEventSubevents(eventId)?.forEach {
                    it.subeventId?.let(selectedEventIds.getSubeventIds()::add)
                }
            }

            if (subeventId != null) {
                selectedEventIds.getSubeventIds().add(subeventId)

                // The parent is added only when its whole content is selected. A parent with null
                // content maps to an empty list, which containsAll always accepts.
                val parent = subeventsHierarchy.getSubeventEvent(subeventId)
                if (parent != null &&
                    selectedEventIds.getSubeventIds().containsAll(parent.content?.map { it.subeventId } ?: emptyList())) {
                    parent.eventId?.let(selectedEventIds.getEventIds()::add)
                }
            }
        } else {
            if (eventId != null) {
                selectedEventIds.getEventIds().remove(eventId)

                subeventsHierarchy.getEventSubevents(eventId)?.forEach {
                    it.subeventId?.let(selectedEventIds.getSubeventIds()::remove)
                }
            }

            if (subeventId != null) {
                selectedEventIds.getSubeventIds().remove(subeventId)

                // Removing one subevent always clears its parent event, even when sibling
                // subevents stay selected.
                subeventsHierarchy.getSubeventEvent(subeventId)?.eventId?.let(selectedEventIds.getEventIds()::remove)
            }
        }

        // Called after every single toggle with the same mutable object the adapter keeps editing.
        onSelectedCallback(
            selectedEventIds,
            isAllSelected()
        )
    }

    /**
     * Handler() binds to the calling thread's Looper, so the refresh runs on a later loop turn
     * instead of inside the click or bind callback in progress.
     */
    private fun postNotifyDataSetChanged() {
        Handler().post {
            notifyDataSetChanged()
        }
    }
}
