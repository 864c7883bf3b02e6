package com.tordetor.app.ui.marketreports;

import app.betting.report.ReportType;

/** Ordinal lookup tables for switches over {@link MovementType} and {@link ReportExplanation}. */
public final class ReportTypeSwitchMap {
  /**
   * Indexed by MovementType ordinal: STEAMER, DRIFTER and MOVER map to 1, 2 and 3, and unlisted
   * constants map to 0.
   */
  public static final int[]
      $SwitchMap$app$betting$report$ReportType =
          new int[ReportType.values().length];
  public static final int[] $SwitchMap$com$tordetor$app$ui$marketreports$ToolTipType;

  static {
    $SwitchMap$app$betting$report$ReportType[
            ReportType.STEAMER.ordinal()] =
        1;
    $SwitchMap$app$betting$report$ReportType[
            ReportType.DRIFTER.ordinal()] =
        2;
    $SwitchMap$app$betting$report$ReportType[
            ReportType.MOVER.ordinal()] =
        3;
    // Sized from ToolTipType.values(), not MovementType, because the two enums' lengths are
    // independent and any ordinal must stay in bounds.
    $SwitchMap$com$tordetor$app$ui$marketreports$ToolTipType =
        new int[ToolTipType.values().length];
    $SwitchMap$com$tordetor$app$ui$marketreports$ToolTipType[
            ToolTipType.DESCRIPTION.ordinal()] =
        1;
    $SwitchMap$com$tordetor$app$ui$marketreports$ToolTipType[
            ToolTipType.ODDS_BUTTON_EXPLANATION.ordinal()] =
        2;
    $SwitchMap$com$tordetor$app$ui$marketreports$ToolTipType[
            ToolTipType.ODDS_EXPLANATION.ordinal()] =
        3;
  }
}
