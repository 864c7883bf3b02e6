package com.tordetor.app.ui.settings.debug;

import com.tordetor.app.ui.common.ViewStateType;

// Maps State ordinals to the case labels of a switch over State.
public final class DebugStateSwitchMap {
    /**
     * Only COMPLETED is labelled; every other State reads 0 and takes the default.
     */
    public static final int[] $SwitchMap$com$tordetor$app$ui$common$ViewStateType = new int[ViewStateType.values().length];

    static {
        $SwitchMap$com$tordetor$app$ui$common$ViewStateType[ViewStateType.COMPLETED.ordinal()] = 1;
    }
}
