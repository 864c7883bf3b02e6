/*
 * Searches a SubeventsHierarchyItem tree through each item's own iterateThrough, which passes
 * every visited item along with its parent.
 */
package app.model

/**
 * The walk never stops early, so when ids repeat the last match's content wins. Returns null when
 * nothing matches.
 */
fun List<SubeventsHierarchyItem>.getEventSubevents(eventId: Long): List<SubeventsHierarchyItem>? {
    var list: List<SubeventsHierarchyItem>? = null
    this.iterateThrough { parent, current ->
        if (current.eventId == eventId) {
            list = current.content
        }
    }
    return list
}

/**
 * Returns the parent of the last item whose subeventId matches. The result is null if nothing
 * matches or that parent is null.
 */
fun List<SubeventsHierarchyItem>.getSubeventEvent(subeventId: Long): SubeventsHierarchyItem? {
    var result: SubeventsHierarchyItem? = null
    this.iterateThrough { parent, current ->
        if (current.subeventId == subeventId) {
            result = parent
        }
    }
    return result
}

fun List<SubeventsHierarchyItem>.iterateThrough(onEach: (parent: SubeventsHierarchyItem?, current: SubeventsHierarchyItem) -> Unit) {
    this.forEach {
        it.iterateThrough(
            onEach = { parent, current ->
                onEach.invoke(parent, current)
            }
        )
    }
}
