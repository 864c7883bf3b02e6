/*
 * Maps integers to consent states by ordinal: from(1) gives ACCEPTED, from(9) gives ERROR.
 */
package app.policy.model

enum class ConsentState {
    PENDING, ACCEPTED, DISMISSED, ERROR;

    companion object {
        fun from(value: Int): ConsentState = values().find { it.ordinal == value } ?: ERROR
    }
}
