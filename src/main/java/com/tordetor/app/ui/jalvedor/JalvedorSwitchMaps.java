/*
 * Holds int tables, each sized to the number of constants in JalvedorStage or ErrorCode and
 * indexed by a constant's ordinal, so that a switch can turn an enum value into a small case
 * number. Each table belongs to one switch: the number stored for a constant is the position of
 * that constant's case in that switch. A constant the table does not list keeps 0, the array
 * default, which matches no listed case. The tables are filled in static blocks when the class
 * initializes, using the ordinals the enums have at that point, so reordering enum constants keeps
 * lookups correct.
 */
package com.tordetor.app.ui.jalvedor;

import static app.jalvedor.accumulator.ErrorCode.*;
import static com.tordetor.app.utils.common.BettingUtils.JalvedorStage.*;

import app.jalvedor.accumulator.ErrorCode;
import com.tordetor.app.utils.common.BettingUtils.JalvedorStage;

// Ordinal lookup tables backing the switches over jalvedor stages and error codes.
public final class JalvedorSwitchMaps {
  /**
   * The length follows JalvedorStage.values(), so a stage added later still gets a slot, holding
   * 0, and reaches no listed case in the matching switch.
   */
  public static final int[] jalvedorStageMap = new int[JalvedorStage.values().length];

  static {
    // BUILD, CHECK and PLACE take 1, 2 and 3 here, and any other JalvedorStage constant stays 0.
    jalvedorStageMap[BUILD.ordinal()] = 1;
    jalvedorStageMap[CHECK.ordinal()] = 2;
    jalvedorStageMap[PLACE.ordinal()] = 3;
  }

  /**
   * Each error code below gets a distinct number from 1 to 31, in the order the reading switch
   * lists its cases, not in the enum's ordinal order.
   */
  public static final int[] errorCodeMap = new int[ErrorCode.values().length];

  static {
    // For example, TORDETOR_SESSION_EXPIRED yields 1 here, 2 in errorCodeMap2 and 0 in
    // errorCodeMap5, so a number read from one table means nothing in another.
    errorCodeMap[TORDETOR_SESSION_EXPIRED.ordinal()] = 1;
    errorCodeMap[TORDETOR_INVALID_IDENTIFIER.ordinal()] = 2;
    errorCodeMap[BOOKIE_SESSION_EXPIRED.ordinal()] = 3;
    errorCodeMap[LOGOUT_ERROR.ordinal()] = 4;
    errorCodeMap[PRICE_CHANGED.ordinal()] = 5;
    errorCodeMap[INSUFFICIENT_FUNDS.ordinal()] = 6;
    errorCodeMap[HANDICAP_CHANGED.ordinal()] = 7;
    errorCodeMap[MARKET_SUSPENDED.ordinal()] = 8;
    errorCodeMap[BETS_SUSPENDED.ordinal()] = 9;
    errorCodeMap[NON_RUNNER.ordinal()] = 10;
    errorCodeMap[STARTING_PRICE_UNAVAILABLE.ordinal()] = 11;
    errorCodeMap[INVALID_SELECTION.ordinal()] = 12;
    errorCodeMap[JALVEDOR_EXPIRED.ordinal()] = 13;
    errorCodeMap[INVALID_SELECTION_COUNT.ordinal()] = 14;
    errorCodeMap[INVALID_ACCUMULATOR.ordinal()] = 15;
    errorCodeMap[BOG_FAILURE.ordinal()] = 16;
    // GENERIC_ERROR, UNKNOWN_ERROR and BOOKMAKER_ERROR sit at 17 to 19 here but at 29 to 31 in
    // errorCodeMap2 and errorCodeMap4, since case order differs from switch to switch.
    errorCodeMap[GENERIC_ERROR.ordinal()] = 17;
    errorCodeMap[UNKNOWN_ERROR.ordinal()] = 18;
    errorCodeMap[BOOKMAKER_ERROR.ordinal()] = 19;
    errorCodeMap[SELF_EXCLUDED.ordinal()] = 20;
    errorCodeMap[STAKE_TOO_LOW.ordinal()] = 21;
    errorCodeMap[STAKE_TOO_HIGH.ordinal()] = 22;
    errorCodeMap[BONUS_INSUFFICIENT_FUNDS.ordinal()] = 23;
    errorCodeMap[MAX_PAYOUT_EXCEEDED.ordinal()] = 24;
    errorCodeMap[INVALID_STAKE.ordinal()] = 25;
    errorCodeMap[FREE_BET_EXCLUDED.ordinal()] = 26;
    errorCodeMap[BONUS_BALANCE_BET_EXCLUDED.ordinal()] = 27;
    errorCodeMap[BONUS_BALANCE_JALVEDOR_EXCLUDED.ordinal()] = 28;
    errorCodeMap[BONUS_STAKE_TOO_HIGH.ordinal()] = 29;
    errorCodeMap[BONUS_STAKE_TOO_LOW.ordinal()] = 30;
    errorCodeMap[BET_ACCOUNT_EXCLUSION.ordinal()] = 31;
  }

  /**
   * A number only has meaning for the switch that reads this table. Here CHECK is 1 and BUILD is
   * 2, the reverse of jalvedorStageMap, so the two tables cannot be swapped.
   */
  public static final int[] jalvedorStageMap2 = new int[JalvedorStage.values().length];

  static {
    jalvedorStageMap2[CHECK.ordinal()] = 1;
    jalvedorStageMap2[BUILD.ordinal()] = 2;
    jalvedorStageMap2[PLACE.ordinal()] = 3;
  }

  /**
   * Lists the same 31 codes as errorCodeMap in a different order. SELF_EXCLUDED moves from 20 up
   * to 3, and GENERIC_ERROR, UNKNOWN_ERROR and BOOKMAKER_ERROR come last.
   */
  public static final int[] errorCodeMap2 = new int[ErrorCode.values().length];

  static {
    errorCodeMap2[TORDETOR_INVALID_IDENTIFIER.ordinal()] = 1;
    errorCodeMap2[TORDETOR_SESSION_EXPIRED.ordinal()] = 2;
    errorCodeMap2[SELF_EXCLUDED.ordinal()] = 3;
    errorCodeMap2[BOOKIE_SESSION_EXPIRED.ordinal()] = 4;
    errorCodeMap2[LOGOUT_ERROR.ordinal()] = 5;
    errorCodeMap2[JALVEDOR_EXPIRED.ordinal()] = 6;
    errorCodeMap2[PRICE_CHANGED.ordinal()] = 7;
    errorCodeMap2[HANDICAP_CHANGED.ordinal()] = 8;
    errorCodeMap2[INSUFFICIENT_FUNDS.ordinal()] = 9;
    errorCodeMap2[BONUS_INSUFFICIENT_FUNDS.ordinal()] = 10;
    errorCodeMap2[MARKET_SUSPENDED.ordinal()] = 11;
    errorCodeMap2[BETS_SUSPENDED.ordinal()] = 12;
    errorCodeMap2[STAKE_TOO_LOW.ordinal()] = 13;
    errorCodeMap2[STAKE_TOO_HIGH.ordinal()] = 14;
    errorCodeMap2[MAX_PAYOUT_EXCEEDED.ordinal()] = 15;
    errorCodeMap2[INVALID_ACCUMULATOR.ordinal()] = 16;
    errorCodeMap2[BOG_FAILURE.ordinal()] = 17;
    errorCodeMap2[INVALID_STAKE.ordinal()] = 18;
    errorCodeMap2[INVALID_SELECTION.ordinal()] = 19;
    errorCodeMap2[INVALID_SELECTION_COUNT.ordinal()] = 20;
    errorCodeMap2[STARTING_PRICE_UNAVAILABLE.ordinal()] = 21;
    errorCodeMap2[NON_RUNNER.ordinal()] = 22;
    errorCodeMap2[FREE_BET_EXCLUDED.ordinal()] = 23;
    errorCodeMap2[BONUS_BALANCE_JALVEDOR_EXCLUDED.ordinal()] = 24;
    errorCodeMap2[BONUS_BALANCE_BET_EXCLUDED.ordinal()] = 25;
    errorCodeMap2[BONUS_STAKE_TOO_HIGH.ordinal()] = 26;
    errorCodeMap2[BONUS_STAKE_TOO_LOW.ordinal()] = 27;
    errorCodeMap2[BET_ACCOUNT_EXCLUSION.ordinal()] = 28;
    errorCodeMap2[GENERIC_ERROR.ordinal()] = 29;
    errorCodeMap2[UNKNOWN_ERROR.ordinal()] = 30;
    errorCodeMap2[BOOKMAKER_ERROR.ordinal()] = 31;
  }

  /**
   * Same contents as jalvedorStageMap2 but a separate array, so changing one leaves the other as it
   * is.
   */
  public static final int[] jalvedorStageMap3 = new int[JalvedorStage.values().length];

  static {
    jalvedorStageMap3[CHECK.ordinal()] = 1;
    jalvedorStageMap3[BUILD.ordinal()] = 2;
    jalvedorStageMap3[PLACE.ordinal()] = 3;
  }

  /**
   * Only three codes get a number. Every other ErrorCode stays 0, so in the switch reading this
   * table all remaining errors reach no listed case.
   */
  public static final int[] errorCodeMap3 = new int[ErrorCode.values().length];

  static {
    errorCodeMap3[GENERIC_ERROR.ordinal()] = 1;
    errorCodeMap3[UNKNOWN_ERROR.ordinal()] = 2;
    errorCodeMap3[BOOKMAKER_ERROR.ordinal()] = 3;
  }

  /**
   * PLACE is never set and stays 0, so this table gives numbers only to CHECK (1) and BUILD (2).
   */
  public static final int[] jalvedorStageMap4 = new int[JalvedorStage.values().length];

  static {
    jalvedorStageMap4[CHECK.ordinal()] = 1;
    jalvedorStageMap4[BUILD.ordinal()] = 2;
  }

  /**
   * Covers all 31 codes again in another order. For example, PRICE_CHANGED is 3 here, but 5 in
   * errorCodeMap and 7 in errorCodeMap2.
   */
  public static final int[] errorCodeMap4 = new int[ErrorCode.values().length];

  static {
    errorCodeMap4[TORDETOR_SESSION_EXPIRED.ordinal()] = 1;
    errorCodeMap4[TORDETOR_INVALID_IDENTIFIER.ordinal()] = 2;
    errorCodeMap4[PRICE_CHANGED.ordinal()] = 3;
    errorCodeMap4[SELF_EXCLUDED.ordinal()] = 4;
    errorCodeMap4[FREE_BET_EXCLUDED.ordinal()] = 5;
    errorCodeMap4[BONUS_BALANCE_BET_EXCLUDED.ordinal()] = 6;
    errorCodeMap4[BONUS_BALANCE_JALVEDOR_EXCLUDED.ordinal()] = 7;
    errorCodeMap4[BONUS_STAKE_TOO_HIGH.ordinal()] = 8;
    errorCodeMap4[BONUS_STAKE_TOO_LOW.ordinal()] = 9;
    errorCodeMap4[BET_ACCOUNT_EXCLUSION.ordinal()] = 10;
    errorCodeMap4[BOOKIE_SESSION_EXPIRED.ordinal()] = 11;
    errorCodeMap4[LOGOUT_ERROR.ordinal()] = 12;
    errorCodeMap4[INVALID_ACCUMULATOR.ordinal()] = 13;
    errorCodeMap4[JALVEDOR_EXPIRED.ordinal()] = 14;
    errorCodeMap4[INSUFFICIENT_FUNDS.ordinal()] = 15;
    errorCodeMap4[BETS_SUSPENDED.ordinal()] = 16;
    errorCodeMap4[MARKET_SUSPENDED.ordinal()] = 17;
    errorCodeMap4[NON_RUNNER.ordinal()] = 18;
    errorCodeMap4[INVALID_SELECTION_COUNT.ordinal()] = 19;
    errorCodeMap4[INVALID_SELECTION.ordinal()] = 20;
    errorCodeMap4[STARTING_PRICE_UNAVAILABLE.ordinal()] = 21;
    errorCodeMap4[STAKE_TOO_HIGH.ordinal()] = 22;
    errorCodeMap4[INVALID_STAKE.ordinal()] = 23;
    errorCodeMap4[MAX_PAYOUT_EXCEEDED.ordinal()] = 24;
    errorCodeMap4[BONUS_INSUFFICIENT_FUNDS.ordinal()] = 25;
    errorCodeMap4[STAKE_TOO_LOW.ordinal()] = 26;
    errorCodeMap4[BOG_FAILURE.ordinal()] = 27;
    errorCodeMap4[HANDICAP_CHANGED.ordinal()] = 28;
    errorCodeMap4[GENERIC_ERROR.ordinal()] = 29;
    errorCodeMap4[UNKNOWN_ERROR.ordinal()] = 30;
    errorCodeMap4[BOOKMAKER_ERROR.ordinal()] = 31;
  }

  /**
   * Fifteen codes are numbered 1 to 15. Codes such as TORDETOR_SESSION_EXPIRED, MARKET_SUSPENDED,
   * NON_RUNNER and SELF_EXCLUDED are absent and read as 0.
   */
  public static final int[] errorCodeMap5 = new int[ErrorCode.values().length];

  static {
    errorCodeMap5[STAKE_TOO_HIGH.ordinal()] = 1;
    errorCodeMap5[INVALID_STAKE.ordinal()] = 2;
    errorCodeMap5[BOG_FAILURE.ordinal()] = 3;
    errorCodeMap5[MAX_PAYOUT_EXCEEDED.ordinal()] = 4;
    errorCodeMap5[BONUS_INSUFFICIENT_FUNDS.ordinal()] = 5;
    errorCodeMap5[STAKE_TOO_LOW.ordinal()] = 6;
    errorCodeMap5[BOOKIE_SESSION_EXPIRED.ordinal()] = 7;
    errorCodeMap5[LOGOUT_ERROR.ordinal()] = 8;
    errorCodeMap5[INSUFFICIENT_FUNDS.ordinal()] = 9;
    errorCodeMap5[HANDICAP_CHANGED.ordinal()] = 10;
    errorCodeMap5[INVALID_ACCUMULATOR.ordinal()] = 11;
    errorCodeMap5[JALVEDOR_EXPIRED.ordinal()] = 12;
    errorCodeMap5[GENERIC_ERROR.ordinal()] = 13;
    errorCodeMap5[UNKNOWN_ERROR.ordinal()] = 14;
    errorCodeMap5[BOOKMAKER_ERROR.ordinal()] = 15;
  }
}
