/*
 * Holds four ordinal-indexed tables that let switches over ViewStateType, RacingCategory and
 * UpdateSourceListener.UpdateSource branch on a small int; each slot is a case index, or 0 for a
 * constant no case names. All are filled once in the static initializer.
 */
package app.offers;

import com.tordetor.app.ui.common.UpdateSourceListener;
import com.tordetor.app.ui.common.ViewStateType;

import app.market.type.RacingCategory;

/** Ordinal lookup tables used by switches over loading states, race types and refresh sources. */
public final class MultiSwitchMap {
  /**
   * LOADING, COMPLETED and ERROR take 1 to 3, the same numbering as the tables in StatusSwitchMap
   * and PanelStatusSwitchMap.
   */
  public static final int[] $SwitchMap$com$tordetor$app$ui$common$ViewStateType = new int[ViewStateType.values().length];
  public static final int[] $SwitchMap$app$market$type$RacingCategory;
  public static final int[] $SwitchMap$app$market$type$RacingCategory$;
  public static final int[] $SwitchMap$com$tordetor$app$ui$common$UpdateSourceListener$UpdateSource;

  static {
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType[ViewStateType.LOADING.ordinal()] = 1;
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType[ViewStateType.COMPLETED.ordinal()] = 2;
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType[ViewStateType.ERROR.ordinal()] = 3;
    $SwitchMap$app$market$type$RacingCategory = new int[RacingCategory.values().length];
    // Both RacingCategory tables share these locals and give the two race types the same indices, 1 and
    // 2.
    RacingCategory horseRacing = RacingCategory.HORSERACING;
    $SwitchMap$app$market$type$RacingCategory[horseRacing.ordinal()] = 1;
    RacingCategory greyhounds = RacingCategory.GREYHOUNDS;
    $SwitchMap$app$market$type$RacingCategory[greyhounds.ordinal()] = 2;
    // A second array with identical contents, so a switch built on either RacingCategory table
    // sees HORSERACING as 1 and GREYHOUNDS as 2.
    $SwitchMap$app$market$type$RacingCategory$ = new int[RacingCategory.values().length];
    $SwitchMap$app$market$type$RacingCategory$[horseRacing.ordinal()] = 1;
    $SwitchMap$app$market$type$RacingCategory$[greyhounds.ordinal()] = 2;
    // Three sources are mapped here, FROM_OTHER_EVENTS as 3, while FilterSwitchMap's table for the
    // same enum leaves that source at 0.
    $SwitchMap$com$tordetor$app$ui$common$UpdateSourceListener$UpdateSource = new int[UpdateSourceListener.UpdateSource.values().length];
    $SwitchMap$com$tordetor$app$ui$common$UpdateSourceListener$UpdateSource[UpdateSourceListener.UpdateSource.FROM_ON_RESUME.ordinal()] = 1;
    $SwitchMap$com$tordetor$app$ui$common$UpdateSourceListener$UpdateSource[UpdateSourceListener.UpdateSource.FROM_TAB_CHANGED.ordinal()] = 2;
    $SwitchMap$com$tordetor$app$ui$common$UpdateSourceListener$UpdateSource[UpdateSourceListener.UpdateSource.FROM_OTHER_EVENTS.ordinal()] = 3;
  }
}
