package app.offers;

import com.tordetor.app.ui.common.UpdateSourceListener;
import com.tordetor.app.ui.common.ViewStateType;

import app.market.type.RacingCategory;

/** Ordinal lookup tables used by switches over loading states, race types and refresh sources. */
public final class MultiSwitchMap {
  public static final int[] $SwitchMap$com$tordetor$app$ui$common$f0 = new int[ViewStateType.values().length];
  public static final int[] $SwitchMap$f$d$b$x0$k1$c;
  public static final int[] $SwitchMap$f$d$b$x0$k1$c$;
  public static final int[] $SwitchMap$com$tordetor$app$ui$common$t$a;

  static {
    $SwitchMap$com$tordetor$app$ui$common$f0[ViewStateType.LOADING.ordinal()] = 1;
    $SwitchMap$com$tordetor$app$ui$common$f0[ViewStateType.COMPLETED.ordinal()] = 2;
    $SwitchMap$com$tordetor$app$ui$common$f0[ViewStateType.ERROR.ordinal()] = 3;
    // Each table is allocated before its entries are written, and each final field is assigned
    // exactly once, here.
    $SwitchMap$f$d$b$x0$k1$c = new int[RacingCategory.values().length];
    // Both RacingCategory tables share these locals and give the two race types the same indices, 1 and
    // 2.
    RacingCategory horseRacing = RacingCategory.HORSERACING;
    $SwitchMap$f$d$b$x0$k1$c[horseRacing.ordinal()] = 1;
    RacingCategory greyhounds = RacingCategory.GREYHOUNDS;
    $SwitchMap$f$d$b$x0$k1$c[greyhounds.ordinal()] = 2;
    $SwitchMap$f$d$b$x0$k1$c$ = new int[RacingCategory.values().length];
    $SwitchMap$f$d$b$x0$k1$c$[horseRacing.ordinal()] = 1;
    $SwitchMap$f$d$b$x0$k1$c$[greyhounds.ordinal()] = 2;
    // All three refresh sources get an index, so none falls through to a switch's default.
    $SwitchMap$com$tordetor$app$ui$common$t$a = new int[UpdateSourceListener.UpdateSource.values().length];
    $SwitchMap$com$tordetor$app$ui$common$t$a[UpdateSourceListener.UpdateSource.FROM_ON_RESUME.ordinal()] = 1;
    $SwitchMap$com$tordetor$app$ui$common$t$a[UpdateSourceListener.UpdateSource.FROM_TAB_CHANGED.ordinal()] = 2;
    $SwitchMap$com$tordetor$app$ui$common$t$a[UpdateSourceListener.UpdateSource.FROM_OTHER_EVENTS.ordinal()] = 3;
  }
}
