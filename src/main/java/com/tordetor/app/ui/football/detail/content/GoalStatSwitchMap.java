/*
 * Holds a table that turns a SeasonStatType into a small case number, indexed by the constant's
 * ordinal: GOALS_SCORED, GOLAS_CONCEDED, DRAW_MATCHES, WON_MATCHES and LOST_MATCHES map to 1
 * through 5 in that order, and any other constant stays 0.
 */
package com.tordetor.app.ui.football.detail.content;

// Ordinal lookup table for switch statements over SeasonStatType.
public final class GoalStatSwitchMap {
  public static final int[] $SwitchMap$com$tordetor$app$ui$football$detail$content$SeasonStatType = new int[SeasonStatType.values().length];

  static {
    $SwitchMap$com$tordetor$app$ui$football$detail$content$SeasonStatType[SeasonStatType.GOALS_SCORED.ordinal()] = 1;
    $SwitchMap$com$tordetor$app$ui$football$detail$content$SeasonStatType[SeasonStatType.GOLAS_CONCEDED.ordinal()] = 2;
    $SwitchMap$com$tordetor$app$ui$football$detail$content$SeasonStatType[SeasonStatType.DRAW_MATCHES.ordinal()] = 3;
    $SwitchMap$com$tordetor$app$ui$football$detail$content$SeasonStatType[SeasonStatType.WON_MATCHES.ordinal()] = 4;
    $SwitchMap$com$tordetor$app$ui$football$detail$content$SeasonStatType[SeasonStatType.LOST_MATCHES.ordinal()] = 5;
  }
}
