package com.tordetor.app.ui.main.home.banner;

import app.banner.FilterMode;
import app.banner.BannerTarget;

/** Ordinal lookup tables for switches over {@link BannerTarget} and {@link FilterMode}. */
public final class SelectionTypeSwitchMap {
  public static final int[] $SwitchMap$app$core$domain$model$offer$SelectionType =
      new int[BannerTarget.values().length];
  /**
   * Assigned in the static block after the BannerTarget table, and sized from FilterMode.values()
   * rather than BannerTarget.
   */
  public static final int[] $SwitchMap$app$core$domain$model$offer$FilterMode;

  static {
    $SwitchMap$app$core$domain$model$offer$SelectionType[BannerTarget.SUBEVENT.ordinal()] = 1;
    $SwitchMap$app$core$domain$model$offer$SelectionType[BannerTarget.TIP.ordinal()] = 2;
    $SwitchMap$app$core$domain$model$offer$SelectionType[BannerTarget.BET.ordinal()] = 3;
    // Constants other than SUBEVENT, TIP and BET, or ALL and NEW, stay 0.
    $SwitchMap$app$core$domain$model$offer$FilterMode = new int[FilterMode.values().length];
    $SwitchMap$app$core$domain$model$offer$FilterMode[FilterMode.ALL.ordinal()] = 1;
    $SwitchMap$app$core$domain$model$offer$FilterMode[FilterMode.NEW.ordinal()] = 2;
  }
}
