package com.tordetor.app.ui.offershub.boosts.categories;

import com.tordetor.app.ui.common.ViewStateType;

/**
 * Maps a ViewStateType ordinal to a case number; an unlisted state reads as 0.
 */
public final class CategoriesStateMaps {
    public static final int[] $SwitchMap$com$tordetor$app$ui$common$ViewStateType = new int[ViewStateType.values().length];

    static {
        $SwitchMap$com$tordetor$app$ui$common$ViewStateType[ViewStateType.LOADING.ordinal()] = 1;
        $SwitchMap$com$tordetor$app$ui$common$ViewStateType[ViewStateType.COMPLETED.ordinal()] = 2;
        $SwitchMap$com$tordetor$app$ui$common$ViewStateType[ViewStateType.ERROR.ordinal()] = 3;
    }
}
