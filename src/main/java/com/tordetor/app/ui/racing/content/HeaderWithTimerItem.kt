/*
 * Header row holding a section type and a timer value in milliseconds; it has no children and
 * always reports id 1.
 */
package com.tordetor.app.ui.racing.content

class HeaderWithTimerItem(val headerType: RacingContent.RacingSection?, val timerMillis: Long) : RacingContent(RacingContentType.HEADER_WITH_TIMER) {

    override fun getChildren(): List<RacingItem>? {
        return null
    }

    override fun getId(): Long {
        return 1
    }
}
