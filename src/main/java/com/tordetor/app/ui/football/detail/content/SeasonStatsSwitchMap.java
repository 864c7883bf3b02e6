package com.tordetor.app.ui.football.detail.content;

// Ordinal lookup table for switch statements over HeaderType.
public final class SeasonStatsSwitchMap {
  public static final int[] $SwitchMap$com$tordetor$app$ui$football$detail$content$HeaderType = new int[HeaderType.values().length];

  static {
    // Only SEASON_STATS is mapped, to 1. Every other StatType reads 0 and matches no case.
    $SwitchMap$com$tordetor$app$ui$football$detail$content$HeaderType[HeaderType.SEASON_STATS.ordinal()] = 1;
  }
}
