package app.offers;

import com.tordetor.app.ui.common.LoadingState;
import com.tordetor.app.ui.common.RefreshEvent;

import app.model.racing.RaceType;

/** Ordinal lookup tables used by switches over loading states, race types and refresh sources. */
public final class MultiSwitchMap {
  public static final int[] $SwitchMap$com$tordetor$app$ui$common$f0 = new int[LoadingState.values().length];
  public static final int[] $SwitchMap$f$d$b$x0$k1$c;
  public static final int[] $SwitchMap$f$d$b$x0$k1$c$;
  public static final int[] $SwitchMap$com$tordetor$app$ui$common$t$a;

  static {
    $SwitchMap$com$tordetor$app$ui$common$f0[LoadingState.LOADING.ordinal()] = 1;
    $SwitchMap$com$tordetor$app$ui$common$f0[LoadingState.COMPLETED.ordinal()] = 2;
    $SwitchMap$com$tordetor$app$ui$common$f0[LoadingState.ERROR.ordinal()] = 3;
    // Each table is allocated before its entries are written, and each final field is assigned
    // exactly once, here.
    $SwitchMap$f$d$b$x0$k1$c = new int[RaceType.values().length];
    // Both RaceType tables share these locals and give the two race types the same indices, 1 and
    // 2.
    RaceType horseRacing = RaceType.HORSERACING;
    $SwitchMap$f$d$b$x0$k1$c[horseRacing.ordinal()] = 1;
    RaceType greyhounds = RaceType.GREYHOUNDS;
    $SwitchMap$f$d$b$x0$k1$c[greyhounds.ordinal()] = 2;
    $SwitchMap$f$d$b$x0$k1$c$ = new int[RaceType.values().length];
    $SwitchMap$f$d$b$x0$k1$c$[horseRacing.ordinal()] = 1;
    $SwitchMap$f$d$b$x0$k1$c$[greyhounds.ordinal()] = 2;
    // All three refresh sources get an index, so none falls through to a switch's default.
    $SwitchMap$com$tordetor$app$ui$common$t$a = new int[RefreshEvent.Source.values().length];
    $SwitchMap$com$tordetor$app$ui$common$t$a[RefreshEvent.Source.FROM_ON_RESUME.ordinal()] = 1;
    $SwitchMap$com$tordetor$app$ui$common$t$a[RefreshEvent.Source.FROM_TAB_CHANGED.ordinal()] = 2;
    $SwitchMap$com$tordetor$app$ui$common$t$a[RefreshEvent.Source.FROM_OTHER_EVENTS.ordinal()] = 3;
  }
}
