/*
 * Builds two int arrays indexed by enum ordinal, one giving MatchStatus constants case numbers 1
 * to 11 and one giving BetOutcome constants 1 to 4. Both are filled once, in the static block,
 * when the class is first initialized, and constants not listed keep 0.
 */
package app.bet.data.model;

import sport.livescore.summary.BetOutcome;
import sport.livescore.summary.MatchStatus;

/** Ordinal lookup tables for switches over match statuses and selection results. */
public final class MatchPeriodSwitchMap {
    /**
     * Sized by values().length, so every MatchStatus has a slot even if it is not mapped below.
     */
    public static final int[] $SwitchMap$app$domain$model$betting$selection$BetSelection$MatchStatus = new int[MatchStatus.values().length];
    /**
     * Left unassigned here and set exactly once in the static block, as a blank static final field
     * must be before class initialization ends.
     */
    public static final int[] $SwitchMap$app$domain$model$betting$selection$BetSelection$Result;

    static {
        $SwitchMap$app$domain$model$betting$selection$BetSelection$MatchStatus[MatchStatus.FIRST_HALF.ordinal()] = 1;
        $SwitchMap$app$domain$model$betting$selection$BetSelection$MatchStatus[MatchStatus.SECOND_HALF.ordinal()] = 2;
        $SwitchMap$app$domain$model$betting$selection$BetSelection$MatchStatus[MatchStatus.END_OF_SECOND_HALF_BEFORE_EXTRA_TIME.ordinal()] = 3;
        $SwitchMap$app$domain$model$betting$selection$BetSelection$MatchStatus[MatchStatus.FULL_TIME.ordinal()] = 4;
        $SwitchMap$app$domain$model$betting$selection$BetSelection$MatchStatus[MatchStatus.EXTRA_FIRST_HALF.ordinal()] = 5;
        $SwitchMap$app$domain$model$betting$selection$BetSelection$MatchStatus[MatchStatus.EXTRA_SECOND_HALF.ordinal()] = 6;
        $SwitchMap$app$domain$model$betting$selection$BetSelection$MatchStatus[MatchStatus.EXTRA_HALF_TIME.ordinal()] = 7;
        $SwitchMap$app$domain$model$betting$selection$BetSelection$MatchStatus[MatchStatus.END_OF_EXTRA_TIME_BEFORE_PENALTIES.ordinal()] = 8;
        $SwitchMap$app$domain$model$betting$selection$BetSelection$MatchStatus[MatchStatus.PENALTY_SHOOTOUT.ordinal()] = 9;
        $SwitchMap$app$domain$model$betting$selection$BetSelection$MatchStatus[MatchStatus.FULL_TIME_PENALTIES.ordinal()] = 10;
        // Example: MatchStatus.POSTPONED reads 11 from its ordinal slot; renumbering an entry
        // changes which branch a reader of the table takes.
        $SwitchMap$app$domain$model$betting$selection$BetSelection$MatchStatus[MatchStatus.POSTPONED.ordinal()] = 11;
        // Holds the same numbers as BetResultSwitchMap's table of the same name but is a separate
        // array, so editing one leaves the other unchanged.
        $SwitchMap$app$domain$model$betting$selection$BetSelection$Result = new int[BetOutcome.values().length];
        $SwitchMap$app$domain$model$betting$selection$BetSelection$Result[BetOutcome.WON.ordinal()] = 1;
        $SwitchMap$app$domain$model$betting$selection$BetSelection$Result[BetOutcome.DEADHEAT.ordinal()] = 2;
        $SwitchMap$app$domain$model$betting$selection$BetSelection$Result[BetOutcome.PLACED.ordinal()] = 3;
        $SwitchMap$app$domain$model$betting$selection$BetSelection$Result[BetOutcome.LOST.ordinal()] = 4;
    }
}
