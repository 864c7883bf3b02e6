/*
 * Builds seven static int tables, each indexed by an enum constant's ordinal and holding the case
 * index that a switch uses for that constant, with 0 for constants no case names. All of them are
 * filled once, in order, in the static initializer; every table but the first is also allocated
 * there instead of at its declaration. InPlayMode and ViewStateType each get two tables with
 * different numbering, so a switch must read the table that matches its own case order.
 */
package app.events.viewmodel;

import com.tordetor.app.ui.common.UpdateSourceListener;
import com.tordetor.app.ui.common.ViewStateType;
import com.tordetor.app.ui.sports.inplaysports.container.InPlayMode;

import app.model.ApiQueryConstants;

/** Ordinal lookup tables used by the in-play sport screen's enum switches. */
public final class FilterSwitchMap {
  /**
   * Sized by values().length so every InPlayMode ordinal has a slot, but only IN_PLAY gets an
   * index (1) here, so ALL reads 0 from this table.
   */
  public static final int[] $SwitchMap$com$tordetor$app$ui$sports$inplaysports$container$InPlayMode = new int[InPlayMode.values().length];
  /**
   * FilterState is nested in InPlaySportFragment in this package, and its three listed states take
   * 1 to 3 below.
   */
  public static final int[] $SwitchMap$app$events$viewmodel$InPlaySportFragment$FilterState;
  public static final int[] $SwitchMap$com$tordetor$app$ui$common$ViewStateType;
  public static final int[] $SwitchMap$com$tordetor$app$ui$common$UpdateSourceListener$UpdateSource;
  public static final int[] $SwitchMap$com$tordetor$app$ui$sports$inplaysports$container$InPlayMode$;
  public static final int[] $SwitchMap$app$model$ApiQueryConstants$FilterEvent;
  public static final int[] $SwitchMap$com$tordetor$app$ui$common$ViewStateType$;

  static {
    // inPlay is held in a local because the second InPlayMode table reuses it, and there IN_PLAY
    // maps to 2 instead of 1.
    InPlayMode inPlay = InPlayMode.IN_PLAY;
    $SwitchMap$com$tordetor$app$ui$sports$inplaysports$container$InPlayMode[inPlay.ordinal()] = 1;
    // Each later table is allocated just before it is filled, so its length follows the enum's
    // constant count when this class initializes.
    $SwitchMap$app$events$viewmodel$InPlaySportFragment$FilterState = new int[InPlaySportFragment.FilterState.values().length];
    $SwitchMap$app$events$viewmodel$InPlaySportFragment$FilterState[InPlaySportFragment.FilterState.NO_FILTER.ordinal()] = 1;
    $SwitchMap$app$events$viewmodel$InPlaySportFragment$FilterState[InPlaySportFragment.FilterState.NO_MARKET.ordinal()] = 2;
    $SwitchMap$app$events$viewmodel$InPlaySportFragment$FilterState[InPlaySportFragment.FilterState.ALL_FILTER.ordinal()] = 3;
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType = new int[ViewStateType.values().length];
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType[ViewStateType.LOADING.ordinal()] = 1;
    // completed and error are kept as locals for the second ViewStateType table further down.
    ViewStateType completed = ViewStateType.COMPLETED;
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType[completed.ordinal()] = 2;
    ViewStateType error = ViewStateType.ERROR;
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType[error.ordinal()] = 3;
    // Only FROM_ON_RESUME and FROM_TAB_CHANGED are mapped here, so FROM_OTHER_EVENTS, which
    // MultiSwitchMap's table maps to 3, reads 0 in this one.
    $SwitchMap$com$tordetor$app$ui$common$UpdateSourceListener$UpdateSource = new int[UpdateSourceListener.UpdateSource.values().length];
    $SwitchMap$com$tordetor$app$ui$common$UpdateSourceListener$UpdateSource[UpdateSourceListener.UpdateSource.FROM_ON_RESUME.ordinal()] = 1;
    $SwitchMap$com$tordetor$app$ui$common$UpdateSourceListener$UpdateSource[UpdateSourceListener.UpdateSource.FROM_TAB_CHANGED.ordinal()] = 2;
    // In this second InPlayMode table ALL is 1 and IN_PLAY is 2, so a switch reading it can tell
    // the two modes apart, unlike with the first table.
    $SwitchMap$com$tordetor$app$ui$sports$inplaysports$container$InPlayMode$ = new int[InPlayMode.values().length];
    $SwitchMap$com$tordetor$app$ui$sports$inplaysports$container$InPlayMode$[InPlayMode.ALL.ordinal()] = 1;
    $SwitchMap$com$tordetor$app$ui$sports$inplaysports$container$InPlayMode$[inPlay.ordinal()] = 2;
    // The seven FilterEvent constants take 1 to 7 in the order listed; any FilterEvent constant
    // not listed reads 0 and matches no case.
    $SwitchMap$app$model$ApiQueryConstants$FilterEvent = new int[ApiQueryConstants.FilterEvent.values().length];
    $SwitchMap$app$model$ApiQueryConstants$FilterEvent[ApiQueryConstants.FilterEvent.NONE.ordinal()] = 1;
    $SwitchMap$app$model$ApiQueryConstants$FilterEvent[ApiQueryConstants.FilterEvent.DATE_SELECTED.ordinal()] = 2;
    $SwitchMap$app$model$ApiQueryConstants$FilterEvent[ApiQueryConstants.FilterEvent.FAVOURITE_LEAGUE.ordinal()] = 3;
    $SwitchMap$app$model$ApiQueryConstants$FilterEvent[ApiQueryConstants.FilterEvent.FILTERS_RESET.ordinal()] = 4;
    $SwitchMap$app$model$ApiQueryConstants$FilterEvent[ApiQueryConstants.FilterEvent.FILTERS_SPECIAL.ordinal()] = 5;
    $SwitchMap$app$model$ApiQueryConstants$FilterEvent[ApiQueryConstants.FilterEvent.TAB_CHANGED.ordinal()] = 6;
    $SwitchMap$app$model$ApiQueryConstants$FilterEvent[ApiQueryConstants.FilterEvent.FAVOURITE_TEAM.ordinal()] = 7;
    // LOADING is left at 0 in this table, unlike the first ViewStateType table, and COMPLETED is 1
    // here.
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType$ = new int[ViewStateType.values().length];
    // Worked example: ERROR reads 3 from the first ViewStateType table but 2 from this one, so the
    // same state selects a different case number depending on which table a switch uses.
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType$[completed.ordinal()] = 1;
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType$[error.ordinal()] = 2;
  }
}
