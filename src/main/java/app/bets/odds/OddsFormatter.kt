package app.bets.odds

import app.model.Odd
import app.model.OddsFormat
import app.model.PriceType
import com.tordetor.app.utils.common.BettingUtils
import java.math.BigDecimal
import java.math.MathContext

object OddsFormatter {

  const val NA: String = "N/A"
  const val SP = "SP"

  /**
   * helper function that returns decimal or |N/A| when in decimal format
   * returns |SP| if fractional value is SP
   */
  private fun displayDecimalString(decimal: String?, decimalOdds: String?): String? {
    // The first argument carries the fractional text; when it equals the SP value, SP is shown
    // whatever decimalOdds holds.
    return when (decimal) {
      PriceType.SP.value() -> PriceType.SP.value()
      else -> when (val d = BettingUtils.formatAmountOrNull(decimalOdds, true)) {
        null -> NA
        else -> d
      }
    }
  }

  /**
   * helper function that returns decimal or |N/A| when in decimal format
   */
  private fun displayMultipleDecimalString(decimal: BigDecimal?, decimalOdds: String?): String? {
    // A null decimal counts as zero, so it shows N/A, as does any value of 1 or below; 2.5 shows
    // its formatted text.
    return if (decimalOdds == null || (decimal ?: BigDecimal.ZERO) <= BigDecimal.ONE) NA else decimalOdds
  }

  /**
   * returns fractional or |N/A| when in fractional format
   */
  fun displaySingleString(
    fractional: String?,
    decimalOdds: String?,
    oddsFormat: OddsFormat?
  ): String? {
    // A null format gives N/A rather than a default format.
    return when (oddsFormat) {
      OddsFormat.DECIMAL -> displayDecimalString(fractional, decimalOdds)
      OddsFormat.FRACTIONAL -> fractional ?: NA
      else -> NA
    }
  }

  /**
   * Decides N/A, Fractional or decimal that's received displayed
   */
  fun format(
    isPreplay: Boolean, isGolfFormat: Boolean, odds: Odd?, decimal: OddsFormat?
  ): String? {
    // Preplay wins over golf format; when neither applies the result is N/A.
    return when {
      /** handle single odds */
      isPreplay -> displaySingleString(
        odds?.oddsFractional, BettingUtils.formatAmount(odds?.decimal, true), decimal
      )
      /** handle multi odds */
      isGolfFormat && decimal != null -> {
        // No else branch, so a new OddsFormat value will not compile until handled here.
        when (decimal) {  // returns fractional from the decimal format
          OddsFormat.FRACTIONAL -> getFractionalFromDecimal(odds)
          OddsFormat.DECIMAL -> displayMultipleDecimalString(odds?.decimal, BettingUtils.formatAmount(odds?.decimal, true))
        }
      }
      else -> NA
    }
  }

  /**
   * Remove extra "0" digits in decimals - 1.80 is covetrted to 1.8
   *
   * @param decimal Decimal String in xx.yy format
   * @return xx.y format or empty string
   */
  fun formatDecimal(decimal: String): String {
    return when (decimal) {
      // Without this, SP would parse to null and come back as an empty string. For example, "1.80"
      // gives "1.8" and "2.00" gives "2".
      SP -> SP
      else -> decimal.toBigDecimalOrNull()?.stripTrailingZeros()?.toPlainString().orEmpty()
    }
  }

  fun formatMultipleOdds(decimal: BigDecimal?): String? {
    return displayMultipleDecimalString(decimal, BettingUtils.formatAmount(decimal, true))
  }

  fun formatSingleOdds(
    fractional: String?,
    decimal: BigDecimal?,
    oddsFormat: OddsFormat?
  ): String? {
    return displaySingleString(fractional, BettingUtils.formatAmount(decimal, true), oddsFormat)
  }

  fun getFractionalFromDecimal(decimal: String): String {
    return try {
      val decimalResult = BigDecimal(decimal)
      OddsFormatter.getFractionalFromDecimal(decimalResult)
    } catch (ex: NumberFormatException) {
      // Non-numeric input such as SP throws while parsing and is returned unchanged.
      decimal
    }
  }

  fun addSlashIfWholeNumber(fractional: String): String {
    return when (fractional) {
      // SP stays as is; a whole number gets "/1", so "5" becomes "5/1".
      SP -> fractional
      else -> when {
        fractional.contains("/") -> fractional
        else -> "$fractional/1"
      }
    }
  }

  /**
   * Account for the return stake with decimal odds
   */
  fun getDecimalFromFractional(fractionalOdds: String?): BigDecimal? {
    if (fractionalOdds.isNullOrBlank()) return null
    val oddsList = fractionalOdds.split("/")
    if (oddsList.isEmpty()) return null
    fun one() = BigDecimal.ONE
    val numerator = oddsList.getOrNull(0)?.toBigDecimalOrNull() ?: return null
    // A missing or unparsable denominator counts as 1, so "5" and "5/x" both give 6; a bad
    // numerator gives null.
    val denominator = when (val it = oddsList.getOrNull(1)) { null -> one() else -> it.toBigDecimalOrNull() ?: one() }
    // DECIMAL32 keeps 7 significant digits: 1/3 gives 0.3333333.
    val multipliedDecimalOdds = numerator.divide(denominator, MathContext.DECIMAL32)
    // Adds back the returned stake: 5/2 gives 2.5 + 1 = 3.5.
    return multipliedDecimalOdds + one()
  }

  /**
   * aka muliple decimal.
   * Does not return the return stake with decimal odds
   */
  private fun getFractionalFromDecimal(decimal: BigDecimal): String {
    // At 1 or below there is no profit to express, so N/A.
    if (decimal <= BigDecimal.ONE) return NA
    val fractionalOdds = decimal.minus(BigDecimal.ONE.toLong().toBigDecimal())
    // For example, 3.5 gives 2.5, shown as the formatted amount followed by "/1".
    return "${BettingUtils.formatAmount(fractionalOdds, true)}/1"
  }

  /**
   * calculates fractional from muliple decimal
   * Does not return the return stake with decimal odds
   */
  fun getFractionalFromDecimal(odds: Odd?): String? {
    return when(val decimal = odds?.decimal) {
      // With a null decimal this branch always yields N/A.
      null -> displayMultipleDecimalString(odds?.decimal, BettingUtils.formatAmount(odds?.decimal, true))
      else -> getFractionalFromDecimal(decimal)
    }
  }
}
