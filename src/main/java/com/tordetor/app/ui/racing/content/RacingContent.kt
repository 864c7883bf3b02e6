package com.tordetor.app.ui.racing.content

/** A racing row of the given content type. */
abstract class RacingContent(private val type: RacingContentType?) : RacingItem {

    override fun getContentType(): RacingContentType? = type

    /** The sections of the racing lists that a header row heads. */
    enum class RacingSection {
        NEXT_RACE,
        COMPLETED_RACES,
        SCHEDULE_BY_TIME,
        SCHEDULE_BY_TRACK,
        BIG_EVENTS,
        CUSTOM
    }
}
