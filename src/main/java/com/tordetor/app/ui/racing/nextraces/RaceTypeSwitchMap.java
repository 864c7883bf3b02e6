package com.tordetor.app.ui.racing.nextraces;

import shared.platform.domain.model.racing.RaceType;

// Maps RaceType ordinals to the case labels of a switch over RaceType.
public final class RaceTypeSwitchMap {
    /**
     * Indexed by ordinal and sized to every constant; a RaceType not set below stays 0 and takes
     * the default case.
     */
    public static final int[] $SwitchMap$shared$platform$domain$model$racing$RaceType = new int[RaceType.values().length];

    static {
        $SwitchMap$shared$platform$domain$model$racing$RaceType[RaceType.HORSERACING.ordinal()] = 1;
        $SwitchMap$shared$platform$domain$model$racing$RaceType[RaceType.GREYHOUNDS.ordinal()] = 2;
    }
}
