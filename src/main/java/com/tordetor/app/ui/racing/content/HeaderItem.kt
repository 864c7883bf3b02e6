/*
 * Section header row with an optional section type and title; it has no children and always
 * reports id 1.
 */
package com.tordetor.app.ui.racing.content

class HeaderItem(val headerType: RacingContent.RacingSection?, val title: String?) : RacingContent(RacingContentType.HEADER) {

    override fun getChildren(): List<RacingItem>? {
        return null
    }

    override fun getId(): Long {
        return 1
    }

}
