package com.tordetor.app.ui.offers.banners;

import app.banner.FilterMode;

import com.tordetor.app.ui.common.ViewStateType;

/** Ordinal lookup tables for switches over {@link ViewStateType} and {@link FilterMode}. */
public final class BannerTypeSwitchMap {
  public static final int[] $SwitchMap$com$tordetor$app$ui$common$LoadState =
      new int[ViewStateType.values().length];
  /**
   * Assigned after the ViewStateType table in the static block and sized from FilterMode.values(). ALL
   * maps to 1, NEW to 2, and the rest to 0.
   */
  public static final int[] $SwitchMap$app$core$domain$model$offer$FilterMode;

  static {
    $SwitchMap$com$tordetor$app$ui$common$LoadState[ViewStateType.LOADING.ordinal()] = 1;
    $SwitchMap$com$tordetor$app$ui$common$LoadState[ViewStateType.COMPLETED.ordinal()] = 2;
    $SwitchMap$com$tordetor$app$ui$common$LoadState[ViewStateType.ERROR.ordinal()] = 3;
    $SwitchMap$app$core$domain$model$offer$FilterMode = new int[FilterMode.values().length];
    $SwitchMap$app$core$domain$model$offer$FilterMode[FilterMode.ALL.ordinal()] = 1;
    $SwitchMap$app$core$domain$model$offer$FilterMode[FilterMode.NEW.ordinal()] = 2;
  }
}
