/*
 * Holds the bet counts per bet type for one category group, and sums the counts of the types that
 * belong to the boosts and RABs groups.
 */
package app.model

data class BetTypeCount(
  val categoryGroupId: Long,
  val totalNumberOfBets: Int,
  val betTypesToBetCountMapping: List<BetTypeIdCount>
) {
  fun getTotalBoostsBetCount(): Int {
    val boostsBetTypeCounts = betTypesToBetCountMapping
      .filter { betTypeIdCount -> BetTypeGroup.BOOSTS.ids.contains(betTypeIdCount.betTypeId) }
    var sumOfBoostsBetCounts = 0
    for (betTypeIdCount in boostsBetTypeCounts) {
      sumOfBoostsBetCounts += betTypeIdCount.numberOfBets
    }
    return sumOfBoostsBetCounts
  }

  fun getTotalRABsBetCount(): Int {
    val rabsBetTypeCounts = betTypesToBetCountMapping
      .filter { betTypeIdCount -> BetTypeGroup.RABS.ids.contains(betTypeIdCount.betTypeId) }
    var sumOfRABsBetCounts = 0
    for (betTypeIdCount in rabsBetTypeCounts) {
      sumOfRABsBetCounts += betTypeIdCount.numberOfBets
    }
    return sumOfRABsBetCounts
  }
}
