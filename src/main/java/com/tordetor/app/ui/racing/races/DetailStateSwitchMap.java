/*
 * Holds ordinal-to-label tables for two switches over ViewStateType and one over RacingCategory.
 * Each array is sized by values().length, and any constant left unassigned keeps 0, which no label
 * uses.
 */
package com.tordetor.app.ui.racing.races;

import com.tordetor.app.ui.common.ViewStateType;

import app.market.type.RacingCategory;

// Maps State and RaceType ordinals to the case labels of switches over them.
public final class DetailStateSwitchMap {
    public static final int[] $SwitchMap$com$tordetor$app$ui$common$ViewStateType = new int[ViewStateType.values().length];
    /**
     * Blank finals, each assigned exactly once in the static block below.
     */
    public static final int[] $SwitchMap$com$tordetor$app$ui$common$ViewStateType$;
    public static final int[] $SwitchMap$app$market$type$RacingCategory;

    static {
        // This table leaves LOADING at 0 and gives ERROR 2, while the next table gives ERROR 3, so
        // the two tables are not interchangeable.
        $SwitchMap$com$tordetor$app$ui$common$ViewStateType[ViewStateType.COMPLETED.ordinal()] = 1;
        $SwitchMap$com$tordetor$app$ui$common$ViewStateType[ViewStateType.ERROR.ordinal()] = 2;
        $SwitchMap$com$tordetor$app$ui$common$ViewStateType$ = new int[ViewStateType.values().length];
        $SwitchMap$com$tordetor$app$ui$common$ViewStateType$[ViewStateType.LOADING.ordinal()] = 1;
        $SwitchMap$com$tordetor$app$ui$common$ViewStateType$[ViewStateType.COMPLETED.ordinal()] = 2;
        $SwitchMap$com$tordetor$app$ui$common$ViewStateType$[ViewStateType.ERROR.ordinal()] = 3;
        $SwitchMap$app$market$type$RacingCategory = new int[RacingCategory.values().length];
        $SwitchMap$app$market$type$RacingCategory[RacingCategory.HORSERACING.ordinal()] = 1;
        $SwitchMap$app$market$type$RacingCategory[RacingCategory.GREYHOUNDS.ordinal()] = 2;
    }
}
