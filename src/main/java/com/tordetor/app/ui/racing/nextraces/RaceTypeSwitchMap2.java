package com.tordetor.app.ui.racing.nextraces;

import shared.platform.domain.model.racing.RaceType;

// Maps RaceType ordinals to the case labels of a switch over RaceType.
public final class RaceTypeSwitchMap2 {
    /**
     * Kept apart from RaceTypeSwitchMap, so changing one table's labels leaves the other's
     * untouched.
     */
    public static final int[] $SwitchMap$shared$platform$domain$model$racing$RaceType = new int[RaceType.values().length];

    static {
        $SwitchMap$shared$platform$domain$model$racing$RaceType[RaceType.HORSERACING.ordinal()] = 1;
        $SwitchMap$shared$platform$domain$model$racing$RaceType[RaceType.GREYHOUNDS.ordinal()] = 2;
    }
}
