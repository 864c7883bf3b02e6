package com.tordetor.app.ui.football.detail.content;

// Ordinal lookup tables for switch statements over RowType.
public final class LeagueRowTypeSwitchMap {
  /**
   * Keyed by ordinal when the class initialises, so reordering RowType constants needs no change
   * here. A new constant reads 0 until it is mapped below.
   */
  public static final int[] $SwitchMap$com$tordetor$app$ui$football$detail$league$content$RowType = new int[RowType.values().length];
  public static final int[] $SwitchMap$com$tordetor$app$ui$football$detail$league$content$RowType$;

  static {
    // Each constant is read into a local once and reused for the second table. Both tables
    // therefore share the 1 to 6 numbering, for example MATCH_RESULT maps to 3 in each.
    RowType leaguePosition = RowType.LEAGUE_POSITION;
    $SwitchMap$com$tordetor$app$ui$football$detail$league$content$RowType[leaguePosition.ordinal()] = 1;
    RowType separator = RowType.SEPARATOR;
    $SwitchMap$com$tordetor$app$ui$football$detail$league$content$RowType[separator.ordinal()] = 2;
    RowType matchResult = RowType.MATCH_RESULT;
    $SwitchMap$com$tordetor$app$ui$football$detail$league$content$RowType[matchResult.ordinal()] = 3;
    RowType matchResultNotAvailable = RowType.MATCH_RESULT_NOT_AVAILABLE;
    $SwitchMap$com$tordetor$app$ui$football$detail$league$content$RowType[matchResultNotAvailable.ordinal()] = 4;
    RowType header = RowType.HEADER;
    $SwitchMap$com$tordetor$app$ui$football$detail$league$content$RowType[header.ordinal()] = 5;
    RowType seasonStat = RowType.SEASON_STAT;
    $SwitchMap$com$tordetor$app$ui$football$detail$league$content$RowType[seasonStat.ordinal()] = 6;
    // The second table holds the same six mappings as the first. Change both together.
    $SwitchMap$com$tordetor$app$ui$football$detail$league$content$RowType$ = new int[RowType.values().length];
    $SwitchMap$com$tordetor$app$ui$football$detail$league$content$RowType$[leaguePosition.ordinal()] = 1;
    $SwitchMap$com$tordetor$app$ui$football$detail$league$content$RowType$[separator.ordinal()] = 2;
    $SwitchMap$com$tordetor$app$ui$football$detail$league$content$RowType$[matchResult.ordinal()] = 3;
    $SwitchMap$com$tordetor$app$ui$football$detail$league$content$RowType$[matchResultNotAvailable.ordinal()] = 4;
    $SwitchMap$com$tordetor$app$ui$football$detail$league$content$RowType$[header.ordinal()] = 5;
    $SwitchMap$com$tordetor$app$ui$football$detail$league$content$RowType$[seasonStat.ordinal()] = 6;
  }
}
