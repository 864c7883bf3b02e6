package com.tordetor.app.ui.main.home.banner;

import app.banner.FilterMode;
import app.core.domain.model.offer.SelectionType;

/** Ordinal lookup tables for switches over {@link SelectionType} and {@link FilterMode}. */
public final class SelectionTypeSwitchMap {
  public static final int[] $SwitchMap$app$core$domain$model$offer$SelectionType =
      new int[SelectionType.values().length];
  /**
   * Assigned in the static block after the SelectionType table, and sized from FilterMode.values()
   * rather than SelectionType.
   */
  public static final int[] $SwitchMap$app$core$domain$model$offer$FilterMode;

  static {
    $SwitchMap$app$core$domain$model$offer$SelectionType[SelectionType.SUBEVENT.ordinal()] = 1;
    $SwitchMap$app$core$domain$model$offer$SelectionType[SelectionType.TIP.ordinal()] = 2;
    $SwitchMap$app$core$domain$model$offer$SelectionType[SelectionType.BET.ordinal()] = 3;
    // Constants other than SUBEVENT, TIP and BET, or ALL and NEW, stay 0.
    $SwitchMap$app$core$domain$model$offer$FilterMode = new int[FilterMode.values().length];
    $SwitchMap$app$core$domain$model$offer$FilterMode[FilterMode.ALL.ordinal()] = 1;
    $SwitchMap$app$core$domain$model$offer$FilterMode[FilterMode.NEW.ordinal()] = 2;
  }
}
