/*
 * Holds two lookup tables that turn a ViewStateType into a switch code by ordinal. The static
 * block fills both tables with the same codes: LOADING 1, COMPLETED 2 and ERROR 3.
 */
package com.tordetor.app.ui.account.bookmakers.login;

import com.tordetor.app.ui.common.ViewStateType;

/** Ordinal lookup tables for switches over {@link ViewStateType}. */
public final class LoginStateMap {
  /**
   * The table is sized from values() at class load so that every constant has a slot; any constant
   * not set below reads 0.
   */
  public static final int[] $SwitchMap$com$tordetor$app$ui$common$ViewStateType = new int[ViewStateType.values().length];

  public static final int[] $SwitchMap$com$tordetor$app$ui$common$ViewStateType$;

  static {
    ViewStateType loading = ViewStateType.LOADING;
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType[loading.ordinal()] = 1;
    ViewStateType completed = ViewStateType.COMPLETED;
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType[completed.ordinal()] = 2;
    ViewStateType error = ViewStateType.ERROR;
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType[error.ordinal()] = 3;
    // The second table is allocated only after the first is filled, and it reuses the same local
    // constants.
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType$ = new int[ViewStateType.values().length];
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType$[loading.ordinal()] = 1;
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType$[completed.ordinal()] = 2;
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType$[error.ordinal()] = 3;
  }
}
