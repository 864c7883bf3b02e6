/*
 * Balance kinds with their text tags; UNRECOGNISED has no tag, so its type is null.
 */
package com.tordetor.domain.model.bookmaker

enum class BalanceType(val type: String? = null) {
    TOKENS("tokens"),
    BALANCE("balance"),
    ANY("any"),
    UNRECOGNISED
}
