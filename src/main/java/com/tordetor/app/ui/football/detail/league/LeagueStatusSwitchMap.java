package com.tordetor.app.ui.football.detail.league;

import com.tordetor.app.ui.common.ViewStateType;

// Ordinal lookup table for switch statements over ViewStateType.
public final class LeagueStatusSwitchMap {
  public static final int[] $SwitchMap$com$tordetor$app$ui$common$ViewStateType = new int[ViewStateType.values().length];

  static {
    // Maps LOADING, COMPLETED and ERROR to 1, 2 and 3. The length follows ViewStateType.values(), so any
    // other constant reads 0.
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType[ViewStateType.LOADING.ordinal()] = 1;
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType[ViewStateType.COMPLETED.ordinal()] = 2;
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType[ViewStateType.ERROR.ordinal()] = 3;
  }
}
