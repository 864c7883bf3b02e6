package com.tordetor.app.ui.football.detail.league;

import com.tordetor.app.ui.common.Status;

// Ordinal lookup table for switch statements over Status.
public final class LeagueStatusSwitchMap {
  public static final int[] $SwitchMap$com$tordetor$app$ui$common$Status = new int[Status.values().length];

  static {
    // Maps LOADING, COMPLETED and ERROR to 1, 2 and 3. The length follows Status.values(), so any
    // other constant reads 0.
    $SwitchMap$com$tordetor$app$ui$common$Status[Status.LOADING.ordinal()] = 1;
    $SwitchMap$com$tordetor$app$ui$common$Status[Status.COMPLETED.ordinal()] = 2;
    $SwitchMap$com$tordetor$app$ui$common$Status[Status.ERROR.ordinal()] = 3;
  }
}
