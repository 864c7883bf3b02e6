/*
 * Helpers to split comma lists, read a trailing handicap and join collections with commas or
 * pipes.
 */
package app.text

import java.util.regex.Pattern

fun String.fromCommaSeparatedStringWithNoSpacesToList(): List<String> =
        split(',').toList()

fun String.getHandicap(): String? =
        if (Pattern.compile("^.+ ([+-]?\\d+(\\.\\d+)?)$").matcher(this).matches()) {
            // Keeps only digits, dots and minus signs, so "Away +2" gives "2" and "Home -1.5"
            // gives "-1.5".
            Pattern.compile("[^\\d.-]").toRegex().replace(this, "")
        } else null

fun joinIntegers(integers: Collection<Int>?): String =
        integers?.map { it.toString() }
                ?.joinWithComma()
                ?: ""

fun Collection<String>?.joinWithComma() =
        joinWith(this, ",")

private fun joinWith(strings: Collection<String>?, separator: String) =
        strings?. takeIf(Collection<String>::isNotEmpty)
                ?.reduce { s1, s2 -> s1 + separator + s2 }
                ?: ""

fun Collection<String>?.joinWithPipe() =
        joinWith(this, "|")
