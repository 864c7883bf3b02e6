package com.tordetor.app.ui.offershub.boosts.boostsandrabs.adapter;

import app.model.BetTypeGroup;
import com.tordetor.app.ui.common.ViewStateType;

/**
 * These tables key on ordinals, so reordering ViewStateType or BetTypeGroup constants keeps each mapped
 * to its case. Constants added later read as 0.
 */
public final class BoostsAndRabsStateMaps {
    public static final int[] $SwitchMap$com$tordetor$app$ui$common$ViewStateType = new int[ViewStateType.values().length];
    public static final int[] $SwitchMap$app$model$BetTypeGroup;

    static {
        $SwitchMap$com$tordetor$app$ui$common$ViewStateType[ViewStateType.LOADING.ordinal()] = 1;
        $SwitchMap$com$tordetor$app$ui$common$ViewStateType[ViewStateType.COMPLETED.ordinal()] = 2;
        $SwitchMap$com$tordetor$app$ui$common$ViewStateType[ViewStateType.ERROR.ordinal()] = 3;
        $SwitchMap$app$model$BetTypeGroup = new int[BetTypeGroup.values().length];
        $SwitchMap$app$model$BetTypeGroup[BetTypeGroup.BOOSTS.ordinal()] = 1;
        $SwitchMap$app$model$BetTypeGroup[BetTypeGroup.RABS.ordinal()] = 2;
    }
}
