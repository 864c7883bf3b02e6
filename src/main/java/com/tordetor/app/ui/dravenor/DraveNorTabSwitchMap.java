package com.tordetor.app.ui.dravenor;

import app.bet.model.BetSection;

/**
 * Ordinal lookup table used by switch statements over {@link BetSection}.
 */
public final class DraveNorTabSwitchMap {
  /**
   * Indexed by ordinal; OPEN_BETS maps to 1, CLOSED_BETS to 2, and any other constant stays 0.
   */
  public static final int[] betSectionMap =
      new int[BetSection.values().length];

  static {
    betSectionMap[BetSection.OPEN_BETS.ordinal()] = 1;
    betSectionMap[BetSection.CLOSED_BETS.ordinal()] = 2;
  }
}
