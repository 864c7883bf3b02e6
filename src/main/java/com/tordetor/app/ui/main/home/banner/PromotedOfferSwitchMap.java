package com.tordetor.app.ui.main.home.banner;

import app.core.domain.model.offer.ContentType;

/** Ordinal lookup table for switches over {@link ContentType}. */
public final class PromotedOfferSwitchMap {
  /**
   * Sized from values() so every ContentType ordinal is a valid index; constants not listed here
   * keep the default 0.
   */
  public static final int[] $SwitchMap$app$core$domain$model$offer$ContentType =
      new int[ContentType.values().length];

  static {
    $SwitchMap$app$core$domain$model$offer$ContentType[ContentType.PROMOTED.ordinal()] = 1;
    $SwitchMap$app$core$domain$model$offer$ContentType[ContentType.OFFER.ordinal()] = 2;
    $SwitchMap$app$core$domain$model$offer$ContentType[ContentType.BOOST.ordinal()] = 3;
  }
}
