package app.cache.switches;

import app.betting.model.ResourceStatus;

/** Ordinal lookup table used by switches over {@link ResourceStatus}. */
public final class StateSwitchMap {
  /**
   * Sized from values() so any ResourceStatus ordinal indexes in range; constants not listed below
   * read 0.
   */
  public static final int[] $SwitchMap$app$betting$model$ResourceStatus = new int[ResourceStatus.values().length];

  static {
    $SwitchMap$app$betting$model$ResourceStatus[ResourceStatus.LOADING.ordinal()] = 1;
    $SwitchMap$app$betting$model$ResourceStatus[ResourceStatus.SUCCESS.ordinal()] = 2;
  }
}
