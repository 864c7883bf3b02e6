package com.tordetor.app.ui.offershub.boosts.categories;

import com.tordetor.app.ui.common.LoadState;

/**
 * Maps a LoadState ordinal to a case number; an unlisted state reads as 0.
 */
public final class CategoriesStateMaps {
    public static final int[] $SwitchMap$com$tordetor$app$ui$common$LoadState = new int[LoadState.values().length];

    static {
        $SwitchMap$com$tordetor$app$ui$common$LoadState[LoadState.LOADING.ordinal()] = 1;
        $SwitchMap$com$tordetor$app$ui$common$LoadState[LoadState.COMPLETED.ordinal()] = 2;
        $SwitchMap$com$tordetor$app$ui$common$LoadState[LoadState.ERROR.ordinal()] = 3;
    }
}
