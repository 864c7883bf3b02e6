package com.tordetor.app.ui.offers.promoted;

import com.tordetor.app.ui.common.LoadState;

/** Ordinal lookup tables for switches over {@link LoadState}. */
public final class PromotedSwitchMap {
  public static final int[] $SwitchMap$com$tordetor$app$ui$common$LoadState =
      new int[LoadState.values().length];
  public static final int[] $SwitchMap$com$tordetor$app$ui$common$LoadState$;

  static {
    $SwitchMap$com$tordetor$app$ui$common$LoadState[LoadState.LOADING.ordinal()] = 1;
    // Kept in a local because both tables index by COMPLETED.
    LoadState completed = LoadState.COMPLETED;
    $SwitchMap$com$tordetor$app$ui$common$LoadState[completed.ordinal()] = 2;
    $SwitchMap$com$tordetor$app$ui$common$LoadState[LoadState.ERROR.ordinal()] = 3;
    // This second table maps only COMPLETED, to 1. LOADING and ERROR read 0 here, unlike in the
    // first table.
    $SwitchMap$com$tordetor$app$ui$common$LoadState$ = new int[LoadState.values().length];
    $SwitchMap$com$tordetor$app$ui$common$LoadState$[completed.ordinal()] = 1;
  }
}
