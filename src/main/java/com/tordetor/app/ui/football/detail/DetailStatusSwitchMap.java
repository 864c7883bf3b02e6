package com.tordetor.app.ui.football.detail;

import app.model.OddsChangeResult;
import com.tordetor.app.ui.common.ViewStateType;

// Ordinal lookup tables for switch statements over ViewStateType and OddsChangeResult.
public final class DetailStatusSwitchMap {
  /**
   * Sized from ViewStateType.values() so every constant has a slot. Statuses other than COMPLETED and
   * ERROR keep 0 and match no case.
   */
  public static final int[] $SwitchMap$com$tordetor$app$ui$common$Status = new int[ViewStateType.values().length];
  public static final int[] $SwitchMap$app$core$domain$model$OddsChange;

  static {
    $SwitchMap$com$tordetor$app$ui$common$Status[ViewStateType.COMPLETED.ordinal()] = 1;
    $SwitchMap$com$tordetor$app$ui$common$Status[ViewStateType.ERROR.ordinal()] = 2;
    // Only BETTER_ODDS and WORSE_ODDS are mapped, to 1 and 2; any other OddsChangeResult reads 0.
    $SwitchMap$app$core$domain$model$OddsChange = new int[OddsChangeResult.values().length];
    $SwitchMap$app$core$domain$model$OddsChange[OddsChangeResult.BETTER_ODDS.ordinal()] = 1;
    $SwitchMap$app$core$domain$model$OddsChange[OddsChangeResult.WORSE_ODDS.ordinal()] = 2;
  }
}
