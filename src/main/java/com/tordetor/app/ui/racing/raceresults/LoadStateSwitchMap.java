package com.tordetor.app.ui.racing.raceresults;

import com.tordetor.app.ui.common.ViewStateType;

// Maps State ordinals to the case labels of a switch over State.
public final class LoadStateSwitchMap {
    /**
     * Labels 1 to 3 follow LOADING, COMPLETED, ERROR; any other State reads 0 and takes the
     * default.
     */
    public static final int[] $SwitchMap$com$tordetor$app$ui$common$ViewStateType = new int[ViewStateType.values().length];

    static {
        $SwitchMap$com$tordetor$app$ui$common$ViewStateType[ViewStateType.LOADING.ordinal()] = 1;
        $SwitchMap$com$tordetor$app$ui$common$ViewStateType[ViewStateType.COMPLETED.ordinal()] = 2;
        $SwitchMap$com$tordetor$app$ui$common$ViewStateType[ViewStateType.ERROR.ordinal()] = 3;
    }
}
