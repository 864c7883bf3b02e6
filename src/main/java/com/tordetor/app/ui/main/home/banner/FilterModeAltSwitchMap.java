package com.tordetor.app.ui.main.home.banner;

import app.banner.FilterMode;

/** Ordinal lookup table for switches over {@link FilterMode}. */
public final class FilterModeAltSwitchMap {
  /**
   * Same numbering as FilterModeSwitchMap: ALL is 1, NEW is 2, any other constant 0.
   */
  public static final int[] filterModeMap =
      new int[FilterMode.values().length];

  static {
    filterModeMap[FilterMode.ALL.ordinal()] = 1;
    filterModeMap[FilterMode.NEW.ordinal()] = 2;
  }
}
