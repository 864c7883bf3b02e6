/*
 * Data-less marker states that observers receive as one-off bookmaker events.
 */
package app.markets.diffusion

sealed class BookmakersState {
    class Empty : BookmakersState()
    class Updated : BookmakersState()
}
