package com.tordetor.app.ui.main.home.banner;

import app.banner.BetKind;

/** Ordinal lookup table for switches over {@link BetKind}. */
public final class PromotedOfferSwitchMap {
  /**
   * Sized from values() so every BetKind ordinal is a valid index; constants not listed here
   * keep the default 0.
   */
  public static final int[] betKindMap =
      new int[BetKind.values().length];

  static {
    betKindMap[BetKind.PROMOTED.ordinal()] = 1;
    betKindMap[BetKind.OFFER.ordinal()] = 2;
    betKindMap[BetKind.BOOST.ordinal()] = 3;
  }
}
