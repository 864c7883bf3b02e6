package com.tordetor.app.ui.marketreports;

import app.core.domain.model.marketreport.remote.response.movement.MovementType;

/** Ordinal lookup tables for switches over {@link MovementType} and {@link ReportExplanation}. */
public final class ReportTypeSwitchMap {
  /**
   * Indexed by MovementType ordinal: STEAMER, DRIFTER and MOVER map to 1, 2 and 3, and unlisted
   * constants map to 0.
   */
  public static final int[]
      $SwitchMap$app$core$domain$model$marketreport$remote$response$movement$MovementType =
          new int[MovementType.values().length];
  public static final int[] $SwitchMap$com$tordetor$app$ui$marketreports$ReportExplanation;

  static {
    $SwitchMap$app$core$domain$model$marketreport$remote$response$movement$MovementType[
            MovementType.STEAMER.ordinal()] =
        1;
    $SwitchMap$app$core$domain$model$marketreport$remote$response$movement$MovementType[
            MovementType.DRIFTER.ordinal()] =
        2;
    $SwitchMap$app$core$domain$model$marketreport$remote$response$movement$MovementType[
            MovementType.MOVER.ordinal()] =
        3;
    // Sized from ReportExplanation.values(), not MovementType, because the two enums' lengths are
    // independent and any ordinal must stay in bounds.
    $SwitchMap$com$tordetor$app$ui$marketreports$ReportExplanation =
        new int[ReportExplanation.values().length];
    $SwitchMap$com$tordetor$app$ui$marketreports$ReportExplanation[
            ReportExplanation.DESCRIPTION.ordinal()] =
        1;
    $SwitchMap$com$tordetor$app$ui$marketreports$ReportExplanation[
            ReportExplanation.ODDS_BUTTON_EXPLANATION.ordinal()] =
        2;
    $SwitchMap$com$tordetor$app$ui$marketreports$ReportExplanation[
            ReportExplanation.ODDS_EXPLANATION.ordinal()] =
        3;
  }
}
