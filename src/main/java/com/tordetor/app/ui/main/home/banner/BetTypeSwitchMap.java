/*
 * Builds three int tables, each indexed by BetKind ordinal, that turn a BetKind into a small case
 * number. Each table is sized from values(), so any ordinal is in bounds, and constants that are
 * not set read 0.
 */
package com.tordetor.app.ui.main.home.banner;

import app.banner.BetKind;

/** Ordinal lookup tables for switches over {@link BetKind}. */
public final class BetTypeSwitchMap {
  public static final int[] betKindMap =
      new int[BetKind.values().length];
  public static final int[] betKindMap2;
  public static final int[] betKindMap3;

  static {
    BetKind acca = BetKind.ACCA;
    betKindMap[acca.ordinal()] = 1;
    BetKind tip = BetKind.TIP;
    betKindMap[tip.ordinal()] = 2;
    betKindMap2 = new int[BetKind.values().length];
    betKindMap2[acca.ordinal()] = 1;
    // Only this table gives BOOST a case, so TIP becomes 3 here instead of 2.
    betKindMap2[BetKind.BOOST.ordinal()] = 2;
    betKindMap2[tip.ordinal()] = 3;
    betKindMap3 = new int[BetKind.values().length];
    betKindMap3[acca.ordinal()] = 1;
    betKindMap3[tip.ordinal()] = 2;
  }
}
