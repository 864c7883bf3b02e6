package app.jalvedor.accumulator

/**
 * The bet slip service's overall answer; any other value reads as null.
 */
enum class ServerResponse {
    OK
}
