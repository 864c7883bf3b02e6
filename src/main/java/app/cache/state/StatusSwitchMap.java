package app.cache.state;

import com.tordetor.app.ui.common.ViewStateType;

/** Ordinal lookup table used by switches over {@link ViewStateType}. */
public final class StatusSwitchMap {
  /**
   * Values 1 to 3 are case indices; 0 marks a ViewStateType that no case names.
   */
  public static final int[] $SwitchMap$com$tordetor$app$ui$common$ViewStateType = new int[ViewStateType.values().length];

  static {
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType[ViewStateType.LOADING.ordinal()] = 1;
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType[ViewStateType.COMPLETED.ordinal()] = 2;
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType[ViewStateType.ERROR.ordinal()] = 3;
  }
}
