/*
 * Turns plain unsigned decimal text into a BigDecimal, giving zero for null, empty text, a lone
 * dot, a sign or any other character.
 */
package app.text

import java.math.BigDecimal

object DecimalParser {

    fun parseDecimal(inputValue: String?): BigDecimal =
        if (isNotDecimal(inputValue)) BigDecimal.ZERO
        else BigDecimal(inputValue)


    fun isNotDecimal(inputValue: String?): Boolean =
        inputValue == null || !inputValue.matches("[0-9]*(\\.[0-9]*)?".toRegex()) || inputValue.isEmpty() || "." == inputValue
}
