package app.bet.data.model;

import app.domain.model.betting.selection.BetSelection;

/** Ordinal lookup table for switches over selection results. */
public final class BetResultSwitchMap {
    /**
     * Same mapping as the Result table in MatchPeriodSwitchMap, but a separate array, so editing
     * one leaves the other unchanged.
     */
    public static final int[] $SwitchMap$app$domain$model$betting$selection$BetSelection$Result = new int[BetSelection.Result.values().length];

    static {
        $SwitchMap$app$domain$model$betting$selection$BetSelection$Result[BetSelection.Result.WON.ordinal()] = 1;
        $SwitchMap$app$domain$model$betting$selection$BetSelection$Result[BetSelection.Result.DEADHEAT.ordinal()] = 2;
        $SwitchMap$app$domain$model$betting$selection$BetSelection$Result[BetSelection.Result.PLACED.ordinal()] = 3;
        $SwitchMap$app$domain$model$betting$selection$BetSelection$Result[BetSelection.Result.LOST.ordinal()] = 4;
    }
}
