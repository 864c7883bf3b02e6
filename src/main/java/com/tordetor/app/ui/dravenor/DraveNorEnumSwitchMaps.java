/*
 * Holds int tables, each indexed by an enum constant's ordinal, that turn bet-section,
 * racing-category, offer-type, resource-status and section values into small case numbers for
 * switch statements. Every table is sized to its enum's values() length and filled once in the
 * static initializer, so any constant not listed keeps the default 0.
 */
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
  public static final int[] betSectionMap =
      new int[BetSection.values().length];
  public static final int[] racingCategoryMap;
  public static final int[] offerTypeMap;
  public static final int[] resourceStatusMap;
  public static final int[] draveNorSectionMap;

  static {
    // For example, OPEN_BETS maps to 1 and CLOSED_BETS to 2, so reading
    // betSectionMap[section.ordinal()] yields 1 or 2, while any other section yields 0, which
    // matches no listed case number.
    betSectionMap[BetSection.OPEN_BETS.ordinal()] = 1;
    betSectionMap[BetSection.CLOSED_BETS.ordinal()] = 2;
    racingCategoryMap = new int[RacingCategory.values().length];
    racingCategoryMap[RacingCategory.HORSERACING.ordinal()] = 1;
    racingCategoryMap[RacingCategory.GREYHOUNDS.ordinal()] = 2;
    offerTypeMap = new int[OfferType.values().length];
    offerTypeMap[OfferType.MATCH.ordinal()] = 1;
    offerTypeMap[OfferType.RACE.ordinal()] = 2;
    resourceStatusMap = new int[ResourceStatus.values().length];
    resourceStatusMap[ResourceStatus.SUCCESS.ordinal()] = 1;
    resourceStatusMap[ResourceStatus.LOADING.ordinal()] = 2;
    resourceStatusMap[ResourceStatus.ERROR.ordinal()] = 3;
    resourceStatusMap[ResourceStatus.NO_CONNECTION.ordinal()] = 4;
    resourceStatusMap[ResourceStatus.MAINTENANCE.ordinal()] = 5;
    draveNorSectionMap = new int[DraveNorSection.values().length];
    draveNorSectionMap[DraveNorSection.PREVIOUS_SEVEN_DAYS.ordinal()] = 1;
    draveNorSectionMap[DraveNorSection.PREVIOUS_SEVEN_DAYS_PAGINATED.ordinal()] = 2;
    draveNorSectionMap[DraveNorSection.PAGINATED.ordinal()] = 3;
  }
}
