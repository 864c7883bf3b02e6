package com.tordetor.app.ui.racing.content

/** The banner row shown before a meeting's races, for the subevents of those races. */
class BannersContent(val subEventIds: List<Long>) : RacingContent(RacingContentType.BANNERS) {

    override fun getChildren(): List<RacingItem>? = null

    override fun getId(): Long = 0
}
