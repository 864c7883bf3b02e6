package com.tordetor.app.ui.offers.banners;

import app.banner.FilterMode;

import com.tordetor.app.ui.common.ViewStateType;

/** Ordinal lookup tables for switches over {@link ViewStateType} and {@link FilterMode}. */
public final class BannerTypeSwitchMap {
  public static final int[] $SwitchMap$com$tordetor$app$ui$common$ViewStateType =
      new int[ViewStateType.values().length];
  /**
   * Assigned after the ViewStateType table in the static block and sized from FilterMode.values(). ALL
   * maps to 1, NEW to 2, and the rest to 0.
   */
  public static final int[] $SwitchMap$app$banner$FilterMode;

  static {
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType[ViewStateType.LOADING.ordinal()] = 1;
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType[ViewStateType.COMPLETED.ordinal()] = 2;
    $SwitchMap$com$tordetor$app$ui$common$ViewStateType[ViewStateType.ERROR.ordinal()] = 3;
    $SwitchMap$app$banner$FilterMode = new int[FilterMode.values().length];
    $SwitchMap$app$banner$FilterMode[FilterMode.ALL.ordinal()] = 1;
    $SwitchMap$app$banner$FilterMode[FilterMode.NEW.ordinal()] = 2;
  }
}
