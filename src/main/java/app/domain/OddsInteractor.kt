/*
 * Answers bookmaker queries from the odds cache. The preferred-bookmaker check returns the cache's
 * suspended flag for the event, and the code list returns its selection ids.
 */
package app.domain

import app.data.repository.OddsCache
import app.domain.contract.ScheduleSource

class OddsInteractor(
        private val oddsRepository: OddsCache
): ScheduleSource {

    override fun hasOddsFromPreferredBookmakers(eventId: Long): Boolean {
        return oddsRepository.isSuspended(eventId)
    }

    override fun getAvailableBookmakerCodes(eventId: Long): List<String> {
        return oddsRepository.getSelectionIds(eventId)
    }

}
