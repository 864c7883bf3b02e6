package com.tordetor.app.ui.football.detail;

import app.model.OddsChangeResult;
import com.tordetor.app.ui.common.ViewStateType;

// Ordinal lookup tables for switch statements over ViewStateType and OddsChangeResult.
public final class DetailStatusSwitchMap {
  /**
   * Sized from ViewStateType.values() so every constant has a slot. Statuses other than COMPLETED and
   * ERROR keep 0 and match no case.
   */
  public static final int[] $SwitchMap$com$tordetor$app$ui$common$ViewStateType = new int[ViewStateType.values().length];
  public static final int[] $SwitchMap$app$model$OddsChangeResult;

  static {
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType[ViewStateType.COMPLETED.ordinal()] = 1;
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType[ViewStateType.ERROR.ordinal()] = 2;
    // Only BETTER_ODDS and WORSE_ODDS are mapped, to 1 and 2; any other OddsChangeResult reads 0.
    $SwitchMap$app$model$OddsChangeResult = new int[OddsChangeResult.values().length];
    $SwitchMap$app$model$OddsChangeResult[OddsChangeResult.BETTER_ODDS.ordinal()] = 1;
    $SwitchMap$app$model$OddsChangeResult[OddsChangeResult.WORSE_ODDS.ordinal()] = 2;
  }
}
