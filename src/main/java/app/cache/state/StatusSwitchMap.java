package app.cache.state;

import com.tordetor.app.ui.common.LoadingState;

/** Ordinal lookup table used by switches over {@link LoadingState}. */
public final class StatusSwitchMap {
  /**
   * Values 1 to 3 are case indices; 0 marks a LoadingState that no case names.
   */
  public static final int[] $SwitchMap$com$tordetor$app$ui$common$f0 = new int[LoadingState.values().length];

  static {
    $SwitchMap$com$tordetor$app$ui$common$f0[LoadingState.LOADING.ordinal()] = 1;
    $SwitchMap$com$tordetor$app$ui$common$f0[LoadingState.COMPLETED.ordinal()] = 2;
    $SwitchMap$com$tordetor$app$ui$common$f0[LoadingState.ERROR.ordinal()] = 3;
  }
}
