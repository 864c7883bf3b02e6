package com.tordetor.app.ui.football.detail.content;

// Ordinal lookup table for switch statements over StatType.
public final class SeasonStatsSwitchMap {
  public static final int[] $SwitchMap$com$tordetor$app$ui$football$detail$league$content$StatType = new int[StatType.values().length];

  static {
    // Only SEASON_STATS is mapped, to 1. Every other StatType reads 0 and matches no case.
    $SwitchMap$com$tordetor$app$ui$football$detail$league$content$StatType[StatType.SEASON_STATS.ordinal()] = 1;
  }
}
