package app.model

/**
 * A bookmaker the user has logged in to before, with the first and last login times as sent.
 */
data class LoggedInBookmaker(
    val bookmakerCode: String,
    val firstLoginTimestamp: String,
    val lastLoginTimestamp: String,
    val userId: Int
)
