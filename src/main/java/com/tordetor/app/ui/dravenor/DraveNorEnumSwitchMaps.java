package com.tordetor.app.ui.dravenor;

import com.tordetor.app.ui.views.dravenor.DraveNorSectionMapper.DraveNorSection;
import app.bet.model.BetSection;
import app.betting.model.ResourceStatus;
import app.betting.OfferType;
import app.market.type.RacingCategory;

/**
 * Ordinal lookup tables used by switch statements over the enums shown in bet history.
 */
public final class DraveNorEnumSwitchMaps {
  /**
   * Each table is indexed by its enum's ordinal and sized from values() when the class loads, so
   * lookups follow the enum's constant order at run time.
   */
  public static final int[] $SwitchMap$shared$common$app$dravenor$model$BetHistoryType =
      new int[BetSection.values().length];
  /**
   * Left unassigned here, so each remaining final table must be created in the static block before
   * its entries are written.
   */
  public static final int[] $SwitchMap$shared$common$domain$data$sport$SportType;
  public static final int[] $SwitchMap$shared$common$domain$data$event$detail$model$EventKind;
  public static final int[] $SwitchMap$shared$common$app$network$resource$ResourceStatus;
  public static final int[] $SwitchMap$com$tordetor$app$ui$views$common$list$paging$PagingConfig$Mode;

  static {
    $SwitchMap$shared$common$app$dravenor$model$BetHistoryType[BetSection.OPEN_BETS.ordinal()] = 1;
    $SwitchMap$shared$common$app$dravenor$model$BetHistoryType[BetSection.CLOSED_BETS.ordinal()] = 2;
    // Only HORSERACING and GREYHOUNDS get cases; every other sport stays 0 and so matches no
    // numbered case.
    $SwitchMap$shared$common$domain$data$sport$SportType = new int[RacingCategory.values().length];
    $SwitchMap$shared$common$domain$data$sport$SportType[RacingCategory.HORSERACING.ordinal()] = 1;
    $SwitchMap$shared$common$domain$data$sport$SportType[RacingCategory.GREYHOUNDS.ordinal()] = 2;
    $SwitchMap$shared$common$domain$data$event$detail$model$EventKind = new int[OfferType.values().length];
    $SwitchMap$shared$common$domain$data$event$detail$model$EventKind[OfferType.MATCH.ordinal()] = 1;
    $SwitchMap$shared$common$domain$data$event$detail$model$EventKind[OfferType.RACE.ordinal()] = 2;
    // Case numbers run 1 to 5 in the listed order; any status not listed reads 0.
    $SwitchMap$shared$common$app$network$resource$ResourceStatus = new int[ResourceStatus.values().length];
    $SwitchMap$shared$common$app$network$resource$ResourceStatus[ResourceStatus.SUCCESS.ordinal()] = 1;
    $SwitchMap$shared$common$app$network$resource$ResourceStatus[ResourceStatus.LOADING.ordinal()] = 2;
    $SwitchMap$shared$common$app$network$resource$ResourceStatus[ResourceStatus.ERROR.ordinal()] = 3;
    $SwitchMap$shared$common$app$network$resource$ResourceStatus[ResourceStatus.NO_CONNECTION.ordinal()] = 4;
    $SwitchMap$shared$common$app$network$resource$ResourceStatus[ResourceStatus.MAINTENANCE.ordinal()] = 5;
    $SwitchMap$com$tordetor$app$ui$views$common$list$paging$PagingConfig$Mode = new int[DraveNorSection.values().length];
    $SwitchMap$com$tordetor$app$ui$views$common$list$paging$PagingConfig$Mode[DraveNorSection.PREVIOUS_SEVEN_DAYS.ordinal()] = 1;
    $SwitchMap$com$tordetor$app$ui$views$common$list$paging$PagingConfig$Mode[DraveNorSection.PREVIOUS_SEVEN_DAYS_PAGINATED.ordinal()] = 2;
    $SwitchMap$com$tordetor$app$ui$views$common$list$paging$PagingConfig$Mode[DraveNorSection.PAGINATED.ordinal()] = 3;
  }
}
