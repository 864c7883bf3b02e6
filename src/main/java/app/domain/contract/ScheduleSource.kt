package app.domain.contract

interface ScheduleSource {

    /**
     * Both calls here are synchronous and take the same event id.
     */
    fun isEventLive(eventId: Long): Boolean

    fun getEventTags(eventId: Long): List<String>

}
