/*
 * Tracks the selected event and subevent ids as two mutable sets behind one value class. Instances
 * are built from a subevents hierarchy or empty, checked against a hierarchy, and expanded or
 * trimmed by event. The select and deselect methods change the shared sets in place, so the old
 * and returned instances see the same data.
 */
package com.tordetor.app.ui.offershub.boosts.boostsandrabs

import app.model.SubeventsHierarchyItem
import app.model.getEventSubevents

// first holds the selected event ids, second the selected subevent ids
@JvmInline
value class SelectedEventIds private constructor(
    private val pairIds: Pair<MutableSet<Long>, MutableSet<Long>>,
) {
    companion object {
        /**
         * Collects every non-null event id and subevent id that iterateThrough yields under each
         * top-level item.
         */
        fun fromHierarchy(subeventsHierarchy: List<SubeventsHierarchyItem>): SelectedEventIds {
            val eventIds = mutableSetOf<Long>()
            val subeventsIds = mutableSetOf<Long>()
            for (item in subeventsHierarchy) {
                item.iterateThrough { _, item ->
                    item.eventId?.let { eventId -> eventIds.add(eventId) }
                    item.subeventId?.let { subeventId -> subeventsIds.add(subeventId) }
                }
            }
            return SelectedEventIds(Pair(eventIds, subeventsIds))
        }

        /**
         * Starts with two empty sets, for which isEmpty is true.
         */
        fun createEmpty() = SelectedEventIds(Pair(mutableSetOf(), mutableSetOf()))
    }

    /**
     * An empty hierarchy, or one whose ids are all null, returns true because both flags start
     * true.
     */
    fun containsAllSelected(subeventsHierarchy: List<SubeventsHierarchyItem>): Boolean {
        var containsAllEventIds = true
        var containsAllSubeventIds = true
        for (item in subeventsHierarchy) {
            item.iterateThrough { _, item: SubeventsHierarchyItem ->
                if (item.eventId != null)
                    containsAllEventIds = containsAllEventIds and getEventIds().contains(item.eventId!!)
                if (item.subeventId != null)
                    containsAllSubeventIds = containsAllSubeventIds and getSubeventIds().contains(item.subeventId!!)
            }
        }
        return containsAllEventIds and containsAllSubeventIds
    }

    /**
     * Returns the live set, so a caller's change also changes this instance.
     */
    fun getEventIds(): MutableSet<Long> {
        return pairIds.first
    }

    fun getSubeventIds(): MutableSet<Long> {
        return pairIds.second
    }

    /**
     * Removes, from the subevent set, the subevents of each selected event found in the hierarchy,
     * while the event ids themselves stay selected. Events missing from the hierarchy are skipped.
     */
    fun deselectEvents(subeventsHierarchy: List<SubeventsHierarchyItem>): SelectedEventIds {
        val eventIds = this.getEventIds()
        for (eventId in eventIds) {
            val subevents = subeventsHierarchy.getEventSubevents(eventId) ?: continue
            for (subevent in subevents) {
                this.getSubeventIds().remove(subevent.subeventId)
            }
        }
        // The new instance wraps the same two sets, not copies of them.
        return SelectedEventIds(Pair(this.getEventIds(), this.getSubeventIds()))
    }

    /**
     * For selected event 5 with subevents 11 and 12 in the hierarchy, the subevent set gains 11
     * and 12. Subevents with null ids are skipped.
     */
    fun selectEvents(subeventsHierarchy: List<SubeventsHierarchyItem>): SelectedEventIds {
        val eventIds = this.getEventIds()

        for (eventId in eventIds) {
            val subevents = subeventsHierarchy.getEventSubevents(eventId) ?: continue
            for (subevent in subevents) {
                subevent.subeventId?.let { subeventId -> this.getSubeventIds().add(subeventId) }
            }
        }
        return SelectedEventIds(Pair(this.getEventIds(), this.getSubeventIds()))
    }

    /**
     * True only when both the event set and the subevent set are empty.
     */
    fun isEmpty(): Boolean {
        return this.getEventIds().isEmpty() and this.getSubeventIds().isEmpty()
    }
}
