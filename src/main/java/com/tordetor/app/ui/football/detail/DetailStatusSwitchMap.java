package com.tordetor.app.ui.football.detail;

import app.core.domain.model.OddsChange;
import com.tordetor.app.ui.common.Status;

// Ordinal lookup tables for switch statements over Status and OddsChange.
public final class DetailStatusSwitchMap {
  /**
   * Sized from Status.values() so every constant has a slot. Statuses other than COMPLETED and
   * ERROR keep 0 and match no case.
   */
  public static final int[] $SwitchMap$com$tordetor$app$ui$common$Status = new int[Status.values().length];
  public static final int[] $SwitchMap$app$core$domain$model$OddsChange;

  static {
    $SwitchMap$com$tordetor$app$ui$common$Status[Status.COMPLETED.ordinal()] = 1;
    $SwitchMap$com$tordetor$app$ui$common$Status[Status.ERROR.ordinal()] = 2;
    // Only BETTER_ODDS and WORSE_ODDS are mapped, to 1 and 2; any other OddsChange reads 0.
    $SwitchMap$app$core$domain$model$OddsChange = new int[OddsChange.values().length];
    $SwitchMap$app$core$domain$model$OddsChange[OddsChange.BETTER_ODDS.ordinal()] = 1;
    $SwitchMap$app$core$domain$model$OddsChange[OddsChange.WORSE_ODDS.ordinal()] = 2;
  }
}
