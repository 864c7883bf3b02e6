package app.model

/**
 * Represents a single race category and how many bets exist
 */
class RaceCategoryGroup(
  val categoryGroupId: Long,
  val raceCategoryType: String,
  val fallBackRaceCategoryType: String?,
  val numBets: Int
)
