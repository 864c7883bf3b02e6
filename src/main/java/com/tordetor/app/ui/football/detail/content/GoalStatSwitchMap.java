package com.tordetor.app.ui.football.detail.content;

// Ordinal lookup table for switch statements over StatsType.
public final class GoalStatSwitchMap {
  /**
   * Maps the five StatsType constants to 1 through 5 in listing order, for example DRAW_MATCHES to
   * 3. Unlisted constants read 0.
   */
  public static final int[] $SwitchMap$com$tordetor$app$ui$football$detail$league$content$StatsType = new int[StatsType.values().length];

  static {
    $SwitchMap$com$tordetor$app$ui$football$detail$league$content$StatsType[StatsType.GOALS_SCORED.ordinal()] = 1;
    $SwitchMap$com$tordetor$app$ui$football$detail$league$content$StatsType[StatsType.GOLAS_CONCEDED.ordinal()] = 2;
    $SwitchMap$com$tordetor$app$ui$football$detail$league$content$StatsType[StatsType.DRAW_MATCHES.ordinal()] = 3;
    $SwitchMap$com$tordetor$app$ui$football$detail$league$content$StatsType[StatsType.WON_MATCHES.ordinal()] = 4;
    $SwitchMap$com$tordetor$app$ui$football$detail$league$content$StatsType[StatsType.LOST_MATCHES.ordinal()] = 5;
  }
}
