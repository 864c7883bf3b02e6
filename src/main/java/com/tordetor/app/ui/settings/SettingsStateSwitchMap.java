package com.tordetor.app.ui.settings;

import com.tordetor.app.ui.common.ViewStateType;

// Maps State ordinals to the case labels of a switch over State.
public final class SettingsStateSwitchMap {
    /**
     * Only LOADING and COMPLETED get labels; ERROR and any other State read 0, the default.
     */
    public static final int[] $SwitchMap$com$tordetor$app$ui$common$ViewStateType = new int[ViewStateType.values().length];

    static {
        $SwitchMap$com$tordetor$app$ui$common$ViewStateType[ViewStateType.LOADING.ordinal()] = 1;
        $SwitchMap$com$tordetor$app$ui$common$ViewStateType[ViewStateType.COMPLETED.ordinal()] = 2;
    }
}
