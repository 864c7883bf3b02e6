/*
 * Pairs a broadcast channel's required name with an optional logo.
 */
package app.betting

data class Broadcast(
        val channelLogo: String?,
        val channelName: String
)
