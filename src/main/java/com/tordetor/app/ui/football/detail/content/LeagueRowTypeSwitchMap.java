/*
 * Provides two lookup tables, each indexed by a ContentType ordinal, that give six row kinds the
 * same case numbers: LEAGUE_POSITION 1, SEPARATOR 2, MATCH_RESULT 3, MATCH_RESULT_NOT_AVAILABLE 4,
 * HEADER 5 and SEASON_STAT 6. Both are filled in the static block when the class is first used.
 */
package com.tordetor.app.ui.football.detail.content;

// Ordinal lookup tables for switch statements over ContentType.
public final class LeagueRowTypeSwitchMap {
  /**
   * Keyed by ordinal when the class initialises, so reordering ContentType constants needs no change
   * here. A new constant reads 0 until it is mapped below.
   */
  public static final int[] $SwitchMap$com$tordetor$app$ui$football$detail$content$ContentType = new int[ContentType.values().length];
  /**
   * Final but given no initializer, so the static block must assign it exactly once, which it does
   * after the first table is complete.
   */
  public static final int[] $SwitchMap$com$tordetor$app$ui$football$detail$content$ContentType$;

  static {
    ContentType leaguePosition = ContentType.LEAGUE_POSITION;
    $SwitchMap$com$tordetor$app$ui$football$detail$content$ContentType[leaguePosition.ordinal()] = 1;
    ContentType separator = ContentType.SEPARATOR;
    $SwitchMap$com$tordetor$app$ui$football$detail$content$ContentType[separator.ordinal()] = 2;
    ContentType matchResult = ContentType.MATCH_RESULT;
    $SwitchMap$com$tordetor$app$ui$football$detail$content$ContentType[matchResult.ordinal()] = 3;
    ContentType matchResultNotAvailable = ContentType.MATCH_RESULT_NOT_AVAILABLE;
    $SwitchMap$com$tordetor$app$ui$football$detail$content$ContentType[matchResultNotAvailable.ordinal()] = 4;
    ContentType header = ContentType.HEADER;
    $SwitchMap$com$tordetor$app$ui$football$detail$content$ContentType[header.ordinal()] = 5;
    ContentType seasonStat = ContentType.SEASON_STAT;
    $SwitchMap$com$tordetor$app$ui$football$detail$content$ContentType[seasonStat.ordinal()] = 6;
    // Allocated as its own array so writes to either table do not change the other; the six local
    // constants are reused so both tables get identical entries.
    $SwitchMap$com$tordetor$app$ui$football$detail$content$ContentType$ = new int[ContentType.values().length];
    $SwitchMap$com$tordetor$app$ui$football$detail$content$ContentType$[leaguePosition.ordinal()] = 1;
    $SwitchMap$com$tordetor$app$ui$football$detail$content$ContentType$[separator.ordinal()] = 2;
    $SwitchMap$com$tordetor$app$ui$football$detail$content$ContentType$[matchResult.ordinal()] = 3;
    $SwitchMap$com$tordetor$app$ui$football$detail$content$ContentType$[matchResultNotAvailable.ordinal()] = 4;
    $SwitchMap$com$tordetor$app$ui$football$detail$content$ContentType$[header.ordinal()] = 5;
    $SwitchMap$com$tordetor$app$ui$football$detail$content$ContentType$[seasonStat.ordinal()] = 6;
  }
}
