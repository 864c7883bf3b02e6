/*
 * Stores a fixed case number for each listed BetOutcome at that constant's ordinal in an int
 * array, so switches branch on the number.
 */
package app.bet.data.model;

import sport.livescore.summary.BetOutcome;


/** Ordinal lookup table for switches over selection results. */
public final class BetResultSwitchMap {
    public static final int[] $SwitchMap$app$domain$model$betting$selection$BetSelection$Result = new int[BetOutcome.values().length];

    static {
        // WON to LOST take 1 to 4 in the order written; a constant not set here keeps the array
        // default 0.
        $SwitchMap$app$domain$model$betting$selection$BetSelection$Result[BetOutcome.WON.ordinal()] = 1;
        $SwitchMap$app$domain$model$betting$selection$BetSelection$Result[BetOutcome.DEADHEAT.ordinal()] = 2;
        $SwitchMap$app$domain$model$betting$selection$BetSelection$Result[BetOutcome.PLACED.ordinal()] = 3;
        $SwitchMap$app$domain$model$betting$selection$BetSelection$Result[BetOutcome.LOST.ordinal()] = 4;
    }
}
