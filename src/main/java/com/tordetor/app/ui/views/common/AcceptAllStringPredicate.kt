/*
 * Predicate that accepts every string, returning true for any input.
 */
package com.tordetor.app.ui.views.common

internal object AcceptAllStringPredicate : (String) -> Boolean {
    override fun invoke(input: String) = true
}
