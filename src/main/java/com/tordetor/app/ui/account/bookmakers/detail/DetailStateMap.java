package com.tordetor.app.ui.account.bookmakers.detail;

import com.tordetor.app.ui.common.ViewStateType;

/** Ordinal lookup tables for switches over {@link ViewStateType}. */
public final class DetailStateMap {
  /**
   * Indexed by ViewStateType ordinal and sized from values() at class load, so reordering the constants
   * keeps the codes right. Any constant not set below reads 0 and matches no case.
   */
  public static final int[] $SwitchMap$com$tordetor$app$ui$common$ViewStateType = new int[ViewStateType.values().length];

  public static final int[] $SwitchMap$com$tordetor$app$ui$common$ViewStateType$;

  public static final int[] $SwitchMap$com$tordetor$app$ui$common$ViewStateType$$;

  static {
    ViewStateType loading = ViewStateType.LOADING;
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType[loading.ordinal()] = 1;
    ViewStateType completed = ViewStateType.COMPLETED;
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType[completed.ordinal()] = 2;
    ViewStateType error = ViewStateType.ERROR;
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType[error.ordinal()] = 3;
    // The second and third tables are separate arrays that hold the same codes as the first:
    // LOADING 1, COMPLETED 2, ERROR 3.
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType$ = new int[ViewStateType.values().length];
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType$[loading.ordinal()] = 1;
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType$[completed.ordinal()] = 2;
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType$[error.ordinal()] = 3;
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType$$ = new int[ViewStateType.values().length];
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType$$[loading.ordinal()] = 1;
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType$$[completed.ordinal()] = 2;
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType$$[error.ordinal()] = 3;
  }
}
