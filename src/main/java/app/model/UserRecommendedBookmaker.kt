/*
 * Pairs a bookmaker code recommended for a user with its confidence score and timestamp string.
 */
package app.model

data class UserRecommendedBookmaker(
  val bookmakerCode: String,
  val confidence: Float,
  val timestamp: String,
  val userId: Int
)
