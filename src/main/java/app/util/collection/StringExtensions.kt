/*
 * String helpers that skip blank input and fix casing using the default locale.
 */
package app.util.collection

import java.util.Locale

fun <C : CharSequence> C.ifNotBlank(action: (C) -> Unit) {
    if (!isBlank()) action(this)
}
/**
 * For example, "hELLO" lowercases to "hello", then its first letter is uppercased, giving "Hello".
 */
fun String.toLowerCaseAndCapitalize(): String {
    return this.lowercase(Locale.getDefault())
        .replaceFirstChar { if (it.isLowerCase()) it.toString().uppercase(Locale.getDefault()) else it.toString() }
}
