package com.tordetor.app.ui.racing.nextraces;

import app.market.type.RacingCategory;

// Maps RaceType ordinals to the case labels of a switch over RaceType.
public final class RaceTypeSwitchMap {
    /**
     * Indexed by ordinal and sized to every constant; a RaceType not set below stays 0 and takes
     * the default case.
     */
    public static final int[] $SwitchMap$app$market$type$RacingCategory = new int[RacingCategory.values().length];

    static {
        $SwitchMap$app$market$type$RacingCategory[RacingCategory.HORSERACING.ordinal()] = 1;
        $SwitchMap$app$market$type$RacingCategory[RacingCategory.GREYHOUNDS.ordinal()] = 2;
    }
}
