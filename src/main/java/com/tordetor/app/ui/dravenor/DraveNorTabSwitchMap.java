package com.tordetor.app.ui.dravenor;

import shared.common.app.bethistory.model.BetHistoryType;

/**
 * Ordinal lookup table used by switch statements over {@link BetHistoryType}.
 */
public final class DraveNorTabSwitchMap {
  /**
   * Indexed by ordinal; OPEN_BETS maps to 1, CLOSED_BETS to 2, and any other constant stays 0.
   */
  public static final int[] $SwitchMap$shared$common$app$dravenor$model$BetHistoryType =
      new int[BetHistoryType.values().length];

  static {
    $SwitchMap$shared$common$app$dravenor$model$BetHistoryType[BetHistoryType.OPEN_BETS.ordinal()] = 1;
    $SwitchMap$shared$common$app$dravenor$model$BetHistoryType[BetHistoryType.CLOSED_BETS.ordinal()] = 2;
  }
}
