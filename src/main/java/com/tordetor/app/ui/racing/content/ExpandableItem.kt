package com.tordetor.app.ui.racing.content

/**
 * Passes a null content type; the fields start as no children, id 0 and collapsed.
 */
class ExpandableItem protected constructor() : RacingContent(null) {
    /**
     * expandable children, or null if not defined
     */
    private var children: List<RacingItem>? = null

    /**
     * expandable group parent unique id
     */
    private var id: Long = 0

    /**
     * expanded state of the group
     *
     * @return true if group list should be expanded
     */
    var isExpanded: Boolean = false
        private set

    override fun getChildren(): List<RacingItem>? {
        return children
    }

    override fun getId(): Long {
        return id
    }
}
