/*
 * Holds three separate lookup tables, indexed by ViewStateType ordinal, each mapping COMPLETED to
 * 1 and ERROR to 2 and leaving any other state at 0, so a switch reading one of them treats
 * unlisted states as no match.
 */
package com.tordetor.app.ui.football.detail.header.viewpager;

import com.tordetor.app.ui.common.ViewStateType;

// Ordinal lookup tables for switch statements over ViewStateType.
public final class ViewPagerStatusSwitchMap {
  public static final int[] $SwitchMap$com$tordetor$app$ui$common$ViewStateType = new int[ViewStateType.values().length];
  public static final int[] $SwitchMap$com$tordetor$app$ui$common$ViewStateType$;
  public static final int[] $SwitchMap$com$tordetor$app$ui$common$ViewStateType$$;

  static {
    // The COMPLETED and ERROR constants are read once into locals and reused for all three tables,
    // which therefore hold the same entries once initialised.
    ViewStateType completed = ViewStateType.COMPLETED;
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType[completed.ordinal()] = 1;
    ViewStateType error = ViewStateType.ERROR;
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType[error.ordinal()] = 2;
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType$ = new int[ViewStateType.values().length];
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType$[completed.ordinal()] = 1;
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType$[error.ordinal()] = 2;
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType$$ = new int[ViewStateType.values().length];
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType$$[completed.ordinal()] = 1;
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType$$[error.ordinal()] = 2;
  }
}
