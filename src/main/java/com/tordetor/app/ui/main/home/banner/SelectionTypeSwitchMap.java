package com.tordetor.app.ui.main.home.banner;

import app.banner.FilterMode;
import app.banner.BannerTarget;

/** Ordinal lookup tables for switches over {@link BannerTarget} and {@link FilterMode}. */
public final class SelectionTypeSwitchMap {
  public static final int[] bannerTargetMap =
      new int[BannerTarget.values().length];
  /**
   * Assigned in the static block after the BannerTarget table, and sized from FilterMode.values()
   * rather than BannerTarget.
   */
  public static final int[] filterModeMap;

  static {
    bannerTargetMap[BannerTarget.SUBEVENT.ordinal()] = 1;
    bannerTargetMap[BannerTarget.TIP.ordinal()] = 2;
    bannerTargetMap[BannerTarget.BET.ordinal()] = 3;
    // Constants other than SUBEVENT, TIP and BET, or ALL and NEW, stay 0.
    filterModeMap = new int[FilterMode.values().length];
    filterModeMap[FilterMode.ALL.ordinal()] = 1;
    filterModeMap[FilterMode.NEW.ordinal()] = 2;
  }
}
