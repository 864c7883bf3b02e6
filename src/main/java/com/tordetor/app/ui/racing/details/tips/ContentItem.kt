/*
 * Base row for the tips list: its type picks the layout, and it is built with either a title or a
 * position.
 */
package com.tordetor.app.ui.racing.details.tips

open class ContentItem {
    val contentType: ContentType
    var title: String? = null
        private set
    var position = 0
        private set
    /**
     * The only state the list can change after construction; it starts collapsed.
     */
    var isExpanded = false

    constructor(contentType: ContentType, title: String) {
        this.contentType = contentType
        this.title = title
    }

    constructor(contentType: ContentType, position: Int) {
        this.contentType = contentType
        this.position = position
    }
}
