package com.tordetor.app.ui.main.home.banner;

import app.banner.BetKind;

/** Ordinal lookup tables for switches over {@link BetKind}. */
public final class BetTypeSwitchMap {
  public static final int[] $SwitchMap$app$core$domain$model$offer$ContentType =
      new int[BetKind.values().length];
  /**
   * Assigned in the static block below. Each table has its own numbering: BOOST is 2 here but
   * absent from the other two tables.
   */
  public static final int[] $SwitchMap$app$core$domain$model$offer$ContentType$;
  public static final int[] $SwitchMap$app$core$domain$model$offer$ContentType$$;

  static {
    // ACCA and TIP are held in locals because all three tables index by them.
    BetKind acca = BetKind.ACCA;
    $SwitchMap$app$core$domain$model$offer$ContentType[acca.ordinal()] = 1;
    BetKind tip = BetKind.TIP;
    $SwitchMap$app$core$domain$model$offer$ContentType[tip.ordinal()] = 2;
    $SwitchMap$app$core$domain$model$offer$ContentType$ = new int[BetKind.values().length];
    $SwitchMap$app$core$domain$model$offer$ContentType$[acca.ordinal()] = 1;
    $SwitchMap$app$core$domain$model$offer$ContentType$[BetKind.BOOST.ordinal()] = 2;
    // TIP is 3 in this table, not 2, because BOOST takes 2.
    $SwitchMap$app$core$domain$model$offer$ContentType$[tip.ordinal()] = 3;
    $SwitchMap$app$core$domain$model$offer$ContentType$$ = new int[BetKind.values().length];
    $SwitchMap$app$core$domain$model$offer$ContentType$$[acca.ordinal()] = 1;
    $SwitchMap$app$core$domain$model$offer$ContentType$$[tip.ordinal()] = 2;
  }
}
