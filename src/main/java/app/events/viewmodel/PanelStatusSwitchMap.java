/*
 * Maps the ViewStateType constants LOADING, COMPLETED and ERROR to case indices 1, 2 and 3 in one
 * ordinal-indexed table; any other constant reads 0.
 */
package app.events.viewmodel;

import com.tordetor.app.ui.common.ViewStateType;

/** Ordinal lookup table used by switches over {@link LoadingState}. */
public final class PanelStatusSwitchMap {
  public static final int[] $SwitchMap$com$tordetor$app$ui$common$ViewStateType = new int[ViewStateType.values().length];

  static {
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType[ViewStateType.LOADING.ordinal()] = 1;
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType[ViewStateType.COMPLETED.ordinal()] = 2;
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType[ViewStateType.ERROR.ordinal()] = 3;
  }
}
