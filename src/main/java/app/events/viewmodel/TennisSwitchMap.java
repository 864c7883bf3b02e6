package app.events.viewmodel;

import app.model.Sport;

/** Ordinal lookup table used by switches over {@link Sport}. */
public final class TennisSwitchMap {
  /**
   * Only TENNIS is mapped; every other Sport reads 0.
   */
  public static final int[] $SwitchMap$app$model$Sport = new int[Sport.values().length];

  static {
    $SwitchMap$app$model$Sport[Sport.TENNIS.ordinal()] = 1;
  }
}
