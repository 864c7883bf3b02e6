package com.tordetor.app.ui.main.home.banner;

import app.banner.BetKind;

/** Ordinal lookup table for switches over {@link BetKind}. */
public final class PromotedOfferSwitchMap {
  /**
   * Sized from values() so every BetKind ordinal is a valid index; constants not listed here
   * keep the default 0.
   */
  public static final int[] $SwitchMap$app$core$domain$model$offer$ContentType =
      new int[BetKind.values().length];

  static {
    $SwitchMap$app$core$domain$model$offer$ContentType[BetKind.PROMOTED.ordinal()] = 1;
    $SwitchMap$app$core$domain$model$offer$ContentType[BetKind.OFFER.ordinal()] = 2;
    $SwitchMap$app$core$domain$model$offer$ContentType[BetKind.BOOST.ordinal()] = 3;
  }
}
