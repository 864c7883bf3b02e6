/*
 * Maps server status strings to OK, WARNING or ERROR; from matches case-insensitively, so "ok"
 * gives OK, and any other string throws IllegalArgumentException.
 */
package app.jalvedor.accumulator

enum class ResponseStatus(private val rawServerResponse: String) {

    OK("OK"), WARNING("WARNING"), ERROR("ERROR");

    fun value(): String = rawServerResponse

    companion object {
        fun from(rawServerResponse: String): ResponseStatus {
            for (status in values()) {
                if (status.rawServerResponse.equals(rawServerResponse, true)) {
                    return status
                }
            }
            throw IllegalArgumentException("No server response matching for: $rawServerResponse")
        }
    }
}
