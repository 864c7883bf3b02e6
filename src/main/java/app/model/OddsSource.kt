package app.model

/**
 * Where an odd's price came from: the API, the live-data feed, an accumulator built from the legs,
 * or a bet slip build response.
 */
enum class OddsSource {
    API,
    DIFFUSION,
    ACCUMULATOR,
    BUILD_JALVEDOR
}
