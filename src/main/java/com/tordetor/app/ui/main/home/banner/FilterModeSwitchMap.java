package com.tordetor.app.ui.main.home.banner;

import app.banner.FilterMode;

/** Ordinal lookup table for switches over {@link FilterMode}. */
public final class FilterModeSwitchMap {
  /**
   * Indexed by FilterMode ordinal: ALL is 1, NEW is 2, and any other constant reads 0.
   */
  public static final int[] $SwitchMap$app$core$domain$model$offer$FilterMode =
      new int[FilterMode.values().length];

  static {
    $SwitchMap$app$core$domain$model$offer$FilterMode[FilterMode.ALL.ordinal()] = 1;
    $SwitchMap$app$core$domain$model$offer$FilterMode[FilterMode.NEW.ordinal()] = 2;
  }
}
