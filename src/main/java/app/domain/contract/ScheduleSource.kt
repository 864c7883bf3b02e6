/*
 * Synchronous contract for each event id's bookmaker availability check and code list.
 */
package app.domain.contract

interface ScheduleSource {

    fun hasOddsFromPreferredBookmakers(eventId: Long): Boolean

    fun getAvailableBookmakerCodes(eventId: Long): List<String>

}
