package app.model

/**
 * A bookmaker account's session: the access token the bookmaker's requests carry.
 */
data class BookmakerSession(
    val bookmakerCode: String,
    val accessToken: String?,
    val isApplePayEnabled: Boolean,
    val userIdentifier: String,
    val accessTokenSignature: String?
)
