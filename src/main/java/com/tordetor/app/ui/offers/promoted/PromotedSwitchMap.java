/*
 * Builds two int tables indexed by ViewStateType ordinal. The first numbers LOADING as 1,
 * COMPLETED as 2 and ERROR as 3, while the second marks only COMPLETED, as 1. Both are sized from
 * values(), so any ordinal is in bounds and unlisted constants read 0.
 */
package com.tordetor.app.ui.offers.promoted;

import com.tordetor.app.ui.common.ViewStateType;

/** Ordinal lookup tables for switches over {@link ViewStateType}. */
public final class PromotedSwitchMap {
  public static final int[] $SwitchMap$com$tordetor$app$ui$common$ViewStateType =
      new int[ViewStateType.values().length];
  public static final int[] $SwitchMap$com$tordetor$app$ui$common$ViewStateType$;

  static {
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType[ViewStateType.LOADING.ordinal()] = 1;
    // Held in a local so that the second table can reuse COMPLETED's ordinal.
    ViewStateType completed = ViewStateType.COMPLETED;
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType[completed.ordinal()] = 2;
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType[ViewStateType.ERROR.ordinal()] = 3;
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType$ = new int[ViewStateType.values().length];
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType$[completed.ordinal()] = 1;
  }
}
